/*
 * Lets the user pick temperature, wind speed and pressure units from three radio groups, with the
 * presenter deciding what is stored and shown. onCreate has the presenter load its data first,
 * then initView looks up the views, attaches the listeners and asks the presenter to restore the
 * state. The presenter answers through displayLastChoose, setResetView and showSpeedHK. Every
 * radio change, reset click and pause is passed on to the presenter.
 */
package com.dradenix.mjweather.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradenix.mjweather.setting.activity.BaseSettingActivity;
import com.dradenix.mjweather.setting.presenter.SettingUnitsPresenter;
import com.dradenix.mjweather.setting.view.SettingUnitsView;
import com.dradenix.novice.tutorial.AgreementHelper;
import com.dradenix.preferences.units.UNIT_PRESSURE;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;

import moji.com.mjweather.R;

public class SettingCommonUnitsActivity extends BaseSettingActivity<SettingUnitsPresenter> implements SettingUnitsView,View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    private RadioGroup tempGroup;
    private RadioGroup windGroup;
    private RadioGroup pressureGroup;
    private TextView serviceView;
    private TextView privacyView;
    private TextView resetView;
    private RadioButton[] tempButtons;
    private RadioButton[] speedButtons;
    private RadioButton[] pressureButtons;
    @Override
    protected SettingUnitsPresenter instancePresenter() {
        return new SettingUnitsPresenter(this);
    }

    @Override
    public void displayLastChoose(UNIT_TEMP tempType, UNIT_SPEED windType, UNIT_PRESSURE pressureType) {
        // Each array slot must hold the button whose position matches the enum constant's ordinal,
        // so a speed ordinal of 5 checks speedButtons[5]. The group listeners are attached before
        // the presenter calls this, so checking a button here also reaches onCheckedChanged.
        tempButtons[tempType.ordinal()].setChecked(true);
        speedButtons[windType.ordinal()].setChecked(true);
        pressureButtons[pressureType.ordinal()].setChecked(true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_unit;
    }

    protected void initView() {
        // Arrays are sized from the enum counts, but the writes below use fixed indexes. The enums
        // therefore need at least 2, 6 and 4 constants, or an ArrayIndexOutOfBoundsException is
        // thrown.
        tempButtons = new RadioButton[UNIT_TEMP.values().length];
        speedButtons = new RadioButton[UNIT_SPEED.values().length];
        pressureButtons = new RadioButton[UNIT_PRESSURE.values().length];
        resetView = (TextView) findViewById(R.id.reset);
        //3个rg
        tempGroup = (RadioGroup) findViewById(R.id.unit_rg_temp);
        windGroup = (RadioGroup) findViewById(R.id.unit_rg_wind);
        pressureGroup = (RadioGroup) findViewById(R.id.unit_rg_pressure);
        //温度
        tempButtons[0] = (RadioButton) findViewById(R.id.unit_rg_temp_centigrade);
        tempButtons[1] = (RadioButton) findViewById(R.id.unit_rg_temp_f);
        speedButtons[0] = (RadioButton) findViewById(R.id.unit_rg_wind_beau);
        speedButtons[1] = (RadioButton) findViewById(R.id.unit_rg_wind_km);
        speedButtons[2] = (RadioButton) findViewById(R.id.unit_rg_wind_mile);
        speedButtons[3] = (RadioButton) findViewById(R.id.unit_rg_wind_meter);
        speedButtons[4] = (RadioButton) findViewById(R.id.unit_rg_wind_kt);
        speedButtons[5] = (RadioButton) findViewById(R.id.unit_rg_wind_hk);
        pressureButtons[0] = (RadioButton) findViewById(R.id.unit_rg_pressure_hPa);
        pressureButtons[1] = (RadioButton) findViewById(R.id.unit_rg_pressure_mmHg);
        pressureButtons[2] = (RadioButton) findViewById(R.id.unit_rg_pressure_inHg);
        pressureButtons[3] = (RadioButton) findViewById(R.id.unit_rg_pressure_mbar);
        serviceView = (TextView) findViewById(R.id.setting_about_service);
        privacyView = (TextView) findViewById(R.id.setting_about_privacy);
        serviceView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        tempGroup.setOnCheckedChangeListener(this);
        windGroup.setOnCheckedChangeListener(this);
        pressureGroup.setOnCheckedChangeListener(this);
        //主逻辑
        getPresenter().showHKSpeed();
        getPresenter().displayLastChoose(false);
        getPresenter().setResetView();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        getPresenter().onCheckChanged(group,checkedId);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.reset){
            getPresenter().clickReset();
        }
        else if(v.getId()==R.id.setting_about_service){
            AgreementHelper.openServiceAgreementPage(this);
        }
        else if(v.getId()==R.id.setting_about_privacy){
            AgreementHelper.openPrivacyAgreementPage(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's data is initialised before initView, which asks it to show the last
        // choices.
        getPresenter().initData();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPresenter().onPause();
    }

    @Override
    public void setResetView(boolean isInit,int resetInit,int resetCommon) {
        // In the initial state the reset entry is greyed with resetInit and can't be clicked. Any
        // other state gives it resetCommon and enables it.
        if(isInit) {
            resetView.setTextColor(resetInit);
            resetView.setEnabled(false);
        }else{
            resetView.setTextColor(resetCommon);
            resetView.setEnabled(true);
        }
    }

    @Override
    public void showSpeedHK() {
        // Only the sixth wind button is made visible here. Nothing in this class hides it again.
        speedButtons[5].setVisibility(View.VISIBLE);
    }
}
