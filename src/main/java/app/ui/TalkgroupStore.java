package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class TalkgroupStore {
    /**
     * Fallback list used whenever the stored list is absent, blank, unparsable or has no entry
     * with a positive id. Id 510 appears twice with different hosts, so a lookup by id alone finds
     * "Indonesia Internal" first.
     */
    public static final List<Talkgroup> TALKGROUPS = CollectionsKt.listOf(new Talkgroup[]{new Talkgroup(510, "Indonesia Internal", "hb_510", "HBlink3", "127.0.0.1", 62035), new Talkgroup(510, "Indonesia National", "bm_510", "BrandMeister", "103.197.58.171", 62031), new Talkgroup(91, "Worldwide", "bm_91", "BrandMeister", "103.197.58.171", 62031), new Talkgroup(5107, "Kalimantan", "bm_5107", "BrandMeister", "103.197.58.171", 62031), new Talkgroup(9990, "Parrot Echo Test", "bm_9990", "BrandMeister", "103.197.58.171", 62031)});

    /**
     * Returns an index into loadTalkgroups(context), or -1. The list is reloaded on each call, so
     * callers must index a list loaded from the same preferences.
     */
    public static final int findTalkgroupIndex(Context context, int i) {
        CharSequence charSequence;
        CharSequence charSequence2;
        Intrinsics.checkNotNullParameter(context, "context");
        List<Talkgroup> loadTalkgroups = loadTalkgroups(context);
        String string = context.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE).getString("active_channel_id", "");
        if (string != null) {
            charSequence = StringUtils.trim(string).toString();
        } else {
            charSequence = null;
        }
        if (charSequence == null) {
            charSequence = "";
        }
        // Prefer the explicitly selected channel
        if (charSequence.length() > 0) {
            // Leaves i2 at the first match or -1; an active channel id that matches nothing falls
            // through to the later tiers instead of returning -1.
            Iterator<Talkgroup> it = loadTalkgroups.iterator();
            int i2 = 0;
            while (true) {
                if (it.hasNext()) {
                    if (Intrinsics.areEqual(it.next().channelId, charSequence)) {
                        break;
                    }
                    i2++;
                } else {
                    i2 = -1;
                    break;
                }
            }
            if (i2 >= 0) {
                return i2;
            }
        }
        // Then a talkgroup with the given id on the configured master host
        String string2 = context.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE).getString("master_host", "");
        if (string2 != null) {
            charSequence2 = StringUtils.trim(string2).toString();
        } else {
            charSequence2 = null;
        }
        if (charSequence2 == null) {
            charSequence2 = "";
        }
        // A blank master host skips this tier entirely.
        if (charSequence2.length() > 0) {
            Iterator<Talkgroup> it2 = loadTalkgroups.iterator();
            int i3 = 0;
            while (true) {
                if (it2.hasNext()) {
                    Talkgroup next = it2.next();
                    // Id and host must both match; the trimmed preference is compared exactly with
                    // the entry's stored host.
                    if (next.id == i) {
                        if (Intrinsics.areEqual(next.masterHost, charSequence2)) {
                            break;
                        }
                        i3++;
                    } else {
                        i3++;
                    }
                } else {
                    i3 = -1;
                    break;
                }
            }
            if (i3 >= 0) {
                return i3;
            }
        }
        // Finally any talkgroup with the given id
        int i4 = 0;
        // The first entry with the id wins.
        for (Talkgroup talkgroup : loadTalkgroups) {
            if (talkgroup.id == i) {
                return i4;
            }
            i4++;
        }
        return -1;
    }

    /**
     * A usable stored list replaces the defaults entirely rather than adding to them.
     */
    public static final ArrayList<Talkgroup> loadTalkgroups(Context context) {
        String string;
        Intrinsics.checkNotNullParameter(context, "context");
        String string2 = context.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE).getString("tg_list_json", null);
        List<Talkgroup> list = TALKGROUPS;
        if (string2 != null && !StringUtils.isBlank(string2)) {
            try {
                JSONArray jSONArray = new JSONArray(string2);
                ArrayList<Talkgroup> arrayList2 = new ArrayList<>();
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    // A missing or non-numeric id reads as 0, and such entries are dropped below.
                    // A blank name becomes "Talkgroup <id>", e.g. "Talkgroup 5107".
                    int optInt = jSONObject.optInt("id", 0);
                    String optString = jSONObject.optString("name", "");
                    String str = optString;
                    if (StringUtils.isBlank(str)) {
                        string = "Talkgroup " + optInt;
                    } else {
                        string = optString;
                    }
                    String optString2 = jSONObject.optString("channelId", "");
                    String optString3 = jSONObject.optString("serverLabel", "");
                    String optString4 = jSONObject.optString("masterHost", "");
                    // Defaults to 0 here; saveTalkgroups omits ports that are not positive, so
                    // they read back as 0.
                    int optInt2 = jSONObject.optInt("masterPort", 0);
                    if (optInt > 0) {
                        arrayList2.add(new Talkgroup(optInt, string, optString2, optString3, optString4, optInt2));
                    }
                }
                if (arrayList2.isEmpty()) {
                    return CollectionsSupport.toArrayList(list);
                }
                return arrayList2;
            } catch (Exception unused) {
                return CollectionsSupport.toArrayList(list);
            }
        }
        return CollectionsSupport.toArrayList(list);
    }

    /**
     * Returns "name · label", e.g. "Worldwide · BrandMeister".
     */
    public static final String buildChannelLabel(Context context, int i) {
        String str;
        Intrinsics.checkNotNullParameter(context, "context");
        List<Talkgroup> loadTalkgroups = loadTalkgroups(context);
        int index = findTalkgroupIndex(context, i);
        Talkgroup talkgroup = null;
        // Guards the -1 "not found" result.
        if (index >= 0 && index < loadTalkgroups.size()) {
            talkgroup = loadTalkgroups.get(index);
        }
        // A blank server label counts as missing.
        if (talkgroup == null || (str = talkgroup.serverLabel) == null || !(!StringUtils.isBlank(str))) {
            str = null;
        }
        // Without a server label, derive one from the configured master host
        if (str == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE);
            String masterHost = sharedPreferences.getString("master_host", "");
            if (masterHost != null) {
                masterHost = StringUtils.trim(masterHost).toString();
            }
            if (masterHost == null) {
                masterHost = "";
            }
            String host = masterHost;
            ApiClient.ensureHost(sharedPreferences);
            // Local and private-range hosts are checked first. An empty host maps to
            // "BrandMeister", and a host that matches no rule becomes the label as it stands.
            if (Intrinsics.areEqual(host, "127.0.0.1") || StringUtils.equalsIgnoreCase(host, "localhost") || Intrinsics.areEqual(host, "hblink.example") || StringUtils.startsWith(host, "192.168.", false) || StringUtils.startsWith(host, "10.", false)) {
                host = "HBlink3";
            } else if (StringUtils.containsIgnoreCase(host, "brandmeister") || Intrinsics.areEqual(host, "103.197.58.171") || host.length() == 0) {
                host = "BrandMeister";
            } else if (StringUtils.containsIgnoreCase(host, "tombolptt") || Intrinsics.areEqual(host, "203.0.113.10") || Intrinsics.areEqual(host, "203.0.113.11")) {
                host = "TombolPTT";
            }
            str = host;
        }
        String name = talkgroup != null ? talkgroup.name : null;
        // Fixed names are used only when no entry was found; any other id gives "Talkgroup <id>",
        // e.g. "Talkgroup 1234".
        if (talkgroup == null) {
            if (i == 510) {
                name = "Indonesia National";
            } else if (i == 91) {
                name = "Worldwide";
            } else if (i == 9990) {
                name = "Parrot Echo Test";
            } else {
                name = StringFormats.concat("Talkgroup ", i);
            }
        }
        return name + " \u00b7 " + str;
    }

    /**
     * The input uses "tg" for the talkgroup id and "id" for the channel id; the stored form uses
     * "id" and "channelId". A null or empty array, or one with no positive "tg", leaves the stored
     * list unchanged. Non-object elements are skipped.
     */
    public static final void saveTalkgroups(ContextHolder contextHolder, JSONArray jSONArray) {
        try {
            Intrinsics.checkNotNullParameter(contextHolder, "context");
            if (jSONArray != null && jSONArray.length() != 0) {
                ArrayList arrayList = new ArrayList();
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject optJSONObject = jSONArray.optJSONObject(i);
                    if (optJSONObject != null) {
                        int optInt = optJSONObject.optInt("tg", 0);
                        if (optInt > 0) {
                            // The default applies only when "name" is absent; an explicit blank
                            // name is replaced below.
                            String optString = optJSONObject.optString("name", "TG " + optInt);
                            String str = optString;
                            if (StringUtils.isBlank(str)) {
                                str = StringFormats.concat("TG ", optInt);
                            }
                            Intrinsics.checkNotNullExpressionValue(str, "ifBlank(...)");
                            String optString2 = optJSONObject.optString("id", "");
                            Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
                            String optString3 = optJSONObject.optString("serverLabel", "");
                            Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                            String optString4 = optJSONObject.optString("masterHost", "");
                            Intrinsics.checkNotNullExpressionValue(optString4, "optString(...)");
                            arrayList.add(new Talkgroup(optInt, str, optString2, optString3, optString4, optJSONObject.optInt("masterPort", 62031)));
                        }
                    }
                }
                if (arrayList.isEmpty()) {
                    return;
                }
                JSONArray jSONArray2 = new JSONArray();
                Iterator iterator = arrayList.iterator();
                while (iterator.hasNext()) {
                    Talkgroup talkgroup = (Talkgroup) iterator.next();
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("id", talkgroup.id);
                    jSONObject.put("name", talkgroup.name);
                    // Empty strings and non-positive ports are left out; loadTalkgroups reads them
                    // back as "" and 0.
                    if (talkgroup.channelId.length() > 0) {
                        jSONObject.put("channelId", talkgroup.channelId);
                    }
                    if (talkgroup.serverLabel.length() > 0) {
                        jSONObject.put("serverLabel", talkgroup.serverLabel);
                    }
                    if (talkgroup.masterHost.length() > 0) {
                        jSONObject.put("masterHost", talkgroup.masterHost);
                    }
                    int masterPort = talkgroup.masterPort;
                    if (masterPort > 0) {
                        jSONObject.put("masterPort", masterPort);
                    }
                    jSONArray2.put(jSONObject);
                }
                // apply() writes to disk asynchronously, but the in-memory preferences change at
                // once, so a following loadTalkgroups sees the new list.
                contextHolder.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE).edit().putString("tg_list_json", jSONArray2.toString()).apply();
            }
        } catch (Throwable thrown) {
            // Any throwable, including a checked JSONException from put, is rethrown unchanged
            // rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Not checked against the list; an unknown id makes findTalkgroupIndex fall back to its later
     * tiers.
     */
    public static final void saveActiveChannel(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "channelId");
        context.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE).edit().putString("active_channel_id", str).apply();
    }

    // Rethrows any throwable, including checked ones, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it never throws ClassCastException; the return type only
        // lets callers write "throw".
        throw (T) thrown;
    }
}
