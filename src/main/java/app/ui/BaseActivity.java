package app.ui;

/** activity ComponentActivity, as the fully-drawn reporter sees it. */
public class BaseActivity extends androidx.activity.ComponentActivity {
}
