package app.ui;

/** appcompat AppCompatDelegate (also the back-handling delegate BackCallbackRunner calls). */
public interface CompatDelegate extends BackHandlingDelegate {
    void installViewFactory();

    void onCreate();
}
