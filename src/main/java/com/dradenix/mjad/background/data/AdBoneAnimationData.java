package com.dradenix.mjad.background.data;

import com.dradenix.mjad.base.data.AdBaseInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.enumdata.MojiAdNetType;
import com.dradenix.mjad.enumdata.MojiAdShowType;

/**
 * The weather page's new background ad: a skeleton animation (zip of an egg and a scene) over a
 * clear and a blurred picture, with a tag and a click point.
 */
public class AdBoneAnimationData extends AdBaseInfo {
    public static final long serialVersionUID = 1L;
    public MojiAdShowType mojiAdShowType;
    public MojiAdNetType mojiAdNetType = MojiAdNetType.ONLY_WIFI;
    public AdImageInfo clearImageInfo;
    public AdImageInfo blurImageInfo;
    public String boneAnimationZipUrl;
    public String ignoreMonitorUrl;
    /** 1 when the egg goes away once clicked. */
    public int isDisappearAfterclick;
    public boolean isCycle;
    public boolean isClickable;
    public float coordinateX;
    public float coordinateY;
    public String tagContent;
    /** The unzipped animation on disk, and its egg and scene folders. */
    public String localPath;
    public String eggPath;
    public String scenePath;
    /** The md5s of the egg's skel, atlas and png, joined. */
    public String eggPathMD5;
}
