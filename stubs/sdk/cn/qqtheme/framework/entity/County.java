// Stand-in for AndroidPicker 1.5 (cn.qqtheme.framework), not served: only what the app calls.
package cn.qqtheme.framework.entity;

/** A county (district). */
public class County extends Area {
}
