package com.garvenia.area.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to another place and removed. The first fixItem rows
 * (the located city) stay where they are. DragSortController turns touches into drop and remove
 * calls; the listeners change the data.
 */
public class DragSortListView extends ListView {

    private DropListener dropListener;
    private RemoveListener removeListener;
    private boolean dragEnabled = true;
    private int fixItem;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    /**
     * The controller works as the list's touch listener; the list keeps nothing of it.
     */
    public void setFloatViewManager(DragSortController manager) {
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * How many rows at the top can be neither moved nor passed.
     */
    public void setFixItem(int count) {
        fixItem = count;
    }

    public int getFixItem() {
        return fixItem;
    }

    /**
     * Moves the row at from to to; false when either is a fixed row or outside the list.
     */
    public boolean drop(int from, int to) {
        int count = getCount() - getFooterViewsCount();
        if (from < fixItem || to < fixItem || from >= count || to >= count) {
            return false;
        }
        if (dropListener != null) {
            dropListener.drop(from, to);
        }
        return true;
    }

    public void removeItem(int which) {
        if (removeListener != null) {
            removeListener.remove(which);
        }
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }
}
