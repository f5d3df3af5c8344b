// Stand-in for androidx.activity.ComponentActivity (R8-renamed to androidx.activity.a) on the platform Activity.
package androidx.activity;

public class a extends android.app.Activity {
}
