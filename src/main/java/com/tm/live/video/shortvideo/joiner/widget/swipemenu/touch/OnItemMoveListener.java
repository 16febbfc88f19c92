package com.tm.live.video.shortvideo.joiner.widget.swipemenu.touch;

/**
 * Callbacks for reordering one item from srcPosition to targetPosition, and for removing one item
 * by position.
 */
public interface OnItemMoveListener {
    /**
     * 移动交换位置
     *
     * @param srcPosition 拖动开始位置
     * @param targetPosition 要交换的目标位置
     */
    boolean onItemMove(int srcPosition, int targetPosition);

    /**
     * 从列表移除item
     *
     * @param position
     */
    void onItemDismiss(int position);
}
