/*
 * Decodes HTML character references in a StringBuffer into a new buffer. Numeric references,
 * decimal or hex with a lowercase x, are parsed with Integer.parseInt. Named ones are looked up in
 * a static table that the static initialiser fills once. A reference that fails to parse or isn't
 * in the table leaves its '&' in the output, and decoding resumes at the next character, so the
 * rest passes through literally.
 */
package unnamed;

import java.util.Hashtable;

public final class HtmlEntities {

    private static final Hashtable entities = new Hashtable();

    private HtmlEntities() {
    }

    private static void putEntity(String name, char character) {
        // Stores each value as a one-character String, as decode appends it.
        entities.put(name, new StringBuffer().append("").append(character).toString());
    }

    public static StringBuffer decode(StringBuffer text) {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < text.length(); ++i) {
            char c;
            if ((c = text.charAt(i)) == '&') {
                String entity;
                if (i + 1 < text.length() && text.charAt(i + 1) == '#') {
                    entity = readEntityName(text, i + 2);

                    try {
                        // Only a lowercase 'x' selects hex, so "&#x41;" gives 'A' while "&#X41;"
                        // fails to parse.
                        c = entity.startsWith("x") ? (char) Integer.parseInt(entity.substring(1), 16) : (char) Integer.parseInt(entity);
                        result.append(c);
                        // Skips "&#" and the digits, and the loop's ++i then skips the ';'. For
                        // example, "&#65;" at index 0 gives 'A' and resumes at 5.
                        i += entity.length() + 2;
                    } catch (NumberFormatException ex) {
                        // c still holds '&' here, because the assignment happens only after
                        // parsing succeeds.
                        result.append(c);
                    }
                } else {
                    entity = readEntityName(text, i + 1);
                    String value;
                    if ((value = (String) entities.get(entity)) == null) {
                        result.append(c);
                    } else {
                        result.append(value);
                        // Skips the '&' and the name, and the loop's ++i skips the ';'. For
                        // "&lt;x" at index 0, i becomes 3, and the next pass reads 'x' at 4.
                        i += entity.length() + 1;
                    }
                }
            } else {
                result.append(c);
            }
        }

        return result;
    }

    private static String readEntityName(StringBuffer text, int index) {
        StringBuffer name = new StringBuffer();
        char c;
        int i = index;
        int len = text.length();

        // Stops at the first ';' without including it. With no ';', the name runs to the end of
        // the text.
        while (i < len && (c = text.charAt(i++)) != ';') {
            name.append(c);
        }

        return name.toString();
    }

    static {
        putEntity("amp", '&');
        putEntity("apos", '\'');
        putEntity("bull", '\ufffd');
        putEntity("gt", '>');
        putEntity("lt", '<');
        putEntity("quot", '"');
        putEntity("laquo", '\ufffd');
        putEntity("raquo", '\ufffd');
        putEntity("nbsp", ' ');
        putEntity("AElig", '\ufffd');
        putEntity("aelig", '\ufffd');
        putEntity("Oslash", '\ufffd');
        putEntity("oslash", '\ufffd');
        putEntity("Aring", '\ufffd');
        putEntity("aring", '\ufffd');
        putEntity("copy", '\ufffd');
        putEntity("reg", '\ufffd');
        putEntity("trade", '\ufffd');
    }
}
