/*
 * Shows the privacy policy consent screen: a checkbox that changes the colour of the Get Started
 * button, a button that moves on only once the box is checked, and a text with a clickable span
 * that opens the policy page in a viewer. Accepting stores POLICY_TAG as true and replaces this
 * screen with MainActivity.
 */
package com.syviren.go.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syviren.go.R;
import com.syviren.go.utils.PreferenceUtil;
import com.syviren.go.utils.Utility;

public class StartUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        final LinearLayout getStarted = findViewById(R.id.btnGetStarted);
        final CheckBox checkBox = findViewById(R.id.checkbox);
        // Only the colour follows the check state; the click handler reads isChecked again on its
        // own.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getStarted.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                } else {
                    getStarted.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
            }
        });
        getStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    // The consent flag is saved before MainActivity starts.
                    PreferenceUtil.setBoolean(StartUpActivity.this, PreferenceUtil.POLICY_TAG, true);
                    Intent intent = new Intent(StartUpActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing this screen means Back from MainActivity does not return to the
                    // consent screen.
                    finish();
                } else {
                    Utility.ToastMassage("Accept privacy policy first !!!");
                }
            }
        });
        String text = getResources().getString(R.string.privacy_detail_view);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // A view intent for the policy page, started in a new task;
                // ActivityNotFoundException is thrown when no app can handle it, and if the inner
                // attempt also fails, a toast is shown instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/policy/prankantivirus.html"))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException anfe) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/policy/prankantivirus.html"))
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception e) {
                        Toast.makeText(StartUpActivity.this, "Unable to find market app", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The linked words are drawn at the 12sdp size and in blue, whatever the style of
                // the surrounding text.
                ds.setTextSize(getResources().getDimension(R.dimen._12sdp));
                ds.setColor(getResources().getColor(R.color.colorBlue));
            }
        };
        SpannableString ss = new SpannableString(text);
        // The span covers characters 30 up to, but not including, 44 of the string resource, so
        // editing that text moves which characters are clickable.
        ss.setSpan(clickableSpan, 30, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = findViewById(R.id.privacy_tv);
        textView.setText(ss);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; the transparent
        // highlight hides the pressed colour.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
