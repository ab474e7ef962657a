/*
 * Matches records whose whole content, read as UTF-8 with no length prefix, equals the value. Null
 * records fail, and every record fails if UTF-8 is unsupported; the list argument is not kept.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordFilter;

final class WholeRecordFilter implements RecordFilter {
    private final String value;
    
    WholeRecordFilter(final CartoonList list, final String value) {
        this.value = value;
    }
    
    public final boolean matches(final byte[] record) {
        if (record != null) {
            try {
                if (!this.value.equals(new String(record, "utf-8"))) {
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
