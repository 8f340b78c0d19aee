package com.dradenix.mjad.tab.network;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import com.dradenix.mjad.tab.BlockingTabControl;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

/**
 * Loads the tab icon of a blocking ad (null when it cannot be) and gives the ad its tab control.
 */
public class AdBlockingTabIconLoadTask extends MJAsyncTask<Void, Void, StateListDrawable> {

    private final Context mContext;
    private final AdBlocking mBlocking;

    public AdBlockingTabIconLoadTask(Context context, AdBlocking blocking) {
        super(ThreadPriority.NORMAL);
        mContext = context;
        mBlocking = blocking;
        BlockingTabControl control = new BlockingTabControl(context);
        control.setAdInfo(blocking);
        blocking.mBlockingTabControl = control;
    }

    @Override
    protected StateListDrawable doInBackground(Void... voids) {
        return TabIconLoader.loadIcon(mContext, mBlocking.tabIcon);
    }
}
