package com.dradenix.requestcore;

/**
 * Log tags of the request core.
 */
public class TagHelper {

    public static String tagUpload(String path) {
        return "MJUpload " + path;
    }
}
