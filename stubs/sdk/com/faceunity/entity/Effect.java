// Stand-in for FaceUnity Nama (com.faceunity.entity.Effect), not served: a named beauty effect.
package com.faceunity.entity;

public class Effect {
    private final String bundleName;

    public Effect(String bundleName) {
        this.bundleName = bundleName;
    }

    public String bundleName() {
        return bundleName;
    }
}
