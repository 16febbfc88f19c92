// Stand-in for XPopup 1.x (com.lxj.xpopup), not served: only what the app calls.
package com.lxj.xpopup.interfaces;

/** Told about a popup's life: before it first shows, and after it is dismissed. */
public class SimpleCallback {
    public void beforeShow() {
    }

    public void onDismiss() {
    }
}
