package id.dmr.pocbrandmeister;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.StandIns;

/**
 * The start: the stand-ins on 127.0.0.1 and MainActivity under Robolectric, driven from the terminal.
 * Lines read: tap ID|TEXT, press ID, release ID, keydown CODE, keyup CODE, back, wait MS, show, quit.
 * After each line it prints the visible texts of the top window (the activity or the open dialog); a toast's text is
 * printed once, as "toast: TEXT", when it shows.
 */
public final class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static final class Session {
        @Test
        public void run() throws Exception {
            StandIns s = StandIns.start(Integer.getInteger("http.port", 18080), Integer.getInteger("master.port", 62035),
                    Integer.getInteger("usrp.port", 34001), System.getProperty("master.password", "passw0rd"));
            Harness h = new Harness(s);
            System.out.println("Stand-ins: dashboard, updates and status feeds at " + s.httpBase()
                    + ", master udp " + s.master.port() + ", USRP peer udp " + s.usrp.port());
            System.out.println("Allow a device at the dashboard: curl -d '{\"deviceId\":\"<id>\"}' " + s.httpBase() + "/admin/allow");
            System.out.println("Another station calls: curl -d '{\"src\":5107777,\"callsign\":\"YC1ABC\",\"talkgroup\":91,\"seconds\":2}' "
                    + s.httpBase() + "/admin/call");
            h.launch(MainActivity.class);
            settle(h, 0);
            System.out.print(h.screen());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+", 2);
                String arg = w.length > 1 ? w[1] : "";
                Activity a = h.top();
                Dialog d = Harness.dialog();
                switch (w[0]) {
                    case "quit": h.close(); return;
                    case "tap": click(h.find(arg)); break;
                    case "press": touch(h.find(arg), MotionEvent.ACTION_DOWN); break;
                    case "release": touch(h.find(arg), MotionEvent.ACTION_UP); break;
                    case "keydown": if (a != null) a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(arg))); break;
                    case "keyup": if (a != null) a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, Integer.parseInt(arg))); break;
                    case "back": if (d != null) d.onBackPressed(); else if (a != null) a.onBackPressed(); break;
                    case "wait": settle(h, Long.parseLong(arg)); break;
                    case "show": case "": break;
                    default: System.out.println("? tap ID|TEXT, press ID, release ID, keydown CODE, keyup CODE, back, wait MS, show, quit");
                }
                settle(h, 300);
                System.out.println("----");
                System.out.print(h.screen());
            }
            h.close();
        }

        private static int toasts;

        /** Settles as the harness does, printing each toast's text once when it shows. */
        private static void settle(Harness h, long ms) {
            long end = System.currentTimeMillis() + ms;
            do {
                h.settle(20);
                if (ShadowToast.shownToastCount() > toasts) {
                    toasts = ShadowToast.shownToastCount();
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
            } while (System.currentTimeMillis() < end);
        }

        /** Clicks the nearest clickable view from the found one upwards, as a finger on it would (text in a row). */
        private static void click(View v) {
            while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            if (v == null) System.out.println("no such view");
            else v.performClick();
        }

        private static void touch(View v, int action) {
            if (v == null) { System.out.println("no such view"); return; }
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        }
    }
}
