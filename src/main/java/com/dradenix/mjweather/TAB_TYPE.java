package com.dradenix.mjweather;

import com.dradenix.mjweather.tabme.TabMeFragment;

import moji.com.mjweather.R;

/**
 * Each tab pairs an id string, an icon selector, a label string resource and the fragment class to
 * show.
 */
public enum TAB_TYPE{
    NEW_WEATHER_TAB("NEW_WEATHER_TAB", R.drawable.weather_tab_home_selector, R.string.weather, NewWeatherFragment.class),
    ME_TAB("ME_TAB", R.drawable.weather_tab_me_selector, R.string.account_tab_me, TabMeFragment.class);

    public String mTabID;
    public int mIconResID;
    public int mTextID;
    public Class mFragmentClz;

    /**
     * The argument order is icon then text, while the fields are assigned in a different order.
     */
    TAB_TYPE(String id, int icon, int txt, Class clz){
        mTabID = id;
        mIconResID = icon ;
        mFragmentClz = clz;
        mTextID = txt;
    }

    public Class getFragmentClz(){
        return mFragmentClz;
    }


}
