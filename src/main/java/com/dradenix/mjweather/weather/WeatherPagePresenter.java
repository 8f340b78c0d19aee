/*
 * Presenter for a weather page of one city. While a view is attached it listens on EventBus. It
 * refreshes weather for currentArea through WeatherUpdater after checking location permission and
 * connectivity, and turns each failure code into a city state on the tab weather fragment plus an
 * error call on the view. It also turns cached Weather into an ordered card list for the view.
 * currentArea, set by onInitData or loadWeatherData, is shared by the refresh, push-token and data
 * paths, and the tab fragment is looked up lazily and cached. On creation it also starts a
 * one-time upgrade of stored SNS user info, which UpgradeUserInfoTask completes.
 */
package com.dradenix.mjweather.weather;

import android.Manifest;
import android.app.Activity;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountInfoResp;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.account.data.fillpitplan.SnsUserInfoSqliteManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.card.WeatherServiceCard;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjweather.NewWeatherFragment;
import com.dradenix.mjweather.ShortMainActivity;
import com.dradenix.mjweather.TAB_TYPE;
import com.dradenix.mjweather.aqi.event.EventAqiValueIsDifferent;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.mjb.ShortMainFragment;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.entity.MainWeatherCard;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;
import com.dradenix.mjweather.weather.event.UpdateTitleBarEvent;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.DefaultApi;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.requestcore.IMojiCallBack;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.area.FootStepManager;
import com.garvenia.area.event.ShowLocationDialogInNeedEvent;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherPagePresenter extends BasePresenter<DefaultApi, IWeatherPageView> implements WeatherServiceCard.EventWeatherCardListener {
    /**
     * City this page shows; null until onInitData or a successful loadWeatherData. doRefresh reads
     * currentArea.isLocation with no check, so onInitData must run before any refresh.
     */
    private AreaInfo currentArea;
    private ShortMainFragment shortMainFragment;
    private NewWeatherFragment tabWeatherFragment;
    /**
     * Starts true and is cleared by showBannerAdOnce, so banner ad data is requested at most once
     * per presenter instance.
     */
    private boolean shouldShowBannerAd = true;
    /**
     * Set when a user-invoked refresh finds location permission missing; the next
     * ShowLocationDialogInNeedEvent consumes it and asks the view to handle the permission.
     */
    private boolean pendingPermissionDialog;
    /**
     * One-shot flag armed by updateWeatherCardWait4WeatherUpdate; it makes the next
     * checkUpdateWeatherCard redraw the weather card whatever the update type, then it is reset.
     */
    private boolean waitingForWeatherUpdate = false;
    /**
     * Permissions passed together to the location permission check in doRefresh.
     */
    public static final String[] LOCATION_GROUP = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public WeatherPagePresenter(IWeatherPageView view) {
        super(view);
    }

    /**
     * Callback from WeatherServiceCard.EventWeatherCardListener. It asks the page view to report
     * its weather card event 300 ms later, and posts nothing if the view is not attached to a
     * window.
     */
    @Override
    public void needEvent() {
        if (mView == null)
            return;
        final WeatherPageView pageView = (WeatherPageView) mView;
        if (ViewCompat.isAttachedToWindow(pageView)) {
            pageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageView.eventWeatherCard(true);
                }
            }, 300);
        }
    }

    @Override
    public void onAttachView() {
        super.onAttachView();
        // The isRegistered check keeps repeated attaches from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MJLogger.d("WeatherPagePresenter", "onCreate");
        // Runs on every creation; the preference flag checked inside makes this a no-op once an
        // upgrade has succeeded.
        upgradeUserDbIfNeeded();
    }

    @Override
    public void onDetachView() {
        // Unregister
        if (EventBus.getDefault().isRegistered(this)) {
            // Without this the @Subscribe handlers below would keep running against a view that
            // has gone.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only stores the area and loads nothing; call it before doRefresh, syncPushToken or the
     * no-argument loadWeatherData.
     */
    public void onInitData(AreaInfo areaInfo) {
        currentArea = areaInfo;
        MJLogger.d("TestCityIdAdded", " areaInfo = " + areaInfo);
    }

    public void syncPushToken() {
        // Proceeds only while the recorded start count exceeds the stop count (e.g. 3 starts and 2
        // stops), and then only for a located city that already has cached weather.
        if (ActivityLifePrefer.getInstance().getStartCount() > ActivityLifePrefer.getInstance().getStopCount()) {
            Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
            if (weather != null && weather.isLocation()) {
                MJLogger.i("PushToken", "WeatherPagePresenter");
                new PushInfoSynchronous().updatePushToken(weather);
            }
        }
    }

    /**
     * mView is cast to WeatherPageView to use its message queue. The refresh runs after delay ms
     * and uses currentArea as it is then, not as it was at call time.
     */
    public void doRefreshDelay(final boolean userInvoke, final WeatherUpdater.UPDATE_TYPE type, long delay) {
        ((WeatherPageView) mView).postDelayed(new Runnable() {
            @Override
            public void run() {
                WeatherPagePresenter.this.doRefresh(userInvoke, type);
            }
        }, delay);
    }

    /**
     * For a located city without location permission, a background refresh asks the view to handle
     * the permission at once. A user-invoked refresh instead marks the city PERMISSION_FAIL,
     * reports error 7 and defers the prompt until ShowLocationDialogInNeedEvent. A granted
     * permission or a non-located city goes straight to executeRefresh.
     */
    public void doRefresh(boolean userInvoke, final WeatherUpdater.UPDATE_TYPE type) {
        if (currentArea.isLocation) {
            MJLogger.d("TmpTest2", "doRefresh:mCurrentArea isLocation    areaInfo =  " + currentArea);
            if (!EasyPermissions.hasPermissions(AppDelegate.getAppContext(), LOCATION_GROUP)) {
                if (!userInvoke) {
                    mView.handleLocationPermission();
                } else {
                    pendingPermissionDialog = true;
                    if (tabWeatherFragment != null)
                        tabWeatherFragment.setCityState(getCurrentCityArea(), CITY_STATE.PERMISSION_FAIL);
                    mView.dealLocationError(7);
                }
            } else {
                executeRefresh(type);
            }

        } else {
            executeRefresh(type);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogoutSuccess(EventAqiValueIsDifferent event) {
        // A null type means checkUpdateWeatherCard redraws the weather card only if
        // waitingForWeatherUpdate was armed.
        executeRefresh(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddAreaWeather(ShowLocationDialogInNeedEvent event) {
        // The flag is consumed first, so one pending permission prompt leads to at most one
        // handleLocationPermission call.
        if (pendingPermissionDialog) {
            pendingPermissionDialog = false;
            mView.handleLocationPermission();
        }
    }

    public Weather getWeatherData() {
        // Reads cached weather only and does not start a network update; may be null for an area
        // with no cache.
        return WeatherProvider.getInstance().getWeather(currentArea);
    }

    public AreaInfo getCurrentCityArea() {
        return currentArea;
    }

    public ShortMainFragment getShortMainFragment(Activity activity) {
        // Cached after the first non-null lookup by the tag "main_fragment" of a ShortMainActivity.
        // Any other (or a null) activity leaves the cache empty and returns null.
        if (shortMainFragment == null && activity instanceof ShortMainActivity) {
            ShortMainActivity mainActivity = (ShortMainActivity) activity;
            if (mainActivity != null)
                shortMainFragment = (ShortMainFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("main_fragment");
        }
        return shortMainFragment;
    }

    public NewWeatherFragment getTabWeatherFragment(Activity activity) {
        // Looked up among the child fragments of the host's "main_fragment" (MainFragment's tab
        // host) by the weather tab id, and cached once found.
        if (tabWeatherFragment == null) {
            Fragment shortMainFragment = activity instanceof FragmentActivity ? ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("main_fragment") : null;
            if (shortMainFragment != null) {
                tabWeatherFragment = (NewWeatherFragment) shortMainFragment.getChildFragmentManager().findFragmentByTag(TAB_TYPE.NEW_WEATHER_TAB.mTabID);
            }

        }
        return tabWeatherFragment;
    }

    /**
     * Rebuilds the cards from cached weather; returns false when nothing is cached for
     * currentArea.
     */
    public boolean loadWeatherData() {
        Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
        return loadWeatherData(currentArea, weather);
    }

    /**
     * With no connection it marks the city NET_UNAVIABLE and, if the page is empty, shows a
     * NO_NETWORK error once loading is dismissed, then returns. Otherwise it shows loading on an
     * empty page and asks WeatherUpdater to update currentArea, whose callbacks drive the view.
     * Footstep location is then started.
     */
    private void executeRefresh(final WeatherUpdater.UPDATE_TYPE type) {
        MJLogger.i("++++", "executeRefresh");
        if (!DeviceTool.isConnected()) {
            if (tabWeatherFragment == null) {
                tabWeatherFragment = getTabWeatherFragment(((WeatherPageView) mView).getActivity());
            }
            if (tabWeatherFragment != null) {
                tabWeatherFragment.setCityState(getCurrentCityArea(), CITY_STATE.NET_UNAVIABLE);
            }
            if (!mView.weatherUIHasData()) {
                mView.hideLoading(new ILoadingCallback() {
                    @Override
                    public void onDialogDismiss() {
                        // The emptiness check is repeated after dismissal so that an error page
                        // never replaces weather data that arrived meanwhile.
                        if (!mView.weatherUIHasData()) {
                            mView.dealRequestError(new MJException(MJException.NO_NETWORK));
                        }
                    }
                });
            }
            return;
        }
        if (mView == null) {
            MJLogger.e("WeatherPagePresenter", "mView is null ");
            return;
        }
        if (!mView.weatherUIHasData()) {
            mView.showLoading(DeviceTool.getStringById(R.string.loading));
        }
        final WeatherUpdater updater = new WeatherUpdater();
        MJLogger.i("doRefreshWeatherData", " mCurrentArea = " + currentArea + ", type:" + type);
        updater.updateWeather(currentArea, new WeatherUpdateListener() {
            @Override
            public void onSuccess(List<Weather> success, Result result) {
                MJLogger.i("doRefreshWeatherData", " on Success:" + String.valueOf(currentArea));
                // Content is shown even if the page had data already; the card redraw then depends
                // on type and the one-shot flag.
                mView.showContentView();
                checkUpdateWeatherCard(type);
                showNotifyDialog();
            }

            @Override
            public void onFailure(List<AreaInfo> cityList, final Result result) {
                MJLogger.i("doRefreshWeatherData", " onFailure = " + (cityList == null ? "null" : Arrays.toString(cityList.toArray())) + ", errCode:" + result);
                // Every error code below is read for the first failed area, or for null when the
                // list is null or empty.
                final AreaInfo errorArea = (cityList == null || cityList.isEmpty()) ? null : cityList.get(0);
                // Code 3 is treated exactly as a success: content shown, card check run and notify
                // dialog offered, with no error page.
                if (result.getErrorCode(errorArea) == 3) {
                    onSuccess(null, result);
                    return;
                }
                NewWeatherFragment activity = tabWeatherFragment;
                if (activity == null)
                    activity = getTabWeatherFragment(((WeatherPageView) mView).getActivity());
                // Codes 14 and 2 with Wi-Fi disabled both land here and mark LOCATION_FAIL, even
                // for 14, and then the Wi-Fi notice is sent with cached=true. With Wi-Fi on, 14
                // instead marks LOCATION_CLOSE below.
                if ((result.getErrorCode(errorArea) == 14 || result.getErrorCode(errorArea) == 2) && !DeviceTool.isWifiEnable()) {
                    // The city state and the location error are both skipped when no tab fragment
                    // is found, but the Wi-Fi notice is still sent.
                    if (activity != null) {
                        activity.setCityState(getCurrentCityArea(), CITY_STATE.LOCATION_FAIL);
                        mView.dealLocationError(2);
                    }
                    notifyLocationWifiClosed(true);
                } else {
                    // Any code other than 2, 7, 9 and 14 changes no city state here and moves
                    // straight to the loading and error handling below.
                    int errorCode = result.getErrorCode(errorArea);
                    if (errorCode == 2) {
                        if (activity != null) {
                            activity.setCityState(getCurrentCityArea(), CITY_STATE.LOCATION_FAIL);
                            mView.dealLocationError(2);
                        }
                    } else if (errorCode == 7) {
                        if (activity != null) {
                            activity.setCityState(getCurrentCityArea(), CITY_STATE.PERMISSION_FAIL);
                            mView.dealLocationError(7);
                        }
                        notifyNoLocationPermission();
                    } else if (errorCode == 9) {
                        // Code 9 returns at once, so it gets no loading dismissal, no error page
                        // and no weather card check.
                        return;
                    } else if (errorCode == 14) {
                        if (activity != null) {
                            activity.setCityState(getCurrentCityArea(), CITY_STATE.LOCATION_CLOSE);
                            mView.dealLocationError(14);
                        }
                        notifyLocationClosed();
                    }
                }

                // A page that already shows data keeps its old content on failure; only an empty
                // page gets an error.
                if (mView.weatherUIHasData()) {
                    mView.showContentView();
                } else {
                    mView.hideLoading(new ILoadingCallback() {
                        @Override
                        public void onDialogDismiss() {
                            if (mView.weatherUIHasData())
                                return;
                            MJLogger.i("doRefreshWeatherData", "onDialogDismiss errorCode:" + result.getErrorCode(errorArea));
                            // Maps update codes to request errors: 15 becomes 602, 17 becomes 603,
                            // and any other code becomes 198.
                            if (result.getErrorCode(errorArea) == 15) {
                                mView.dealRequestError(new MJException(602));
                            } else if (result.getErrorCode(errorArea) == 17) {
                                mView.dealRequestError(new MJException(603));
                            } else {
                                mView.dealRequestError(new MJException(198));
                            }
                        }
                    });
                }
                // Every failure that reaches here still runs the card check, so a START_APP or
                // CHANGE_CITY refresh redraws the weather card after an error too.
                checkUpdateWeatherCard(type);
            }

            @Override
            public void onLocated(AreaInfo areaInfo, MJLocation location) {
                // Handles low accuracy only with Wi-Fi disabled and only while the view reports no
                // earlier low-accuracy notice. It marks ACCURACY_LOW and sends the Wi-Fi notice
                // with cached=false, unlike the failure path.
                if (location != null && location.isLocAccuracyLow() && !DeviceTool.isWifiEnable() && mView != null && !mView.hasAccuracyLowShowed()) {
                    NewWeatherFragment activity = tabWeatherFragment;
                    if (activity == null)
                        activity = getTabWeatherFragment(((WeatherPageView) mView).getActivity());
                    if (activity != null) {
                        activity.setCityState(getCurrentCityArea(), CITY_STATE.ACCURACY_LOW);
                    }
                    notifyLocationWifiClosed(false);
                }
            }

        }, type);
        // Called right after the update is requested, whatever its outcome turns out to be.
        FootStepManager.getInstance().startLocationForFootStep();
    }

    /**
     * cached is true from the failure path in executeRefresh and false from the low-accuracy path
     * in onLocated.
     */
    private void notifyLocationWifiClosed(boolean cached) {
        if (mView != null) {
            mView.locationWifiClosed(cached);
        }
    }

    private void notifyLocationClosed() {
        if (mView != null) {
            mView.locationClosed();
        }
    }

    /**
     * Arms the one-shot redraw for the next refresh that finishes, even if its type is neither
     * START_APP nor CHANGE_CITY.
     */
    public void updateWeatherCardWait4WeatherUpdate() {
        waitingForWeatherUpdate = true;
    }

    private void checkUpdateWeatherCard(WeatherUpdater.UPDATE_TYPE type) {
        MJLogger.i("WeatherPagePresenter", "checkUpdateWeatherCard type:" + type + ", updateWeatherCardWait4WeatherUpdate:" + waitingForWeatherUpdate);
        // Example: a null type from eventLogoutSuccess redraws only if the flag was armed, while
        // START_APP or CHANGE_CITY always qualifies.
        if (waitingForWeatherUpdate || (type != null && (type == WeatherUpdater.UPDATE_TYPE.START_APP || type == WeatherUpdater.UPDATE_TYPE.CHANGE_CITY))) {
            if (tabWeatherFragment == null) {
                // The view's context is cast to Activity for this lookup. If no fragment is found
                // the flag is still cleared below, so that redraw is dropped.
                tabWeatherFragment = getTabWeatherFragment((Activity) ((WeatherPageView) mView).getContext());
            }
            if (tabWeatherFragment != null)
                tabWeatherFragment.updateWeatherCard(false);
            waitingForWeatherUpdate = false;
        }
    }

    /**
     * Builds the cards in display order: current weather, 24-hour top ad, two-day forecast, 24-hour forecast,
     * 15-day top ad, 15-day forecast, middle ad, bottom ad. Ad cards are always added. Forecast
     * cards are added only when their data is present. Returns false without touching the view or
     * currentArea when weatherData or mView is null.
     */
    public boolean loadWeatherData(AreaInfo areaInfo, Weather weatherData) {
        List<BaseCard> list = new ArrayList<>();
        MJLogger.i("WeatherPagePresenter", currentArea + ":" + areaInfo + " has data " + (weatherData != null));
        if (weatherData == null)
            return false;
        // mCityId is narrowed to int here; the same id goes on the two-day and 15-day cards.
        int cityId = (int) weatherData.mDetail.mCityId;
        if (mView == null) {
            MJLogger.e("WeatherPagePresenter", "mView is null");
            return false;
        }
        // currentArea moves to the shown area only after both null checks pass.
        currentArea = areaInfo;
        if (MJAreaManager.getLocationArea() == null) {
            MJAreaManager.getNonLocArea(cityId);
        }
        long sunRise, sunSet;
        // Sunrise and sunset come from today's forecast day when today's index is inside the list,
        // and from current conditions otherwise. E.g. index 0 of 15 days uses day 0, while index
        // 15 of 15 days falls back to mCondition.
        int currentIndex = WeatherProvider.getInstance().getTodayIndex(weatherData);
        if (currentIndex < weatherData.mDetail.mForecastDayList.mForecastDay.size()) {
            sunRise = weatherData.mDetail.mForecastDayList.mForecastDay.get(currentIndex).mSunRise;
            sunSet = weatherData.mDetail.mForecastDayList.mForecastDay.get(currentIndex).mSunSet;
        } else {
            Condition mCondition = weatherData.mDetail.mCondition;
            sunRise = mCondition.mSunRise;
            sunSet = mCondition.mSunSet;
        }
        {
            MainWeatherCard mainWeatherCard = new MainWeatherCard();
            mainWeatherCard.card_type = CardType.CONDITION.ordinal();
            mainWeatherCard.mAreaInfo = areaInfo;
            mainWeatherCard.mDetail = weatherData.mDetail;
            list.add(mainWeatherCard);
        }
        {
            WeatherAdCard stick24Above = new WeatherAdCard();
            stick24Above.card_type = CardType.ABOVE_24_HOUR_AD.ordinal();
            stick24Above.adPosition = AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER;
            list.add(stick24Above);
        }
        // Needs at least two days. firstPos is clamped so that firstPos+1 stays in range: with 15
        // days and a current index of 14, firstPos becomes 13, giving days 13 and 14.
        if (!weatherData.mDetail.mForecastDayList.isEmpty() && weatherData.mDetail.mForecastDayList.mForecastDay != null && !weatherData.mDetail.mForecastDayList.mForecastDay.isEmpty() && weatherData.mDetail.mForecastDayList.mForecastDay.size() >= 2) {
            int firstPos = ForecastDayList.getCurrentDayIndex(weatherData);
            if (firstPos >= weatherData.mDetail.mForecastDayList.mForecastDay.size() - 1) {
                firstPos = weatherData.mDetail.mForecastDayList.mForecastDay.size() - 2;
            }
            ForecastDaysCard twoDaysCard = new ForecastDaysCard();
            twoDaysCard.card_type = CardType.TWO_DAYS_FORECAST.ordinal();
            twoDaysCard.cityId = cityId;
            // Each card gets its own list objects rather than the provider's lists; the day and
            // hour entries added to them are the same objects.
            twoDaysCard.forecastDayList = new ForecastDayList();
            twoDaysCard.forecastDayList.mUpdatetime = weatherData.mDetail.mForecastDayList.mUpdatetime;
            twoDaysCard.forecastDayList.setEmpty(weatherData.mDetail.mForecastDayList.isEmpty());
            twoDaysCard.sunRise = sunRise;
            twoDaysCard.sunSet = sunSet;
            twoDaysCard.timeZone = weatherData.mDetail.getTimeZone();
            twoDaysCard.forecastDayList.mForecastDay.add(weatherData.mDetail.mForecastDayList.mForecastDay.get(firstPos));
            twoDaysCard.forecastDayList.mForecastDay.add(weatherData.mDetail.mForecastDayList.mForecastDay.get(firstPos + 1));
            list.add(twoDaysCard);
        }

        // The hourly card needs a non-empty hour list. It copies every hour, the AQI flag and
        // today's sunrise and sunset.
        if (!(weatherData.mDetail.mForecastHourList.isEmpty()) && weatherData.mDetail.mForecastHourList.mForecastHour != null && !weatherData.mDetail.mForecastHourList.mForecastHour.isEmpty()) {
            ForecastDaysCard actualTwently = new ForecastDaysCard();
            actualTwently.card_type = CardType.FORECAST_24_HOURS.ordinal();
            actualTwently.forecastHourList = new ForecastHourList();
            actualTwently.forecastHourList.mUpdatetime = weatherData.mDetail.mForecastHourList.mUpdatetime;
            actualTwently.forecastHourList.setEmpty(weatherData.mDetail.mForecastHourList.isEmpty());
            actualTwently.forecastHourList.mForecastHour.addAll(weatherData.mDetail.mForecastHourList.mForecastHour);
            actualTwently.forecastHourList.mHasAqi = weatherData.mDetail.mForecastHourList.mHasAqi;
            actualTwently.sunRise = sunRise;
            actualTwently.sunSet = sunSet;
            actualTwently.timeZone = weatherData.mDetail.getTimeZone();
            list.add(actualTwently);
        }

        {
            WeatherAdCard madAbove15Ad = new WeatherAdCard();
            madAbove15Ad.card_type = CardType.ABOVE_15_DAYS_AD.ordinal();
            madAbove15Ad.adPosition = AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER;
            list.add(madAbove15Ad);
        }

        // The 15-day card copies every forecast day in the data, so its length follows the data
        // and not the number 15.
        if (!(weatherData.mDetail.mForecastDayList.isEmpty())) {
            if (weatherData.mDetail.mForecastDayList.mForecastDay != null && !weatherData.mDetail.mForecastDayList.mForecastDay.isEmpty()) {
                ForecastDaysCard forecastDaysCard = new ForecastDaysCard();
                forecastDaysCard.card_type = CardType.FORECAST_15_DAYS.ordinal();
                forecastDaysCard.cityId = cityId;
                forecastDaysCard.forecastDayList = new ForecastDayList();
                forecastDaysCard.forecastDayList.mUpdatetime = weatherData.mDetail.mForecastDayList.mUpdatetime;
                forecastDaysCard.forecastDayList.setEmpty(weatherData.mDetail.mForecastDayList.isEmpty());
                forecastDaysCard.forecastDayList.mForecastDay.addAll(weatherData.mDetail.mForecastDayList.mForecastDay);
                forecastDaysCard.sunRise = sunRise;
                forecastDaysCard.sunSet = sunSet;
                forecastDaysCard.timeZone = weatherData.mDetail.getTimeZone();
                list.add(forecastDaysCard);
            }
        }

        {
            WeatherAdCard middleAd = new WeatherAdCard();
            middleAd.card_type = CardType.MIDDLE_AD.ordinal();
            middleAd.adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE;
            list.add(middleAd);
        }

        {
            new DefaultPrefer();
            WeatherAdCard floatAdInfo = new WeatherAdCard();
            floatAdInfo.card_type = CardType.BOTTOM_AD.ordinal();
            floatAdInfo.adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM;
            list.add(floatAdInfo);
        }
        // The view receives the whole list in one call, in the order built above.
        mView.showWeatherData(list);

        // The title bar event is posted only when this page's area equals the manager's current
        // area, so other pages leave the title alone.
        if (currentArea != null && currentArea.equals(MJAreaManager.getCurrentArea())) {
            EventBus.getDefault().post(new UpdateTitleBarEvent(currentArea));
        }
        // 更新AreaManager中的缓存数据
        updateAreaFromWeather(weatherData);

        // Banner ad data is requested after the first successful load only; later loads skip it.
        showBannerAdOnce();
        return true;
    }

    /**
     * Runs on a pool thread. A located weather replaces the location area with its id, city and
     * street names and a millisecond timestamp. A non-located one updates only the stored area's
     * city name.
     */
    private void updateAreaFromWeather(final Weather sourceWeather) {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                if (sourceWeather == null || sourceWeather.mDetail == null) {
                    return;
                }
                if (sourceWeather.isLocation()) {
                    AreaInfo info = new AreaInfo();
                    info.cityId = (int) sourceWeather.mDetail.mCityId;
                    info.cityName = sourceWeather.mDetail.mCityName;
                    info.streetName = sourceWeather.mDetail.mStreetName;
                    info.timestamp = "" + System.currentTimeMillis();
                    info.isLocation = true;
                    MJAreaManager.updateAreaInfo(info);
                } else {
                    AreaInfo info = MJAreaManager.getNonLocArea((int) sourceWeather.mDetail.mCityId);
                    // Skips the write when the area is unknown or the stored name already equals
                    // mCityName.
                    if (info != null && !info.cityName.equals(sourceWeather.mDetail.mCityName)) {
                        info.cityName = sourceWeather.mDetail.mCityName;
                        MJAreaManager.updateAreaInfo(info);
                    }
                }
            }
        }, ThreadType.NORMAL_THREAD, ThreadPriority.REAL_TIME);
    }

    private void notifyNoLocationPermission() {
        if (mView != null) {
            mView.noLocationPerm();
        }
    }

    private void showNotifyDialog() {
        if (mView != null) {
            mView.notifyDialog();
        }
    }

    private void showBannerAdOnce() {
        if (shouldShowBannerAd) {
            shouldShowBannerAd = false;
            if (mView != null) {
                mView.showBannerAdData();
            }
        }
    }

    @Override
    protected DefaultApi instanceApi() {
        return new DefaultApi();

    }

    public RecyclerView getListView() {
        // Returns null when no view is set.
        if (mView == null)
            return null;
        return ((IWeatherPageView) mView).getListView();
    }

    /**
     * 根据旧的信息升级user信息
     */
    private void upgradeUserDbIfNeeded() {
        // The success flag is set only by UpgradeUserInfoTask, so the account request repeats on
        // each creation until one upgrade succeeds, and only for SNS-logged-in users.
        final DefaultPrefer prefer = new DefaultPrefer();
        if (!prefer.isUpgradeUserDbSuccess()) {
            if (SnsUserInfoSqliteManager.isSnsLogin(getContext())) {
                // On success the response fields are copied into a new UserInfo, with birthday
                // wrapped in a Timestamp, and passed to the upgrade task. A failed request does
                // nothing, so the next onCreate tries again.
                new AccountApi().getInfo(1, "", new ProcessPrefer().getAccessToken(), new IMojiCallBack<AccountInfoResp>() {
                    @Override
                    public void onSuccess(AccountInfoResp accountInfoResp) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.sns_id = accountInfoResp.mojiid;
                        userInfo.mobile = accountInfoResp.mobile;
                        userInfo.nick = accountInfoResp.nick;
                        userInfo.secret = accountInfoResp.secret;
                        userInfo.gender = accountInfoResp.gender;
                        userInfo.birthday = new Timestamp(accountInfoResp.birthday);
                        userInfo.pregnancy = accountInfoResp.pregnancy;
                        userInfo.icon_url = accountInfoResp.icon_url;
                        userInfo.sns_type = accountInfoResp.origin;
                        upgradeUserInfoDb(userInfo, prefer);
                    }

                    @Override
                    public void onFailed(MJException exception) {

                    }
                });
            }
        }
    }

    private void upgradeUserInfoDb(final UserInfo userInfo, final DefaultPrefer prefer) {
        // The task deletes this user's rows by sns_id in the background and then, on success,
        // saves userInfo and sets the flag on the main thread.
        final UserInfoSQLiteManager userInfoManager = UserInfoSQLiteManager.getInstance(getContext());
        new UpgradeUserInfoTask(ThreadPriority.NORMAL, userInfoManager, userInfo, prefer).execute(ThreadType.NORMAL_THREAD);
    }
}
