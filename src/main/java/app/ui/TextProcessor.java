package app.ui;

/**
 * emoji2 EmojiCompat. No emoji font metadata ships with the app, so its load state is
 * LOAD_STATE_DEFAULT (3) and text passes through unchanged.
 */
public final class TextProcessor {
    private static final TextProcessor INSTANCE = new TextProcessor();

    private TextProcessor() {
    }

    public static TextProcessor getInstance() {
        return INSTANCE;
    }

    public int getLoadState() {
        return 3;
    }

    public CharSequence process(int start, int end, CharSequence text) {
        return text;
    }
}
