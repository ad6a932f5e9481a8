/*
 * Opens VirusFoundActivity with a hand-built list of marks against a six-file fileList and checks
 * its counts, its rows and its delete flow. open packs the marks into the same bundle shape
 * ScanningActivity sends, row idles the main looper so the RecyclerView has laid out its rows, and
 * delete clicks a row's delete icon and answers the confirmation dialog. Deleting the last mark
 * stamps LAST_TIME, the preference that keeps ScanningActivity from marking files for the next ten
 * minutes.
 */
package com.syviren.go.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviren.go.R;
import com.syviren.go.model.VirusFoundModel;
import com.syviren.go.utils.ConstantsVar;
import com.syviren.go.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VirusFoundActivityTest {

    private final File[] files = new File[6];

    @Before
    public void listSixFiles() {
        for (int i = 0; i < files.length; i++) {
            files[i] = new File("/storage/file" + i);
        }
        // Copied into an ArrayList so the list can shrink as files are deleted.
        ConstantsVar.fileList = new ArrayList<>(Arrays.asList(files));
    }

    private VirusFoundActivity open(VirusFoundModel... marks) {
        Bundle args = new Bundle();
        args.putSerializable("viruses", new ArrayList<>(Arrays.asList(marks)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirusFoundActivity.class).putExtra("bundle", args);
        return Robolectric.buildActivity(VirusFoundActivity.class, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * total is the size of fileList, virus the number of marks, and secure the difference: six
     * files and two marks read 6, 4, 2.
     */
    private static void assertCounts(VirusFoundActivity activity, String total, String secure, String virus) {
        assertEquals(total, text(activity.getWindow().getDecorView(), R.id.totalSize));
        assertEquals(secure, text(activity.getWindow().getDecorView(), R.id.secureSize));
        assertEquals(virus, text(activity.getWindow().getDecorView(), R.id.virusSize));
    }

    private static View row(VirusFoundActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts visible children, which matches list position while all rows fit on
        // screen.
        return ((RecyclerView) activity.findViewById(R.id.virusListRecyclerView)).getChildAt(position);
    }

    private static void delete(View row, int button) {
        row.findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete virus ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheCountsAndOneRowPerMark() {
        // Trojan gets its own drawable; Worm falls back to the generic virus icon.
        VirusFoundActivity activity = open(new VirusFoundModel("Trojan", files[2]), new VirusFoundModel("Worm", files[4]));
        assertCounts(activity, "6", "4", "2");
        assertEquals(View.GONE, activity.findViewById(R.id.cleanLayout).getVisibility());
        RecyclerView list = activity.findViewById(R.id.virusListRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());

        assertEquals("Trojan", text(row(activity, 0), R.id.virusName));
        assertEquals(files[2].toString(), text(row(activity, 0), R.id.filePath));
        ImageView icon = row(activity, 0).findViewById(R.id.virusIcon);
        assertEquals(R.drawable.trojan, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon = row(activity, 1).findViewById(R.id.virusIcon);
        assertEquals(R.drawable.virus, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noMarksShowsTheCleanLayout() {
        VirusFoundActivity activity = open();
        assertCounts(activity, "6", "6", "0");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cleanLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.virusListRecyclerView).getVisibility());
    }

    @Test
    public void deleteRemovesTheRowAndItsFileOnYesOnly() throws Exception {
        VirusFoundActivity activity = open(new VirusFoundModel("Malware", files[1]), new VirusFoundModel("Skulls", files[3]));

        // No cancels: only a toast appears, and both rows stay.
        delete(row(activity, 1), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("You have canceled !!!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.virusListRecyclerView)).getAdapter().getItemCount());

        // Yes on Malware drops files[1] from fileList, so the total goes from 6 to 5 and the virus
        // count from 2 to 1, while secure stays at 4.
        delete(row(activity, 0), AlertDialog.BUTTON_POSITIVE);
        assertFalse(ConstantsVar.fileList.contains(files[1]));
        assertCounts(activity, "5", "4", "1");
        assertEquals("Skulls", text(row(activity, 0), R.id.virusName));
        // LAST_TIME stays empty while any mark remains.
        assertEquals("", PreferenceUtil.getString(activity, PreferenceUtil.LAST_TIME));

        // Removing the last mark shows the clean layout and stamps LAST_TIME with the current
        // time.
        delete(row(activity, 0), AlertDialog.BUTTON_POSITIVE);
        assertFalse(ConstantsVar.fileList.contains(files[3]));
        assertCounts(activity, "4", "4", "0");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cleanLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.virusListRecyclerView).getVisibility());
        Date lastTime = ConstantsVar.simpleDateFormat.parse(PreferenceUtil.getString(activity, PreferenceUtil.LAST_TIME));
        assertTrue(Math.abs(System.currentTimeMillis() - lastTime.getTime()) < 60000);
    }

    @Test
    public void backLeavesTheResults() {
        VirusFoundActivity activity = open();
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
