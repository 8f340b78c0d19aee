/*
 * Builds a default MJDialog with a title, a body and a positive button in a plain Activity. It
 * checks the rendered texts, that the negative button left unset is hidden, and that a positive
 * click calls back with the dialog and ETypeAction.POSITIVE and then dismisses the dialog.
 */
package com.dradenix.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import com.dradenix.widget.R;

@RunWith(RobolectricTestRunner.class)
public class MJDialogTest {

    @Test
    public void defaultDialogShowsTextsAndButtonCallsBackThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> calls = new ArrayList<>();
        // show() both builds and displays the dialog, and returns it for the checks below.
        MJDialog dialog = new MJDialogDefaultControl.Builder(activity)
                .title("Title")
                .content("Body")
                .positiveText("OK")
                .onPositive((d, which) -> {
                    calls.add(d);
                    calls.add(which);
                })
                .show();

        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.mj_dialog_title)).getText().toString());
        assertEquals("Body", ((TextView) dialog.findViewById(R.id.mj_dialog_content)).getText().toString());
        // No negative text was given, so the negative button is expected to be GONE rather than
        // shown empty.
        assertEquals(View.GONE, dialog.findViewById(R.id.mj_dialog_negative).getVisibility());

        // The callback records the dialog first and the action second, which is the order the two
        // assertions read them.
        dialog.findViewById(R.id.mj_dialog_positive).performClick();
        assertSame(dialog, calls.get(0));
        assertEquals(ETypeAction.POSITIVE, calls.get(1));
        // The callback never dismisses the dialog, so closing it after the click is the dialog's
        // own behaviour.
        assertFalse(dialog.isShowing());
    }
}
