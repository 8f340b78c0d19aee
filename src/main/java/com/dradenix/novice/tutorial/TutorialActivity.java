/*
 * Hosts the tutorial pager and, on exit, either opens the first-run add-area screen or finishes
 * with a result code. onCreate inflates the layout, builds a one-page adapter, wires the skip
 * button and the page listener, and then reads the ad flag from the launching intent. The page
 * listener moves an indicator dot with the scroll position and starts or stops fragment
 * animations. It also starts the last page's enter animation when that page is dragged at its end.
 * Every exit through finishWithResult is guarded by hasFinished, and a result from the add-area
 * screen is passed straight back to the caller.
 */
package com.dradenix.novice.tutorial;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.novice.R;
import com.dradenix.novice.tutorial.adapter.FragmentPageAdapter;
import com.dradenix.novice.tutorial.fragment.TutorialFragmentBase;
import com.dradenix.novice.tutorial.fragment.TutorialFragmentLast;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.SilentCityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导页
 */
public class TutorialActivity extends MJActivity {

    /**
     * view pager
     */
    private ViewPager viewPager;
    /**
     * move dot
     */
    private ImageView moveDot;
    /**
     * dot step width
     */
    private int dotStepWidth;
    /**
     * Fragment 列表
     */
    private ArrayList<Fragment> fragments;
    /**
     * view Pager 适配器
     */
    private FragmentPageAdapter pageAdapter;
    /**
     * flag for first time scrolling viewPager. On the first scroll callback the first Fragment is selected
     * manually
     */
    private boolean isFirstPageScroll = true;
    /**
     * current showing Fragment
     */
    private TutorialFragmentBase currentFragment;


    /**
     * A click leads to intentToMainActivity and records a click statistic.
     */
    private TextView skipButton;

    /**
     * Holds the last state from onPageScrollStateChanged, so onPageScrolled can tell a drag at the
     * last page from a settled scroll.
     */
    private int pageScrollState;

    // 记录是否已经结束过
    private boolean hasFinished = false;

