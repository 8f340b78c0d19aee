package com.dradenix.mjweather.setting.fragment;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradenix.base.MJActivity;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;

import moji.com.mjweather.R;

/**
 * Picks the app language: follow the system, simplified Chinese or English. The choice is stored
 * at once and this screen is shown again in it; other screens take it when they are next made.
 */
public class SettingCommonLanguageActivity extends MJActivity implements RadioGroup.OnCheckedChangeListener {
    private static final int[] NAMES = {R.string.setting_language_default, R.string.setting_language_cn, R.string.setting_language_en};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_language);
        RadioGroup group = new RadioGroup(this);
        ELanguage current = SettingCenter.getInstance().getCurrentLanguage();
        for (ELanguage language : ELanguage.values()) {
            RadioButton button = new RadioButton(this);
            button.setId(language.ordinal() + 1);
            button.setText(NAMES[language.ordinal()]);
            group.addView(button);
        }
        group.check(current.ordinal() + 1);
        group.setOnCheckedChangeListener(this);
        setContentView(group);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ELanguage chosen = ELanguage.values()[checkedId - 1];
        if (chosen != SettingCenter.getInstance().getCurrentLanguage()) {
            SettingCenter.getInstance().setCurrentLanguage(chosen);
            recreate();
        }
    }
}
