/*
 * Spaces the cards of a horizontal privilege list.
 */
package com.dradenix.newmember.home.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

/**
 * 8 dp between the privilege cards, 16 dp at both ends of the row.
 */
public class MemberMyPrivilegeItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Both sizes are converted to pixels once, when the decoration is created.
     */
    private final int space = DeviceTool.dp2px(8);
    private final int edge = DeviceTool.dp2px(16);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With three cards, card 0 gets 16 dp on the left and cards 1 and 2 get 8 dp, while only
        // card 2 gets 16 dp on the right. A single card gets 16 dp on both sides.
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? edge : space;
        RecyclerView.Adapter adapter = parent.getAdapter();
        outRect.right = adapter != null && position == adapter.getItemCount() - 1 ? edge : 0;
    }
}
