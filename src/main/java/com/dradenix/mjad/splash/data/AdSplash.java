/*
 * Own or boost splash data that adds a decoded bitmap and optional shake images to AdSplashVideo's
 * fields, with two readiness checks. checkLocalFileValid works on disk: it derives a missing md5
 * and path from an image URL through MD5Parser, writes them back into this object or the shake
 * entry, and requires each file to exist and match its md5. checkShakeBitmap works in memory and
 * requires the main bitmap and every shake bitmap to be loaded and not recycled. Both return true
 * only when the shake list has at least one entry.
 */
package com.dradenix.mjad.splash.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * filename:AdSplash 默认或墨迹自身开屏/高优开屏
 */
public class AdSplash extends AdSplashVideo {
    public static final long serialVersionUID = 1L;
    public Bitmap bitmap;
    public List<AdSplashShakeInfo> adSplashShakeInfoList;

    /**
     * 检查本地文件可用性，包括摇一摇结构的再次检查
     */
    public boolean checkLocalFileValid() {
        // A missing image URL fails at once, since it is the only source for rebuilding md5 and
        // path.
        AdImageInfo imageInfo = this.imageInfo;
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.imageUrl)) {
            return false;
        }
        // If either value is empty, both are overwritten from one parse, so a stored path is
        // replaced even when only md5 was missing.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)) {
            MD5Parser parser = new MD5Parser();
            Map<String, String> md5InfoMap = parser.parse(imageInfo.imageUrl);
            if (md5InfoMap != null && md5InfoMap.containsKey("md5") && md5InfoMap.containsKey("filename")) {
                md5 = md5InfoMap.get("md5");
                // The path is PATH_SPLASH_AD joined directly to the parsed filename; no separator
                // is added here.
                filePath = AdUtil.PATH_SPLASH_AD + md5InfoMap.get("filename");
            } else {
                return false;
            }
        }
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        // checkFilePassword compares the file against md5, and a mismatch is treated as a damaged
        // file.
        if (!AdFileUtil.checkFilePassword(file, md5)) {
            //文件已经被损坏
            return false;
        }

        // Each shake entry must pass the same URL, path, existence and md5 checks as the main
        // file, and one failure rejects the whole ad.
        if (adSplashShakeInfoList != null && !adSplashShakeInfoList.isEmpty()) {
            for (AdSplashShakeInfo splashShakeInfo : adSplashShakeInfoList) {
                if (splashShakeInfo == null || splashShakeInfo.getImageInfo() == null || TextUtils.isEmpty(splashShakeInfo.getImageInfo().imageUrl)) {
                    return false;
                }
                //本地路径或md5缺失时，从图片地址解析
                if (TextUtils.isEmpty(splashShakeInfo.getLocalFilePath()) || TextUtils.isEmpty(splashShakeInfo.getMd5())) {
                    MD5Parser parser = new MD5Parser();
                    Map<String, String> md5InfoMap = parser.parse(splashShakeInfo.getImageInfo().imageUrl);
                    if (md5InfoMap != null && md5InfoMap.containsKey("md5") && md5InfoMap.containsKey("filename")) {
                        splashShakeInfo.setMd5(md5InfoMap.get("md5"));
                        splashShakeInfo.setLocalFilePath(AdUtil.PATH_SPLASH_AD + md5InfoMap.get("filename"));
                    } else {
                        return false;
                    }
                }

                if (TextUtils.isEmpty(splashShakeInfo.getLocalFilePath())) {
                    return false;
                }
                File shakeFile = new File(splashShakeInfo.getLocalFilePath());
                if (!shakeFile.exists()) {
                    return false;
                }
                if (!AdFileUtil.checkFilePassword(shakeFile, splashShakeInfo.getMd5())) {
                    return false;
                }
            }
            return true;
        }
        // An absent or empty shake list returns false, even when the main file passed every check.
        return false;
    }

    /**
     * 检查Splash bitmap可用性 包括 摇一摇结构再次check bitmap变量
     */
    public boolean checkShakeBitmap() {
        // The empty branch lets only a loaded, unrecycled main bitmap continue.
        if (bitmap != null && !bitmap.isRecycled()) {

        } else {
            return false;
        }
        if (adSplashShakeInfoList != null && !adSplashShakeInfoList.isEmpty()) {
            for (AdSplashShakeInfo splashShakeInfo : adSplashShakeInfoList) {
                // Unlike checkLocalFileValid, nothing is derived or verified by md5 here, so the
                // path must already be set.
                if (splashShakeInfo == null || TextUtils.isEmpty(splashShakeInfo.getLocalFilePath())) {
                    return false;
                }
                File shakeFile = new File(splashShakeInfo.getLocalFilePath());
                if (!shakeFile.exists()) {
                    return false;
                }
                if (splashShakeInfo.getLocalFileBitmap() == null || splashShakeInfo.getLocalFileBitmap().isRecycled()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
