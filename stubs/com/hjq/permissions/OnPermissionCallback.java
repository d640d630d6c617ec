/*
 * Stand-in for XXPermissions' result callback (com.hjq.permissions.OnPermissionCallback). Java, so
 * that Kotlin callers may override with either List<String> or MutableList<String>.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param permissions the permissions granted
     * @param all         true when every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the permissions denied
     * @param never       true when the user will not be asked again (only the settings page helps)
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
