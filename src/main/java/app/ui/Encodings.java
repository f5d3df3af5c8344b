/*
 * Holds one shared UTF-8 Charset constant, so callers can encode strings without naming a charset.
 */
package app.ui;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * kotlin.text.Charsets.UTF_8, the default of String.toByteArray.
 */
public final class Encodings {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private Encodings() {
    }
}
