/*
 * Helpers for downloaded ad materials: an md5 check that a file arrived whole, recursive deletion,
 * and unzipping into a named folder that keeps every entry inside it and removes the folder when
 * the zip had no files.
 */
package com.dradenix.mjad.util;

import android.text.TextUtils;

import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of ad materials: their md5, removal and unzipping.
 */
public class AdFileUtil {

    private static final String TAG = "AdFileUtil";

    /**
     * The md5 of a file in lower-case hex, or "" when it cannot be read.
     */
    public static String getFileMD5String(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The file is read in 8 KB chunks, so large materials are hashed without being held in
            // memory at once.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return MD5Util.toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            MJLogger.e(TAG, e);
            return "";
        }
    }

    /**
     * Whether the file's content has the md5 it should have (a material that arrived whole).
     */
    public static boolean checkFilePassword(File file, String md5) {
        // An empty expected md5 never matches, and an unreadable file gives an empty hash, so
        // either case returns false; case is ignored because the expected hex may come in upper
        // case.
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(getFileMD5String(file));
    }

    /**
     * Deletes a file or a folder with all it holds.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // The folder's contents are removed before the path itself.
        FileTool.deleteFileInFolder(file.getPath());
        return FileTool.deleteFile(file.getPath());
    }

    /**
     * Unzips zipPath into destDir/folderName. False (and nothing left behind) when the zip holds
     * no file.
     */
    public static boolean unZip(String zipPath, String destDir, String folderName) throws IOException {
        File target = new File(destDir, folderName);
        // The trailing separator stops a sibling folder from passing the prefix check: with target
        // /a/egg, an entry resolving to /a/egg2/x would start with /a/egg but not with /a/egg/.
        String targetPath = target.getCanonicalPath() + File.separator;
        int files = 0;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // Entries such as ../x resolve outside the target and stop the whole unzip with an
                // IOException.
                if (!out.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("zip entry outside its folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // zip.read returns -1 at the end of the current entry, not of the whole
                    // archive.
                    while ((n = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
                // Only file entries count; a zip holding just folders still ends in removal and
                // false.
                files++;
            }
        }
        if (files == 0) {
            deleteFile(target);
            return false;
        }
        return true;
    }
}
