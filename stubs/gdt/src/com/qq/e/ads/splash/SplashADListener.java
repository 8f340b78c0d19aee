// Stand-in for the GDT ads SDK splash listener, written from the project's callers (the
// callbacks SplashViewCreater's MJGDTSplashAdListener forwards). The stand-in only calls onNoAD.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
