/*
 * Static helpers for user feedback and device queries. They take no Context parameter. Instead
 * they use the application-wide one from MyAppClass.getContext(), so they depend on it being set.
 */
package com.syviren.go.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import java.util.Locale;

public class Utility {

    public static void ToastMassage(String s) {
        Context context = MyAppClass.getContext();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();

        DisplayMetrics met = new DisplayMetrics();
        d.getMetrics(met);

        // show the toast a fifth of the screen height above the bottom edge
        int toastY = met.heightPixels / 5;
        Toast toast = Toast.makeText(context, s, Toast.LENGTH_LONG);
        // With BOTTOM gravity, the y offset lifts the toast upward. A 1920-pixel-tall display
        // gives an offset of 384 pixels.
        toast.setGravity(Gravity.BOTTOM, 0, toastY);
        toast.show();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyAppClass.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);


        // getActiveNetworkInfo() returns null when no network is active. The null check
        // short-circuits before isConnected(), so having no network yields false.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public static String getCountryName(String code) {
        // Pairs an empty language with the upper-cased region to build a region-only Locale. For
        // example, "de" becomes the name of Germany in the default locale's language. A null code
        // throws.
        Locale loc = new Locale("", code.toUpperCase());
        return loc.getDisplayCountry();
    }

    // plays the animation on the view and restarts it each time it ends
    public static void doYoyo(final Techniques techniques, final View view) {
        YoYo.with(techniques).duration(600).interpolate(new LinearInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Each 600 ms run starts a fresh YoYo chain from its own end callback, so the
                // calls don't nest on the stack. No stop condition exists here.
                doYoyo(techniques, view);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        }).playOn(view);
    }
}
