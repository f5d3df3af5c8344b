/*
 * Keeps the talkgroup list, the selected channel and derived channel labels in the private
 * "bm_prefs" SharedPreferences. saveTalkgroups turns a server-style JSON array into a stored list
 * under "tg_list_json", and loadTalkgroups reads it back, falling back to TALKGROUPS when nothing
 * usable is stored. findTalkgroupIndex returns a position in the list loadTalkgroups yields, using
 * the channel id written by saveActiveChannel and the "master_host" preference. buildChannelLabel
 * turns that position into a "name · server" string. Each method re-reads preferences on every
 * call.
 */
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
     * Fallback list used when nothing is stored or the stored list yields no valid entry. Two
     * entries share id 510 but differ in masterHost, so lookup by id alone is ambiguous, which is
     * why findTalkgroupIndex tries the host before the id.
     */
    public static final List<Talkgroup> TALKGROUPS = CollectionsKt.listOf(new Talkgroup[]{new Talkgroup(510, "Indonesia Internal", "hb_510", "HBlink3", "127.0.0.1", 62035), new Talkgroup(510, "Indonesia National", "bm_510", "BrandMeister", "103.197.58.171", 62031), new Talkgroup(91, "Worldwide", "bm_91", "BrandMeister", "103.197.58.171", 62031), new Talkgroup(5107, "Kalimantan", "bm_5107", "BrandMeister", "103.197.58.171", 62031), new Talkgroup(9990, "Parrot Echo Test", "bm_9990", "BrandMeister", "103.197.58.171", 62031)});

    /**
     * Returns an index into loadTalkgroups(context), or -1. Example with the fallback list: for id
     * 510 with no active channel and an empty master_host, the first two tiers are skipped and the
     * last returns 0; with master_host set to the second entry's host, the host tier returns 1
     * instead.
     */
    public static final int findTalkgroupIndex(Context context, int talkgroupId) {
        CharSequence activeChannelId;
        CharSequence masterHost;
        Intrinsics.checkNotNullParameter(context, "context");
        List<Talkgroup> talkgroups = loadTalkgroups(context);
        // The stored id is trimmed, so a value saved with surrounding spaces still matches; a null
        // result is treated as empty, which skips this tier.
        String storedChannelId = context.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE).getString("active_channel_id", "");
        if (storedChannelId != null) {
            activeChannelId = StringUtils.trim(storedChannelId).toString();
        } else {
            activeChannelId = null;
        }
        if (activeChannelId == null) {
            activeChannelId = "";
        }
        // Prefer the explicitly selected channel
        if (activeChannelId.length() > 0) {
            // Leaves index at the first match or -1; an active channel id that matches nothing falls
            // through to the later tiers instead of returning -1.
            Iterator<Talkgroup> it = talkgroups.iterator();
            int index = 0;
            while (true) {
                if (it.hasNext()) {
                    if (Intrinsics.areEqual(it.next().channelId, activeChannelId)) {
                        break;
                    }
                    index++;
                } else {
                    index = -1;
                    break;
                }
            }
            if (index >= 0) {
                return index;
            }
        }
        // Then a talkgroup with the given id on the configured master host
        String storedHost = context.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE).getString("master_host", "");
        if (storedHost != null) {
            masterHost = StringUtils.trim(storedHost).toString();
        } else {
            masterHost = null;
        }
        if (masterHost == null) {
            masterHost = "";
        }
        // An empty host skips this tier. Id and host must both match; index still advances past
        // entries whose id matches but host differs, so it stays a position in the full list.
        if (masterHost.length() > 0) {
            Iterator<Talkgroup> it = talkgroups.iterator();
            int index = 0;
            while (true) {
                if (it.hasNext()) {
                    Talkgroup talkgroup = it.next();
                    if (talkgroup.id == talkgroupId) {
                        if (Intrinsics.areEqual(talkgroup.masterHost, masterHost)) {
                            break;
                        }
                        index++;
                    } else {
                        index++;
                    }
                } else {
                    index = -1;
                    break;
                }
            }
            if (index >= 0) {
                return index;
            }
        }
        // Finally any talkgroup with the given id
        int index = 0;
        for (Talkgroup talkgroup : talkgroups) {
            if (talkgroup.id == talkgroupId) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Stored data is used only when it parses and keeps at least one entry; otherwise the result
     * comes from TALKGROUPS.
     */
    public static final ArrayList<Talkgroup> loadTalkgroups(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String storedJson = context.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE).getString("tg_list_json", null);
        List<Talkgroup> list = TALKGROUPS;
        // A missing or blank value goes to the fallback without parsing.
        if (storedJson != null && !StringUtils.isBlank(storedJson)) {
            try {
                JSONArray stored = new JSONArray(storedJson);
                ArrayList<Talkgroup> talkgroups = new ArrayList<>();
                int length = stored.length();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws if an element is not an object, which lands in the
                    // catch and discards the whole stored list, not just that element.
                    JSONObject entry = stored.getJSONObject(i);
                    // Absent fields become 0 or empty; masterPort defaults to 0 here, while
                    // saveTalkgroups defaults it to 62031 on the way in and omits non-positive
                    // ports when writing.
                    int id = entry.optInt("id", 0);
                    String name = entry.optString("name", "");
                    if (StringUtils.isBlank(name)) {
                        name = "Talkgroup " + id;
                    }
                    String channelId = entry.optString("channelId", "");
                    String serverLabel = entry.optString("serverLabel", "");
                    String masterHost = entry.optString("masterHost", "");
                    int masterPort = entry.optInt("masterPort", 0);
                    // Entries whose id is 0, negative or absent are dropped. Example:
                    // [{"id":0},{"id":91,"name":" "}] yields one entry, id 91, named "Talkgroup
                    // 91".
                    if (id > 0) {
                        talkgroups.add(new Talkgroup(id, name, channelId, serverLabel, masterHost, masterPort));
                    }
                }
                if (talkgroups.isEmpty()) {
                    return CollectionsSupport.toArrayList(list);
                }
                return talkgroups;
            } catch (Exception unused) {
                return CollectionsSupport.toArrayList(list);
            }
        }
        return CollectionsSupport.toArrayList(list);
    }

    /**
     * Finds the talkgroup for the id through findTalkgroupIndex, then joins its name and a server
     * label with a middle dot; the label is the entry's serverLabel when non-blank, otherwise one
     * derived from master_host.
     */
    public static final String buildChannelLabel(Context context, int talkgroupId) {
        String label;
        Intrinsics.checkNotNullParameter(context, "context");
        List<Talkgroup> talkgroups = loadTalkgroups(context);
        int index = findTalkgroupIndex(context, talkgroupId);
        Talkgroup talkgroup = null;
        // This list is loaded separately from the one findTalkgroupIndex read, so the index is
        // bounds-checked before use.
        if (index >= 0 && index < talkgroups.size()) {
            talkgroup = talkgroups.get(index);
        }
        // A blank serverLabel counts as absent, the same as a missing talkgroup.
        if (talkgroup == null || (label = talkgroup.serverLabel) == null || !(!StringUtils.isBlank(label))) {
            label = null;
        }
        // Without a server label, derive one from the configured master host
        if (label == null) {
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
            // The trimmed host is mapped to one of three fixed server names by exact matches,
            // case-insensitive substrings and prefix tests, checked in this order; an empty host
            // maps to the second name.
            if (Intrinsics.areEqual(host, "127.0.0.1") || StringUtils.equalsIgnoreCase(host, "localhost") || Intrinsics.areEqual(host, "hblink.example") || StringUtils.startsWith(host, "192.168.", false) || StringUtils.startsWith(host, "10.", false)) {
                host = "HBlink3";
            } else if (StringUtils.containsIgnoreCase(host, "brandmeister") || Intrinsics.areEqual(host, "103.197.58.171") || host.length() == 0) {
                host = "BrandMeister";
            } else if (StringUtils.containsIgnoreCase(host, "tombolptt") || Intrinsics.areEqual(host, "203.0.113.10") || Intrinsics.areEqual(host, "203.0.113.11")) {
                host = "TombolPTT";
            }
            // A host matching none of the tests becomes the label verbatim.
            label = host;
        }
        String name = talkgroup != null ? talkgroup.name : null;
        // Fixed names apply only when no entry was found: ids 510, 91 and 9990 get built-in names,
        // and any other id gets StringFormats.concat of "Talkgroup " and the id.
        if (talkgroup == null) {
            if (talkgroupId == 510) {
                name = "Indonesia National";
            } else if (talkgroupId == 91) {
                name = "Worldwide";
            } else if (talkgroupId == 9990) {
                name = "Parrot Echo Test";
            } else {
                name = StringFormats.concat("Talkgroup ", talkgroupId);
            }
        }
        return name + " \u00b7 " + label;
    }

    /**
     * Writes nothing for a null or empty array, nor when no element is an object with a positive
     * "tg", so the stored list is left in place in those cases.
     */
    public static final void saveTalkgroups(ContextHolder context, JSONArray channels) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            if (channels != null && channels.length() != 0) {
                ArrayList talkgroups = new ArrayList();
                int length = channels.length();
                for (int i = 0; i < length; i++) {
                    JSONObject channel = channels.optJSONObject(i);
                    if (channel != null) {
                        // Incoming keys differ from stored ones: "tg" holds the talkgroup id and
                        // "id" holds the channel id, which is written back under "channelId".
                        int talkgroupId = channel.optInt("tg", 0);
                        if (talkgroupId > 0) {
                            // An absent name becomes "TG " plus the id; a present but blank one is
                            // replaced the same way through StringFormats.concat.
                            String name = channel.optString("name", "TG " + talkgroupId);
                            if (StringUtils.isBlank(name)) {
                                name = StringFormats.concat("TG ", talkgroupId);
                            }
                            Intrinsics.checkNotNullExpressionValue(name, "ifBlank(...)");
                            String channelId = channel.optString("id", "");
                            Intrinsics.checkNotNullExpressionValue(channelId, "optString(...)");
                            String serverLabel = channel.optString("serverLabel", "");
                            Intrinsics.checkNotNullExpressionValue(serverLabel, "optString(...)");
                            String masterHost = channel.optString("masterHost", "");
                            Intrinsics.checkNotNullExpressionValue(masterHost, "optString(...)");
                            talkgroups.add(new Talkgroup(talkgroupId, name, channelId, serverLabel, masterHost, channel.optInt("masterPort", 62031)));
                        }
                    }
                }
                if (talkgroups.isEmpty()) {
                    return;
                }
                JSONArray stored = new JSONArray();
                Iterator iterator = talkgroups.iterator();
                while (iterator.hasNext()) {
                    Talkgroup talkgroup = (Talkgroup) iterator.next();
                    JSONObject entry = new JSONObject();
                    entry.put("id", talkgroup.id);
                    entry.put("name", talkgroup.name);
                    // Empty strings and non-positive ports are left out; loadTalkgroups reads them
                    // back as empty and 0.
                    if (talkgroup.channelId.length() > 0) {
                        entry.put("channelId", talkgroup.channelId);
                    }
                    if (talkgroup.serverLabel.length() > 0) {
                        entry.put("serverLabel", talkgroup.serverLabel);
                    }
                    if (talkgroup.masterHost.length() > 0) {
                        entry.put("masterHost", talkgroup.masterHost);
                    }
                    int masterPort = talkgroup.masterPort;
                    if (masterPort > 0) {
                        entry.put("masterPort", masterPort);
                    }
                    stored.put(entry);
                }
                // apply() writes to disk asynchronously, while reads through the same
                // SharedPreferences in this process see the new value at once.
                context.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE).edit().putString("tg_list_json", stored.toString()).apply();
            }
        } catch (Throwable thrown) {
            // JSONObject.put declares the checked JSONException; anything thrown is rethrown
            // unchanged through sneakyThrow instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The id is stored untrimmed; findTalkgroupIndex trims it on read, and an empty id turns off
     * its first tier.
     */
    public static final void saveActiveChannel(Context context, String channelId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        context.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE).edit().putString("active_channel_id", channelId).apply();
    }

    // Rethrows any throwable, including checked ones, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
