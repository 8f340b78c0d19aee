/*
 * Builds the ordered list of weather page cards for one city and hands it to the attached view,
 * and on creation re-syncs the stored profile of a user who is signed in through SNS. The current
 * city is kept in cityArea. onInitData sets it, and so does the two-argument loadWeatherData once
 * it succeeds. The no-argument loadWeatherData and getWeatherData read that city's Weather from
 * WeatherProvider. Every forecast card built in one load gets the same sunrise and sunset pair.
 * getShortMainFragment caches the fragment found by tag and reuses it on later calls.
 */
package com.dradenix.mjweather.mjb;

import android.Manifest;
import android.app.Activity;
import android.database.sqlite.SQLiteException;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.account.data.fillpitplan.SnsUserInfoSqliteManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjweather.ShortMainActivity;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.weather.IWeatherPageView;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.DefaultApi;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.List;

public class WeatherPagePresenterNew extends BasePresenter<DefaultApi, IWeatherPageView> {
    public static final String[] LOCATION_GROUP = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest
            .permission.ACCESS_COARSE_LOCATION};
    /**
     * Current city; null until onInitData or a successful loadWeatherData(area, weather) sets it,
     * and read by the no-argument loadWeatherData, getWeatherData and getCurrentCityArea.
     */
    private AreaInfo cityArea;
    /**
     * Cached by getShortMainFragment; once non-null it is returned as is, whatever activity is
     * passed later.
     */
    private ShortMainFragment shortMainFragment;

    public WeatherPagePresenterNew(IWeatherPageView view) {
        super(view);
    }

    @Override
    protected DefaultApi instanceApi() {
        return new DefaultApi();
    }

    @Override
    public void onAttachView() {
        super.onAttachView();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MJLogger.d("WeatherPagePresenter", "onCreate");
        // Runs on every onCreate, but the preference flag checked inside makes the profile upgrade
        // a one-time job once it has succeeded.
        upgradeUserDbIfNeeded();
    }

    @Override
    public void onDetachView() {

    }

    public void onInitData(AreaInfo areaInfo) {
        cityArea = areaInfo;
        MJLogger.d("TestCityIdAdded", " areaInfo = " + areaInfo);
    }

    public void updateWeatherCardWait4WeatherUpdate() {
    }

    /**
     * 首页 -数据库升级中。。。
     */
    private void upgradeUserDbIfNeeded() {
        final DefaultPrefer prefer = new DefaultPrefer();
        // Only users signed in through SNS whose upgrade flag is still false are handled; any
        // failure below leaves the flag false, so the next onCreate tries again.
        if (!prefer.isUpgradeUserDbSuccess() && SnsUserInfoSqliteManager.isSnsLogin(getContext())) {
            AccountApi api = new AccountApi();
            ProcessPrefer processPrefer = new ProcessPrefer();
            String accessToken = processPrefer.getAccessToken();
            // onFailed does nothing, so a failed request simply leaves the flag unset for a later
            // retry.
            api.getInfo(1, "", accessToken, new MJHttpCallback<UserInfoEntity>() {
                @Override
                protected void onFailed(MJException exception) {
                }

                @Override
                protected void onSuccess(UserInfoEntity userInfoEntity) {

                    final UserInfo info = AccountUtils.warpUserInfoForDB(userInfoEntity);

                    final UserInfoSQLiteManager instance = UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext());
                    // The delete runs on a background thread; saving the row and setting the flag
                    // happen afterwards in onPostExecute.
                    new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            try {
                                // A SQLiteException is treated like a false result, so nothing is
                                // saved and the flag stays unset.
                                return instance.deleteUserInfoBySnsId(info.sns_id);
                            } catch (SQLiteException e) {
                            }
                            return false;
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            super.onPostExecute(aBoolean);
                            // The new row is saved only after the delete by the same sns_id has
                            // finished, so the delete cannot remove the fresh row; the flag is set
                            // only on this path.
                            if (aBoolean) {
                                instance.saveUserInfo(info);
                                prefer.setIsUpgradeUserDbSuccess(true);
                                MJLogger.e("WeatherPagePresenter", "升级用户信息成功 " + info.toString());
                            }
                        }
                    }.execute(ThreadType.NORMAL_THREAD);
                }
            });
        }
    }

    /**
     * Loads the cached Weather for cityArea and builds cards from it; returns false when there is
     * no cached weather or no view.
     */
    public boolean loadWeatherData() {
        Weather weatherByAreaId = WeatherProvider.getInstance().getWeather(cityArea);
        return loadWeatherData(cityArea, weatherByAreaId);
    }

    /**
     * Rebuilds the whole card list on each call. The order is: top ad, two-day card (needs at
     * least two days), 24-hour card (needs hourly data), 15-day ad, day-list card (needs daily
     * data), middle ad, bottom ad. The four ad cards are always added, so a successful load passes
     * at least four cards to showWeatherData. Returns false, without touching the view, when
     * weather or mView is null.
     */
    public boolean loadWeatherData(AreaInfo areaInfo, Weather weather) {
        List<BaseCard> cards = new ArrayList<>();
        MJLogger.i("WeatherPagePresenter",cityArea + ":" + areaInfo + " has data " + (weather != null));
        if (weather == null) {
            return false;
        }

        // The city id is narrowed to int here and is stored on the two-day and day-list cards.
        int cityId = (int) weather.mDetail.mCityId;
        if (mView == null) {
            MJLogger.e("WeatherPagePresenter", "mView is null");
            return false;
        }
        // cityArea is replaced only after both early returns, so a failed load keeps the previous
        // city.
        this.cityArea = areaInfo;
        if (MJAreaManager.getLocationArea() == null) {
            MJAreaManager.getNonLocArea(cityId);
        }

        // When todayIndex falls outside the day list, the values come from the current condition
        // instead. For example, with 3 days and todayIndex 3, the condition's sunrise and sunset
        // are used.
        int todayIndex = WeatherProvider.getInstance().getTodayIndex(weather);
        long sunrise = 0;
        long sunset = 0;
        if (todayIndex < weather.mDetail.mForecastDayList.mForecastDay.size()) {
            sunrise = weather.mDetail.mForecastDayList.mForecastDay.get(todayIndex).mSunRise;
            sunset = weather.mDetail.mForecastDayList.mForecastDay.get(todayIndex).mSunSet;

        } else {
            sunrise = weather.mDetail.mCondition.mSunRise;
            sunset = weather.mDetail.mCondition.mSunSet;
        }
        /**  顶部广告 */
        WeatherAdCard weatherAdCard = new WeatherAdCard();
        weatherAdCard.card_type = CardType.ABOVE_24_HOUR_AD.ordinal();
        weatherAdCard.adPosition = AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER;
        cards.add(weatherAdCard);

        /**  未来两天数据*/
        if (!weather.mDetail.mForecastDayList.isEmpty() && weather.mDetail.mForecastDayList.mForecastDay != null && !weather.mDetail.mForecastDayList.mForecastDay.isEmpty()) {
            if (weather.mDetail.mForecastDayList.mForecastDay.size() >= 2) {
                int currentDayIndex = ForecastDayList.getCurrentDayIndex(weather);
                // Clamping keeps currentDayIndex + 1 inside the list. For example, with 5 days and
                // a current index of 4, it becomes 3, so days 3 and 4 are shown.
                if (currentDayIndex >= weather.mDetail.mForecastDayList.mForecastDay.size() - 1) {
                    currentDayIndex = weather.mDetail.mForecastDayList.mForecastDay.size() - 2;
                }
                ForecastDaysCard twoDaysCard = new ForecastDaysCard();
                twoDaysCard.card_type = CardType.TWO_DAYS_FORECAST.ordinal();
                twoDaysCard.cityId = cityId;
                // A fresh list holds only the two chosen days, so the view can read them as
                // entries 0 and 1.
                twoDaysCard.forecastDayList = new ForecastDayList();
                twoDaysCard.forecastDayList.mUpdatetime = weather.mDetail.mForecastDayList.mUpdatetime;
                // The guard above already required a non-empty list, so this always copies false.
                twoDaysCard.forecastDayList.setEmpty(weather.mDetail.mForecastDayList.isEmpty());
                twoDaysCard.sunRise = sunrise;
                twoDaysCard.sunSet = sunset;
                twoDaysCard.timeZone = weather.mDetail.getTimeZone();
                twoDaysCard.forecastDayList.mForecastDay.add(weather.mDetail.mForecastDayList.mForecastDay.get(currentDayIndex));
                twoDaysCard.forecastDayList.mForecastDay.add(weather.mDetail.mForecastDayList.mForecastDay.get(currentDayIndex + 1));
                cards.add(twoDaysCard);
            }
        }
        /**  24小时数据  */
        if (!weather.mDetail.mForecastHourList.isEmpty() && weather.mDetail.mForecastHourList.mForecastHour != null && !weather.mDetail.mForecastHourList.mForecastHour.isEmpty()) {
            ForecastDaysCard forecast24HoursCard = new ForecastDaysCard();
            forecast24HoursCard.card_type = CardType.FORECAST_24_HOURS.ordinal();
            forecast24HoursCard.forecastHourList = new ForecastHourList();
            forecast24HoursCard.forecastHourList.mUpdatetime = weather.mDetail.mForecastHourList.mUpdatetime;
            forecast24HoursCard.forecastHourList.setEmpty(weather.mDetail.mForecastHourList.isEmpty());
            // Every hourly entry is added, not just 24 of them; the entry objects are shared with
            // the source list.
            forecast24HoursCard.forecastHourList.mForecastHour.addAll(weather.mDetail.mForecastHourList.mForecastHour);
            forecast24HoursCard.forecastHourList.mHasAqi = weather.mDetail.mForecastHourList.mHasAqi;
            forecast24HoursCard.sunRise = sunrise;
            forecast24HoursCard.sunSet = sunset;
            forecast24HoursCard.timeZone = weather.mDetail.getTimeZone();
            cards.add(forecast24HoursCard);
        }

        /**  15天上方广告  */
        WeatherAdCard fifteenAdCard = new WeatherAdCard();
        // This ad is added even when there is no daily data, in which case it is followed directly
        // by the middle ad.
        fifteenAdCard.card_type = CardType.ABOVE_15_DAYS_AD.ordinal();
        fifteenAdCard.adPosition = AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER;
        cards.add(fifteenAdCard);
        /**  15天数据  */
        if (!weather.mDetail.mForecastDayList.isEmpty() && weather.mDetail.mForecastDayList.mForecastDay != null && !weather.mDetail.mForecastDayList.mForecastDay.isEmpty()) {
            ForecastDaysCard forecast15DaysCard = new ForecastDaysCard();
            forecast15DaysCard.card_type = CardType.FORECAST_15_DAYS.ordinal();
            forecast15DaysCard.cityId = cityId;
            forecast15DaysCard.forecastDayList = new ForecastDayList();
            forecast15DaysCard.forecastDayList.mUpdatetime = weather.mDetail.mForecastDayList.mUpdatetime;
            forecast15DaysCard.forecastDayList.setEmpty(weather.mDetail.mForecastDayList.isEmpty());
            // The card receives every day in the source list, whatever its length.
            forecast15DaysCard.forecastDayList.mForecastDay.addAll(weather.mDetail.mForecastDayList.mForecastDay);
            forecast15DaysCard.sunRise = sunrise;
            forecast15DaysCard.sunSet = sunset;
            forecast15DaysCard.timeZone = weather.mDetail.getTimeZone();
            cards.add(forecast15DaysCard);
        }
        /**  中部广告 */
        WeatherAdCard middleAdCard = new WeatherAdCard();
        middleAdCard.card_type = CardType.MIDDLE_AD.ordinal();
        middleAdCard.adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE;
        cards.add(middleAdCard);

        DefaultPrefer defaultPrefer = new DefaultPrefer();

        /**  底部广告 */
        WeatherAdCard bottomAdCard = new WeatherAdCard();
        bottomAdCard.card_type = CardType.BOTTOM_AD.ordinal();
        bottomAdCard.adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM;
        cards.add(bottomAdCard);
        ((IWeatherPageView) mView).showWeatherData(cards);
        return true;
    }


    /**
     * Returns null while no view is attached.
     */
    public RecyclerView getListView() {
        if (mView == null) {
            return null;
        }
        return ((IWeatherPageView) mView).getListView();
    }

    public AreaInfo getCurrentCityArea() {
        return cityArea;
    }

    /**
     * Reads the provider on each call rather than caching; the result is null if the provider has
     * nothing for cityArea.
     */
    public Weather getWeatherData() {
        return WeatherProvider.getInstance().getWeather(cityArea);
    }

    /**
     * The activity must be a ShortMainActivity, or the cast throws ClassCastException. If no
     * fragment is tagged "main_fragment", the field stays null and the next call looks it up
     * again.
     */
    public ShortMainFragment getShortMainFragment(Activity activity) {
        if (shortMainFragment == null && activity != null) {
            FragmentManager fragmentManager = ((ShortMainActivity)activity).getSupportFragmentManager();
            shortMainFragment = (ShortMainFragment) fragmentManager.findFragmentByTag("main_fragment");
        }
        return shortMainFragment;
    }
}
