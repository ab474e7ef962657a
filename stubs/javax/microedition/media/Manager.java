/*
 * Stand-in for the JSR-135 Manager, which on MicroEmulator 2.0.4 gives no player for any locator. Gives
 * players for the phone's camera and microphone (devices that can't be had here), fetches other locators
 * through the MIDlet's Connector, and keeps the emulator's own players for streams it can play.
 * Only the members the program calls.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.StreamConnection;

import org.microemu.MIDletBridge;

public final class Manager {
    public static String[] getSupportedContentTypes(String protocol) {
        // A null protocol gives an empty array here, while JSR-135 returns every supported content
        // type.
        return "capture".equals(protocol) ? new String[] {"audio/x-wav", "image/png", "image/jpeg", "image/gif"}
                : new String[0];
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        // A null locator throws NullPointerException here, where JSR-135 throws
        // IllegalArgumentException.
        if (locator.equals("capture://video") || locator.equals("capture://image") || locator.equals("capture://audio")) {
            return new StandInPlayer(locator, null, null);
        }
        if (locator.startsWith("capture://")) {
            throw new MediaException("No capture device " + locator);
        }
        StreamConnection connection = (StreamConnection) Connector.open(locator, Connector.READ);
        try {
            String type = connection instanceof ContentConnection ? ((ContentConnection) connection).getType() : null;
            return new StandInPlayer(null, type, readAll(connection.openInputStream()));
        } finally {
            connection.close();
        }
    }

    /**
     * The emulator's players for the types it plays, where the sound device opens; otherwise a player
     * that plays silently.
     */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        byte[] data = readAll(stream);
        try {
            if ("audio/x-wav".equals(type) || "audio/basic".equals(type) || "audio/mpeg".equals(type)) {
                SampledAudioPlayer player = new SampledAudioPlayer();
                if (player.open(new ByteArrayInputStream(data), type)) {
                    MIDletBridge.addMediaPlayer(player);
                    return player;
                }
            } else if ("audio/midi".equals(type)) {
                MidiAudioPlayer player = new MidiAudioPlayer();
                if (player.open(new ByteArrayInputStream(data), type)) {
                    MIDletBridge.addMediaPlayer(player);
                    return player;
                }
            }
        } catch (IllegalArgumentException noSoundDevice) {
        }
        return new StandInPlayer(null, type, data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
