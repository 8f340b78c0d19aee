package com.dradenix.mjad.tab.network;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dradenix.mjad.tab.BrandResLoadListener;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

/**
 * Loads a blocking ad's popup picture (unless onlyIcon) and its floating icon into the ad. The
 * listener hears, on the main thread, the popup and the icon ready, or, for a me-page ad whose
 * pictures cannot be loaded, the failure.
 */
public class AdBlockingAndIconLoadTask extends MJAsyncTask<Void, Void, Boolean> {

    private final Context mContext;
    private final AdBlocking mBlocking;
    private final boolean mOnlyIcon;
    private final BrandResLoadListener mListener;

    public AdBlockingAndIconLoadTask(Context context, AdBlocking blocking, boolean onlyIcon, BrandResLoadListener listener) {
        super(ThreadPriority.NORMAL);
        mContext = context;
        mBlocking = blocking;
        mOnlyIcon = onlyIcon;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (!mOnlyIcon) {
            Drawable blocking = mBlocking.isBlockingValid() ? TabIconLoader.load(mContext, mBlocking.blockingImageInfo.imageUrl) : null;
            if (blocking == null) {
                return false;
            }
            mBlocking.blocking = blocking;
        }
        if (mBlocking.isIconValid()) {
            mBlocking.icon = TabIconLoader.load(mContext, mBlocking.iconInfo.iconUrl);
        }
        return mOnlyIcon ? mBlocking.icon != null : true;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (mListener == null) {
            return;
        }
        if (ok == null || !ok) {
            if (mBlocking.tabType == 2) {
                mListener.onResLoadMeBlockFailed();
            }
            return;
        }
        if (!mOnlyIcon) {
            mListener.onBlockingPrepared();
        }
        if (mBlocking.icon != null) {
            mListener.onIconPrepared();
            mListener.onLoadDragBtnSuccess();
        }
    }
}
