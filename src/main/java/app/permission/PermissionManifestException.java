/*
 * Unchecked error for permissions missing from the manifest; one form prefixes the message with a
 * given version string.
 */
package app.permission;

final class PermissionManifestException extends RuntimeException {
    PermissionManifestException() {
        super("No permissions are registered in the manifest file");
    }

    PermissionManifestException(String version) {
        super(version + ": Permissions are not registered in the manifest file");
    }
}
