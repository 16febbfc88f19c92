/*
 * Click callback passing the clicked item and its list position.
 */
package com.tm.live.interfaces;

public interface OnItemClickListener<T> {

    void onItemClick(T bean, int position);
}
