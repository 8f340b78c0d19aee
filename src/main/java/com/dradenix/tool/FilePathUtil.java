package com.dradenix.tool;

/**
 * Pieces of file paths.
 */
public class FilePathUtil {
    public static final String FILE_URL_SEPARATOR = "/";
}
