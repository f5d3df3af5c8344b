/*
 * Checks a permission for this process's own pid and uid, returning the platform grant or deny
 * code.
 */
package common;

import android.content.Context;
import android.os.Process;

/**
 * ContextCompat.checkSelfPermission on the platform.
 */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
