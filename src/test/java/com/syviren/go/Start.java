/*
 * Starts the app's launcher activity, as the manifest names it, through Robolectric's full
 * lifecycle, then hands the resulting decor view first to printTexts and then to a Canvas backed
 * by a bitmap. printTexts only reads the view tree, walking it depth first. The native graphics
 * mode is what lets draw produce real pixels for the saved picture.
 */
package com.syviren.go;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host; it runs only when the README's start command names
 * it. It shows the manifest's launcher activity, prints the texts on its screen and saves a picture
 * of its window as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syviren.go");
        // Class.forName gives a Class<?>, so this cast cannot be checked at run time; a launcher
        // that were not an Activity would only fail inside buildActivity.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, which lays out the
        // decor view and gives it the width and height used for the bitmap.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        View window = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.getSimpleName() + " in "
                + RuntimeEnvironment.getApplication().getClass().getSimpleName());
        printTexts(window);
        // createBitmap rejects a zero width or height, so this needs the laid-out window from
        // setup.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so a whole hidden subtree is
        // skipped at its top.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited in index order, so texts print in the order the layout holds them.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
