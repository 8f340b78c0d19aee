package com.dradenix.http.snsforum.entity;

/**
 * One live picture of a waterfall list: its address (path) and size, where and when it was
 * taken or uploaded (time_type 1 uploaded, 2 taken, create_time in ms), its praises and, in the
 * nearby list, its distance in metres.
 */
public class WaterFallPicture {
    public long id;
    public String path;
    public int width;
    public int height;
    public String location;
    public long create_time;
    public int time_type;
    public boolean is_praise;
    public int praise_num;
    public long distance;
}
