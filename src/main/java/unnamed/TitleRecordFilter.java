/*
 * Matches records whose first field equals the title: byte 0 gives the length and that many
 * following bytes are read as UTF-8. For example, 2,'h','i' matches "hi". Null records fail, every
 * record fails if UTF-8 is unsupported, and the list argument is not kept.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordFilter;

final class TitleRecordFilter implements RecordFilter {
    private final String title;
    
    TitleRecordFilter(final CartoonList list, final String title) {
        this.title = title;
    }
    
    public final boolean matches(final byte[] record) {
        if (record != null) {
            try {
                final int n = record[0];
                if (!this.title.equals(new String(record, 1, n, "utf-8"))) {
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
