package com.dradenix.sunglow;

import com.dradenix.http.sunglow.GlowPageBean;

/**
 * The sunglow map on the whole screen, for the page handed over as "glowPage".
 */
public class SunglowBigMapActivity extends SunglowMainActivity {

    @Override
    protected void loadPage() {
        GlowPageBean bean = getIntent().getParcelableExtra("glowPage");
        if (bean != null) {
            show(bean);
        }
    }
}
