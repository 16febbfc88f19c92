/*
 * Single hook through which a listener is asked to load data.
 */
package com.tm.live.interfaces;

public interface MainEventListener {
    void loadData();
}
