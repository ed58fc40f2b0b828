// Start host, not a test and not part of the app: starts the stand-in backend, then launches the app's
// launcher activity under Robolectric (the stand-in for the device), and leaves a PNG of the screen that
// opened (where Robolectric's native graphics run: x86_64) and its visible texts in the folder given as
// the first argument.
package edu.branerio.edusanish.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private static final boolean PICTURE = System.getProperty("os.arch").matches("amd64|x86_64");

    public static void main(String[] args) {
        System.setProperty("start.dir", args.length > 0 ? args[0] : "target/start");
        System.setProperty("robolectric.graphicsMode", (PICTURE ? GraphicsMode.Mode.NATIVE : GraphicsMode.Mode.LEGACY).name());
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            for (int i = 0; i < 100; i++) {   // let the backend's first answers arrive
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            File dir = new File(System.getProperty("start.dir"));
            dir.mkdirs();
            View decor = activity.getWindow().getDecorView();
            if (PICTURE) {
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } else {
                System.out.println("No picture made: Robolectric's native graphics run on x86_64 only.");
            }
            StringBuilder texts = new StringBuilder();
            collect(decor, texts);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                texts.append("[dialog] ").append(shadowOf(dialog).getMessage()).append('\n');
            }
            Files.write(new File(dir, "start.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
            System.out.println(launcher.getName() + " opened; " + new File(dir, "start.txt") + ":\n" + texts);
        } finally {
            backend.close();
        }
    }

    private static void collect(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
