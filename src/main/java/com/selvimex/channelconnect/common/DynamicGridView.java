/*
 * Adds touch-driven reordering to a GridView. With edit mode off, touches get the normal GridView
 * handling. With it on, each touch picks the cell under the finger, and every move onto another
 * cell makes the adapter move the item and notifies the listener. The adapter must be a
 * BaseDynamicGridAdapter, since the move step casts to it.
 */
package com.selvimex.channelconnect.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid whose cells can be dragged to a new place while in edit mode; the adapter
 * (BaseDynamicGridAdapter) moves the item and the listener hears of each move.
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDragListener onDragListener;
    private boolean editMode;
    /**
     * INVALID_POSITION means no cell is being dragged, and move events are ignored until this
     * holds a real position.
     */
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener) {
        this.onDragListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * A valid position starts dragging that cell at once; otherwise the next touched cell is
     * dragged.
     */
    public void startEditMode(int position) {
        editMode = true;
        dragPosition = position >= 0 && position < getCount() ? position : INVALID_POSITION;
        if (dragPosition != INVALID_POSITION && onDragListener != null) {
            onDragListener.onDragStarted(dragPosition);
        }
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode) {
            return super.onTouchEvent(event);
        }
        // The position is recomputed from the touch point on every event, so a finger over a gap
        // between cells gives INVALID_POSITION and no move happens.
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragPosition = position;
                if (position != INVALID_POSITION && onDragListener != null) {
                    onDragListener.onDragStarted(position);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION && position != INVALID_POSITION && position != dragPosition) {
                    ((BaseDynamicGridAdapter) getAdapter()).reorderItems(dragPosition, position);
                    if (onDragListener != null) {
                        onDragListener.onDragPositionsChanged(dragPosition, position);
                    }
                    // Updating after the move keeps each later step relative to the item's new
                    // cell: dragging from 2 over 3 and then 4 reorders 2 to 3, then 3 to 4.
                    dragPosition = position;
                }
                return true;
            default:
                // Up, cancel and every other action end the drag, and the event is still consumed,
                // so no click handling runs in edit mode.
                dragPosition = INVALID_POSITION;
                return true;
        }
    }
}
