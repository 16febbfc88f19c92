/*
 * Builds a StateListDrawable from a state-to-drawable map. The order comes from the map's
 * iteration, so a LinkedHashMap keeps insertion order and a HashMap does not.
 */
package com.tm.live.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.Map;

public class SelectorUtil {

    /**
     * 按 map 的顺序添加状态，先匹配的先生效
     */
    public static StateListDrawable createSelectorByStates(Map<int[], Drawable> states) {
        StateListDrawable drawable = new StateListDrawable();
        for (Map.Entry<int[], Drawable> entry : states.entrySet()) {
            drawable.addState(entry.getKey(), entry.getValue());
        }
        return drawable;
    }
}
