/*
 * Holds the read and write external storage permission names as a deprecated array.
 */
package app.permission;

public final class StoragePermissions {

    @Deprecated
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
}
