/*
 * Binds the city list's rows from two parallel lists, the cities and their stored weather, matched
 * by position. getView reads the adapter's state on every bind: the current city, the push city,
 * the deleting mode and mLastItemTag. So the setters and initNotificationCity must run before the
 * list next draws. A tap on a row's delete mark goes through showDeleteStatus, which records that
 * row in mLastItemTag and posts the row shown before to the handler. quitDeleteStatus and the mode
 * setters undo that state.
 */
package com.garvenia.area.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.weatherprovider.data.Weather;
import com.garvenia.area.R;
import com.garvenia.area.view.ListViewItemTag;

import java.util.List;

/**
 * Rows of the city list: name, located mark, the current city's mark and the stored weather.
 * In deleting mode each row shows its delete mark, the push-city switch and the drag handle; a
 * tap on the delete mark shows the row's delete button (one row at a time: the row shown before
 * is told to quit through the handler, message 0x01).
 */
public class CityAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Read by the same position as areas; a null entry just leaves the row's weather text empty.
     */
    private final List<Weather> weathers;
    private final List<AreaInfo> areas;
    private final Handler handler;
    private final OnSetNotificationListener notificationListener;
    /**
     * Compared with equals, so any equal AreaInfo marks the row as current, not only this
     * instance.
     */
    private AreaInfo curArea;
    /**
     * The push city, set by initNotificationCity or its setter; getView selects its notify label,
     * and a tap on that label does nothing for it.
     */
    private AreaInfo mNotificationInfo;
    private boolean deletingMode;
    /**
     * At most one slide runs at a time: showDeleteStatus cancels the running one before it starts
     * another.
     */
    private Animation deleteAnimation;
    /**
     * The row whose delete button shows, null when none does.
     */
    public ListViewItemTag mLastItemTag;

    /**
     * The lists are held as given, not copied, so the caller's later changes show on the next
     * draw.
     */
    public CityAdapter(Context context, List<Weather> weathers, List<AreaInfo> areas, Handler handler,
                       OnSetNotificationListener listener) {
        this.context = context;
        this.weathers = weathers;
        this.areas = areas;
        this.handler = handler;
        this.notificationListener = listener;
    }

    public void setCurArea(AreaInfo area) {
        curArea = area;
    }

    public void setmNotificationInfo(AreaInfo area) {
        mNotificationInfo = area;
    }

    /**
     * The push city as stored, or the first city of the list when none is stored or it left the
     * list.
     */
    public void initNotificationCity() {
        AreaInfo stored = SettingNotificationPrefer.getInstance().getSettingPushCityInfo();
        // Reset first, so an empty list, or one with only -199 rows, leaves no push city.
        mNotificationInfo = null;
        for (AreaInfo area : areas) {
            // Rows with cityId -199 are never chosen, neither as the match nor as the fallback.
            if (area.cityId == -199) {
                continue;
            }
            // A match returns at once and replaces any fallback. For [-199, A, B] with B stored, A
            // is taken first, then B wins; with a stored city not in the list, A stays.
            if (area.equals(stored)) {
                mNotificationInfo = area;
                return;
            }
            if (mNotificationInfo == null) {
                mNotificationInfo = area;
            }
        }
    }

    public void updateDeletingMode(boolean deleting) {
        deletingMode = deleting;
        if (!deleting) {
            // Leaving the mode forgets the open row, so no row reopens its delete button on the
            // next bind.
            mLastItemTag = null;
        }
    }

    public void clearAllStatusLastTime() {
        // Only forgets the row; a delete button already on screen stays until that row is bound
        // again or quitDeleteStatus hides it.
        mLastItemTag = null;
    }

    public void stopAnimation() {
        if (deleteAnimation != null) {
            deleteAnimation.cancel();
            deleteAnimation = null;
        }
    }

    /**
     * Hides the delete button of the row whose first child is main.
     */
    public void quitDeleteStatus(View main) {
        main.findViewById(R.id.item_delete_button).setVisibility(View.GONE);
        boolean located = main.findViewById(R.id.iv_city_location).getVisibility() == View.VISIBLE;
        // This follows getView's rule but reads the located mark from the view, which -199 rows
        // also show. So those rows get no handle either.
        main.findViewById(R.id.btn_drag_handle).setVisibility(deletingMode && !located ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getCount() {
        // Rows beyond the shorter list are hidden: with 3 cities and 2 weathers, only 2 rows show
        // until the weather list catches up.
        return Math.min(areas.size(), weathers.size());
    }

    @Override
    public AreaInfo getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when cities are moved.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row keeps the visibilities and listeners of the city it showed before,
            // which is why every one is set again below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_manage, parent, false);
        }
        // Everything bound lives in the first child; the tag sits there too, the view
        // quitDeleteStatus and the handler's message deal with.
        final View main = ((ViewGroup) convertView).getChildAt(0);
        final AreaInfo area = areas.get(position);
        // A fresh tag each bind. isEqualTo compares the cities, so the open delete button follows
        // its city to any position.
        final ListViewItemTag tag = new ListViewItemTag(area);
        main.setTag(tag);
        boolean placeholder = area.cityId == -199;

        ((TextView) main.findViewById(R.id.tv_city_name)).setText(area.cityName);
        // Rows with cityId -199 show the location mark as well as located cities.
        main.findViewById(R.id.iv_city_location).setVisibility(area.isLocation || placeholder ? View.VISIBLE : View.GONE);
        main.findViewById(R.id.iv_city_current).setVisibility(
                !placeholder && area.equals(curArea) ? View.VISIBLE : View.GONE);
        Weather weather = weathers.get(position);
        TextView weatherView = main.findViewById(R.id.tv_city_weather);
        if (weather != null && weather.mDetail != null && weather.mDetail.mCondition != null) {
            weatherView.setText(UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, true)
                    + " " + weather.mDetail.mCondition.mCondition);
        } else {
            weatherView.setText("");
        }

        ImageView deleteMark = main.findViewById(R.id.iv_delete_mark);
        TextView notifyView = main.findViewById(R.id.tv_city_notify);
        View dragHandle = main.findViewById(R.id.btn_drag_handle);
        View deleteButton = main.findViewById(R.id.item_delete_button);
        // Rows with cityId -199 get none of the editing views, even in deleting mode.
        boolean editable = deletingMode && !placeholder;
        // Only the row matching mLastItemTag reopens its delete button when it is redrawn, for
        // example after scrolling.
        boolean deleteShown = editable && tag.isEqualTo(mLastItemTag);
        deleteMark.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The handle is hidden while the delete button shows, and for the located city, which the
        // list keeps in place.
        dragHandle.setVisibility(editable && !deleteShown && !area.isLocation ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(deleteShown ? View.VISIBLE : View.GONE);
        notifyView.setVisibility(editable ? View.VISIBLE : View.GONE);
        notifyView.setSelected(area.equals(mNotificationInfo));
        notifyView.setText(area.equals(mNotificationInfo) ? R.string.city_notify_on : R.string.city_notify_set);

        // Listeners are set on every bind so a recycled row acts on the city it shows now,
        // captured in main, tag and area.
        deleteMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteStatus(main, tag);
            }
        });
        notifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not change mNotificationInfo here; the label changes only once
                // the push city is set again and the row is redrawn.
                if (notificationListener != null && !area.equals(mNotificationInfo)) {
                    notificationListener.onChange(area);
                }
            }
        });
        return convertView;
    }

    private void showDeleteStatus(View main, ListViewItemTag tag) {
        // The previous row is passed as the message's object. Nothing is sent when the same row is
        // tapped again or no handler was given.
        if (mLastItemTag != null && !mLastItemTag.isEqualTo(tag) && handler != null) {
            handler.obtainMessage(0x01, mLastItemTag).sendToTarget();
        }
        mLastItemTag = tag;
        View deleteButton = main.findViewById(R.id.item_delete_button);
        main.findViewById(R.id.btn_drag_handle).setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        stopAnimation();
        // Slides the button in from one width of its own to the right (x from 1 to 0 relative to
        // self) over 200 ms.
        deleteAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        deleteAnimation.setDuration(200);
        deleteButton.startAnimation(deleteAnimation);
    }

    public interface OnSetNotificationListener {
        void onChange(AreaInfo info);
    }
}
