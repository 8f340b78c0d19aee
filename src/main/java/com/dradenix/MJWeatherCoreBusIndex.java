/*
 * Maps subscriber classes to precomputed lists of their event-handling methods, so greenrobot
 * EventBus can register those classes without scanning their methods by reflection. A static
 * initializer builds one SimpleSubscriberInfo per subscriber class and stores it in a shared map
 * keyed by that class; each entry lists a method name, the event type it receives and, optionally,
 * the thread it runs on. Once this index is added to an EventBus builder, the library calls
 * getSubscriberInfo with a class when an instance registers. A hit supplies the listed methods; a
 * miss returns null and leaves that class to the library's reflective lookup. The map is filled
 * once during class initialization and only read afterwards.
 */
package com.dradenix;

import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.OpenMemberSuccess;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.appupdate.BasicConfigChangeEvent;
import com.dradenix.appupdate.GetTuiPushStatsEvent;
import com.dradenix.appupdate.HomeUpdateDialogEvent;
import com.dradenix.appupdate.SettingNoUpgradeEvent;
import com.dradenix.appupdate.SettingUpdateDialogEvent;
import com.dradenix.base.AppStateChangeEvent;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.rdimg.ShortFeedResp;
import com.dradenix.mjad.background.event.WeatherBgAdSwitchEvent;
import com.dradenix.mjad.common.receiver.NetWorkChangeEvent;
import com.dradenix.mjad.event.MeOperateBannerAdCloseEvent;
import com.dradenix.mjad.event.WeatherBottomAdCloseEvent;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjad.tab.SplashDismissEvent;
import com.dradenix.mjad.tab.event.AdUpdateRecyclerViewEvent;
import com.dradenix.mjad.tab.event.UpdateTopTabEvent;
import com.dradenix.mjweather.PermissionChangeEvent;
import com.dradenix.mjweather.aqi.event.EventAqiValueIsDifferent;
import com.dradenix.mjweather.aqi.event.UpdateAqiDataEvent;
import com.dradenix.mjweather.assshop.event.AvatarDismisDialogEvent;
import com.dradenix.mjweather.assshop.event.AvatarStateChangedEvent;
import com.dradenix.mjweather.dailydetail.event.ConstellationChangeEvent;
import com.dradenix.mjweather.event.ChangeAccountEvent;
import com.dradenix.mjweather.receiver.ConnectivityChangeEvent;
import com.dradenix.mjweather.scenestore.SceneStatChangeEvent;
import com.dradenix.mjweather.scenestore.model.SceneDownloadEvent;
import com.dradenix.mjweather.setting.event.FixEmailEvent;
import com.dradenix.mjweather.shorttimedetail.view.TopMapIndicator;
import com.dradenix.mjweather.weather.avatar.AvatarCurrentCityChangeEvent;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.mjweather.weather.avatar.BaseAvatarView;
import com.dradenix.mjweather.weather.control.FeedsTitleClick;
import com.dradenix.mjweather.weather.event.UpdateTitleBarEvent;
import com.dradenix.mjweather.weather.event.WidgetChangeCityEvent;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent;
import com.dradenix.novice.MonaClickEvent;
import com.dradenix.push.event.EveryDayWeatherEvent;
import com.dradenix.weatherprovider.event.UpdateCityStateEvent;
import com.dradenix.weathersence.SceneLoadSuccessEvent;
import com.dradenix.weathersence.SceneSwitchEvent;
import com.dradenix.webview.event.OptOutEvent;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.ChangeCityEvent;
import com.garvenia.area.event.DeleteAreaEvent;
import com.garvenia.area.event.ShowLocationDialogInNeedEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Instances hold no state of their own, so any number of them read the same static map.
 */
