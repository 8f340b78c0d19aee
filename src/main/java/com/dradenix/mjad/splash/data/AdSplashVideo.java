package com.dradenix.mjad.splash.data;

import com.dradenix.mjad.base.data.AdBaseInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.enumdata.MojiAdNetType;

import java.util.List;

/**
 * A splash ad as the ad server describes it (image or video), with the local file of its
 * material.
 */
public class AdSplashVideo extends AdBaseInfo {
    public static final long serialVersionUID = 1L;
    /** 3 and 5 full-screen image, 4 native layout, 6 shake. */
    public int splashShowType;
    /** 1 for a splash of its own, others are only cached ahead. */
    public int type;
    /** How long it shows, ms. */
    public int showTime;
    /** The percentage of the screen height, from the top, that takes clicks. */
    public int clickArea;
    public long startTime;
    public long endTime;
    public String filePath;
    public String md5;
    public MojiAdNetType netType = MojiAdNetType.ONLY_WIFI;
    public boolean uploadSDKTime;
    public int appStar;
    public double appPrice;
    /** 1 for an app ad. */
    public int pageType;
    public int isShowLogo;
    public AdImageInfo logo;
    public int locationRuleType;
    public List<LocationInfo> locationInfos;
    public String skipListShowMonitoring;
}
