// Stand-in for the GDT ads SDK native ad data, written from the project's callers
// (AdSplashThird, SplashViewCreater, AdSplashRequestCallback). The stand-in never delivers one.
package com.qq.e.ads.nativ;

public interface NativeADDataRef {

    String getImgUrl();

    String getDesc();

    boolean isAPP();

    int getAPPScore();

    double getAPPPrice();
}
