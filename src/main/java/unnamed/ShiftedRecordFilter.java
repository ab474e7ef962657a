/*
 * Matches records whose second length-prefixed UTF-8 field equals the value; the list argument is
 * not kept. For the bytes 1,'k',1,'v', i moves to 2, the length read there is 1 and "v" is
 * compared. Null records fail, and every record fails if UTF-8 is unsupported.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordFilter;

final class ShiftedRecordFilter implements RecordFilter {
    private final String value;
    
    ShiftedRecordFilter(final CartoonList list, final String value) {
        this.value = value;
    }
    
    public final boolean matches(final byte[] record) {
        if (record != null) {
            try {
                // skip the first length-prefixed field and compare the second one
                int i = 0;
                i += 1 + record[i];
                final int n = record[i];
                i++;
                if (!this.value.equals(new String(record, i, n, "utf-8"))) {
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
