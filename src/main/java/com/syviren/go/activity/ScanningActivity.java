/*
 * Plays a timed scan over ConstantsVar.fileList, writing an HTML log line for each file and a
 * progress percentage, and then passes a list of picked files to VirusFoundActivity. onCreate
 * reads the saved last clean-up time to decide whether any files are picked, then starts
 * ScanningTask. The task's background loop walks the list one file at a time and sleeps between
 * files. It marks each markInterval-th index with a red line and a name taken in turn from a
 * shuffled list, and posts every step to the UI thread. At the end the picked entries are sorted
 * by name and passed on in a bundle, and this screen closes.
 */
package com.syviren.go.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syviren.go.R;
import com.syviren.go.model.VirusFoundModel;
import com.syviren.go.utils.ConstantsVar;
import com.syviren.go.utils.PreferenceUtil;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ScanningActivity extends AppCompatActivity {

    private TextView scanningLogs;

    private TextView scanningProgress;

    private ScrollView scrollView;

    /**
     * The log grows for the whole scan, one paragraph per file, and is never cleared.
     */
    private StringBuilder scanningLogsStringBuilder = new StringBuilder();

    private String startHtml = "<!DOCTYPE html><html><body>";
    private String endHtml = "</body></html>";


    /**
     * indexFiles is the loop position inside ScanningTask; indexVirus cycles through virusList to
     * name each marked file.
     */
    private int indexFiles = 0;
    private int indexVirus = 0;


    /**
     * The names shown for marked files; VirusFoundActivity also looks for a drawable named after
     * each one in lowercase.
     */
    private String[] virusArr = new String[]{"Malware", "Trojan", "SpyWare", "Skulls", "DroidKungfu"};

    private List<String> virusList;

    private List<VirusFoundModel> virusFoundModelList = new ArrayList<>();

    private Activity activity;

    private String TAG = this.getClass().getSimpleName();

    /**
     * Defaults to true, so when the saved time cannot be parsed, files are still marked.
     */
    private boolean isVirusFoundEnable = true;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning);
        activity = this;
        // Arrays.asList gives a fixed-size view backed by virusArr; shuffle only swaps elements,
        // so it works on that view and reorders virusArr too.
        virusList = Arrays.asList(virusArr);
        Collections.shuffle(virusList);

        scrollView = findViewById(R.id.scrollView);
        scanningLogs = findViewById(R.id.scanningLogs);
        scanningProgress = findViewById(R.id.scanningProgress);

        // report viruses only if more than 10 minutes have passed since the last clean-up
        try {
            Date firstTime = ConstantsVar.simpleDateFormat.parse(PreferenceUtil.getString(activity, PreferenceUtil.LAST_TIME));
            Date secondTime = new Date();
            // Compares whole minutes since the epoch: a last time at minute 100 and now at minute
            // 111 gives 11 > 10, true; now at minute 110 gives 10, false.
            isVirusFoundEnable = TimeUnit.MILLISECONDS.toMinutes(secondTime.getTime())
                    - TimeUnit.MILLISECONDS.toMinutes(firstTime.getTime()) > 10L;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        new ScanningTask().execute();
    }

    /**
     * The empty body makes Back do nothing, so the scan cannot be left halfway; the screen closes
     * only through finish in onPostExecute.
     */
    @Override
    public void onBackPressed() {
    }

    @SuppressLint("StaticFieldLeak")
    private class ScanningTask extends AsyncTask<Void, Void, Void> {


        int markInterval;
        /**
         * Replaced in onPreExecute, which spreads about 25 seconds over the whole list: 100 files
         * give 250 ms each, while 30000 files give 0 by integer division, so the loop then runs
         * without pausing.
         */
        int delay = 100;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // indexFiles is an activity field, so it is reset here before the loop uses it.
            indexFiles = 0;
            delay = 25000 / Math.max(ConstantsVar.fileList.size(), 1);
            // The divisor is 4 to 6. For example, 120 files with divisor 5 give an interval of 24,
            // so indexes 24, 48, 72 and 96 are marked. Fewer files than the divisor give an interval
            // of 1.
            markInterval = new Random().nextInt(3) + 4;
            markInterval = ConstantsVar.fileList.size() / markInterval;
            if (markInterval > ConstantsVar.fileList.size()) {
                markInterval = ConstantsVar.fileList.size() - 1;
            }
            // Keeps the interval at least 1, so the modulo in doInBackground never divides by
            // zero, even for an empty or tiny list.
            markInterval = Math.max(markInterval, 1);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected Void doInBackground(Void... voids) {
            while (indexFiles < ConstantsVar.fileList.size()) {
                File file = ConstantsVar.fileList.get(indexFiles);
                // The builder is empty only before the first append, so index 0 always lands here:
                // it is never marked even though 0 % markInterval is 0, and its line gets no
                // leading newline.
                if (scanningLogsStringBuilder.toString().equalsIgnoreCase("")) {
                    scanningLogsStringBuilder.append("<p>Scanned(")
                            .append(indexFiles)
                            .append(") :- ")
                            .append(file.toString())
                            .append("</p>");
                } else {
                    // With an interval of 1, every file after the first is marked.
                    if (indexFiles % markInterval == 0 && isVirusFoundEnable) {
                        scanningLogsStringBuilder.append("\n<p><font color='")
                                .append(getResources().getColor(R.color.colorLightRed))
                                .append("'>Scanned(")
                                .append(indexFiles)
                                .append(") :- ")
                                .append(file.toString())
                                .append("</font></p>");
                        // Each marked file is paired with the next name; indexVirus wraps after
                        // the fifth name, so the sixth marked file gets the first name again.
                        virusFoundModelList.add(new VirusFoundModel(virusList.get(indexVirus), file));
                        indexVirus++;
                        if (indexVirus == virusList.size()) {
                            indexVirus = 0;
                        }
                    } else {
                        scanningLogsStringBuilder.append("\n<p>Scanned(")
                                .append(indexFiles)
                                .append(") :- ")
                                .append(file.toString())
                                .append("</p>");
                    }
                }
                // Views are touched only on the UI thread. The whole log is re-parsed as HTML for
                // every file, so the cost grows with log length. The log and the progress are taken
                // here, as the builder and indexFiles move on before the UI thread runs. A single
                // file is 100%.
                final String logs = scanningLogsStringBuilder.toString();
                // For example, with 5 files, index 2 gives 2 * 100 / 4 = 50%, and the last index,
                // 4, gives 100%.
                final int progress = ConstantsVar.fileList.size() > 1 ? indexFiles * 100 / (ConstantsVar.fileList.size() - 1) : 100;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanningLogs.setText(Html.fromHtml(startHtml
                                + logs
                                + endHtml));

                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        scanningProgress.setText("Scanning Progress..." + progress + "%");
                    }
                });
                // Incremented only after the log and the progress have been captured, so the
                // posted values belong to the file just logged.
                indexFiles++;
                try {
                    // This per-file pause is what paces the scan on the screen.
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Sorting by name puts entries with the same name next to each other in the results
            // list.
            Collections.sort(virusFoundModelList, new Comparator<VirusFoundModel>() {
                @Override
                public int compare(VirusFoundModel lhs, VirusFoundModel rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            Intent intent = new Intent(activity, VirusFoundActivity.class);
            Bundle args = new Bundle();
            // The cast holds because the field is an ArrayList; the keys "bundle" and "viruses"
            // must match the ones read in VirusFoundActivity.
            args.putSerializable("viruses", (Serializable) virusFoundModelList);
            intent.putExtra("bundle", args);
            startActivity(intent);
            // Closing this screen means Back on the results screen does not return to a finished
            // scan.
            finish();
        }
    }
}
