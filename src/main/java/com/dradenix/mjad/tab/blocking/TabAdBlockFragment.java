/*
 * Shows a blocking ad's picture in a DialogFragment. setAdBlocking must be called before the view
 * is created. onCreateView builds an ImageView and records the show through a BlockingTabControl.
 * A tap passes the click to the control and dismisses the dialog. Cancelling, by back or an
 * outside touch, records a close. Any dismissal, including one after a tap, calls the dismiss
 * interface.
 */
package com.dradenix.mjad.tab.blocking;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dradenix.mjad.tab.BlockingTabControl;
import com.dradenix.mjad.tab.data.AdBlocking;

/**
 * The popup of a blocking ad over a tab page: its picture, which opens the ad when tapped; it
 * records its show and close, and tells the page when it is gone.
 */
public class TabAdBlockFragment extends DialogFragment {

    public interface DialogDismissInterface {
        void dialogDismiss();
    }

    private AdBlocking mBlocking;
    private DialogDismissInterface mDismissInterface;
    private BlockingTabControl mControl;

    public void setAdBlocking(AdBlocking blocking) {
        mBlocking = blocking;
    }

    public void setDialogDismissInterface(DialogDismissInterface dismissInterface) {
        mDismissInterface = dismissInterface;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView image = new ImageView(inflater.getContext());
        image.setAdjustViewBounds(true);
        // With no picture the dialog closes at once and no show is recorded. An ImageView is still
        // returned, because onCreateView has to give a view.
        if (mBlocking == null || mBlocking.blocking == null) {
            // The state-loss variant avoids the exception a plain dismiss throws once the
            // fragment's state has been saved.
            dismissAllowingStateLoss();
            return image;
        }
        image.setImageDrawable(mBlocking.blocking);
        mControl = new BlockingTabControl(inflater.getContext());
        mControl.setAdInfo(mBlocking);
        mControl.recordShow();
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes to the control before dismissing, while the ad's info is still
                // set on it.
                mControl.setClick(v);
                dismissAllowingStateLoss();
            }
        });
        return image;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mControl != null) {
            // Only a cancel records a close; a tap dismisses without one. mControl is null when no
            // picture was shown.
            mControl.recordClose();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissInterface != null) {
            mDismissInterface.dialogDismiss();
        }
    }
}