public class MJWeatherCoreBusIndex implements SubscriberInfoIndex {
    /**
     * Keys are exact subscriber classes, and lookup does not walk inheritance here: a subclass
     * gets an answer only if it is listed itself.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap is written only inside this static block. The JVM completes class
        // initialization before any thread can use the class, so later reads from any thread see
        // the full map without locking.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // In every entry, true is the library's shouldCheckSuperclass flag, which lets EventBus go
        // on to the subscriber's superclasses after this class. When an entry is used, each name
        // is resolved with getDeclaredMethod(name, eventType) on exactly this class. A handler
        // that is renamed, moved to a superclass or given a different parameter type must be
        // changed here too, or registration fails with an EventBusException.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.me.activity.LoginDialogActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        // ThreadMode.MAIN runs the handler on the Android main thread. If the post already comes
        // from that thread, the call is direct; otherwise it is queued to the main looper.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.weather.window.AdWindowSix.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("changeVideo", AppIntoBackground.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.assshop.fragment.AvatarStarFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onStateChangedEvent", AvatarStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // Dispatch goes by event type alone, so VipUserLoginEvent posts reach the method named
        // onOpenMemberSuccessEvent. The name only has to match a declared method.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.scenestore.SceneDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDownloadEvent", SceneDownloadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSceneSwitch", SceneSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSceneDelete", SceneStatChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
        }));

        // Java names are case-sensitive, so OnSceneChange must keep its leading capital to match
        // the declared method.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.scenestore.list.SceneShopActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OnSceneChange", SceneSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSceneDownload", SceneDownloadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSceneDelete", SceneStatChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
        }));

        // Any class can serve as an event type; here it is the nested ShortFeedResp.Data. With the
        // library's default event inheritance, posting an instance of a subclass of Data also
        // reaches onFeedSuccess.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.shorttimedetail.view.RadarMapViewContainerView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFeedSuccess", ShortFeedResp.Data.class, ThreadMode.MAIN),
        }));

        // onSplashDismissEvent is listed twice, with different parameter types, so the fragment
        // must declare two overloads. SplashDismissEvent is also bound to onSplashEndEvent, so one
        // post of it invokes both methods. Both have the default priority, so callers should rely
        // on no particular order between them.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.NewWeatherFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateTitleBarStateEvent", UpdateCityStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("adUpdateRecyclerViewEvent", AdUpdateRecyclerViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventAreaManagementChange", ChangeCityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventAddAreaWeather", AddCityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventDeleteAreaWeather", DeleteAreaEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventWidgetChangeCity", WidgetChangeCityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("connectivityChange", ConnectivityChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("everyDayEvent", EveryDayWeatherEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateTitleBarEvent", UpdateTitleBarEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBackToFront", AppIntoBackground.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWeatherBottomAdClose", WeatherBottomAdCloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSplashDismissEvent", OtherWeatherDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSplashEndEvent", SplashDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSplashDismissEvent", SplashDismissEvent.class, ThreadMode.MAIN),
        }));

        // AppIntoBackground is also handled by several other classes below. Every registered
        // instance of each class gets its own call for a single post.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.aqi.AQIActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventSyncClientID", AppIntoBackground.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
        }));

        // A single handler receives VipUserLoginEvent on the main thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.mjb.DailyDetailNewActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
        }));

        // Shares many name/type pairs with NewWeatherFragment but is listed separately, because
        // lookup is by exact class; editing one list never changes the other. Here
        // SplashDismissEvent goes only to onSplashEndEvent.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.TabWeatherFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateTitleBarStateEvent", UpdateCityStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSceneLoadSuccess", SceneLoadSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("adUpdateRecyclerViewEvent", AdUpdateRecyclerViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventAreaManagementChange", ChangeCityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSceneSwitch", SceneSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventAddAreaWeather", AddCityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventDeleteAreaWeather", DeleteAreaEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventWidgetChangeCity", WidgetChangeCityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("connectivityChange", ConnectivityChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("everyDayEvent", EveryDayWeatherEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("UpdateTopTitleBg", UpdateTopTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateTitleBarEvent", UpdateTitleBarEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("changeBgAd", WeatherBgAdSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAvatarClick", AvatarView.AvatarPressClearEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBackToFront", AppIntoBackground.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWeatherBottomAdClose", WeatherBottomAdCloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSplashDismissEvent", OtherWeatherDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSplashEndEvent", SplashDismissEvent.class, ThreadMode.MAIN),
        }));

        // No ThreadMode given, so the library default POSTING applies. The handler runs on
        // whatever thread posts BindPhoneSuccessEvent, which may not be the main thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.setting.fragment.AccountSettingCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventUpdateBindPhoneSuccess", BusEventCommon.BindPhoneSuccessEvent.class),
        }));

        // One class may mix modes. LoginSuccessEvent is delivered on the main thread, while
        // BindPhoneSuccessEvent runs on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.me.activity.BaseAccountInputActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventUpdateBindPhoneSuccess", BusEventCommon.BindPhoneSuccessEvent.class),
        }));

        // Both the login and logout events go to methods named loginSuccess, so the fragment
        // declares one overload per parameter type.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.tabmember.TabMemberFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("buyMemberSuccess", BuyMemberSuccessEvent.class, ThreadMode.MAIN),
        }));

        // eventUpgradeDialog is overloaded for two event types. Each post reaches only the
        // overload whose parameter matches its class.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.me.activity.MojiAboutActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("optOut", OptOutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventUpgradeDialog", SettingNoUpgradeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventUpgradeDialog", SettingUpdateDialogEvent.class, ThreadMode.MAIN),
        }));

        // This list repeats four name/type pairs also listed for MainActivity, and each class must
        // declare its own copies.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.ShortMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventOnNetWorkChange", NetWorkChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processPermission", PermissionChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventUpgradeDialog", HomeUpdateDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventSyncClientID", AppIntoBackground.class, ThreadMode.MAIN),
        }));

        // The event types here are nested classes of other views. They are matched by their full
        // class, not by their simple names.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.weather.avatar.TabAvatarView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPageAvatarViewVisibleChanged", BaseAvatarView.OnPageAvatarViewChange.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAvatarCityChange", AvatarCurrentCityChangeEvent.class, ThreadMode.MAIN),
        }));

        // AvatarPressClearEvent is also bound to TabWeatherFragment.onAvatarClick, so one post
        // reaches both the avatar view and the fragment if both are registered.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.weather.avatar.AvatarView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setPressedClear", AvatarView.AvatarPressClearEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setPressedPress", AvatarView.AvatarPressPutEvent.class, ThreadMode.MAIN),
        }));

        // SplashDismissEvent has subscribers in several classes in this index, and every
        // registered one receives each post.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.MainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("logoutSuccess", BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSplashDismissEvent", SplashDismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBasicConfigUpdate", BasicConfigChangeEvent.class, ThreadMode.MAIN),
        }));

        // Only SplashDismissEvent is handled here, on the main thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.mjb.ShortMainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSplashDismissEvent", SplashDismissEvent.class, ThreadMode.MAIN),
        }));

        // FixEmailEvent is delivered to closeEmailEvent on the main thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.me.activity.UpdateEmailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("closeEmailEvent", FixEmailEvent.class, ThreadMode.MAIN),
        }));

        // Same three name/type pairs as InputSnsCodeActivity; the two lists must be edited
        // separately.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.me.activity.FindPassUsePhoneActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventCancelFindPass", BusEventCommon.CancelFindPassByMobile.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventResetPassSuccess", BusEventCommon.ResetPassSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("changeAccount", ChangeAccountEvent.class, ThreadMode.MAIN),
        }));

        // ConstellationChangeEvent and VipUserLoginEvent each map to one handler.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.dailydetail.DailyDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshConstellationView", ConstellationChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
        }));

        // Dispatch ignores the method names. EventAqiValueIsDifferent posts reach
        // eventLogoutSuccess, and ShowLocationDialogInNeedEvent posts reach eventAddAreaWeather.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.weather.WeatherPagePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventLogoutSuccess", EventAqiValueIsDifferent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventAddAreaWeather", ShowLocationDialogInNeedEvent.class, ThreadMode.MAIN),
        }));

        // onLogoutEvent is overloaded for LogoutSuccessEvent and MeOperateBannerAdCloseEvent, so
        // either post invokes the matching overload.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.tabme.TabMeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("connectivityChange", ConnectivityChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipLoginEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFreeAdStateChangedEvent", FreeAdUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", MeOperateBannerAdCloseEvent.class, ThreadMode.MAIN),
        }));

        // Same single subscription as AvatarStarFragment, so one AvatarStateChangedEvent post
        // reaches both fragments if both are registered.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.assshop.fragment.AvatarMoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onStateChangedEvent", AvatarStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // AvatarDismisDialogEvent is delivered to dismisDialogEvent on the main thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.assshop.weather.AvatarChangeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("dismisDialogEvent", AvatarDismisDialogEvent.class, ThreadMode.MAIN),
        }));

        // ChangeAccountEvent is delivered to changeAccount on the main thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.me.activity.BaseLoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("changeAccount", ChangeAccountEvent.class, ThreadMode.MAIN),
        }));

        // This is the longest list. onLanguageChange has no mode and so runs on the posting
        // thread, while every other handler runs on the main thread. onOpenMemberSuccessEvent is
        // overloaded for OpenMemberSuccess and VipUserLoginEvent.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLanguageChange", BusEventCommon.LanguageChangeEvent.class),
            new SubscriberMethodInfo("eventOnNetWorkChange", NetWorkChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("processPermission", PermissionChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventUpgradeDialog", HomeUpdateDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventSyncClientID", AppIntoBackground.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventPushLock", GetTuiPushStatsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", OpenMemberSuccess.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMonaClick", MonaClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFreeAdStateChangedEvent", FreeAdUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("connectivityChange", ConnectivityChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("attentionEvent", AttentionEvent.class, ThreadMode.MAIN),
        }));

        // FeedsTitleClick posts are delivered to reDispatchEvent on the main thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.weather.control.PagerConstraintLayout.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("reDispatchEvent", FeedsTitleClick.class, ThreadMode.MAIN),
        }));

        // AppStateChangeEvent is delivered to onAPPStaeChane on the main thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.shorttimedetail.ShortTimeCastActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAPPStaeChane", AppStateChangeEvent.class, ThreadMode.MAIN),
        }));

        // Mirrors FindPassUsePhoneActivity's subscriptions entry for entry.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.me.activity.InputSnsCodeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventCancelFindPass", BusEventCommon.CancelFindPassByMobile.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventResetPassSuccess", BusEventCommon.ResetPassSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("changeAccount", ChangeAccountEvent.class, ThreadMode.MAIN),
        }));

        // No mode, so POSTING applies. The event type is a class nested in TopMapIndicator itself,
        // so the view listens for its own nested event type.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.shorttimedetail.view.TopMapIndicator.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTopShortRainDateChange", TopMapIndicator.RainToSnowEvent.class),
        }));

        // UpdateAqiDataEvent is delivered to updateAqiDataEvent on the main thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.aqi.presenter.AqiPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateAqiDataEvent", UpdateAqiDataEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * The key is taken from the info object itself, so the class passed to SimpleSubscriberInfo is
     * the only thing that decides where an entry lands.
     */
    private static void putIndex(SubscriberInfo info) {
        // HashMap.put replaces any earlier value for the same key. A class listed twice keeps only
        // its last method list; the two lists are not merged.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this for a registering class and its superclasses. A result lets it build the
     * subscriber methods from the listed names.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Class equality is identity, so only the exact class object matches. A subclass or a
        // same-named class from another class loader yields null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // A stored entry is never null, since putIndex only stores constructed infos.
        if (info != null) {
            return info;
        } else {
            // Null tells the library this class is not indexed. It then falls back to reflection
            // for that class unless it was configured to use generated indexes only.
            return null;
        }
    }
}
