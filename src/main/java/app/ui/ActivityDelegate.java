/*
 * Adapts a host activity to the insets, lifecycle, view-lookup and completion interfaces by
 * forwarding each call to the host, and keeps the host as an Activity and a Context along with a
 * Handler and a new ComponentManager.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;

public final class ActivityDelegate extends FrameListUtils
        implements InsetsProvider, LifecycleSource, HostComponent, Completable {
    public final HostActivity host;
    public final ComponentManager savedStateDelegate;
    public final Activity activity;
    public final Context context;
    public final Handler handler;

    public ActivityDelegate(AppHostActivity host) {
        this.host = host;
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread whose Looper is prepared.
        Handler handler = new Handler();
        this.savedStateDelegate = new ComponentManager();
        Activity activity=host;
        Context context=host;
        this.activity=activity;
        this.context=context;
        this.handler=handler;
    }

    @Override
    public final void onComplete() {
        // Nothing to do for this host.
    }
    @Override
    public final InsetsSource getInsets() {
        return this.host.getInsets();
    }
    @Override
    public final androidx.lifecycle.LifecycleRegistry getLifecycleRegistry() {
        return this.host.lifecycleRegistry;
    }
    @Override
    public final View findViewById(int id) {
        return this.host.findViewById(id);
    }

    @Override
    public final boolean hasDecorView() {
        Window window = this.host.getWindow();
        // peekDecorView returns null until the decor view exists and, unlike getDecorView, never
        // creates it.
        return window!=null && window.peekDecorView()!=null;
    }
}
