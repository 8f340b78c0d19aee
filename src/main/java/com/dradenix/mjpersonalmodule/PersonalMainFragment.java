/*
 * Fragment that fills a drawer page with three card controls (recommend, banner, attention)
 * stacked in a scroll view, and refreshes them from an activity-scoped PersonalMainViewModel.
 * Requests go out when a drag begins on the closed drawer, on the no-network retry tap, on login
 * or list-edit bus events while the drawer is open, and once when the floor preference first
 * allows showing. Each LiveData delivery goes through concernObserver, which picks the empty or
 * content state and feeds the cards. Drawer callbacks keep drawerClosed current, tie bus
 * registration and page analytics to the open state, and vibrate once per crossing of the release
 * offset. setDrawerLayout must be called before the close button is tapped.
 */
package com.dradenix.mjpersonalmodule;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.base.event.PersonalChangeEvent;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.mjpersonalmodule.cardview.BannerViewControl;
import com.dradenix.mjpersonalmodule.cardview.MyAttentionViewControl;
import com.dradenix.mjpersonalmodule.cardview.OnClearListener;
import com.dradenix.mjpersonalmodule.cardview.RecommendViewControl;
import com.dradenix.mjpersonalmodule.title.DrawerOffsetViewModel;
import com.dradenix.mjpersonalmodule.title.UPDrawerLayout;
import com.dradenix.mjpersonalmodule.utils.DataUtil;
import com.dradenix.mjpersonalmodule.viewmodel.PersonalMainViewModel;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.scrollview.ScrollViewWithListener;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.weatherprovider.city.MJCityNameFormat;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalMainFragment extends MJFragment implements UPDrawerLayout.DrawerListener, View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, ScrollViewWithListener.OnScrollListener, OnClearListener {

    public static final String TAG = "PersonalMainFragment";

    private UPDrawerLayout drawerLayout;

    private RecommendViewControl recommendView;
    private BannerViewControl bannerView;

    private MyAttentionViewControl attentionView;
    private MJMultipleStatusLayout statusLayout;
    private TextView addressView;
    private TextView noNetView;
    private AreaInfo areaInfo;

    private RelativeLayout guideLayout;

    private PersonalMainViewModel viewModel;

    private ScrollViewWithListener scrollView;

    /**
     * Starts true because the drawer begins closed; gates clearGuide, reloads on drag start, and
     * the bus unregister in onDestroy.
     */
    private boolean drawerClosed = true;

    private MJDialog loadingDialog;

    /**
     * One-shot latch so a slide past the release offset vibrates once, rearmed only after the
     * slide falls back below it.
     */
    private boolean vibrateReady = true;

    /**
     * Does nothing when the dialog was never built or is already hidden, so every data delivery
     * can call it.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Null until onAttach; shared with other users of the same activity, which is where
     * releaseSlideOffset comes from.
     */
    private DrawerOffsetViewModel drawerOffsetModel = null;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a FragmentActivity.
        drawerOffsetModel = ViewModelProviders.of((FragmentActivity) context).get(DrawerOffsetViewModel.class);

    }

    /**
     * Handles every delivery from the view model: a null value shows the empty view, anything else
     * shows content and refills all three cards.
     */
    private Observer<MojiConcern.ConcernInfo> concernObserver = new Observer<MojiConcern.ConcernInfo>() {
        @Override
        public void onChanged(MojiConcern.ConcernInfo concernInfo) {
            hideLoading();
            if (concernInfo == null) {
                statusLayout.showEmptyView("当前城市没有卡片数据", 0);
            } else {
                statusLayout.showContentView();
                PersonalServicePrefer servicePrefer = PersonalServicePrefer.getInstance();
                // The flag is stored after the first content delivery, so the close guide appears
                // only once across launches.
                if (!servicePrefer.isCloseGuideShow()) {
                    guideLayout.setVisibility(View.VISIBLE);
                    guideLayout.setOnClickListener(v -> guideLayout.setVisibility(View.GONE));
                    servicePrefer.setCloseGuideShow();
                }
                if (!DeviceTool.isConnected()) {
                    noNetView.setVisibility(View.VISIBLE);
                } else {
                    noNetView.setVisibility(View.GONE);
                }

                // With no top-N entries the recommend card is hidden instead of filled with an
                // empty list.
                if (concernInfo.getTopNCount() > 0) {
                    recommendView.fillData(concernInfo.getTopNList());
                } else {
                    recommendView.hideView();
                }

                bannerView.fillData("");

                // The data list is copied into a new ArrayList before DataUtil turns it into card
                // beans.
                attentionView.fillData(DataUtil.getCardBeans(new ArrayList<>(concernInfo.getDataList())));
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_personalized_main, container, false);
        initView(root);
        // Runs after initView because the observer and the loading view use the views bound there.
        initData();
        return root;
    }

    private void initData() {
        DefaultPrefer darftPrefer = new DefaultPrefer();
        FragmentActivity activity = getActivity();
        // Without an activity viewModel stays null, and requestData then sends nothing.
        if (activity == null) {
        	return;
        }
        viewModel = ViewModelProviders.of(activity).get(PersonalMainViewModel.class);
        // Observing with the fragment as owner stops deliveries once the fragment is destroyed,
        // even though the view model outlives it.
        viewModel.getMLiveData().observe(this, concernObserver);

        if (darftPrefer.needShowFloor()) {
            statusLayout.showLoadingView();
            requestData();
        } else {
            // When the floor is not yet allowed, the first request waits until
            // onSharedPreferenceChanged sees FLOOR_PERCENT change.
            darftPrefer.registerOnSharedPreferenceChangeListener(this);
        }

    }

    private void initView(@NonNull View root) {
        root.setOnClickListener(this);
        addressView = root.findViewById(R.id.tv_personal_address);
        // Read once here; refreshed in onDrawerStateChanged each time a drag starts on the closed
        // drawer.
        areaInfo = MJAreaManager.getLocationArea();
        statusLayout = root.findViewById(R.id.mMultiStatusView);
        LinearLayout personalLinear = root.findViewById(R.id.personalMainLinear);
        scrollView = root.findViewById(R.id.mScrollView);
        scrollView.setOnScrollListener(this);
        personalLinear.setOnClickListener(this);

        recommendView = new RecommendViewControl(getContext());
        recommendView.setClearListener(this);
        // Cards are added in order, so the page reads recommend, banner, attention, then the
        // spacer below.
        personalLinear.addView(recommendView.createView());

        bannerView = new BannerViewControl(getContext());
        personalLinear.addView(bannerView.createView());

        attentionView = new MyAttentionViewControl(getContext());
        attentionView.setClearListener(this);
        personalLinear.addView(attentionView.createView());

        View view = new View(root.getContext());
        // Blank spacer at the bottom of the list, its height taken from the y58 dimension.
        LinearLayout.LayoutParams divider_line_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DeviceTool.getDeminVal(R.dimen.y58));
        personalLinear.addView(view, divider_line_params);

         RelativeLayout closeLayout = root.findViewById(R.id.close_second_floor);
        closeLayout.setOnClickListener(this);

        noNetView = root.findViewById(R.id.tv_no_net);
        Drawable noNetDrawable = getResources().getDrawable(R.drawable.weather_update_fail);
        // Bounds give a 10 x 10 dp icon shifted down 1 dp (top 1, bottom 11) to line up with the
        // text.
        noNetDrawable.setBounds(0, DeviceTool.dp2px(1), DeviceTool.dp2px(10), DeviceTool.dp2px(11));
        noNetView.setCompoundDrawablePadding(DeviceTool.dp2px(3));
        noNetView.setCompoundDrawables(noNetDrawable, null, null, null);
        noNetView.setOnClickListener(this);
        guideLayout = root.findViewById(R.id.close_guide_layout);
    }


    /**
     * Every click clears the guides first; only the close button and the no-network text trigger
     * further work.
     */
    @Override
    public void onClick(View view) {
        clearGuide();
        int id = view.getId();
        if (id == R.id.close_second_floor) {
            // Throws NullPointerException if setDrawerLayout was never called.
            drawerLayout.closeDrawers();
        } else if (id == R.id.tv_no_net) {
            // Same conditions as requestData, so the loading dialog appears only when a request
            // will really be sent.
            if (areaInfo != null && viewModel != null) {
                showLoading();
            }

            requestData();
        }
    }

    /**
     * With a release offset of 0.3, a slide to 0.35 vibrates, 0.5 does nothing, 0.2 rearms, and
     * the next pass over 0.3 vibrates again; exactly 0.3 neither vibrates nor rearms.
     */
    @Override
    public void onDrawerSlide(@NonNull View view, float percent) {
        if (percent > drawerOffsetModel.releaseSlideOffset && vibrateReady) {
            vibrate();
            vibrateReady = false;
        }
        if (percent < drawerOffsetModel.releaseSlideOffset) {
            resetVibrateReady();
        }
    }

    private void resetVibrateReady() {
        this.vibrateReady = true;
    }

    @Override
    public void onDrawerOpened(@NonNull View view) {
        drawerClosed = false;
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_UPSTAR_PAGE_SW);
        // The bus is registered only while the drawer is open, so login and edit events refresh
        // the list only then.
        Bus.getInstance().register(this);
        if (!DeviceTool.isConnected()) {
            noNetView.setVisibility(View.VISIBLE);
        } else {
            noNetView.setVisibility(View.GONE);
        }
        EventManager.onPageStart("upstair");
    }

    @Override
    public void onDrawerClosed(@NonNull View view) {
        // Must run before drawerClosed is set, because clearGuide returns early once the drawer is
        // marked closed.
        clearGuide();
        drawerClosed = true;
        Bus.getInstance().unRegister(this);
        if (scrollView != null) {
            // The list is scrolled back to the top so the next opening starts from the first card.
            scrollView.scrollTo(0, 0);
        }
        EventManager.onPageEnd("upstair");
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // 开始拖动时清除引导；若二楼当前关闭，则刷新定位城市并请求数据
        if (1 == newState) {
            clearGuide();
        }
        if (1 == newState && drawerClosed) {
            // The location city is read again so the address text and the request match where the
            // user is now.
            areaInfo = MJAreaManager.getLocationArea();
            addressView.setText(MJCityNameFormat.getFormatCityName(areaInfo, true));

            requestData();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

        // Ignores every other key; after the first FLOOR_PERCENT change the listener unregisters,
        // whether or not a request was sent.
        if (DefaultPrefer.KeyConstant.FLOOR_PERCENT.toString().equals(s)) {
            DefaultPrefer darftPrefer = new DefaultPrefer();
            if (darftPrefer.needShowFloor()) {
                requestData();
            }
            darftPrefer.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DefaultPrefer darftPrefer = new DefaultPrefer();
        darftPrefer.unregisterOnSharedPreferenceChangeListener(this);
        // Unregisters only if the drawer is still open, since onDrawerClosed has already
        // unregistered otherwise.
        if (!drawerClosed) {
            Bus.getInstance().unRegister(this);
        }
    }

    public void setDrawerLayout(UPDrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent eventObj) {
        // Records a login click event with value "1", then reloads so the cards reflect the
        // signed-in user.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_UPSTAR_LOGIN_CK, "1");
        requestData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditList(PersonalChangeEvent event) {
        requestData();
    }

    /**
     * The dialog is built lazily on first use and reused afterwards; without an activity nothing
     * is shown.
     */
    private void showLoading() {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new MJDialogLoadingControl.Builder(getActivity()).loadingMsg("").build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * A 50 ms one-shot vibration that needs the VIBRATE permission; API 26 and up use
     * VibrationEffect, older versions use the millisecond overload.
     */
    private void vibrate() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (EasyPermissions.hasPermissions(context, Manifest.permission.VIBRATE)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (null != vibrator) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(50L, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(50L);
                }
            }
        }
    }

    /**
     * Also the OnClearListener callback for the recommend and attention cards; while closed it
     * does nothing, otherwise it hides this fragment's close guide and the attention card's guide.
     */
    @Override
    public void clearGuide() {
        if (drawerClosed) {
            return;
        }
        if (guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);
        }

        attentionView.clearGuide();
    }

    @Override
    public void onScroll(int scrollY) {
        clearGuide();
    }

    /**
     * 传入的 Area 与当前持有的 Area 一致时，上报 OP 事件
     *
     * @param newAreaInfo 需要上报 OP 的城市
     */
    public void updateOPEvent(AreaInfo newAreaInfo) {
        // A null recommendView means initView has not run yet and no cards exist.
        if (areaInfo == null || !areaInfo.equals(newAreaInfo) || recommendView == null) {
            return;
        }

        bannerView.updateOPEvent();
    }

    /**
     * Sends the location area with the last stored data MD5, or nothing when the area or view
     * model is missing.
     */
    private void requestData() {
        if (areaInfo != null && viewModel != null) {
            viewModel.request(areaInfo, PersonalServicePrefer.getInstance().getLastMd5());
        }
    }

}
