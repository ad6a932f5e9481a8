/*
 * Drives MainActivity through its permission flow and its background file listing, with
 * ConstantsVar.fileList as the shared state every test reads. Each test starts the activity, feeds
 * permission results or grants, then calls finishBackground so the AsyncTask work and its posts to
 * the main thread have run before asserting. finishBackground and waitForBackground queue a marker
 * on the serial executor, so they only return after everything queued ahead of it.
 * ScanningActivityTest reuses finishBackground the same way.
 */
package com.syviren.go.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.syviren.go.R;
import com.syviren.go.utils.ConstantsVar;
import com.syviren.go.utils.RippleBackground;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    /**
     * Only the read permission is refused, which is already enough to take the denial path.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};

    @Before
    public void clearFileList() {
        // fileList is a static that outlives each test, so a list left by an earlier test would
        // make the null and non-null checks below pass or fail for the wrong reason.
        ConstantsVar.fileList = null;
    }

    /** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
    static void finishBackground() throws Exception {
        waitForBackground();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForBackground() throws Exception {
        // The serial executor runs tasks one at a time in the order they are queued, so once this
        // empty marker has run, every task queued before it has finished; get blocks until then.
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get();
    }

    private static String snackbarText(MainActivity activity) {
        // The snackbar is shown through the main looper, so it must be idled before its text view
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void asksForBothPermissionsAndListsFilesOnceGranted() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMS, request.requestedPermissions);
        finishBackground();
        // Background work has finished yet no list exists: without the permissions the listing
        // never starts.
        assertNull(ConstantsVar.fileList);

        // The shadow application is granted both permissions before the result arrives, as the
        // system would have done.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        activity.onRequestPermissionsResult(1, PERMS, GRANTED);
        assertEquals("Permission Granted.", snackbarText(activity));
        finishBackground();
        assertNotNull(ConstantsVar.fileList);
    }

    @Test
    public void denialWithRationaleShowsTheUsagePermissionDialog() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Only the write permission asks for a rationale, and that alone is enough to bring up the
        // dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[1], true);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();

        activity.onRequestPermissionsResult(1, PERMS, DENIED);
        assertEquals("Permission Denied !", snackbarText(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Usage Permission", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // The positive button asks again, which shows up as a new request object, and the activity
        // stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(1, PERMS, DENIED);
        // On a second denial, the negative button closes the activity instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void denialWithoutRationaleAsksAgainOnlyOnce() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();

        activity.onRequestPermissionsResult(1, PERMS, DENIED);
        assertEquals("Permission Denied !", snackbarText(activity));
        // With no rationale the dialog is not shown; the activity asks again straight away.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowActivity.PermissionsRequest second = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, second);

        // Never ask again: the repeated request is denied at once and is not repeated.
        activity.onRequestPermissionsResult(1, PERMS, DENIED);
        assertSame(second, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void listsEveryFileUnderExternalStorageSortedByName() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The expected order is a.txt, b.txt, c.txt, which follows the file names: ordered by full
        // path, c.txt would come before the files under one.
        File[] files = {new File(root, "one/a.txt"), new File(root, "one/two/b.txt"), new File(root, "c.txt")};
        for (File file : files) {
            file.getParentFile().mkdirs();
            // createNewFile returning true shows the storage folder starts empty for this test.
            assertTrue(file.createNewFile());
        }
        // An empty folder must add nothing to the list.
        new File(root, "empty").mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);

        Robolectric.setupActivity(MainActivity.class);
        finishBackground();
        assertEquals(Arrays.asList(files), ConstantsVar.fileList);
    }

    @Test
    public void rippleIsRunningOnceOpen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(((RippleBackground) activity.findViewById(R.id.contentRipple)).isRippleAnimationRunning());
    }

    @Test
    public void partialScanOpensScanningOnceTheListIsSorted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // A task blocked on this latch holds the serial executor, so the activity's listing task
        // queues behind it and cannot finish.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new FutureTask<Void>(() -> {
            hold.await();
            return null;
        }));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        try {
            activity.findViewById(R.id.partialScan).performClick();
            // The list is not ready yet, so the click opens nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Releasing in finally keeps the shared serial executor from staying blocked for later
            // tests if the assertion fails.
            hold.countDown();
        }
        waitForBackground();
        // The listing task has run, yet the list is still null: it is only stored once the main
        // looper runs what the task posted.
        assertNull(ConstantsVar.fileList);

        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.partialScan).performClick();
        assertEquals(ScanningActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
