package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

final class RecordingPlayTask implements Runnable {
    private final MediaElement element;
    
    RecordingPlayTask(final MediaElement element) {
        this.element = element;
    }
    
    /**
     * Plays back the captured buffer; with no data nothing plays and only the status changes.
     */
    public final void run() {
        Player player = null;
        try {
            MediaElement.closePlayers(this.element);
            MediaElement.setStatus(this.element, "Playing recording...");
            if (MediaElement.getRecordedData(this.element) != null && MediaElement.getRecordedData(this.element).size() > 0) {
                MediaElement.setStatus(this.element, "Playing : " + Integer.toString(MediaElement.getRecordedData(this.element).size()));
                // Plays a snapshot of the buffer, so data recorded after this point is not
                // included.
                // Uses the element's content type, so it has to match the captured format.
                player = Manager.createPlayer(new ByteArrayInputStream(MediaElement.getRecordedData(this.element).toByteArray()), this.element.contentType);
                player.addPlayerListener(MediaElement.getPlayerListener(this.element));
                player.prefetch();
                player.start();
            }
        }
        catch (MediaException e) {
            // A player that failed to prefetch or start is not kept, so it is closed here.
            if (player != null) {
                player.close();
            }
            MediaElement.setStatus(this.element, e.getMessage());
        }
        catch (IOException e) {
            MediaElement.setStatus(this.element, e.getMessage());
        }
        // Refreshes the display after success, error, or an empty buffer.
        new RefreshItem().activate();
    }
}
