/*
 * Shows a message as a PatchedToast, built through Builder's chained message and showMode calls
 * and shown by show().
 */
package com.dradenix.tipview;

import android.content.Context;
import android.widget.Toast;

import com.dradenix.tool.toast.PatchedToast;

/**
 * A short message over the screen; a failure stays a little longer.
 */
public class MJTipView {

    public enum TipMode {
        FAIL
    }

    public static class Builder {
        private final Context context;
        private String message;
        private TipMode mode;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder showMode(TipMode mode) {
            this.mode = mode;
            return this;
        }

        public void show() {
            // Only FAIL picks the long duration; without showMode the mode stays null and the
            // short one is used.
            PatchedToast.makeText(context, message, mode == TipMode.FAIL ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }
}
