package util;

import java.nio.charset.StandardCharsets;

/**
 * Hands back the bytes of the strings that {@link SignatureChecker} keeps hidden. The hidden
 * values are not part of this source, so nothing is decoded: the text given is the text returned.
 */
public class StringDecoder {

    public static byte[] decode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
