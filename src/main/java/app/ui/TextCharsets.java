package app.ui;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * kotlin.text.Charsets: PROTOCOL (US_ASCII) for the packet magic and commands, TEXT (UTF_8) for
 * text payloads.
 */
public final class TextCharsets {
    public static final Charset PROTOCOL = StandardCharsets.US_ASCII;
    public static final Charset TEXT = StandardCharsets.UTF_8;

    private TextCharsets() {
    }
}
