// Stand-in for SoulPermission 1.x (com.qw.soul.permission), not served: only what the app calls.
package com.qw.soul.permission.bean;

/** One permission of a request. */
public class Permission {
    public final String permissionName;

    public Permission(String permissionName) {
        this.permissionName = permissionName;
    }
}
