/*
 * Provisions the device against the backend. invoke posts the device id, token, talkgroup and an
 * optional channel id as JSON. On success it merges the returned settings into SharedPreferences
 * and the saved talkgroup data, then hands the outcome to the UI thread. Stored settings are
 * overwritten only by non-blank strings or positive numbers, and the earlier values decide whether
 * the server connection or the identity changed. A 403 reply shows the server's error text, other
 * replies do nothing, and any exception ends the call quietly with Unit.
 */
package app.ui;

import android.content.SharedPreferences;

import id.dmr.pocbrandmeister.MainActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.json.JSONObject;

public final class ProvisionTask extends BaseProvider implements Factory {

    public final SharedPreferences preferences;
    public final String channelId;
    public final MainActivity activity;
    public final String deviceToken;
    public final String deviceId;
    public final int talkgroup;

    public ProvisionTask(SharedPreferences preferences, String channelId, MainActivity activity, String deviceToken, String deviceId, int talkgroup) {
        super(0);
        this.preferences = preferences;
        this.channelId = channelId;
        this.activity = activity;
        this.deviceToken = deviceToken;
        this.deviceId = deviceId;
        this.talkgroup = talkgroup;
    }

    @Override
    public final Object invoke() {
        HttpURLConnection conn;
        try {
            MainActivity mainActivity = this.activity;
            SharedPreferences prefs = this.preferences;
            String channelId = this.channelId;
            String token = this.deviceToken;
            String deviceId = this.deviceId;
            int talkgroup = this.talkgroup;

            // The network calls here block, which Android does not allow on the main thread, so
            // results are posted back with runOnUiThread.
            conn = ApiClient.openConnection(ApiClient.buildUrl("backend.example", "/api/provision"));
            conn.setRequestMethod("POST");
            // The connect waits up to 5 s and each read up to 8 s; a timeout throws into the outer
            // catch.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(8000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // The token is sent both in this header and in the body.
            conn.setRequestProperty("X-Device-Token", token);

            JSONObject deviceBody = new JSONObject();
            deviceBody.put("deviceId", deviceId);
            deviceBody.put("deviceToken", token);
            deviceBody.put("talkgroup", talkgroup);
            deviceBody.put("nativeVocoder", true);
            // A blank channelId is left out of the body rather than sent empty.
            if (!StringUtils.isBlankText(channelId)) deviceBody.put("channelId", channelId);

            String provisioningRequest = deviceBody.toString();
            Intrinsics.checkNotNullExpressionValue(provisioningRequest, "toString(...)");

            // The body must be fully written and the writer closed before getResponseCode, which
            // sends the request.
            OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
            try {
                osw.write(provisioningRequest);
            } catch (Throwable writeErr) {
                // On a write error, the writer is closed with the error attached and the error is
                // rethrown into the outer catch.
                CloseableKt.closeFinally(osw, writeErr);
                throw writeErr;
            }
            CloseableKt.closeFinally(osw, null);

            int code = conn.getResponseCode();
            
            // Any 2xx code counts as success.
            if (code >= 200 && code < 300) {
                InputStream is = conn.getInputStream();
                String raw = TextStreamsKt.readText(new BufferedReader(new InputStreamReader(is, Charsets.UTF_8)));
                
                JSONObject json = new JSONObject(raw);

                // Earlier values are read before the editor writes, so the change flags below
                // compare against what was stored; a null string becomes an empty one.
                String prevHost = prefs.getString("master_host", "");
                if (prevHost == null) prevHost = "";
                int prevPort = prefs.getInt("master_port", 62035);
                String prevMode = prefs.getString("dmr_mode", "");
                if (prevMode == null) prevMode = "";
                
                String prevCall = prefs.getString("callsign", "");
                if (prevCall == null) prevCall = "";
                int prevDmr = prefs.getInt("dmr_id", 0);

                String call = json.optString("callsign", "");
                int dmr = json.optInt("dmrId", 0);
                String host2 = json.optString("masterHost", "");
                // A missing field falls back to an empty string or 0, which the guards below skip,
                // but masterPort falls back to 62035, so an omitted port is stored as 62035 and
                // compared like a supplied one.
                int port = json.optInt("masterPort", 62035);
                int usrp = json.optInt("usrpPort", 0);
                String pass = json.optString("masterPassword", "");
                String mode = json.optString("dmrMode", "");
                int essid = json.optInt("essid", 0);
                // Without a channelId in the reply, the request's channel id is reused.
                String chId = json.optString("channelId", channelId);

                SharedPreferences.Editor editor = prefs.edit();
                Intrinsics.checkNotNull(call);
                if (!StringUtils.isBlankText(call)) editor.putString("callsign", call);
                if (dmr > 0) editor.putInt("dmr_id", dmr);
                Intrinsics.checkNotNull(host2);
                if (!StringUtils.isBlankText(host2)) editor.putString("master_host", host2);
                if (port > 0) editor.putInt("master_port", port);
                if (usrp > 0) editor.putInt("usrp_port", usrp);
                Intrinsics.checkNotNull(pass);
                // The password does not go into the editor; it is stored through
                // ToastHelper.saveMasterPassword.
                if (!StringUtils.isBlankText(pass)) ToastHelper.saveMasterPassword(mainActivity, pass);
                Intrinsics.checkNotNull(mode);
                if (!StringUtils.isBlankText(mode)) editor.putString("dmr_mode", mode);
                
                if (essid > 0) editor.putInt("essid", essid);
                // apply() writes to disk asynchronously, but this SharedPreferences object shows
                // the edits in memory at once.
                editor.apply();

                Intrinsics.checkNotNull(chId);
                if (!StringUtils.isBlankText(chId)) TalkgroupStore.saveActiveChannel(mainActivity, chId);

                // The channels array is passed as given, and it is null when the reply has no
                // channels field.
                TalkgroupStore.saveTalkgroups(mainActivity, json.optJSONArray("channels"));

                // For example, a stored port of 62031 and a reply with masterPort 62035 set
                // hostChanged even when host and mode match, while a blank host or mode in the
                // reply never counts as a change.
                boolean hostChanged = (!StringUtils.isBlankText(host2) && !Intrinsics.areEqual(host2, prevHost)) ||
                                      (port > 0 && port != prevPort) ||
                                      (!StringUtils.isBlankText(mode) && !Intrinsics.areEqual(mode, prevMode));

                // Only a non-blank callsign or a positive DMR id that differs from the stored one
                // sets idChanged.
                boolean idChanged = (!StringUtils.isBlankText(call) && !Intrinsics.areEqual(call, prevCall)) ||
                                    (dmr > 0 && dmr != prevDmr);

                mainActivity.runOnUiThread(new ProvisionResultAction(prefs, mainActivity, talkgroup, hostChanged, idChanged, "backend.example"));
            } else if (code == 403) {
                String err = "";
                InputStream es = conn.getErrorStream();
                // A missing error stream leaves err empty, which fails JSON parsing and keeps the
                // default message.
                if (es != null) err = TextStreamsKt.readText(new BufferedReader(new InputStreamReader(es, Charsets.UTF_8)));
                
                String msg = "Akun Amatir diperlukan untuk channel ini";
                try {
                    // A body that parses but has no "error" field also keeps the default message.
                    msg = new JSONObject(err).optString("error", msg);
                } catch (Exception e) {}
                final String m = msg;
                mainActivity.runOnUiThread(new ActivityMessageAction(mainActivity, m, 2));
            }
        } catch (Exception e) {
            // provisioning failures are ignored
        }
        return Unit.INSTANCE;
    }
}
