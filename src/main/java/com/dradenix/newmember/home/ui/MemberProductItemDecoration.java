/*
 * Spaces the product cards of the member plus row.
 */
package com.dradenix.newmember.home.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

/**
 * 12 dp before the first product card and after each card.
 */
public class MemberProductItemDecoration extends RecyclerView.ItemDecoration {
    private final int space = DeviceTool.dp2px(12);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Each card gets a right gap, and only the first card also gets a left gap. Three cards
        // therefore get four 12 dp gaps: one before, one between each pair and one after.
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? space : 0;
        outRect.right = space;
    }
}
