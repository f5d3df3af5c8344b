/*
 * Immutable record of one release: version code and name, APK location, expected SHA-256 hex
 * digest, size in bytes, changelog and whether the update is forced.
 */
package app.ui;

/**
 * One release as announced by version.json on the update host.
 */
public final class UpdateInfo {
    public final int versionCode;
    public final String versionName;
    public final String apkUrl;
    public final String sha256;
    /**
     * Serves as the progress total when the download response gives no length.
     */
    public final long fileSize;
    public final String changelog;
    public final boolean forceUpdate;

    public UpdateInfo(int versionCode, String versionName, String apkUrl, String sha256, long fileSize, String changelog, boolean forceUpdate) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkUrl = apkUrl;
        this.sha256 = sha256;
        this.fileSize = fileSize;
        this.changelog = changelog;
        this.forceUpdate = forceUpdate;
    }
}
