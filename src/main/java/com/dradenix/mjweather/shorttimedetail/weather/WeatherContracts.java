/*
 * Declares the contract between the short-term weather presenter and its view. The presenter also
 * receives map events through MapEventSubscriber, the view exposes display and countdown control,
 * and the timer listener is how the view asks for a refresh.
 */
package com.dradenix.mjweather.shorttimedetail.weather;

import android.content.Context;

import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.mjweather.shorttimedetail.model.EventModel;

public class WeatherContracts {
    public interface WeatherViewPresenter extends MapEventSubscriber {
        /**
         * 通过timer更新 weatherview
         */
        void updateWeatherByTimer();

        /**
         * 回收内存
         */
        void unbind();

        void onViewCreated(ShortWeatherFragment shortWeatherFragment);

        void onResume();

        void onPause();

        void hideUnShare();

        void showUnShare();

        void scrollDown();
    }

    public interface IWeatherView {
        Context getContext();

        /**
         * 更新送天气
         *
         * @param radarData       weather 预测内容
         * @param isXiaoMi        是否小蜜
         * @param isFromTimerEven 是否是 定时器数据
         */
        void updateWeatherView(ShortDataResp.RadarData radarData, boolean isXiaoMi, boolean isFromTimerEven);

        void updateServiceView(EventModel serviceModel);

        void setWeatherViewPresenter(WeatherViewPresenter presenter);

        void show();

        void hide();

        /**
         * Same signature as View.postDelayed, and getContext matches View too, so an Android View
         * implementing this interface needs no extra code for them.
         */
        boolean postDelayed(Runnable runnable, long i);

        /**
         * Rewrites the update status and continues the countdown; the presenter calls it once the
         * view is bound.
         */
        void onTick();

        void onPause();

        void onResume();

        void cancleMessage();

        // init
        void setUpdateWeatherByTimerListener(UpdateWeatherByTimerListener listener);

        /**
         * 用户更新失败后提示
         *
         * @param code            error statuscode
         * @param message         error message
         * @param UpdateWeatherByTimer 触发类型
         */
        void showUpdateError(int code, String message, boolean UpdateWeatherByTimer);

        /**
         * 显示反馈按钮
         *
         * @param isShow
         */
        void showFeedBackButton(boolean isShow);
    }

    /**
     * ShortWeatherView calls this when its countdown reaches zero.
     */
    public interface UpdateWeatherByTimerListener {
        void updateWeatherByTimer();
    }
}
