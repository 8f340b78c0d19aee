/*
 * Builds the "city" parameter of a weather request as a JSON array with one object per city, each
 * carrying the current avatar id and version plus voice settings. A saved city is sent by id with
 * type 0. A location entry is sent with type 1 and the first available of three positions: a valid
 * latitude and longitude, then cell lac/cid, and otherwise the CDMA coordinates. The list
 * constructor passes no position data, so any location entry in that list takes the CDMA branch
 * with 0.0 values, while the coordinate constructors send a single location entry.
 */
package com.dradenix.http.pb;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.common.MJProperty;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weather2Request extends PbBaseRequest {
    /**
     * These values mark missing position data; isValidLocation rejects 0.0.
     */
    public static final String INVALID_ADDRESS = "";
    public static final double INVALID_DEGREE = 0D;

    public static final int TYPE_NOT_LOCATION = 0;

    public static final int TYPE_LOCATION = 1;

    public Weather2Request(String api, List<AreaInfo> cityList) {
        super(api);
        addKeyValue("city", buildCityArray(cityList, INVALID_DEGREE, INVALID_DEGREE, INVALID_ADDRESS, "", "", INVALID_DEGREE, INVALID_DEGREE));
    }


    /**
     * 构建请求的城市参数数组
     *
     * @param cityArray 城市列表
     */
    private JSONArray buildCityArray(List<AreaInfo> cityArray, double longitude, double latitude, String locationStr, String lacStr, String cidStr, double cdmaLat, double cdmaLon) {
        // Each object is appended only after all its fields are put, so a JSONException drops the
        // entry being built and returns the array with the earlier entries. A null cityArray is
        // not caught and throws.
        JSONArray tmpArray = new JSONArray();
        try {
            for (AreaInfo info : cityArray) {
                JSONObject tmpObj = new JSONObject();

                tmpObj.put("avatarId", MJProperty.getCurrAvatarID());

                String avatarVersion = MJProperty.getAvatarVersion();
                // avatar_version is left out when it is empty or null.
                if (!TextUtils.isEmpty(avatarVersion)) {
                    tmpObj.put("avatar_version", avatarVersion);
                }

                if (!info.isLocation) {
                    tmpObj.put("type", TYPE_NOT_LOCATION);
                    tmpObj.put("id", info.cityId);
                } else {
                    // The order of precedence is GPS coordinates first, then cell info, then CDMA
                    // as the fallback, and each branch tags the entry with type 1.
                    if (isValidLocation(latitude, longitude)) {
                        tmpObj.put("type", TYPE_LOCATION);
                        tmpObj.put("lat", latitude);
                        tmpObj.put("lon", longitude);
                        // coordinate is 2 in this branch and 5 in the CDMA branch below.
                        tmpObj.put("coordinate", 2);
                        if (!TextUtils.isEmpty(locationStr)) {
                            tmpObj.put("location", locationStr);
                        }
                    } else if (hasCellInfo(lacStr, cidStr)) {
                        tmpObj.put("type", TYPE_LOCATION);
                        tmpObj.put("lac", lacStr);
                        tmpObj.put("cid", cidStr);
                        if (!TextUtils.isEmpty(locationStr)) {
                            tmpObj.put("location", locationStr);
                        }
                    } else {
                        // Used even when cdmaLat and cdmaLon are 0.0, as they are when coming from
                        // the list constructor.
                        tmpObj.put("type", TYPE_LOCATION);
                        tmpObj.put("cdmaLat", cdmaLat);
                        tmpObj.put("cdmaLon", cdmaLon);
                        tmpObj.put("coordinate", 5);
                        if (!TextUtils.isEmpty(locationStr)) {
                            tmpObj.put("location", locationStr);
                        }
                    }
                }
                // A fresh voice object is built for every entry from the current MJProperty
                // values.
                tmpObj.put("voice", buildVoiceParams());
                tmpObj.put("cr", 1);
                tmpArray.put(tmpObj);
            }
        } catch (JSONException e) {
            MJLogger.e("Weather2Request", e);
        }

        return tmpArray;
    }

    public Weather2Request(String taskId, double latitude, double longitude) {
        super(taskId);
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.isLocation = true;
        List<AreaInfo> mCityInfo = new ArrayList<>(1);
        mCityInfo.add(areaInfo);
        // buildCityArray takes longitude before latitude, so the arguments are passed in that
        // order here; only isLocation is set on the AreaInfo.
        addKeyValue("city", buildCityArray(mCityInfo, longitude, latitude, "", "", "", INVALID_DEGREE, INVALID_DEGREE));
    }

    public Weather2Request(String taskId, double latitude, double longitude, String locationStr, String lacStr, String cidStr, double cdmaLat, double cdmaLon) {
        super(taskId);
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.isLocation = true;
        List<AreaInfo> mCityInfo = new ArrayList<>(1);
        mCityInfo.add(areaInfo);
        // Uses the same ordering; when lac and cid are empty or the text "null" and the latitude
        // and longitude are invalid, the entry falls through to the CDMA values.
        addKeyValue("city", buildCityArray(mCityInfo, longitude, latitude, locationStr, lacStr, cidStr, cdmaLat, cdmaLon));
    }


    private static boolean isValidLocation(double latitude,
                                           double longitude) {
        try {
            String lat = String.valueOf(latitude);
            String lon = String.valueOf(longitude);
            // Compares the text forms against INVALID_DEGREE + "", so the result is true only when
            // neither value prints as "0.0". For example, 39.9 and 116.4 pass, while a latitude of
            // 0.0 fails.
            if (!(INVALID_DEGREE + "").equals(lat) && !(INVALID_DEGREE + "").equals(lon)) {
                return true;
            }
        } catch (Exception e) {
            MJLogger.e("Weather2Request", e);
        }
        return false;
    }

    private static boolean hasCellInfo(String lacStr, String cidStr) {
        // True when at least one of lac or cid is non-empty and not the literal text "null".
        return !isEmptyOrNull(lacStr) || !isEmptyOrNull(cidStr);
    }

    private static boolean isEmptyOrNull(String str) {
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    @NonNull
    private JSONObject buildVoiceParams() throws JSONException {
        // Holds language, temperature unit and wind speed unit under the short keys lang, tu and
        // wu.
        JSONObject voice = new JSONObject();
        voice.put("lang", MJProperty.getVoiceLanguage());
        voice.put("tu", MJProperty.getTemperatureUnit());
        voice.put("wu", MJProperty.getWindSpeedUnit());
        return voice;
    }
}
