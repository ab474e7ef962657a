package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class SoundPlayTask implements Runnable {
    private final MediaElement element;
    
    SoundPlayTask(final MediaElement element) {
        this.element = element;
    }
    
    /**
     * Closes earlier players first so two sounds never play at once.
     */
    public final void run() {
        Player player = null;
        try {
            MediaElement.closePlayers(this.element);
            MediaElement.setPlaying(this.element, true);
            MediaElement.setStatus(this.element, "fetching sound file...");
            // Shows the fetching text before the player fetches the sound from its locator.
            MediaElement.refresh(this.element);
            player = Manager.createPlayer(MediaElement.getSoundLocator(this.element));
            player.addPlayerListener(MediaElement.getPlayerListener(this.element));
            if (MediaElement.isRecorderMode(this.element)) {
                MediaElement.setSoundLocator(this.element, "");
            }
            // Prefetch comes before the volume control is looked up, then the level is set to the
            // maximum of 100 where the player has one.
            player.prefetch();
            final VolumeControl volume = (VolumeControl)player.getControl("VolumeControl");
            if (volume != null) {
                volume.setLevel(100);
            }
            player.start();
            // Kept only once started, so its "started" still counts as playback and a second tap can
            // close it.
            MediaElement.setPlayer(this.element, player);
        }
        catch (MediaException e) {
            // A player that failed to prefetch or start is not kept, so it is closed here.
            if (player != null) {
                player.close();
            }
            MediaElement.setStatus(this.element, e.getMessage());
            MediaElement.setPlaying(this.element, false);
        }
        catch (IOException e) {
            MediaElement.setStatus(this.element, e.getMessage());
            MediaElement.setPlaying(this.element, false);
        }
        // Refreshes the display either way so the status change appears.
        new RefreshItem().activate();
    }
}
