/*
 * Opens or creates the named store when constructed. Writes collect in one buffer that addRecord
 * or updateRecord copies into the store. Nothing resets the buffer, so each of those calls stores
 * everything written since the stream was made. loadRecord replaces the read stream with one over
 * a stored record, which readUTF and readByte then read in order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One record store with a write buffer and a read stream for a single record; store and stream
 * errors are ignored. readInt reads the little-endian ints of comic files, marks and downloads.
 */
final class RecordStream {
    /**
     * Stays null if opening the store fails.
     */
    private RecordStore store;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final DataOutputStream output = new DataOutputStream(buffer);
    private DataInputStream input;

    RecordStream(String storeName) {
        try {
            store = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreException ex) {
        }
    }

    static int readInt(byte[] b, int off) {
        // Little-endian, lowest byte first; the top byte is left signed, so bytes 01 02 00 80 give
        // 0x80000201, a negative int.
        return b[off] & 0xff | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | b[off + 3] << 24;
    }

    void writeUTF(String s) {
        try {
            // null is written as "", so reading it back gives "" rather than null.
            output.writeUTF(s == null ? "" : s);
        } catch (IOException ex) {
        }
    }

    void writeByte(int v) {
        try {
            output.writeByte(v);
        } catch (IOException ex) {
        }
    }

    int getRecordCount() {
        try {
            return store.getNumRecords();
        } catch (RecordStoreException ex) {
            return 0;
        }
    }

    int getLastRecordId() {
        try {
            // The ID the store handed out last, even if that record was deleted since; a fresh
            // store gives 1 - 1 = 0.
            return store.getNextRecordID() - 1;
        } catch (RecordStoreException ex) {
            return 0;
        }
    }

    void addRecord() {
        try {
            store.addRecord(buffer.toByteArray(), 0, buffer.size());
        } catch (RecordStoreException ex) {
        }
    }

    void updateRecord(int id) {
        try {
            store.setRecord(id, buffer.toByteArray(), 0, buffer.size());
        } catch (RecordStoreException ex) {
        }
    }

    void loadRecord(int id) {
        try {
            // If the read fails, input keeps the stream of the record loaded before, or null.
            input = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
        } catch (RecordStoreException ex) {
        }
    }

    String readUTF() {
        try {
            return input.readUTF();
        } catch (IOException ex) {
            // null marks the end of the record or bad data.
            return null;
        }
    }

    byte readByte() {
        try {
            return input.readByte();
        } catch (IOException ex) {
            // A failed read returns 0, which a stored 0 byte also gives.
            return 0;
        }
    }

    void close() {
        try {
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
        }
    }
}
