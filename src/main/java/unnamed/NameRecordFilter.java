/*
 * Matches records whose first field equals the name: byte 0 gives the length and that many
 * following bytes are read as UTF-8. For example, 3,'a','b','c' matches "abc". Null records fail,
 * and every record fails if UTF-8 is unsupported.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordFilter;

final class NameRecordFilter implements RecordFilter {
    private final String name;
    
    NameRecordFilter(final String name) {
        this.name = name;
    }
    
    public final boolean matches(final byte[] record) {
        if (record != null) {
            try {
                final int n = record[0];
                if (!this.name.equals(new String(record, 1, n, "utf-8"))) {
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                return false;
            }
            return true;
        }
        return false;
    }
}
