package com.dradenix.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * TabHost whose tabs are fragments shown in a container view. A tab's fragment is created the
 * first time the tab is selected and is then hidden and shown, never recreated, so a tab keeps
 * its state while others are in front. Fragment work waits until the host is attached to a
 * window, when the container exists.
 */
public class MJFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private boolean mAttached;
    private OnMJTabChangeListener mOnMJTabChangeListener;

    public MJFragmentTabHost(Context context) {
        super(context, null);
    }

    public MJFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        super.setOnTabChangedListener(this);
    }

    public void setOnMJTabChangedListener(OnMJTabChangeListener listener) {
        mOnMJTabChangeListener = listener;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new EmptyTabFactory(mContext));
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // A fragment restored by the fragment manager is taken over instead of being added again.
        info.fragment = mFragmentManager.findFragmentByTag(info.tag);
        mTabs.add(info);
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        switchTo(getCurrentTabTag());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        Fragment fragment = switchTo(tabId);
        if (mOnMJTabChangeListener != null) {
            mOnMJTabChangeListener.onTabChanged(tabId, fragment);
        }
    }

    /**
     * Hides the previous tab's fragment and shows (or first adds) the one for tabId.
     */
    private Fragment switchTo(String tabId) {
        TabInfo newTab = null;
        for (TabInfo info : mTabs) {
            if (info.tag.equals(tabId)) {
                newTab = info;
            }
        }
        if (newTab == null || !mAttached || mFragmentManager.isStateSaved()) {
            return newTab == null ? null : newTab.fragment;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (TabInfo info : mTabs) {
            if (info != newTab && info.fragment != null && !info.fragment.isHidden()) {
                ft.hide(info.fragment);
            }
        }
        if (newTab.fragment == null) {
            newTab.fragment = mFragmentManager.getFragmentFactory()
                    .instantiate(mContext.getClassLoader(), newTab.clss.getName());
            newTab.fragment.setArguments(newTab.args);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.show(newTab.fragment);
        }
        ft.commitNow();
        return newTab.fragment;
    }

    public interface OnMJTabChangeListener {
        void onTabChanged(String tabId, Fragment fragment);
    }

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    private static class EmptyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        EmptyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }
}
