package zhang.kaifa.qecm.qyjg.encryption;

import java.util.Base64;

/**
 * Standard Base64: encode without line breaks, decode ignoring whitespace and newlines.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        // java.util.Base64 exists on Android only from API 26.
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String str) {
        // The basic decoder rejects line breaks, so key text wrapped over several lines is joined
        // first. Null input throws; invalid characters throw IllegalArgumentException.
        return Base64.getDecoder().decode(str.replaceAll("\\s", ""));
    }
}
