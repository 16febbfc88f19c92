// Shim for android.support.v4.view.KeyEventCompat, removed in support 28.0.0 but still called by the served
// VerticalViewPager 19.0.1 (castorflex) on arrow/tab keys: only the two methods it calls.
package android.support.v4.view;

import android.view.KeyEvent;

public final class KeyEventCompat {
    private KeyEventCompat() {
    }

    public static boolean hasNoModifiers(KeyEvent event) {
        return event.hasNoModifiers();
    }

    public static boolean hasModifiers(KeyEvent event, int modifiers) {
        return event.hasModifiers(modifiers);
    }
}
