/*
 * An abstract MVP fragment base for pages whose layout must contain a multiple-status layout with
 * the id status_layout. onCreateView inflates the layout the subclass names, finds the status
 * layout, wires its retry click to loadData, hands an IStatusLoad built from it to the loading
 * delegate, and only then passes the root view to setUpOnCreateView. The lookup must run first,
 * because the retry and attach steps both dereference statusLayout. Subclasses therefore receive a
 * fully wired status layout. They may replace generateStatusImpl to change how it is wrapped.
 */
package com.dradenix.mjweather.me.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.dradenix.mjweather.common.MultipleStatusLayoutImpl;
import com.dradenix.mjweather.common.MultipleStatusViewDelegate;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.IStatusLoad;

import moji.com.mjweather.R;

//为了区分于不带statuslayout的MJMVPFragment，使用前盐加以区分
public abstract class MJMVPPageLoadFragment<P extends BasePresenter> extends MJMVPFragment<P> {
    /**
     * 进行多种状态view控制的
     */
    private MJMultipleStatusLayout statusLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the root element of the inflated layout
        // are not applied.
        View view = inflater.inflate(layoutId(), null);
        findStatusLayout(view);
        bindRetryListener();
        attachStatusImpl();
        setUpOnCreateView(view);
        return view;
    }

    private void findStatusLayout(View view) {
        statusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.status_layout);
        if (statusLayout == null) {
            // This fails at view creation with a clear message, rather than later with a
            // NullPointerException in bindRetryListener.
            throw new IllegalStateException("mStatusLayout can nor be null," +
                    "please make sure that the layout contains MJMultipleStatusLayout at the same time," +
                    "the id named with status_layout");
        }
    }

    /**
     * @return 显示loading的错误元素，如果子类不需要显示错误元素的话，直接继承就可以了
     */
    protected MJMultipleStatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * 配置statuslayout的重试点击，触发重新加载数据
     */
    private void bindRetryListener() {
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry calls the same loadData the subclass uses for its first load, so loadData
                // must tolerate being called more than once.
                loadData();
            }
        });
    }

    /**
     * 将statuslayout关联进statusImpl实现类中
     */
    private void attachStatusImpl() {
        // The default wrapper is MultipleStatusLayoutImpl; a subclass override of
        // generateStatusImpl changes what the delegate drives.
        getLoadingDelegate().attachStatusImpl(generateStatusImpl(statusLayout));
    }

    protected boolean currentViewIsContentView() {
        // This returns true whenever the status layout is not showing its loading view.
        return !statusLayout.isShowLoading();
    }


    /**
     * 关联actual statusLayout
     */
    protected IStatusLoad generateStatusImpl(MJMultipleStatusLayout statusLayout) {
        return new MultipleStatusLayoutImpl(statusLayout);
    }

    /**
     * 需要子类返回布局id
     */
    @LayoutRes
    protected abstract int layoutId();


    protected abstract void setUpOnCreateView(View rootView);

    /**
     * 加载真实数据
     */
    protected abstract void loadData();

    @Override
    protected AbsStatusViewDelegate instanceLoadingViewDelegate() {
        // The delegate is built from the host activity, and attachStatusImpl later connects it to
        // the status layout.
        return new MultipleStatusViewDelegate(getActivity());
    }

}
