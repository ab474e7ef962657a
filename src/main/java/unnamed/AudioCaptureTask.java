/*
 * Starts audio capture for a MediaElement on whichever thread runs this task. When the platform
 * reports capture support, it builds a player from the element's capture locator and realizes it.
 * It then takes the RecordControl, points it at a new in-memory buffer and starts recording and
 * playback. The no-support case and every caught exception both clear the element's recording flag
 * and put a message in its status. A RefreshItem is activated after either branch or any caught
 * exception, so the new status can be shown.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.RecordControl;

final class AudioCaptureTask implements Runnable {
    private final MediaElement element;
    
    AudioCaptureTask(final MediaElement element) {
        this.element = element;
    }
    
    public final void run() {
        try {
            // Only the presence of the property is checked; its value is never read.
            if (System.getProperty("supports.audio.capture") != null) {
                MediaElement.setStatus(this.element, "Recording audio :  " + this.element.contentType);
                MediaElement.setPlayer(this.element, Manager.createPlayer(MediaElement.getCaptureLocator(this.element)));
                MediaElement.getPlayer(this.element).addPlayerListener(MediaElement.getPlayerListener(this.element));
                // Realize has to come before getControl, because controls are looked up on a
                // realized player.
                MediaElement.getPlayer(this.element).realize();
                MediaElement.setRecordControl(this.element, (RecordControl)MediaElement.getPlayer(this.element).getControl("RecordControl"));
                // A new buffer is made for each capture, so a previous recording is replaced
                // rather than appended to.
                MediaElement.setRecordedData(this.element, new ByteArrayOutputStream());
                MediaElement.getRecordControl(this.element).setRecordStream(MediaElement.getRecordedData(this.element));
                MediaElement.getRecordControl(this.element).startRecord();
                MediaElement.getPlayer(this.element).start();
            }
            else {
                MediaElement.setStatus(this.element, "Audio capture not supported");
                MediaElement.setRecording(this.element, false);
            }
        }
        catch (MediaException e) {
            MediaElement.setRecording(this.element, false);
            MediaElement.setStatus(this.element, e.getMessage());
        }
        catch (IOException e) {
            MediaElement.setRecording(this.element, false);
            MediaElement.setStatus(this.element, e.getMessage());
        }
        catch (Exception e) {
            MediaElement.setRecording(this.element, false);
            MediaElement.setStatus(this.element, e.getMessage());
        }
        new RefreshItem().activate();
    }
}
