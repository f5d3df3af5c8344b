package app.ui;

/** appcompat AppCompatDelegate's back handling. */
public interface BackHandlingDelegate {
    void onBackPressed();
}
