/*
 * Reads raw touch events on the list and turns them into moves and removals. A down on a visible
 * drag handle starts a drag by recording dragFrom and colouring that row. An up either drops the
 * row on the row under the finger through listView.drop, or, with no drag, removes a row whose
 * remove view was tapped. endDrag must run on every up or cancel after a drag, since dragFrom
 * decides whether later events are claimed. Fixed rows and refused drops end in the toast
 * listener.
 */
package com.garvenia.area.dragsortlistview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.garvenia.area.R;

/**
 * Turns touches on a DragSortListView into moves and removals: pressing a row's drag handle and
 * letting go over another row moves it there (DRAG_INIT_ON_DOWN); tapping a row's remove view
 * removes it (CLICK_REMOVE). While a row is dragged it takes the background colour.
 */
public class DragSortController implements View.OnTouchListener {

    public static final int DRAG_INIT_ON_DOWN = 0;
    public static final int CLICK_REMOVE = 0;

    private final DragSortListView listView;
    private boolean sortEnabled = true;
    /**
     * Off until set, so taps on a remove view do nothing by default.
     */
    private boolean removeEnabled;
    /**
     * An id of 0 makes hits false, so no drag starts until a handle id is set.
     */
    private int dragHandleId;
    private int clickRemoveId;
    private int dragInitMode = DRAG_INIT_ON_DOWN;
    private int removeMode = CLICK_REMOVE;
    private int backgroundColor;
    private DSLToastListener toastListener;

    /**
     * INVALID_POSITION means no drag; set on a down on a handle, reset only by endDrag.
     */
    private int dragFrom = AdapterView.INVALID_POSITION;
    private View dragView;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    public void setRemoveEnabled(boolean enabled) {
        removeEnabled = enabled;
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    public void setClickRemoveId(int id) {
        clickRemoveId = id;
    }

    public void setDragInitMode(int mode) {
        dragInitMode = mode;
    }

    public void setRemoveMode(int mode) {
        removeMode = mode;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setToastListener(DSLToastListener listener) {
        toastListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int position = listView.pointToPosition(x, y);
                if (sortEnabled && listView.isDragEnabled() && dragInitMode == DRAG_INIT_ON_DOWN
                        && position != AdapterView.INVALID_POSITION && hits(position, dragHandleId, x, y)) {
                    // A handle in one of the top fixed rows is consumed with a toast, so the list
                    // does not treat it as a tap either.
                    if (position < listView.getFixItem()) {
                        toast();
                        return true;
                    }
                    dragFrom = position;
                    // getChildAt counts from the first visible row: position 7 with row 5 first on
                    // screen is child 2.
                    dragView = listView.getChildAt(position - listView.getFirstVisiblePosition());
                    dragView.setBackgroundColor(backgroundColor);
                    // Returning true claims the gesture, so the move and up events that follow
                    // come here.
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moves are only swallowed during a drag; the row does not follow the finger, and
                // only where the finger lifts counts.
                return dragFrom != AdapterView.INVALID_POSITION;
            case MotionEvent.ACTION_UP:
                if (dragFrom != AdapterView.INVALID_POSITION) {
                    int to = listView.pointToPosition(x, y);
                    // Kept before endDrag resets dragFrom.
                    int from = dragFrom;
                    endDrag();
                    // Letting go outside the rows or on the start row does nothing. A refused drop
                    // toasts: with fixItem 1, 3 to 0 is refused.
                    if (to != AdapterView.INVALID_POSITION && to != from && !listView.drop(from, to)) {
                        toast();
                    }
                    return true;
                }
                int tapped = listView.pointToPosition(x, y);
                if (removeEnabled && removeMode == CLICK_REMOVE && tapped != AdapterView.INVALID_POSITION
                        && hits(tapped, clickRemoveId, x, y)) {
                    listView.removeItem(tapped);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                // Clears the drag so the next gesture starts afresh; the gesture is not claimed.
                endDrag();
                return false;
            default:
                return false;
        }
    }

    private void endDrag() {
        if (dragView != null) {
            // Drops the whole background, so any background the row had before the drag is gone as
            // well.
            dragView.setBackground(null);
        }
        dragView = null;
        dragFrom = AdapterView.INVALID_POSITION;
    }

    private void toast() {
        if (toastListener != null) {
            toastListener.onToast(R.string.city_location_fixed);
        }
    }

    /**
     * Whether the list point x, y lies on the visible view with that id in the row at position.
     */
    private boolean hits(int position, int id, int x, int y) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View target = row == null || id == 0 ? null : row.findViewById(id);
        if (target == null || target.getVisibility() != View.VISIBLE) {
            return false;
        }
        int left = row.getLeft();
        int top = row.getTop();
        // Adds each offset from the target up to the row. With the row at top 120, a container at
        // 20/0 and the handle at 300/10 inside it, the box starts at x 320, y 130.
        for (View parent = target; parent != row; parent = (View) parent.getParent()) {
            left += parent.getLeft();
            top += parent.getTop();
        }
        // Left and top edges are inside, right and bottom edges are outside.
        return x >= left && x < left + target.getWidth() && y >= top && y < top + target.getHeight();
    }

    public interface DSLToastListener {
        void onToast(int strId);
    }
}
