package com.dradenix.mjad.common.preload;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the md5 an ad material's url carries in its file name (the ad server names materials by
 * their md5, e.g. .../9e107d9d372bb6826bd81d3542a419d6.jpg).
 */
public class MD5Parser {

    private static final Pattern MD5 = Pattern.compile("(?<![0-9a-fA-F])[0-9a-fA-F]{32}(?![0-9a-fA-F])");

    /**
     * {"md5": the md5, "filename": the url's file name}; an empty map when the url names no md5.
     */
    public Map<String, String> parse(String url) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        String name = url;
        int end = name.indexOf('?');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        Matcher matcher = MD5.matcher(name);
        if (matcher.find()) {
            result.put("md5", matcher.group().toLowerCase());
            result.put("filename", name);
        }
        return result;
    }
}
