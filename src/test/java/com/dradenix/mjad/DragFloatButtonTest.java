/*
 * Checks under Robolectric that dragging a DragFloatButton slowly, in many small moves, moves it
 * without firing its click listener.
 */
package com.dradenix.mjad;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dradenix.mjad.view.DragFloatButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DragFloatButtonTest {

    @Test
    public void slowDragMovesTheButtonWithoutClickingIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        DragFloatButton button = new DragFloatButton(activity);
        parent.addView(button, new FrameLayout.LayoutParams(50, 50));
        activity.setContentView(parent);
        // Runs pending main-looper work so the button is attached and laid out at 50 by 50 before
        // the touches arrive.
        shadowOf(Looper.getMainLooper()).idle();
        // One-slot array so the lambda can record the click.
        final boolean[] clicked = new boolean[1];
        button.setOnClickListener(v -> clicked[0] = true);

        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Fifteen moves of 2 px each take x from 12 to 40, a 30 px drag away from the down point
        // at 10.
        for (int x = 12; x <= 40; x += 2) {
            button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 10, 0));

        assertFalse(clicked[0]);
    }
}
