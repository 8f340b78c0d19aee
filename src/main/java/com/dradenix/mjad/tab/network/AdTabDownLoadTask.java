package com.dradenix.mjad.tab.network;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import com.dradenix.mjad.tab.BrandResLoadListener;
import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.mjad.tab.data.AdTabIcon;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the five tab icons of a tab ad; the result lists them in tab order, or is null when one
 * cannot be loaded; a listener, when given, hears onIconPrepared once all are loaded. The caller
 * checks the icons are valid (AdTab.isTabIconValid) first.
 */
public class AdTabDownLoadTask extends MJAsyncTask<Void, Void, List<StateListDrawable>> {

    private final Context mContext;
    private final AdTab mAdTab;
    private final BrandResLoadListener mListener;

    public AdTabDownLoadTask(Context context, AdTab adTab, BrandResLoadListener listener) {
        super(ThreadPriority.NORMAL);
        mContext = context;
        mAdTab = adTab;
        mListener = listener;
    }

    @Override
    protected List<StateListDrawable> doInBackground(Void... voids) {
        List<StateListDrawable> drawables = new ArrayList<>();
        for (AdTabIcon icon : mAdTab.icons()) {
            StateListDrawable drawable = TabIconLoader.loadIcon(mContext, icon);
            if (drawable == null) {
                return null;
            }
            drawables.add(drawable);
        }
        return drawables;
    }

    @Override
    protected void onPostExecute(List<StateListDrawable> drawables) {
        if (mListener != null && drawables != null) {
            mListener.onIconPrepared();
        }
    }
}
