/*
 * Adapts the GDT NativeAdListener by forwarding each of its four callbacks unchanged to an
 * abstract method with an Mj suffix, which subclasses such as the one in LoadGDTAd implement.
 */
package com.dradenix.mjad.third.gdt;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * The GDT native ad listener, passed on to the app's own callback names.
 */
public abstract class MJGDTNativeAdListener implements NativeAD.NativeAdListener {

    public abstract void onADLoadedMj(List<NativeADDataRef> list);

    public abstract void onNoADMj(AdError error);

    public abstract void onADStatusChangedMj(NativeADDataRef ad);

    public abstract void onADErrorMj(NativeADDataRef ad, AdError error);

    /**
     * Arguments, including null lists or errors, are passed through without checks; the handlers
     * must cope with them.
     */
    @Override
    public void onADLoaded(List<NativeADDataRef> adList) {
        onADLoadedMj(adList);
    }

    @Override
    public void onNoAD(AdError error) {
        onNoADMj(error);
    }

    @Override
    public void onADStatusChanged(NativeADDataRef ad) {
        onADStatusChangedMj(ad);
    }

    @Override
    public void onADError(NativeADDataRef ad, AdError error) {
        onADErrorMj(ad, error);
    }
}
