/*
 * A single subscription entry, holding display text, colors, an icon URL, an in-season flag and a
 * subtype.
 */
package com.dradenix.http.member.entity;

import java.io.Serializable;

public class Subscribe implements Serializable {
    public String content;
    public String desp;
    public String desp_bg_color;
    public String desp_color;
    public String icon_url;
    public int is_in_season;
    public String title;
    public int sub_type;
}
