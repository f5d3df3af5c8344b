// Stand-in for androidx.lifecycle.LifecycleRegistry (R8-renamed to androidx.lifecycle.a); only what app.ui names.
package androidx.lifecycle;

public class a {
}
