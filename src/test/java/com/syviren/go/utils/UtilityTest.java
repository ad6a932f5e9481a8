/*
 * Checks Utility's static helpers, which take no Context and so rely on MyAppClass for one. The
 * connectivity test swaps the shadow's active network between connected, disconnected and none,
 * and checks the answer after each swap.
 */
package com.syviren.go.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void isNetworkConnectedAnswersFromTheConnectivityService() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network counts as connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Utility.isNetworkConnected());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(Utility.isNetworkConnected());
        // With no active network at all, the answer is false rather than an exception.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Utility.isNetworkConnected());
    }

    @Test
    public void getCountryNameNamesTheCountryOfACode() {
        // A lower-case two-letter code gives the country's English name.
        assertEquals("France", Utility.getCountryName("fr"));
    }
}
