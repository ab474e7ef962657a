/*
 * Stand-in for the phone's camera and microphone (devices that can't be had here) and for a sound player
 * without a sound device: the players Manager gives for capture://video, capture://image, capture://audio
 * and for sounds the emulator's players can't play. The camera's snapshot is a generated image in the
 * device's first snapshot encoding; the microphone records a generated tone as WAV for as long as it runs;
 * a sound "plays" silently for its length. Only the members the program calls.
 */
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.imageio.ImageIO;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.microemu.midp.media.BasicPlayer;

final class StandInPlayer extends BasicPlayer implements VideoControl, RecordControl, VolumeControl, Runnable {
    private final String locator;
    private final String type;
    private final byte[] data;
    private OutputStream recordStream;
    private boolean recordOn;
    private long recordStart;
    private int level = 100;
    private boolean muted;

    StandInPlayer(String locator, String type, byte[] data) {
        this.locator = locator;
        this.type = type;
        this.data = data;
    }

    private String controlName() {
        return locator == null ? "VolumeControl" : locator.equals("capture://audio") ? "RecordControl" : "VideoControl";
    }

    public Control getControl(String name) {
        return name.equals(controlName()) || name.equals("javax.microedition.media.control." + controlName()) ? this : null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public String getContentType() {
        return type;
    }

    public void start() throws MediaException {
        super.start();
        send("started");
        if (recordOn) {
            beginRecord();
        }
        if (data != null) {
            new Thread(this).start();
        }
    }

    public void close() {
        setState(CLOSED);
    }

    /** Plays for the length of the sound, where it has one, then ends. */
    public void run() {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new ByteArrayInputStream(data));
            Thread.sleep((long) (format.getFrameLength() * 1000 / format.getFormat().getFrameRate()));
        } catch (Exception unknownLength) {
        }
        if (getState() == STARTED) {
            setState(PREFETCHED);
            send("endOfMedia");
        }
    }

    private void send(String event) {
        for (Enumeration e = getListenersVector().elements(); e.hasMoreElements();) {
            ((PlayerListener) e.nextElement()).playerUpdate(this, event, null);
        }
    }

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) {
    }

    public void setVisible(boolean visible) {
    }

    /**
     * An unrecognised imageType falls back to PNG here; JSR-135 throws MediaException for an
     * unsupported format.
     */
    public byte[] getSnapshot(String imageType) throws MediaException {
        String encoding = (imageType != null ? imageType : System.getProperty("video.snapshot.encodings", "png"))
                .toLowerCase().split(" ")[0];
        BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, x / 24 * 25 << 16 | y / 32 * 25 << 8 | 128);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, encoding.indexOf("jp") >= 0 ? "jpeg" : encoding.indexOf("gif") >= 0 ? "gif" : "png", out);
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
        return out.toByteArray();
    }

    public void setRecordStream(OutputStream stream) {
        recordStream = stream;
    }

    /**
     * Works without a record stream here; JSR-135 throws IllegalStateException when
     * setRecordStream was not called first.
     */
    public void startRecord() {
        recordOn = true;
        if (getState() == STARTED) {
            beginRecord();
        }
    }

    private void beginRecord() {
        recordStart = System.currentTimeMillis();
        send("recordStarted");
    }

    /** Writes what was recorded, a 440 Hz tone of 8 kHz 8-bit mono samples, as WAV. */
    public void commit() throws IOException {
        if (recordOn && recordStart != 0) {
            byte[] samples = new byte[(int) (System.currentTimeMillis() - recordStart) * 8];
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (byte) (128 + 60 * Math.sin(i * 2 * Math.PI * 440 / 8000));
            }
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples),
                    new AudioFormat(8000, 8, 1, false, false), samples.length), AudioFileFormat.Type.WAVE, recordStream);
            recordStart = 0;
            send("recordStopped");
        }
        recordOn = false;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public int setLevel(int newLevel) {
        level = Math.max(0, Math.min(100, newLevel));
        return level;
    }

    public int getLevel() {
        return level;
    }
}
