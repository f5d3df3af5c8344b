package id.dmr.pocbrandmeister;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import standin.StandIns;
import vocoder.VocoderHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone around the app under Robolectric, shared by the tests and the start: the stand-ins on 127.0.0.1, the host
 * setting pointing at them, the vocoder helper installed where DmrVocoder looks, the radio service created and bound,
 * and every activity or service the app starts brought up, with the main looper run between steps.
 */
public final class Harness {
    public final Application app = RuntimeEnvironment.getApplication();
    public final StandIns standIns;
    public final ServiceController<DmrRadioService> service;
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> resumed = new HashSet<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();

    public Harness(StandIns standIns) {
        this.standIns = standIns;
        prefs().edit().putString("api_base", standIns.httpBase()).apply();
        if (app.getApplicationInfo().nativeLibraryDir == null) {
            app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
        }
        VocoderHelper.install(new File(app.getApplicationInfo().nativeLibraryDir));
        service = Robolectric.buildService(DmrRadioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DmrRadioService.class), service.get().onBind(new Intent()));
    }

    public SharedPreferences prefs() {
        return app.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE);
    }

    /** Starts an activity as the launcher would, then settles. */
    public <T extends Activity> T launch(Class<T> cls) {
        ActivityController<T> c = bringUp(Robolectric.buildActivity(cls, new Intent(app, cls)));
        settle(100);
        return c.get();
    }

    /**
     * Creates the activity and, unless it finished in onCreate (as a device skips it then), starts and resumes it;
     * the one beneath is paused, then stopped once the new one shows.
     */
    private <T extends Activity> ActivityController<T> bringUp(ActivityController<T> c) {
        ActivityController<? extends Activity> below = topController();
        if (below != null && resumed.contains(below)) below.pause(); else below = null;
        c.create();
        if (!c.get().isFinishing()) {
            c.start().postCreate(null).resume().visible();
            resumed.add(c);
            if (below != null) {
                below.stop();
                resumed.remove(below);
                stopped.add(below);
            }
        } else if (below != null) {
            below.resume();
        }
        activities.add(c);
        return c;
    }

    /** Runs the main looper for about ms milliseconds of real time, bringing up what the app starts. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ShadowApplication sa = shadowOf(app);
            Intent i;
            while ((i = sa.getNextStartedService()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(DmrRadioService.class.getName())) {
                    service.withIntent(i).startCommand(0, 1);
                }
            }
            while ((i = sa.getNextStartedActivity()) != null) {
                if (i.getComponent() == null) continue; // an outside activity (settings, installer, browser)
                try {
                    Class<? extends Activity> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
                    bringUp(Robolectric.buildActivity(cls, i));
                } catch (ClassNotFoundException e) {
                    // an outside activity (settings, installer, browser): the phone's, not the app's
                }
            }
            for (int k = activities.size() - 1; k >= 0; k--) {
                if (activities.get(k).get().isFinishing()) tearDown(activities.remove(k));
            }
            ActivityController<? extends Activity> top = topController();
            if (top != null && stopped.remove(top)) { // the top one finished: the one beneath comes back
                top.restart().resume(); // restart() runs onRestart and onStart
                resumed.add(top);
            }
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
    }

    private void tearDown(ActivityController<? extends Activity> c) {
        if (resumed.remove(c)) c.pause().stop();
        stopped.remove(c);
        c.destroy();
    }

    private ActivityController<? extends Activity> topController() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The top activity, or null. */
    public Activity top() {
        ActivityController<? extends Activity> c = topController();
        return c == null ? null : c.get();
    }

    /** The open dialog, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The root view of the top window: the open dialog or the top activity. */
    public View topWindow() {
        Dialog d = dialog();
        if (d != null) return d.getWindow().getDecorView();
        Activity a = top();
        return a == null ? null : a.getWindow().getDecorView();
    }

    /** The view of the top window with this id name (R.id.x or android:id/x), or whose text equals it. */
    public View find(String name) {
        View root = topWindow();
        if (root == null) return null;
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        View v = id != 0 ? root.findViewById(id) : null;
        return v != null ? v : byText(root, name);
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = byText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The visible texts of the top window, one "id: text" a line. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        View root = topWindow();
        if (root != null) texts(root, sb);
        return sb.toString();
    }

    private void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String name = v.getId() > 0 ? safeName(v.getId()) : "";
            sb.append(name).append(": ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }

    private String safeName(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    public void close() {
        for (int k = activities.size() - 1; k >= 0; k--) tearDown(activities.get(k));
        service.destroy();
        standIns.close();
    }
}
