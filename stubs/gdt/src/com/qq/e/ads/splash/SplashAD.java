// Stand-in for the GDT ads SDK full-screen splash, written from the project's caller
// (SplashViewCreater). Creating it starts the request; it has no ads, so it reports "no ad" to
// the listener's onNoAD, posted to the main looper, and shows nothing in the container.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.comm.util.AdError;

public class SplashAD {

    public SplashAD(Activity activity, ViewGroup container, View skipView, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NativeAD.NO_AD, "no ad"));
            }
        });
    }
}
