package com.dradenix.mjweather.shorttimedetail;

import com.dradenix.base.MJActivity;

/**
 * The short-time forecast screen of route short/time. The short-time forecast and radar are on
 * the main screen (ShortMainActivity) in this build; this screen's own content is not part of it.
 */
public class ShortTimeCastActivity extends MJActivity {
}
