// Stand-in for the app's update host (updates-a/updates-b .example): serves /update/version.json
// describing one file, and that file, with its real size and SHA-256. apk_url names updates-a,
// which the app's host setting (api_base) sends to this server.
package standin;

import java.security.MessageDigest;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class UpdateHost extends Dispatcher {
    private int versionCode;
    private String versionName;
    private byte[] file;
    private String announcedSha256;
    private boolean forceUpdate;

    /** Announces version 2 ("2.0.0") of a small placeholder file. */
    public UpdateHost() {
        publish(2, "2.0.0", "placeholder update package\n".getBytes(), null, false);
    }

    /**
     * Publishes a release. A null announcedSha256 announces the file's real hash; any other value is
     * announced as given (a release whose hash does not match).
     */
    public synchronized void publish(int versionCode, String versionName, byte[] file, String announcedSha256, boolean forceUpdate) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.file = file.clone();
        this.announcedSha256 = announcedSha256 != null ? announcedSha256 : sha256(file);
        this.forceUpdate = forceUpdate;
    }

    public static String sha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String fileName() {
        return "app-" + versionCode + ".apk";
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath() == null ? "" : request.getPath();
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        if (!"GET".equals(request.getMethod())) return new MockResponse().setResponseCode(404);
        if (path.equals("/update/version.json")) {
            String json = "{\"version_code\":" + versionCode
                    + ",\"version_name\":\"" + versionName + "\""
                    + ",\"apk_url\":\"https://updates-a.example/update/" + fileName() + "\""
                    + ",\"sha256\":\"" + announcedSha256 + "\""
                    + ",\"file_size\":" + file.length
                    + ",\"changelog\":\"Rilis " + versionName + "\""
                    + ",\"force_update\":" + forceUpdate + "}";
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(json);
        }
        if (path.equals("/update/" + fileName())) {
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(file));
        }
        return new MockResponse().setResponseCode(404);
    }
}
