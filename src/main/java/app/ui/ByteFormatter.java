package app.ui;

import kotlin.jvm.functions.Function1;

/**
 * The joinToString transform { "%02x".format(it) }: a byte as two lower-case hex digits.
 */
public final class ByteFormatter {
    public static final Function1<Byte, CharSequence> HEX = value -> String.format("%02x", value);

    private ByteFormatter() {
    }
}
