/*
 * Third-party splash that adds the SDK's native ad data reference (tencentAd) to AdSplash.
 */
package com.dradenix.mjad.splash.data;

import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * filename:AdSplashThird 第三方开屏
 */
public class AdSplashThird extends AdSplash {
    public static final long serialVersionUID = 1L;
    public NativeADDataRef tencentAd;
}
