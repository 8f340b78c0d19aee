/*
 * Turns a successful ad response into an AdBoneAnimationData for the weather background position
 * and passes it to onHandlerSuccess. Failed requests go to onHandlerFailed instead. After the
 * response fields are copied, checkLocalPath looks for an already downloaded bone-animation
 * package in a folder named by the ad id and the package md5. If its "egg" and "scene" subfolders
 * hold enough animation files, it records their paths and a combined md5 of the egg files. Any
 * publish entries in the response are wrapped and handed to HandleAdEgg, whether or not a
 * description was present.
 */
package com.dradenix.mjad.background.network;

import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.base.data.AdPublish;
import com.dradenix.mjad.base.data.WeChatMiniProgram;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.common.preload.HandleAdEgg;
import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdNetType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results leave this class only through onHandlerSuccess and onHandlerFailed, which it calls but
 * does not define.
 */
public abstract class AdNewBgRequestCallback extends AdRequestCallback<AdBoneAnimationData> {

    /**
     * Tag for every log call in this class except onRequestErr, which logs under its own tag.
     */
    public static final String TAG = "zdxnewbg";
    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse adResponse) {
        // The result is created before any check, so a null response or one without background
        // detail still reaches onHandlerSuccess as an empty object rather than as a failure.
        AdBoneAnimationData result = new AdBoneAnimationData();
        if (adResponse != null && adResponse.hasAdNewBackgroundDetail()) {
            AdCommonInterface.AdNewBackgroundDetail detail = adResponse.getAdNewBackgroundDetail();
            if (detail.hasAdNewBackgroundDescription()) {
                AdCommonInterface.AdNewBackgroundDescription description = detail.getAdNewBackgroundDescription();
                if (description != null) {
                    result.sessionId = sessionId;
                    result.position = MojiAdPosition.POS_WEATHER_BACKGROUND;
                    result.adPositionStat = getMojiAdPositionStat(detail.getPosStat());
                    result.id = description.getAdId();
                    result.showAlert = description.getShowAlert();
                    result.advertiser = String.valueOf(description.getAdvertId());
                    result.mojiAdShowType = MojiAdShowType.getTypeById(description.getShowType().getNumber());
                    result.clearImageInfo = getAdImageInfo(description.getClearImageInfo());
                    result.blurImageInfo = getAdImageInfo(description.getFoggyImageInfo());

                    // Without a net type in the description, mojiAdNetType keeps its default; any
                    // value other than ONLY_WIFI maps to ALL_NETTYPE.
                    if (description.hasNetType()) {
                        result.mojiAdNetType = description.getNetType() == AdCommonInterface.NetTypeDownload.ONLY_WIFI
                                ? MojiAdNetType.ONLY_WIFI : MojiAdNetType.ALL_NETTYPE;
                    }
                    result.showStaticsUrl = description.getShowStaticsUrl();
                    result.adShowParams = description.getAdStatShowParams();
                    result.adClickParams = description.getAdStatClickParams();
                    result.isShowAdSign = description.getIsShowAdSign();
                    result.clickStaticsUrl = description.getClickMonitorUrl();
                    result.boneAnimationZipUrl = description.getShowZip();
                    result.skipType = getAdCommonSkipType(description.getSkipType());
                    result.ignoreMonitorUrl = description.getIgnoreMonitorUrl();
                    result.addCoordinate = description.getAddCoordinate();
                    result.property_type = description.getPropertyType();
                    result.isDisappearAfterclick = description.getIsDisappear();
                    // Only the exact value 1 counts as true; 0, 2 or a negative number all give
                    // false.
                    result.isCycle = description.getIsCycle() == 1;
                    result.isClickable = description.getIsClickable() == 1;
                    // Must run after id and boneAnimationZipUrl are set above, because
                    // checkLocalPath builds the local folder path and the md5 lookup from those
                    // two fields.
                    checkLocalPath(result);
                    // On a parse failure, whichever coordinate was not yet parsed keeps its
                    // default. If X parses but Y does not, X keeps its parsed value.
                    try {
                        result.coordinateX = Float.parseFloat(description.getClickX());
                        result.coordinateY = Float.parseFloat(description.getClickY());
                    } catch(NumberFormatException e) {

                        MJLogger.e(TAG, e);
                    }
                    result.tagContent = description.getTagCopy();
                    if (description.hasClickUrl()) {
                        String strUrl = description.getClickUrl();

                        // The click URL may be a JSON object or plain text. For
                        // {"open_type":1,"url":"u"}, openType is set and clickUrl becomes "u". A
                        // JSON object without "url" stores the whole JSON text. Plain text fails
                        // to parse, and the catch stores it unchanged.
                        if (!TextUtils.isEmpty(strUrl)) {
                            JSONObject jo;
                            try {
                                jo = new JSONObject(strUrl);
                                if (jo.has("open_type")) {
                                    // A non-numeric open_type or sdk_type makes getInt throw,
                                    // which skips the remaining keys and falls back to the raw
                                    // string in the catch.
                                    result.openType = getOpenTypeById(jo.getInt("open_type"));
                                }
                                if (jo.has("sdk_type")) {
                                    result.sdkType = getSdkTypeById(jo.getInt("sdk_type"));
                                }
                                if (jo.has("url")) {
                                    result.clickUrl = jo.getString("url");
                                } else {
                                    result.clickUrl = strUrl;
                                }
                            } catch (JSONException e) {
                                result.clickUrl = strUrl;
                                MJLogger.e(TAG, e);
                            }
                        }
                    }
                    if (description.hasWeChatMiniApps()) {
                        WeChatMiniProgram weChatMiniProgram = new WeChatMiniProgram();
                        // The mini program path reuses the raw click URL string, not the "url"
                        // value parsed from it above.
                        weChatMiniProgram.miniProgramPath = description.getClickUrl();
                        weChatMiniProgram.miniProgramType = description.getWeChatMiniApps().getType();
                        weChatMiniProgram.miniProgramUserName = description.getWeChatMiniApps().getMiniAppid();
                        result.weChatMiniProgram = weChatMiniProgram;
                    }
                }
            }
            // Each server AdPublish is converted to the local AdPublish type before the list is
            // handed to HandleAdEgg.
            if (detail.getAdPublishCount() > 0) {
                List<AdPublish> adPublishes = new ArrayList<>();
                List<AdCommonInterface.AdPublish>  publishesList = detail.getAdPublishList();
                for (int i = 0; i < publishesList.size(); i++) {
                    adPublishes.add(new AdPublish(publishesList.get(i)));
                }
                HandleAdEgg handleAdEgg = new HandleAdEgg();
                handleAdEgg.handleSource(adPublishes);
            }
        }
        onHandlerSuccess(result);
    }


    /**
     * Fills localPath, eggPath, scenePath and eggPathMD5 only when a matching package is already
     * on disk; otherwise those fields keep their defaults. eggPath and scenePath are set together
     * or not at all.
     */
    public void checkLocalPath(AdBoneAnimationData adInfo) {
        MJLogger.v(TAG,"---骨骼动画文件路径 " + adInfo.id + "   " + adInfo.boneAnimationZipUrl);

        MD5Parser parser = new MD5Parser();
        // The parser reads an "md5" and a "filename" entry from the zip URL; fileName is only
        // logged.
        Map<String, String> md5Map = parser.parse(adInfo.boneAnimationZipUrl);
        String md5 = "",fileName="";
        if (md5Map != null && !md5Map.isEmpty()) {
            md5 = md5Map.containsKey("md5") ? md5Map.get("md5") : "";
            if (md5Map.containsKey("filename")) {
                fileName = md5Map.get("filename");
            }
            MJLogger.v(TAG, " ----- 新背景动画素材 --   " + md5 + "   " + fileName);
            // Only a 32-character md5 leads to the local folder lookup; any other length leaves
            // localPath unset and the method returns at the next check.
            if (!TextUtils.isEmpty(md5) && md5.length() == 32) {
                File file = new File(AdUtil.PATH_WEATHER_EGG_AD + adInfo.id + "/" + md5);

                if (file.exists()) {
                    MJLogger.v(TAG, " ----- 新背景动画素材 -- 文件存在  " + file.getPath());
                    adInfo.localPath = file.getPath();
                } else if(!TextUtils.isEmpty(md5)){
                    MJLogger.v(TAG, " ----- 新背景动画素材 -- 文件不存在  " + AdUtil.PATH_WEATHER_EGG_AD + adInfo.id + "/" + md5);
                }
            }
            // An empty localPath means no matching folder exists on disk, so there is nothing
            // further to inspect.
            if (TextUtils.isEmpty(adInfo.localPath)) {
                return;
            }
            MJLogger.v(TAG, " ----- 新背景动画素材 本地路径 --   " + adInfo.localPath);
            File eggFolderFile = new File(adInfo.localPath);
            if (eggFolderFile != null && eggFolderFile.exists() && eggFolderFile.isDirectory()) {
                File[] listFiles = eggFolderFile.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    String eggPath = "",scenePath="";
                    for (File file : listFiles) {
                        if (file == null) {
                            continue;
                        }
                        // Folders are matched by the suffix of the absolute path, so a folder
                        // named "myegg" also counts. If several folders match, the last one in
                        // listFiles order wins, and that order is not guaranteed.
                        if(file.getAbsolutePath().endsWith("egg") && file.isDirectory()){
                            eggPath = getValidFolderPath(file,false);
                            if(!TextUtils.isEmpty(eggPath)){
                                // eggPathMD5 is stored before the scene folder is checked, so it
                                // can stay set even when the method returns below without setting
                                // eggPath.
                                adInfo.eggPathMD5 = getFolderMd5(file);
                            }
                        }else  if(file.getAbsolutePath().endsWith("scene") && file.isDirectory()){
                            scenePath = getValidFolderPath(file,true);
                        }
                    }
                    // Both subfolders must pass getValidFolderPath; if either fails, neither path
                    // is recorded.
                    if(TextUtils.isEmpty(eggPath) || TextUtils.isEmpty(scenePath)){
                        return;
                    }
                    MJLogger.v(TAG," -----彩蛋文件夹的md5值 --   " + adInfo.eggPathMD5);
                    adInfo.eggPath = eggPath;
                    adInfo.scenePath = scenePath;
                } else {
                    MJLogger.d(TAG, "path File is empty");
                    return;
                }

            } else {
                MJLogger.d(TAG, "path File doesn't exist");
                return;
            }
        }
    }



    /**
     * Returns the concatenated file MD5s in the order skel, atlas, png, or "" when the folder has
     * fewer than three entries or lacks any of the three types. If a type appears more than once,
     * the last file listed wins.
     */
    private String getFolderMd5( File path){
        if (path != null && path.exists() && path.isDirectory()) {
            File[] listFiles = path.listFiles();
            if(listFiles == null || listFiles.length < 3){
                MJLogger.d(TAG, "path File is empty");
                return "";
            }
            String skel = "",atlas = "",png="";
            for (File file : listFiles){
                if(file == null){
                    continue;
                }
                if(file.getAbsolutePath().endsWith(".skel")){
                    skel = AdFileUtil.getFileMD5String(file);
                }else if(file.getAbsolutePath().endsWith(".atlas")){
                    atlas = AdFileUtil.getFileMD5String(file);
                }else if(file.getAbsolutePath().endsWith(".png")){
                    png = AdFileUtil.getFileMD5String(file);
                }
            }
            MJLogger.v(TAG, " -----彩蛋文件夹的md5值111 --   skelMD5=" + skel + "  atlasMD5= " + atlas + "   pngMD5= " + png);
            if(TextUtils.isEmpty(skel) || TextUtils.isEmpty(atlas) || TextUtils.isEmpty(png)){
                return "";
            } else{
                return skel+atlas+png;
            }
        }else {
            return "";
        }

    }

    /**
     * Counts the entries whose paths end in one of five suffixes. Scene folders (imageFlag true)
     * need at least 5 matches and egg folders need at least 3. A scene folder with a.skel,
     * a.atlas, a.png, scene_blur.jpg and scene_preview.jpg counts 5 and passes; without the
     * preview it counts 4 and returns "". Files are counted, not distinct types, so three .png
     * files alone pass the egg check.
     */
    private String getValidFolderPath(File path , boolean imageFlag){
        if (path != null && path.exists() && path.isDirectory()) {
            File[] listFiles = path.listFiles();
            if(listFiles == null || listFiles.length <= 0){
                MJLogger.d(TAG, "path File is empty");
                return "";
            }
            int count = 0;

            for (File file : listFiles){
                if(file == null){
                    continue;
                }
                if(file.getAbsolutePath().endsWith(".skel") || file.getAbsolutePath().endsWith(".atlas")
                        || file.getAbsolutePath().endsWith(".png") || file.getAbsolutePath().endsWith("scene_blur.jpg")
                        || file.getAbsolutePath().endsWith("scene_preview.jpg") ){
                    count ++;
                }
            }
            if(count < (imageFlag ? 5: 3)){
                MJLogger.d(TAG, "path File error---- count =" + count);
                return "";
            }
            return path.getPath();

        }else {
            return "";
        }

    }
    /**
     * Does nothing beyond logging before it forwards the error code unchanged.
     */
    @Override
    public void onRequestErr(ERROR_CODE errorCode) {
        MJLogger.d("zdxtest9", " 请求错误 ERROR_CODE  -> " + errorCode);
        onHandlerFailed(errorCode);
    }
}
