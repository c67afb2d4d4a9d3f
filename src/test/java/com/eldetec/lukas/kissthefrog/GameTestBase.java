package com.eldetec.lukas.kissthefrog;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the game as the device would and drives it through its views, as a person taps them. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** Creates MainActivity and lets the intro run to the start screen. */
    protected MainActivity startGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Fifteen seconds of main-looper time let the intro's delayed steps finish before the
        // first tap.
        idle(15);
        return activity;
    }

    /** Closes the game and starts it anew on the kept progress. */
    protected void restart() {
        // A full teardown first, so the new instance starts from what was saved and not from this
        // one's fields.
        controller.pause().stop().destroy();
        startGame();
    }

    protected String points() {
        return CloudSync.getStringPref("allPoints", activity);
    }

    /** A tap on the game area far from the target (the target keeps its margin to the right edge). */
    protected void tapBeside() {
        View area = activity.findViewById(R.id.container);
        int[] at = new int[2];
        area.getLocationInWindow(at);
        // The tap lands five pixels in from the container's bottom-right corner, where the target
        // never lies.
        float x = at[0] + area.getWidth() - 5;
        float y = at[1] + area.getHeight() - 5;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place make one plain tap, sent through the
        // activity as a real touch is.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    protected void click(int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        // Each click idles five seconds so that work it posts has run before the next assertion.
        idle(5);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first shown TextView under root whose text contains the given part, or null. */
    protected static TextView findText(View root, String part) {
        // Only shown views count, so views hidden in the layout cannot match. The search goes
        // depth first and returns the first match in child order.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static TextView findText(Activity activity, String part) {
        // Dialogs have their own windows, so their texts are not found from the activity's decor
        // view.
        return findText(activity.getWindow().getDecorView(), part);
    }
}
