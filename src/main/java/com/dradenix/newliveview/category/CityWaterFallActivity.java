/*
 * A two-tab picture screen. The title view shows title(), and tapping the hot or new tab marks
 * that tab selected and replaces the container with a fresh fragment from createFragment.
 * Subclasses override title and createFragment to show another source on the same screen.
 */
package com.dradenix.newliveview.category;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.picture.CityHotPictureFragment;
import com.dradenix.newliveview.picture.CityNewPictureFragment;
import com.dradenix.newliveview.picture.PictureFragment;

/**
 * The live pictures of the current city, hot or new (route newlive/cityWater).
 */
public class CityWaterFallActivity extends MJActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_tabs);
        ((TextView) findViewById(R.id.tv_picture_title)).setText(title());
        findViewById(R.id.tv_tab_hot).setOnClickListener(this);
        findViewById(R.id.tv_tab_new).setOnClickListener(this);
        // After a recreation the fragment manager restores the fragment that was shown, so the hot
        // tab is added only on a fresh start.
        if (savedInstanceState == null) {
            show(true);
        }
    }

    protected String title() {
        AreaInfo area = MJAreaManager.getCurrentArea();
        // With no current city, the title is empty.
        return area == null ? "" : area.cityName;
    }

    /**
     * Hot pictures show the address over two lines (type 0), new ones with their time (type 1).
     */
    protected PictureFragment createFragment(boolean hot) {
        AreaInfo area = MJAreaManager.getCurrentArea();
        // With no current city, -1 is passed to the fragments as the id.
        long cityId = area == null ? -1 : area.cityId;
        return hot ? CityHotPictureFragment.newInstance(0, cityId, title())
                : CityNewPictureFragment.newInstance(1, cityId, title());
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the hot tab selects the new tab.
        show(v.getId() == R.id.tv_tab_hot);
    }

    private void show(boolean hot) {
        findViewById(R.id.tv_tab_hot).setSelected(hot);
        findViewById(R.id.tv_tab_new).setSelected(!hot);
        // commitNow replaces the fragment before returning. Each tap, even on the tab already
        // selected, builds a new fragment that loads again from page 1.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_picture_container, createFragment(hot), hot ? "hot" : "new")
                .commitNow();
    }
}
