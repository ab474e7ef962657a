/*
 * Form field that plays audio from a URL, or records audio from the device's audio capture and
 * holds the recording as the field's upload body. onAction chooses play, stop or record from
 * sourceUrl, the playing and recording flags and recorderMode, and starts one of three Runnable
 * tasks on a new thread. Player events come through playerUpdate, which updates the status text
 * and flags and asks for a UI refresh. drawItem picks an image from the same flags, or draws the
 * status text when any image is missing. The static methods at the end expose the private state
 * within the package.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

public final class MediaElement extends FormRequest implements PlayerListener {

    private Image playImage;
    private Image idleImage;
    private Image recordImage;
    private Image readyImage;
    /**
     * Shown by drawItem only when one of the four images is missing.
     */
    private String statusText;
    private RecordControl recordControl;
    private Player player;
    /**
     * Always this object, set in the constructor and handed out through getPlayerListener.
     */
    private PlayerListener playerListener;
    private int padding;
    private String sourceUrl;
    private boolean recording;
    private boolean playing;
    /**
     * Recorded bytes; non-empty content makes the field ready and becomes the request body.
     */
    private ByteArrayOutputStream recordedData;
    private String captureLocator;
    /**
     * True only when type is "recorder", in any case; it allows recording when there is no
     * sourceUrl.
     */
    private boolean recorderMode;
    private Runnable recordTask;
    private Runnable playTask;
    private Runnable stopTask;

    /**
     * Event names are matched ignoring case. "started" sets playing only for a player other than
     * the one stored in player. "recordStopped" and "endOfMedia" close the player that sent the
     * event.
     */
    public final void playerUpdate(Player player, String event, Object data) {
        if (StringHelper.equalsIgnoreCase(event, "started")) {
            if (player != this.player) {
                this.playing = true;
                this.statusText = "Playing audio";
                refreshUi();
            }
        } else if (StringHelper.equalsIgnoreCase(event, "recordStarted")) {
            this.statusText = "Recording audio";
            refreshUi();
        } else if (StringHelper.equalsIgnoreCase(event, "recordStopped")) {
            this.statusText = "Recording stopped";
            player.close();
            refreshUi();
        } else if (StringHelper.equalsIgnoreCase(event, "endOfMedia")) {
            this.statusText = "Player stopped";
            this.playing = false;
            player.close();
            refreshUi();
        }
    }

    /**
     * Each URL goes through ImageScaler.loadImage, so a failed load leaves that image null and
     * drawItem falls back to text. The field takes the play image's size only when that image
     * loads.
     */
    public final void setControlImages(String readyUrl, String recordUrl, String playUrl, String idleUrl) {
        this.readyImage = ImageScaler.loadImage(readyUrl);
        this.recordImage = ImageScaler.loadImage(recordUrl);
        this.playImage = ImageScaler.loadImage(playUrl);
        this.idleImage = ImageScaler.loadImage(idleUrl);
        if (this.playImage != null) {
            this.width = this.playImage.getWidth();
            this.height = this.playImage.getHeight();
        }
    }

    /**
     * RefreshItem gets its MIDlet from AbstractIxreliaMIDlet's constructor.
     */
    private static void refreshUi() {
        new RefreshItem().activate();
    }

    public final boolean isReady() {
        try {
            // Commits and closes any recording first, so calling isReady ends a recording in
            // progress. If the commit throws, the result rests on whatever data already exists.
            this.releaseRecorder();
        } catch (IOException ignored) {
        }
        return this.recordedData != null && this.recordedData.size() > 0;
    }

    public final byte[] getBodyBytes() {
        // Null when nothing was recorded, so the request then has no body.
        return this.recordedData != null && this.recordedData.size() > 0 ? this.recordedData.toByteArray() : null;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final String getExtraHeaders() {
        // The file name is the current time in milliseconds with an .amr extension, matching the
        // audio/AMR content type.
        return new StringBuffer().append("filename=\"").append(Long.toString(System.currentTimeMillis())).append(".amr\"").toString();
    }

    /**
     * With a sourceUrl the field only plays or stops. Without one it records or stops, and
     * recording needs recorderMode. Each action runs on its own thread, so the caller returns
     * at once.
     */
    public final void onAction() {
        if (!StringHelper.isEmpty(this.sourceUrl)) {
            if (!this.playing) {
                if (!StringHelper.isEmpty(this.sourceUrl)) {
                    // Set before the thread starts, so a second tap stops the sound instead of
                    // starting another.
                    this.playing = true;
                    new Thread(this.playTask).start();
                }
            } else {
                // The stop task closes the kept sound player, which then sends no end-of-media.
                this.playing = false;
                this.stopRecording();
            }
        } else if (this.recording) {
            // Stopping a recording also goes through the stop task, on its own thread.
            this.stopRecording();
        } else if (this.recorderMode) {
            this.recording = true;
            new Thread(this.recordTask).start();
        }

    }

    private void stopRecording() {
        new Thread(this.stopTask).start();
    }

    /**
     * The commit runs before the player is closed, so the recording is committed while its player
     * still exists. An IOException from commit propagates and skips the close and the flag reset.
     */
    private void releaseRecorder() throws IOException {
        if (this.recordControl != null) {
            this.recordControl.commit();
            this.recordControl = null;
        }

        if (this.player != null) {
            this.player.close();
            this.player = null;
        }

        this.recording = false;
    }

    public final void drawItem(Graphics g) {
        if (this.recordImage == null || this.readyImage == null || this.playImage == null || this.idleImage == null) {
            // Colours are 0xRRGGBB ints; the status text below is drawn in 16711680, which is red.
            g.setColor(12632256);
            g.fillRect(this.x, this.y - this.scrollY, this.width, this.height);
            g.setFont(this.borderStyle.getFont());
            if (this.selected) {
                g.setColor(23470);
                g.drawRect(this.x, this.y - this.scrollY, this.width, this.height);
            }

            g.setColor(0);
            g.setColor(16711680);
            g.drawString(this.statusText, this.x + this.padding, this.y + this.padding - this.scrollY, Graphics.TOP | Graphics.LEFT);
        } else if (this.recording) {
            // With a BOTTOM anchor, y + height is the image's bottom edge. Images are chosen in
            // this order: recording, playing, recorder mode, idle.
            g.drawImage(this.recordImage, this.x, this.y - this.scrollY + this.height, Graphics.BOTTOM | Graphics.LEFT);
        } else if (this.playing) {
            g.drawImage(this.playImage, this.x, this.y - this.scrollY + this.height, Graphics.BOTTOM | Graphics.LEFT);
        } else if (this.recorderMode) {
            g.drawImage(this.readyImage, this.x, this.y - this.scrollY + this.height, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            g.drawImage(this.idleImage, this.x, this.y - this.scrollY + this.height, Graphics.BOTTOM | Graphics.LEFT);
        }

    }

    /**
     * A sourceUrl wins over the recorder status messages, and a field with neither gets "No
     * audio".
     */
    public MediaElement(FormContainer container, String id, String name, int width, int x, int y, int blockIndex, TextStyle style, String type, String url, String title, String autoStart, FieldCallback callback) {  // Initialize audio recorder/player
        super(container, id, name, width, x, y, blockIndex, style, type, title, callback);
        this.recordTask = new AudioCaptureTask(this);
        this.playTask = new SoundPlayTask(this);
        this.stopTask = new RecordingPlayTask(this);
        this.playerListener = this;
        this.padding = 1;
        this.width = width;
        this.x = x;
        // Fixed height until setControlImages adopts the play image's size.
        this.height = 40;
        this.sourceUrl = url;
        if (StringHelper.equalsIgnoreCase("recorder", type)) {
            this.recorderMode = true;
            // Only whether the standard MMAPI property supports.audio.capture is present is
            // checked, not its value.
            if (System.getProperty("supports.audio.capture") != null) {
                this.statusText = "Ready to record";
            } else {
                this.statusText = "Audio capture not supported";
            }
        }

        if (!StringHelper.isEmpty(this.sourceUrl)) {
            this.statusText = "Click to play audio";
        } else if (!this.recorderMode) {
            this.statusText = "No audio";
        }

        // The capture locator and the AMR content type are the same for every instance.
        this.captureLocator = "capture://audio";
        this.contentType = "audio/AMR";
        // Runs last, after the three tasks exist, since onAction starts one of them.
        if (StringHelper.equalsIgnoreCase(autoStart, "true")) {
            this.onAction();
        }

    }

    /**
     * Package-level accessors for the private state. Each setter returns the value it stores, as
     * an assignment expression would.
     */
    static String setStatus(MediaElement element, String statusText) {
        element.statusText = statusText;
        return statusText;
    }

    static Player setPlayer(MediaElement element, Player player) {
        element.player = player;
        return player;
    }

    static String getCaptureLocator(MediaElement element) {
        return element.captureLocator;
    }

    static PlayerListener getPlayerListener(MediaElement element) {
        return element.playerListener;
    }

    static Player getPlayer(MediaElement element) {
        return element.player;
    }

    static RecordControl setRecordControl(MediaElement element, RecordControl recordControl) {
        element.recordControl = recordControl;
        return recordControl;
    }

    static ByteArrayOutputStream setRecordedData(MediaElement element, ByteArrayOutputStream recordedData) {
        element.recordedData = recordedData;
        return recordedData;
    }

    static ByteArrayOutputStream getRecordedData(MediaElement element) {
        return element.recordedData;
    }

    static RecordControl getRecordControl(MediaElement element) {
        return element.recordControl;
    }

    // Always clears the recording flag, whatever value is passed
    static boolean setRecording(MediaElement element, boolean recording) {
        element.recording = false;
        return false;
    }

    static void closePlayers(MediaElement element) throws IOException {
        // Same as releaseRecorder, and passes its IOException on to the caller.
        element.releaseRecorder();
    }

    static boolean setPlaying(MediaElement element, boolean playing) {
        element.playing = playing;
        return playing;
    }

    static void refresh(MediaElement element) {
        refreshUi();
    }

    static String getSoundLocator(MediaElement element) {
        return element.sourceUrl;
    }

    static boolean isRecorderMode(MediaElement element) {
        return element.recorderMode;
    }

    static String setSoundLocator(MediaElement element, String sourceUrl) {
        element.sourceUrl = sourceUrl;
        return sourceUrl;
    }
}
