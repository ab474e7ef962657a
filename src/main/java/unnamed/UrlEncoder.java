/*
 * escape walks the UTF-8 bytes of the text, copies the bytes the chosen rule keeps and writes
 * every other byte as %XX in uppercase hex. encode applies the whole-URL rule to a StringBuffer
 * and returns a new one.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Percent-escapes text as UTF-8: whole URLs keep every printable ASCII character, form values keep
 * only the unreserved ones and turn spaces into '+'.
 */
public final class UrlEncoder {
    private static final String HEX = "0123456789ABCDEF";

    public static StringBuffer encode(StringBuffer url) {
        return new StringBuffer(escape(url.toString(), false));
    }

    static String escape(String text, boolean form) {
        StringBuffer out = new StringBuffer();
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default encoding.
            bytes = text.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if (form && b == ' ') {
                out.append('+');
            } else if (form ? b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || "-_.*".indexOf(b) >= 0
                    : b > ' ' && b < 0x7F) {
                out.append((char) b);
            } else {
                // b is 0 to 255, so both nibbles index within the 16 HEX digits.
                out.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
            }
        }
        return out.toString();
    }
}
