// Stand-in for androidx.activity.ComponentActivity on the platform Activity.
package androidx.activity;

public class ComponentActivity extends android.app.Activity {
}
