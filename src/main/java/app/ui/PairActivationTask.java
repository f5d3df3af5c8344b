/*
 * Pairs a device with a backend through two HTTP POSTs and stores the results for the activity.
 * invoke first claims a token by sending the activity's deviceId. A 2xx reply with a non-blank
 * deviceToken stores the host, device id and token, then requests provisioning data and writes
 * each usable field to bm_prefs. Results reach the activity through runOnUiThread: status 1 after
 * a claimed token, a pending message when no token came back, and status 2 on any exception that
 * escapes.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import id.dmr.pocbrandmeister.ActivationActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;

import org.json.JSONObject;

public final class PairActivationTask extends BaseProvider implements Factory {
    public final ActivationActivity activity;
    /**
     * Forwarded unchanged to PendingStatusRunnable; this class does nothing else with it.
     */
    public final boolean silent;

    public PairActivationTask(ActivationActivity activity, boolean silent) {
        super(0);
        this.activity = activity;
        this.silent = silent;
    }

    @Override
    public final Object invoke() {
        ActivationActivity activationActivity = this.activity;
        try {
            // Claim step: the body holds only the deviceId, and the 5 s connect and 8 s read
            // timeouts limit how long this call can block.
            HttpURLConnection claimConnection = ApiClient.openConnection(ApiClient.buildUrl("server.example", "/api/pair/claim"));
            claimConnection.setRequestMethod("POST");
            claimConnection.setConnectTimeout(5000);
            claimConnection.setReadTimeout(8000);
            claimConnection.setDoOutput(true);
            claimConnection.setRequestProperty("Content-Type", "application/json");
            String claimBody = new JSONObject().put("deviceId", activationActivity.deviceId).toString();
            // The body has to be written and the writer closed before getResponseCode, which
            // completes the request and waits for the reply.
            Writer claimWriter = new OutputStreamWriter(claimConnection.getOutputStream());
            try {
                claimWriter.write(claimBody);
            } catch (Throwable t) {
                CloseableKt.closeFinally(claimWriter, t);
                throw t;
            }
            CloseableKt.closeFinally(claimWriter, null);
            int responseCode = claimConnection.getResponseCode();
            // HttpURLConnection.getInputStream throws for error statuses, so non-2xx bodies are
            // read from the error stream, using the same 2xx test as below.
            InputStream stream = 200 <= responseCode && responseCode < 300
                    ? claimConnection.getInputStream() : claimConnection.getErrorStream();
            String error = "";
            String response;
            // getErrorStream can return null, for example when no body was sent, and the response
            // is then treated as empty.
            if (stream != null) {
                response = TextStreamsKt.readText(new BufferedReader(new InputStreamReader(stream, AppCharsets.DEFAULT), 8192));
            } else {
                response = "";
            }
            claimConnection.disconnect();
            if (200 <= responseCode && responseCode < 300) {
                // The token is trimmed, and a missing or blank deviceToken becomes an empty
                // string. That case falls through to the pending-message path at the end, just
                // like a non-2xx reply. A 2xx body that is not JSON throws here and ends in status
                // 2.
                String token = StringUtils.trim(new JSONObject(response).optString("deviceToken", "")).toString();
                if (token.length() > 0) {
                    // Host and device id are applied before provisioning starts, so they stay
                    // saved even if provisioning fails.
                    SharedPreferences sharedPreferences = activationActivity.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit().putString("usrp_host", "server.example");
                    edit.putString("device_id", activationActivity.deviceId).apply();
                    ToastHelper notifications = ToastHelper.INSTANCE;
                    // The token is stored through ToastHelper rather than in bm_prefs, then sent
                    // both as the X-Device-Token header and in the request body.
                    notifications.saveDeviceToken(activationActivity, token);
                    HttpURLConnection provisionConnection = null;
                    try {
                        provisionConnection = ApiClient.openConnection(ApiClient.buildUrl("server.example", "/api/provision"));
                        provisionConnection.setRequestMethod("POST");
                        provisionConnection.setConnectTimeout(5000);
                        provisionConnection.setReadTimeout(8000);
                        provisionConnection.setDoOutput(true);
                        provisionConnection.setRequestProperty("Content-Type", "application/json");
                        provisionConnection.setRequestProperty("X-Device-Token", token);
                        JSONObject provisionRequest = new JSONObject();
                        provisionRequest.put("deviceId", activationActivity.deviceId);
                        provisionRequest.put("deviceToken", token);
                        provisionRequest.put("nativeVocoder", true);
                        String provisionBody = provisionRequest.toString();
                        Writer provisionWriter = new OutputStreamWriter(provisionConnection.getOutputStream());
                        try {
                            provisionWriter.write(provisionBody);
                        } catch (Throwable t) {
                            CloseableKt.closeFinally(provisionWriter, t);
                            throw t;
                        }
                        CloseableKt.closeFinally(provisionWriter, null);
                        int provisionCode = provisionConnection.getResponseCode();
                        // A non-2xx provisioning reply writes nothing more, yet status 1 is still
                        // posted below.
                        if (200 <= provisionCode && provisionCode < 300) {
                            InputStream inputStream = provisionConnection.getInputStream();
                            JSONObject provisioning = new JSONObject(TextStreamsKt.readText(
                                    new BufferedReader(new InputStreamReader(inputStream, AppCharsets.DEFAULT), 8192)));
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Every provisioned field follows one rule: a blank string, or a
                            // number of zero or less, becomes null and is not written, so any
                            // earlier saved value stays. For example, a missing dmrId reads as 0
                            // and is skipped, while a missing masterPort reads as 62035 and is
                            // stored.
                            String callsign = provisioning.optString("callsign", "");
                            if (StringUtils.isBlank(callsign)) {
                                callsign = null;
                            }
                            if (callsign != null) {
                                editor.putString("callsign", callsign);
                            }
                            Integer dmrId = Integer.valueOf(provisioning.optInt("dmrId", 0));
                            if (dmrId.intValue() <= 0) {
                                dmrId = null;
                            }
                            if (dmrId != null) {
                                editor.putInt("dmr_id", dmrId.intValue());
                            }
                            String masterHost = provisioning.optString("masterHost", "");
                            if (StringUtils.isBlank(masterHost)) {
                                masterHost = null;
                            }
                            if (masterHost != null) {
                                editor.putString("master_host", masterHost);
                            }
                            Integer masterPort = Integer.valueOf(provisioning.optInt("masterPort", 62035));
                            if (masterPort.intValue() <= 0) {
                                masterPort = null;
                            }
                            if (masterPort != null) {
                                editor.putInt("master_port", masterPort.intValue());
                            }
                            String masterPassword = provisioning.optString("masterPassword", "");
                            if (StringUtils.isBlank(masterPassword)) {
                                masterPassword = null;
                            }
                            if (masterPassword != null) {
                                // The password is saved through ToastHelper, apart from the
                                // preferences editor.
                                notifications.saveMasterPassword(activationActivity, masterPassword);
                            }
                            String dmrMode = provisioning.optString("dmrMode", "");
                            if (StringUtils.isBlank(dmrMode)) {
                                dmrMode = null;
                            }
                            if (dmrMode != null) {
                                editor.putString("dmr_mode", dmrMode);
                            }
                            Integer essid = Integer.valueOf(provisioning.optInt("essid", 0));
                            if (essid.intValue() <= 0) {
                                essid = null;
                            }
                            if (essid != null) {
                                editor.putInt("essid", essid.intValue());
                            }
                            // A missing talkgroup defaults to 510 and is therefore written; an
                            // explicit 0 or a negative value is skipped.
                            Integer talkgroupValue = Integer.valueOf(provisioning.optInt("talkgroup", 510));
                            Integer talkgroup = talkgroupValue.intValue() > 0 ? talkgroupValue : null;
                            if (talkgroup != null) {
                                editor.putInt("talkgroup", talkgroup.intValue());
                            }
                            // All editor values are applied together here. Channels are handed
                            // over after the apply, as null when the key is absent, because
                            // optJSONArray returns null then.
                            editor.apply();
                            TalkgroupStore.saveTalkgroups(activationActivity, provisioning.optJSONArray("channels"));
                        }
                    } catch (Exception ignored) {
                    } finally {
                        // Any failure during provisioning is swallowed by the empty catch; this
                        // line only closes the connection if it was opened.
                        if (provisionConnection != null) provisionConnection.disconnect();
                    }
                    // Reached whether or not provisioning succeeded, so status 1 means only that a
                    // token was claimed. Returning here skips the pending-message path, but the
                    // outer finally still runs.
                    activationActivity.runOnUiThread(new ActivationStatusRunnable(activationActivity, 1));
                    return Unit.INSTANCE;
                }
            }
            try {
                // The error text is read from whichever body came back; a body that is not JSON
                // leaves error empty instead of failing.
                error = new JSONObject(response).optString("error", "");
            } catch (Exception ignored) {
            }
            // A blank error falls back to a fixed default message.
            String message = StringUtils.isBlank(error) ? "Menunggu scan QR di Dashboard..." : error;
            activationActivity.runOnUiThread(new PendingStatusRunnable(activationActivity, this.silent, message));
        } catch (Exception e) {
            // Covers network failures, timeouts and JSON errors outside the provisioning block;
            // all of them report status 2.
            activationActivity.runOnUiThread(new ActivationStatusRunnable(activationActivity, 2));
        } finally {
            // Runs on every exit, including the early return after a claimed token, so another
            // pairing attempt can begin.
            activationActivity.pairing.set(false);
        }
        return Unit.INSTANCE;
    }
}
