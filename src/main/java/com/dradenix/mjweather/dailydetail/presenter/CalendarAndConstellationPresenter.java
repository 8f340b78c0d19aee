/*
 * Sends one DailyDetailRequest per getCalendarInfo call and routes the outcome to the callback
 * given at construction: success only for a non-null result whose OK() holds, otherwise failure
 * with an error code. Requests are neither tracked nor cancelled, so overlapping calls each report
 * back.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import com.dradenix.http.sch.DailyDetailEntity;
import com.dradenix.http.sch.DailyDetailRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

/**
 * Loads the almanac and star sign of a day and hands it to the callback.
 */
public class CalendarAndConstellationPresenter {

    private final CalendarConstellAtionCallBack mCallBack;

    public CalendarAndConstellationPresenter(CalendarConstellAtionCallBack callBack) {
        mCallBack = callBack;
    }

    public void getCalendarInfo(int needCalendar, int needConstellation, String constellationId, long date, String areaId) {
        new DailyDetailRequest(needCalendar, needConstellation, constellationId, date, areaId)
                .execute(new MJHttpCallback<DailyDetailEntity>() {
                    @Override
                    protected void onSuccess(DailyDetailEntity result) {
                        if (result != null && result.OK()) {
                            mCallBack.loadCalendarAndConstellSuccess(result);
                        } else {
                            // A missing result reports -1; a result that is not OK reports its own
                            // code.
                            mCallBack.loadCalendarAndConstellFailed(result == null ? -1 : result.getCode());
                        }
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        // A missing exception also reports -1, so the callback always receives an
                        // int code.
                        mCallBack.loadCalendarAndConstellFailed(e == null ? -1 : e.getCode());
                    }
                });
    }

    public interface CalendarConstellAtionCallBack {
        void loadCalendarAndConstellSuccess(DailyDetailEntity entity);

        void loadCalendarAndConstellFailed(int errorCode);
    }
}
