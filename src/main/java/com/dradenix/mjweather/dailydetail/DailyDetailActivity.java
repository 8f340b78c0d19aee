package com.dradenix.mjweather.dailydetail;

import com.dradenix.base.MJActivity;

/**
 * The daily detail page of route weather/dailyDetail. The daily detail pages are
 * DailyDetailNewActivity in this build; this screen's own content is not part of it.
 */
public class DailyDetailActivity extends MJActivity {
}
