package edu.branerio.edusanish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests read off a screen, and waiting for the backend's answers. */
public final class Screens {
    private Screens() {
    }

    /** The texts of the shown TextViews (buttons too) under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Runs the main looper until the condition holds (answers from the backend arrive on it). */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper while this much real time passes, so that answers on their way arrive. */
    public static void idleFor(long millis) {
        long until = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > until);
    }

    /** The message of the latest dialog shown, or null. */
    public static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Waits for a dialog whose message contains the text. */
    public static AlertDialog awaitDialog(String text) {
        idleUntil(() -> dialogMessage() != null && dialogMessage().contains(text));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
