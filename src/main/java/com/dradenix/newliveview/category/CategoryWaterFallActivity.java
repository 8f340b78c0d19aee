/*
 * Points the city picture screen at a block. The title comes from the "title" extra, and both tabs
 * build block fragments from the "block_id" extra instead of the current city.
 */
package com.dradenix.newliveview.category;

import com.dradenix.newliveview.picture.BlockHotPictureFragment;
import com.dradenix.newliveview.picture.BlockNewPictureFragment;
import com.dradenix.newliveview.picture.PictureFragment;

/**
 * The live pictures of a block (extras block_id and title), hot or new (route
 * newlive/categoryWater).
 */
public class CategoryWaterFallActivity extends CityWaterFallActivity {

    @Override
    protected String title() {
        String title = getIntent().getStringExtra("title");
        return title == null ? "" : title;
    }

    @Override
    protected PictureFragment createFragment(boolean hot) {
        // Read as an int and widened to long; without the extra, -1 is passed. Types 0 and 1 match
        // the parent's hot and new layouts.
        long blockId = getIntent().getIntExtra("block_id", -1);
        return hot ? BlockHotPictureFragment.newInstance(0, blockId, title())
                : BlockNewPictureFragment.newInstance(1, blockId, title());
    }
}
