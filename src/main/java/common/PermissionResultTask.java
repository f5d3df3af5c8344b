package common;

import android.content.pm.PackageManager;

import id.dmr.pocbrandmeister.MainActivity;

/**
 * Below API 23 permissions are granted at install: reports each requested permission's state to
 * onRequestPermissionsResult with request code 1001, as ActivityCompat does there.
 */
public final class PermissionResultTask implements Runnable {
    public final MainActivity activity;
    public final String[] permissions;

    public PermissionResultTask(MainActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void run() {
        int[] results = new int[permissions.length];
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        for (int i = 0; i < permissions.length; i++) {
            results[i] = packageManager.checkPermission(permissions[i], packageName);
        }
        activity.onRequestPermissionsResult(1001, permissions, results);
    }
}
