package com.dradenix.http.upt.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The update server's answer: the newest version offered and where its apk is.
 */
public class UpdateInfoResp extends MJBaseRespRc {
    /**
     * Version name of the offered build.
     */
    public String id;
    /**
     * Version code of the offered build (the alpha channel puts the build's upload time here).
     */
    public long code;
    public String title;
    public String description;
    /**
     * Text shown when the apk is already downloaded.
     */
    public String install_desc;
    /**
     * Size of the apk in bytes.
     */
    public int limit;
    public String url;
}
