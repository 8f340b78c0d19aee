/*
 * Forwards the view's life cycle (view made, resume, pause, view destroyed) to the presenter held
 * in the field. The presenter is made once in onCreate, before any view exists, so it lives on
 * when the view is destroyed and made again.
 */
package com.dradenix.mjweather.shorttimedetail.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;

import moji.com.mjweather.R;

/**
 * The short-time forecast panel: the status line and the minute curve, driven by its
 * WeatherViewPresenter.
 */
public class ShortWeatherFragment extends MJFragment {

    private WeatherContracts.WeatherViewPresenter presenter;

    /**
     * Its presenter registers itself through setPresenter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new object is not kept here; onViewCreated and the lifecycle calls after it need
        // setPresenter to have filled the field by then.
        new WeatherViewPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_short_weather, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onViewCreated(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind comes after super.onDestroyView; the field is not cleared, so the same presenter
        // serves the next onViewCreated.
        presenter.unbind();
    }

    public void setPresenter(WeatherContracts.WeatherViewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Map events (marker moves, mode changes) reach the panel through it.
     */
    public WeatherContracts.WeatherViewPresenter getPresenter() {
        return presenter;
    }
}
