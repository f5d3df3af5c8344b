package app.ui;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * kotlin.text.Charsets.UTF_8.
 */
public final class gb {
    public static final Charset a = StandardCharsets.UTF_8;

    private gb() {
    }
}
