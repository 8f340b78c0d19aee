package com.dradenix.mjweather.weather.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;

/**
 * Holds a card's view control; its item view is the control's view.
 */
public class BaseWeatherViewHolder<T extends BaseCard, C extends MJWhetherViewControl<T>> extends RecyclerView.ViewHolder {

    protected final C mViewControl;

    public BaseWeatherViewHolder(C viewControl) {
        super(viewControl.createView());
        mViewControl = viewControl;
    }

    public C getViewControl() {
        return mViewControl;
    }

    /**
     * Tells the control its position and hands it the card.
     */
    @SuppressWarnings("unchecked")
    public void bindItem(BaseCard card, int position) {
        mViewControl.setViewPosition(position);
        mViewControl.fillData((T) card);
    }
}
