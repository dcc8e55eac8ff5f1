/*
 * Reports granted and denied permission lists, each with an immediate flag.
 */
package app.permission;

import java.util.List;

public interface PermissionListener {
    void onGranted(List<String> grantedPermissions, boolean immediate);

    void onDenied(List<String> deniedPermissions, boolean immediate);
}
