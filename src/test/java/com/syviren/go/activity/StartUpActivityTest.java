/*
 * Covers the app's first screen: that the manifest launches StartUpActivity inside MyAppClass,
 * that the Get Started button follows the policy checkbox, and that the policy link opens a page.
 * Each test reads state through the activity's views, PreferenceUtil and the shadow's record of
 * started activities and toasts.
 */
package com.syviren.go.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syviren.go.R;
import com.syviren.go.utils.MyAppClass;
import com.syviren.go.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    @Test
    public void manifestLaunchesStartUpThroughMyAppClass() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syviren.go");
        assertEquals(StartUpActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyAppClass);
        // MyAppClass stores getApplicationContext in onCreate, which for the application is
        // itself.
        assertSame(RuntimeEnvironment.getApplication(), MyAppClass.getContext());
    }

    @Test
    public void getStartedFollowsThePolicyCheckbox() {
        StartUpActivity activity = Robolectric.setupActivity(StartUpActivity.class);
        CheckBox checkBox = activity.findViewById(R.id.checkbox);
        ColorDrawable background;

        // The button's colour tracks the checkbox: dark primary when checked, accent when
        // unchecked.
        checkBox.setChecked(true);
        background = (ColorDrawable) activity.findViewById(R.id.btnGetStarted).getBackground();
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryDark), background.getColor());
        checkBox.setChecked(false);
        background = (ColorDrawable) activity.findViewById(R.id.btnGetStarted).getBackground();
        assertEquals(activity.getResources().getColor(R.color.colorAccent), background.getColor());

        // With the box unchecked, the click only shows a toast: nothing opens and POLICY_TAG stays
        // false.
        activity.findViewById(R.id.btnGetStarted).performClick();
        assertEquals("Accept privacy policy first !!!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PreferenceUtil.getBoolean(activity, PreferenceUtil.POLICY_TAG));

        // Once checked, the click stores POLICY_TAG as true, opens MainActivity and finishes this
        // screen.
        checkBox.setChecked(true);
        activity.findViewById(R.id.btnGetStarted).performClick();
        assertTrue(PreferenceUtil.getBoolean(activity, PreferenceUtil.POLICY_TAG));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPolicySpanOpensThePolicyPage() {
        StartUpActivity activity = Robolectric.setupActivity(StartUpActivity.class);
        TextView privacy = activity.findViewById(R.id.privacy_tv);
        Spanned text = (Spanned) privacy.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span, and it covers only the words Privacy Policy.
        assertEquals(1, spans.length);
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        // Clicking the span fires a view intent for the policy page.
        spans[0].onClick(privacy);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://privacy.example/policy/prankantivirus.html"), view.getData());
    }
}
