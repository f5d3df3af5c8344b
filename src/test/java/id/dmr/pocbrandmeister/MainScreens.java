package id.dmr.pocbrandmeister;

import android.view.View;
import android.widget.TextView;
import app.ui.RadioState;

/** Steps the main-screen tests share (activation and connecting are RadioTestKit's). */
final class MainScreens {
    private MainScreens() {
    }

    /** The stand-ins and the phone, with nothing newer on the update host (no start-up update dialog). */
    static Harness harness() throws Exception {
        Harness h = RadioTestKit.INSTANCE.harness();
        h.standIns.updates.publish(1, "1.0.0", new byte[] {1}, null, false);
        return h;
    }

    /** The main screen of an activated device. */
    static MainActivity open(Harness h) {
        RadioTestKit.INSTANCE.activate(h);
        MainActivity a = h.launch(MainActivity.class);
        h.settle(200);
        return a;
    }

    /** The main screen logged in to the master stand-in through the power button. */
    static MainActivity connected(Harness h) {
        RadioTestKit.INSTANCE.activate(h);
        MainActivity a = RadioTestKit.INSTANCE.connect(h);
        h.settle(300);
        return a;
    }

    static RadioState state(MainActivity a) {
        return a.radioService.stateHolder.getValue();
    }

    static void tap(Harness h, View v) {
        v.performClick();
        h.settle(300);
    }

    static String text(TextView v) {
        return v.getText().toString();
    }
}
