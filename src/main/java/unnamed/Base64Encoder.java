/*
 * Turns bytes into Base64 text bytes: each group of up to three input bytes becomes four output
 * characters, and '=' fills the places a short last group leaves empty.
 */
package unnamed;

/**
 * Standard Base64 with '=' padding, as used by HTTP Basic authentication.
 */
public final class Base64Encoder {
    private static final byte[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    public static byte[] encode(byte[] data) {
        // Rounds up to whole groups of four, so 5 input bytes give (5 + 2) / 3 * 4 = 8 output
        // bytes.
        byte[] out = new byte[(data.length + 2) / 3 * 4];
        for (int i = 0, j = 0; i < data.length; i += 3, j += 4) {
            // Bytes past the end stay zero in n, so every 6-bit index below stays in 0..63.
            int n = (data[i] & 0xFF) << 16;
            if (i + 1 < data.length) {
                n |= (data[i + 1] & 0xFF) << 8;
            }
            if (i + 2 < data.length) {
                n |= data[i + 2] & 0xFF;
            }
            out[j] = ALPHABET[n >> 18];
            out[j + 1] = ALPHABET[(n >> 12) & 63];
            out[j + 2] = i + 1 < data.length ? ALPHABET[(n >> 6) & 63] : (byte) '=';
            out[j + 3] = i + 2 < data.length ? ALPHABET[n & 63] : (byte) '=';
        }
        return out;
    }
}
