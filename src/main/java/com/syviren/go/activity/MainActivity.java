/*
 * Shows the start screen with a ripple animation, makes sure both storage permissions are granted,
 * and then lists files in the background into the shared ConstantsVar.fileList. onCreate either
 * requests the permissions or starts the listing at once. onRequestPermissionsResult starts the
 * listing once both permissions are granted, or explains the need and asks again. The scan button
 * opens ScanningActivity only after the background task has set its sorted list, so the scan
 * screen and the results screen find the list already set.
 */
package com.syviren.go.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.syviren.go.R;
import com.syviren.go.utils.ConstantsVar;
import com.syviren.go.utils.ListFilesUtil;
import com.syviren.go.utils.RippleBackground;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    RelativeLayout mainLayout;

    /**
     * Every requestPermissions call here uses this one code, so the single case in
     * onRequestPermissionsResult handles the first request and each repeat.
     */
    private static final int MY_PERMISSIONS_REQUEST_CODE = 1;

    /**
     * The order matters: onRequestPermissionsResult reads grantResults[0] as the read permission
     * and grantResults[1] as the write permission, matching this array.
     */
    private String[] perms = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Activity activity;

    private String TAG = MainActivity.this.getClass().getSimpleName();

    /**
     * Stays true for the life of this activity instance, so a denial without a rationale leads to
     * at most one silent repeat request.
     */
    private boolean askedAgain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        mainLayout = findViewById(R.id.main);
        RippleBackground rippleBackground = findViewById(R.id.contentRipple);
        rippleBackground.startRippleAnimation();

        // If either permission is missing, both are requested together, and the listing waits for
        // the result callback.
        if (!checkPermission()) {
            ActivityCompat.requestPermissions(this, perms, MY_PERMISSIONS_REQUEST_CODE);
        } else {
            loadData();
        }
        // The listener is set whatever the permission state; onClick itself checks that the list
        // has been set.
        findViewById(R.id.partialScan).setOnClickListener(this);
    }

    private void loadData() {
        new ListingFiles().execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CODE:
                // An empty result array comes back when the request is interrupted; nothing
                // happens then and the user stays on this screen.
                if (grantResults.length > 0) {
                    boolean readStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (readStorage && writeStorage) {
                        Snackbar.make(mainLayout, "Permission Granted.", Snackbar.LENGTH_SHORT).show();
                        loadData();
                    } else {
                        Snackbar.make(mainLayout, "Permission Denied !", Snackbar.LENGTH_SHORT).show();
                        // Rationale checks exist only from API 23 on; on older versions a denial
                        // only shows the snackbar.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // This is true after an earlier denial without "never ask again", so
                            // the dialog explains the need before asking again.
                            if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                    shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    ) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("Usage Permission");
                                builder.setMessage("You need to allow access all the permissions");
                                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(perms, MY_PERMISSIONS_REQUEST_CODE);
                                    }
                                });
                                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                // Not cancelable, so the user has to choose: OK repeats the
                                // request and Cancel closes the activity.
                                builder.setCancelable(false);
                                builder.show();
                            } else if (!askedAgain) {
                                // Asks again once without the explanation dialog. After "never ask
                                // again" that request is denied at once, so it is not repeated.
                                askedAgain = true;
                                requestPermissions(perms, MY_PERMISSIONS_REQUEST_CODE);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns true only when both permissions are granted; one missing permission is enough to
     * give false.
     */
    private boolean checkPermission() {
        int readStorage = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readStorage == PackageManager.PERMISSION_GRANTED && writeStorage == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onClick(View view) {
        // The scan waits until ListingFiles has published the sorted list.
        if (view.getId() == R.id.partialScan && ConstantsVar.fileList != null) {
            Intent intent = new Intent(activity, ScanningActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Rebuilds ConstantsVar.fileList from ConstantsVar.getParentPathFile(). ScanningActivity and
     * VirusFoundActivity both read this list. It is filled in the background and published only
     * once sorted, so a scan never reads it half-filled.
     */
    @SuppressLint("StaticFieldLeak")
    private class ListingFiles extends AsyncTask<Void, Void, Void> {

        /**
         * The task owns this list until onPostExecute hands it over to ConstantsVar.
         */
        private List<File> files = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            // ListFilesUtil adds into files from the parent path off the UI thread, so a large
            // tree does not block the screen.
            ListFilesUtil.listFiles(ConstantsVar.getParentPathFile(), files);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Sorts on the UI thread by bare file name, not by path, using case-sensitive String
            // order: "Z.txt" comes before "a.txt", and dir1/b.txt comes after dir2/a.txt.
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            // The list is assigned only after sorting and on the UI thread, so onClick sees either
            // null or the complete sorted list.
            ConstantsVar.fileList = files;
        }
    }
}
