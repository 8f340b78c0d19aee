package com.dradenix.mjweather.share;

import com.dradenix.share.ShareImageManager;

import java.util.ArrayList;

/**
 * What the weather page offers the share screens while a weather share is under way: the
 * pictures of the page it made for the poster.
 */
public interface IMainShareAPI {
    ArrayList<ShareImageManager.BitmapCompose> getBitmapList();
}
