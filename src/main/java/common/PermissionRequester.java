package common;

import android.app.Activity;

/**
 * ActivityCompat.requestPermissions on the platform (API 23 and up).
 */
public final class PermissionRequester {
    private PermissionRequester() {
    }

    public static void request(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
