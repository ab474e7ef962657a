/*
 * Stand-in for the JSR-135 recording control, which MicroEmulator 2.0.4 does not ship.
 * Only the members the program calls.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

/**
 * Declares only some JSR-135 RecordControl methods.
 */
public interface RecordControl extends Control {
    void setRecordStream(OutputStream stream);

    void startRecord();

    void commit() throws IOException;
}
