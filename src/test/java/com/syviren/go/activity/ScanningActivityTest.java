/*
 * Runs ScanningActivity over a made-up fileList and checks its log text, its progress line and the
 * marks it hands on. scan builds the list, starts the activity, lets its background work finish
 * and returns the VirusFoundModel list from the intent that opens VirusFoundActivity. setLastTime
 * writes the LAST_TIME preference that VirusFoundActivity sets after a full cleanup, so these
 * tests can place that moment at any number of minutes before now.
 */
package com.syviren.go.activity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.syviren.go.R;
import com.syviren.go.model.VirusFoundModel;
import com.syviren.go.utils.ConstantsVar;
import com.syviren.go.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanningActivityTest {

    /**
     * The names a mark may carry; marks use each name at most once.
     */
    private static final List<String> NAMES = Arrays.asList("Malware", "Trojan", "SpyWare", "Skulls", "DroidKungfu");

    private ScanningActivity activity;

    /** Scans count files, about 25 s, and returns the marks handed to VirusFoundActivity. */
    @SuppressWarnings("unchecked")
    private List<VirusFoundModel> scan(int count) throws Exception {
        // scan replaces the shared list on each call, so one test can run several scans, and
        // activity always holds the latest one for progress().
        ConstantsVar.fileList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ConstantsVar.fileList.add(new File("/storage/file" + i));
        }
        activity = Robolectric.setupActivity(ScanningActivity.class);
        if (count > 0) {
            // Back is only tried while there are files to scan, and it must not close the activity
            // mid-scan.
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
        }
        MainActivityTest.finishBackground();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VirusFoundActivity.class.getName(), next.getComponent().getClassName());
        // The marks travel under "viruses" inside the "bundle" extra.
        return (List<VirusFoundModel>) next.getBundleExtra("bundle").getSerializable("viruses");
    }

    private String progress() {
        return ((TextView) activity.findViewById(R.id.scanningProgress)).getText().toString();
    }

    private void setLastTime(long minutesAgo) {
        // 60000 ms per minute: minutesAgo 20 writes a time twenty minutes before now, in the same
        // format the app reads back.
        PreferenceUtil.setString(RuntimeEnvironment.getApplication(), PreferenceUtil.LAST_TIME,
                ConstantsVar.simpleDateFormat.format(new Date(System.currentTimeMillis() - minutesAgo * 60000)));
    }

    @Test
    public void scanLogsEveryFileAndMarksEveryNthInLightRed() throws Exception {
        List<VirusFoundModel> marks = scan(12);

        String log = ((TextView) activity.findViewById(R.id.scanningLogs)).getText().toString();
        for (int i = 0; i < 12; i++) {
            assertTrue(log.contains("Scanned(" + i + ") :- /storage/file" + i));
        }
        assertEquals("Scanning Progress...100%", progress());

        Set<String> marked = new HashSet<>();
        Set<String> names = new HashSet<>();
        int interval = 12;
        for (VirusFoundModel mark : marks) {
            int index = ConstantsVar.fileList.indexOf(mark.getFile());
            // Marks fall at interval, 2 × interval and so on, so the smallest marked index is the
            // interval itself.
            interval = Math.min(interval, index);
            marked.add("Scanned(" + index + ") :- " + mark.getFile());
            assertTrue(NAMES.contains(mark.getName()));
            names.add(mark.getName());
        }
        // 12 files divided by 4, 5 or 6 mark every 3rd or every 2nd file.
        assertTrue(interval == 3 || interval == 2);
        Set<String> expected = new HashSet<>();
        // Interval 3 gives files 3, 6 and 9; interval 2 gives 2, 4, 6, 8 and 10, five marks for
        // the five names.
        for (int i = interval; i < 12; i += interval) {
            expected.add("Scanned(" + i + ") :- /storage/file" + i);
        }
        assertEquals(expected, marked);
        // Equal sizes mean no name was used twice; the loop below also shows the marks are in
        // strictly rising name order.
        assertEquals(marks.size(), names.size());
        for (int i = 1; i < marks.size(); i++) {
            assertTrue(marks.get(i - 1).getName().compareTo(marks.get(i).getName()) < 0);
        }

        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.scanningLogs)).getText();
        Set<String> red = new HashSet<>();
        // Every colour span in the log must be light red and must cover exactly one marked line.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            assertEquals(activity.getResources().getColor(R.color.colorLightRed), span.getForegroundColor());
            red.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        assertEquals(expected, red);
    }

    @Test
    public void noMarksWithinTenMinutesOfTheLastCleanUp() throws Exception {
        // A cleanup stamped just now gives no marks, while one twenty minutes back lets marks
        // appear again.
        setLastTime(0);
        assertTrue(scan(12).isEmpty());
        setLastTime(20);
        assertFalse(scan(12).isEmpty());
    }

    @Test
    public void smallListsAreScannedToo() throws Exception {
        // An empty list and a single file both finish the scan and hand on no marks.
        assertTrue(scan(0).isEmpty());
        assertTrue(scan(1).isEmpty());
        assertEquals("Scanning Progress...100%", progress());
        // Fewer files than the divisor: every file after the first is marked.
        List<VirusFoundModel> marks = scan(3);
        assertEquals(2, marks.size());
        assertEquals(new HashSet<>(ConstantsVar.fileList.subList(1, 3)),
                new HashSet<>(Arrays.asList(marks.get(0).getFile(), marks.get(1).getFile())));
    }
}
