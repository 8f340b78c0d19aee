package com.dradenix.push;

/**
 * A push message as the push service delivers it (JSON): its type, title, text, picture and, for
 * a web push, the page to open.
 */
public class PushData {
    /** "web" opens url in the app's browser; any other type opens the weather page. */
    public String type;
    public String title;
    public String alert;
    public String image;
    public String url;

    @Override
    public String toString() {
        return "PushData{" + type + ", " + title + ", " + alert + ", " + image + ", " + url + "}";
    }
}