    // 记录是否需要显示广告
    private boolean needShowAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must run before content is set. initWindow sets the content later,
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DeviceTool.setTransparentStatusBar(getWindow());
        super.onCreate(savedInstanceState);
        // The order matters: initWindow inflates the layout, and initView finds views that
        // initEvent then uses. Without the layout, findViewById returns null.
        initWindow();
        initView();
        initEvent();
        initData();
    }

    private void initData()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            // Defaults to false when the extra is absent, and isFirstRun returns this value.
            this.needShowAd = intent.getBooleanExtra("is_need_show_ad", false);
        }
    }

    private void initEvent()
    {
        skipButton.setBackground(new MJStateDrawable(R.drawable.skip_bg_tutorial));
        skipButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                intentToMainActivity();
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_GUIDEPAGES2_JUMP_CLICK);
            }
        });
        // ViewPager的监听器，包含页面切换事件
        viewPager.addOnPageChangeListener(new TutorialViewPagerCallback());
        // 设置小圆点到起始位置
        if (moveDot != null)
        {
            // Posting with a 50 ms delay runs the reset after onCreate returns. A leftMargin of 0
            // is the dot position for page 0.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // 设置小圆圈图片外框的位置
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moveDot
                            .getLayoutParams();
                    layoutParams.leftMargin = (int)0 ;
                    moveDot.setLayoutParams(layoutParams);
                }
            }, 50);
        }
    }

    /**
     * dotStepWidth is the pixel distance the dot moves per page, read from R.dimen.x20.
     */
    private void initView()
    {
        // 获取小圆圈每次滑动的距离
        dotStepWidth = (int) getResources().getDimension(R.dimen.x20);
        // 获取小圆圈图片
        moveDot = (ImageView) findViewById(R.id.iv_move_dot);
        skipButton = (TextView) findViewById(R.id.tv_tutorial_skip);
        viewPager = (ViewPager) findViewById(R.id.view_group_id);
        // fragments
        fragments = new ArrayList<>();
        // flow fragments
        TutorialFragmentLast mfl = new TutorialFragmentLast();
        // The pager holds only this fragment, so index 0 is both the first and the last page.
        fragments.add(mfl);
        pageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
    }

    private void initWindow()
    {
        setContentView(R.layout.activity_tutorial);
    }

    /**
     * 没有城市时进入首次添加城市页，否则结束引导页
     */
    public void intentToMainActivity()
    {
        // Unlike intentToNewFunctionActivity, this ignores the first-run flag. With no saved areas
        // it opens the add-area screen with area_page 222; otherwise it finishes with result code
        // 222.
        List<AreaInfo> areaInfoList = MJAreaManager.getAllAreas();
        boolean end = false;
        if (areaInfoList == null || areaInfoList.isEmpty())
        {
            //取消定位请求
            MJLogger.d("TutorialActivity", "intentToMainActivity: ******");
            SilentCityManager.instance().cancelRequest();
            startAddAreaFirstRun(222);
            end = true;
        }
        if (!end)
        {
            finishWithResult(222);
        }
    }

    /**
     * 首次运行且没有城市时进入首次添加城市页，否则结束引导页
     */
    public void intentToNewFunctionActivity()
    {
        // Works like intentToMainActivity but uses 299, and opens the add-area screen only on a
        // first run with no saved areas.
        boolean finish = false;
        if (SilentCityManager.instance().getFirstRun())
        {
            List<AreaInfo> areaInfoList1 = MJAreaManager.getAllAreas();
            if (areaInfoList1 == null || areaInfoList1.isEmpty())
            {
                //取消定位请求
                SilentCityManager.instance().cancelRequest();
                startAddAreaFirstRun(299);
                finish = true;
            }
        }
        if (!finish)
        {
            finishWithResult(299);
        }
    }


    public boolean isFirstRun()
    {
        // Returns the ad flag read from the "is_need_show_ad" extra, not a first-run state.
        return this.needShowAd;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the add-area screen's resultCode through unchanged, so the caller sees that code
        // instead of 222 or 299.
        if (requestCode == NoviceTutorialManager.REQUEST_CODE_ADD_AREA_FIRST_RUN)
        {
            //新手引导页添加城市完毕以后直接结束
            finishWithResult(resultCode);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        // Back ends every activity below this one in the task that shares its affinity, not just
        // the tutorial.
        finishAffinity();
    }

    /**
     * 页面销毁，如果有正在播放的动画，将其关闭
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (fragments != null && !fragments.isEmpty())
        {
            // The raw double cast lets the Fragment list be looped over as TutorialFragmentBase.
            // An element of any other type would throw ClassCastException here.
            for (TutorialFragmentBase fragmentBase : (ArrayList<TutorialFragmentBase>) (ArrayList) fragments)
            {
                fragmentBase.stopAnimation();
            }
        }
    }

    /**
     * 覆盖返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            setResult(Activity.RESULT_CANCELED);
            finishAffinity();
            // Returning true consumes the back key, so the default onKeyDown handling for it is
            // skipped.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * areaPage tells the add-area screen which exit started it: 222 from intentToMainActivity or
     * 299 from intentToNewFunctionActivity. Its result returns under
     * REQUEST_CODE_ADD_AREA_FIRST_RUN.
     */
    private void startAddAreaFirstRun(int areaPage)
    {
        ComponentName componentName = new ComponentName(this, "com.garvenia.area.AddAreaFirstRunActivity");
        Intent intent = new Intent();
        intent.putExtra("is_first_run", SilentCityManager.instance().getFirstRun());
        intent.putExtra("area_page", areaPage);
        intent.setComponent(componentName);
        startActivityForResult(intent, NoviceTutorialManager.REQUEST_CODE_ADD_AREA_FIRST_RUN);
    }

    /**
     * hasFinished limits this to one run. If two exits arrive, only the first resultCode is set.
     * Exceptions are logged, not rethrown. The transition plays no enter animation and applies
     * alpha_out as the exit animation.
     */
    private void finishWithResult(int resultCode)
    {
        try
        {
            // 避免重复结束
            if (!hasFinished)
            {
                hasFinished = true;
                this.setResult(resultCode);
                finish();
                overridePendingTransition(0, R.anim.alpha_out);
            }
        } catch (Exception e)
        {
            MJLogger.e("TutorialActivity", e);
        }
    }

    private class TutorialViewPagerCallback implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {
            pageScrollState = state;
        }

        /**
         * 滑动事件处理： 1. viewPager 滑动时对小圆点进行移动处理, (index + rate) * dotStepWidth; 2. 拖动停在最后一页时执行动画
         */
        @Override
        public void onPageScrolled(int index, float rate, int restPixel)
        {
            // 首次滑动回调时手动选中第一页
            if (isFirstPageScroll && rate == 0 && restPixel == 0)
            {
                // ViewPager does not call onPageSelected for the first page shown. The first
                // zero-offset callback therefore selects page 0 by hand, so its animation starts.
                onPageSelected(0);
                isFirstPageScroll = false;
            }
            // 按滑动位置移动小圆圈
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moveDot.getLayoutParams();
            // For example, with dotStepWidth 20 px, index 0 and rate 0.5 give a leftMargin of 10.
            // The int cast truncates any fraction.
            int dot_x = (int) ((index + rate) * dotStepWidth);
            layoutParams.leftMargin = dot_x;
            moveDot.setLayoutParams(layoutParams);
            // True only while dragging at the final index with zero offset, which means pulling
            // past the end of the last page. With one page, index 0 meets this.
            boolean isLast = pageScrollState == ViewPager.SCROLL_STATE_DRAGGING
                    && index == pageAdapter.getCount() - 1 && rate == 0.0 && restPixel == 0;
            if (isLast)
            {
                // 处理最后一个Fragment的动画效果
                if (currentFragment instanceof TutorialFragmentLast)
                {
                    ((TutorialFragmentLast) currentFragment).startEnterAnimation();
                }
            }
        }

        /**
         * 当Fragment切换后，取得当前Fragment进行保存，开始动画效果，其他Fragment的动画停止
         */
        @Override
        public void onPageSelected(int index)
        {
            // The cast requires every adapter item to be a TutorialFragmentBase. The saved
            // fragment is the one onPageScrolled checks for the last-page animation.
            currentFragment = (TutorialFragmentBase) pageAdapter.getItem(index);
            currentFragment.startAnimation();
            // Stops every other fragment, so only the selected page animates.
            for (TutorialFragmentBase fragment : (ArrayList<TutorialFragmentBase>) (ArrayList) fragments)
            {
                if (fragment != currentFragment)
                {
                    fragment.stopAnimation();
                }
            }
        }
    }
}
