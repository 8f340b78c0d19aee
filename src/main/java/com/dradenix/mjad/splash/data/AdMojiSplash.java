/*
 * Holds the outcome of choosing a splash ad: either the app's own splash (mojiSpalsh) or a
 * third-party SDK splash (thirdSpalsh), with adPositionStat deciding which one counts. Each check
 * reads these fields together, pairing a priority stat with the matching non-null slot, and the
 * file checks then look on disk for the own splash's cached material. Callers fill the fields
 * before calling any check; isHasFile may write md5 and filePath into mojiSpalsh through
 * checkLocalFileValid.
 */
package com.dradenix.mjad.splash.data;

import android.text.TextUtils;

import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

import java.io.File;
import java.io.Serializable;

/**
 * 开屏广告数据，包含墨迹自身开屏与第三方开屏
 */
public class AdMojiSplash implements Serializable {
    public static final long serialVersionUID = 1L;
    public AdSplash mojiSpalsh;
    public AdSplashThird thirdSpalsh;
    public MojiAdPositionStat adPositionStat;
    public String sessionId = "";

    /**
     * Under SDK priority only the third-party slot counts; under third-party API or self priority
     * only the own slot counts. SDK priority with a null third slot skips the else-if and returns
     * false, as does any other stat, including null.
     */
    public boolean isValid() {
        if (adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && thirdSpalsh != null) {
            return true;
        } else if (adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY || adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
            return mojiSpalsh != null;
        }
        return false;
    }

    /**
     * 判断是否是高优广告
     */
    public boolean isBoostValid() {
        // Boost is the reverse pairing of isValid for this stat: SDK priority, but an own splash
        // is present.
        return adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && mojiSpalsh != null;
    }

    /**
     * 判断是否是高优广告和高优广告物料
     */
    public boolean isBoostFileValid() {
        // isBoostValid runs first, so mojiSpalsh is non-null before filePath is read; an empty
        // path short-circuits before any File is built.
        return isBoostValid() && !TextUtils.isEmpty(mojiSpalsh.filePath) && (new File(mojiSpalsh.filePath).exists());
    }

    /**
     * 判断是否是广点通的开屏
     */
    public boolean isThirdGdtAd() {
        if (adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && thirdSpalsh != null) {
            if (thirdSpalsh.partener == ThirdAdPartener.PARTENER_GDT) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是图文广点通
     */
    public boolean isSmallThirdGdtAd() {
        if (adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && thirdSpalsh != null) {
            // Show type 4 is all that separates this from isThirdGdtAd; isThirdGdtFullScreenAd
            // uses 3 instead.
            if (thirdSpalsh.partener == ThirdAdPartener.PARTENER_GDT && (thirdSpalsh.splashShowType == 4)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是广点通全屏
     */
    public boolean isThirdGdtFullScreenAd() {
        if (adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && thirdSpalsh != null) {
            if (thirdSpalsh.partener == ThirdAdPartener.PARTENER_GDT && (thirdSpalsh.splashShowType == 3)) {
                return true;
            }
        }
        return false;
    }

    public boolean isHasFile() {
        // Show type 6 takes the full check, which verifies md5 and needs a non-empty shake list;
        // any other type only needs its path to exist on disk.
        if (mojiSpalsh != null && ((AdSplash) mojiSpalsh).splashShowType == 6) {
            AdSplash splash = (AdSplash) mojiSpalsh;
            return splash.checkLocalFileValid();
        } else {
            return mojiSpalsh != null && !TextUtils.isEmpty(mojiSpalsh.filePath) && (new File(mojiSpalsh.filePath).exists());
        }
    }


}
