/*
 * Callback for a list item's change of touch state, with an int constant for each of the three
 * states (idle, swipe, drag) and a source-only annotation that restricts the state argument to
 * those constants.
 */
package com.tm.live.video.shortvideo.joiner.widget.swipemenu.touch;

import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnItemStateChangedListener {
    /** item状态修改 */
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, @ActionStateMode int actionState);

    int ACTION_STATE_IDLE = 0;
    int ACTION_STATE_SWIPE = 1;
    int ACTION_STATE_DRAG  = 2;


    /**
     * Kept only in source, so lint can flag an int outside the three constants; the annotation
     * leaves nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ACTION_STATE_IDLE, ACTION_STATE_SWIPE, ACTION_STATE_DRAG})
    @interface ActionStateMode {}
}
