// Stand-in for FaceUnity Nama (com.faceunity.utils.EffectEnum), not served: the one effect the app picks.
package com.faceunity.utils;

import com.faceunity.entity.Effect;

public enum EffectEnum {
    Effect_fengya_ztt_fu("fengya_ztt_fu");

    private final String bundleName;

    EffectEnum(String bundleName) {
        this.bundleName = bundleName;
    }

    public Effect effect() {
        return new Effect(bundleName);
    }
}
