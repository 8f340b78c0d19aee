package com.dradenix.http.snsforum.entity;

/**
 * A banner above a picture list: its picture, its size in pixels and the page it opens.
 */
public interface IBanner {
    String imageUrl();

    String linkUrl();

    int width();

    int height();
}
