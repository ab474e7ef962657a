package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Camera preview item; the preview runs only between startCamera and stopCamera, and a capture
 * always ends by stopping the camera.
 */
public final class CameraItem extends DelegatingFlagSet {
	// Command shown while the camera is active:
	private BackCommand backButton;

	// Preview and snapshot control of the player:
	private VideoControl videoControl;

	// The camera player:
	private Player player;

	// Media locator of the camera:
	private String locator;

	// Receives the snapshot or an error text:
	private DataListener listener;

	// Takes the snapshot in its own thread:
	private Runnable captureTask = new CaptureTask(this);

	/**
	 * Constructor of {@link CameraItem}.
	 * 
	 * @param parent a {@link CameraScreen} object.
	 * @param locator a media locator {@link String}.
	 * @param listener a {@link DataListener} object.
	 */
	public CameraItem(CameraScreen parent, String locator, DataListener listener) {
		super(parent);
		// Initializes fields:
		this.locator = locator;
		this.listener = listener;
	}

	/**
	 * Creates the back command and puts it on the screen.
	 */
	public final void initBackButton() {
		// The label is the back command's visible text on the screen.
		backButton = new BackCommand("后退");
		((CameraScreen)host).setRightCommand(backButton);
	}

	/**
	 * Stops the camera when the flag is cleared.
	 * 
	 * @param repeat a boolean.
	 * @return the result of the super class.
	 */
	public final boolean onRightSoftKey(boolean repeat) {
		// A repeated right soft key leaves the camera running; only the first one closes it.
		if (!repeat) stopCamera();
		return super.onRightSoftKey(repeat);
	}

	/**
	 * Starts a capture when the camera is running.
	 */
	public final boolean onCenterKey(boolean repeat) {
		// A repeated centre key press is refused so that one press starts at most one capture thread.
		if (repeat) return false;
		if (isPlaying()) {
			// The snapshot runs off the calling thread, since getSnapshot can block while the
			// image is taken.
			new Thread(captureTask).start();
		}
		return true;
	}

	/**
	 * Hides the preview and closes the player.
	 */
	private synchronized void stopCamera() {
		// A player whose start failed may have no VideoControl yet; both fields are cleared here, so a
		// second call does nothing.
		if (player != null) {
			if (videoControl != null) videoControl.setVisible(false);
			player.close();
			player = null;
			videoControl = null;
		}
	}

	/**
	 * Checks if the player is playing the video.
	 * 
	 * @return {@value true} if the player is playing the video, {@value false} otherwise.
	 */
	public final synchronized boolean isPlaying() {
		// A realized but unstarted player does not count as playing.
		return (player != null && player.getState() == Player.STARTED);
	}

	/**
	 * Opens the camera and shows its preview.
	 */
	public final synchronized void startCamera() {
		// Gets the canvas for the preview.
		RootCanvas root = BaseAction.getCanvas();
		// Without a canvas, USE_DIRECT_VIDEO has nothing to draw on, so the listener gets an error
		// text instead.
		if (root == null) {
			// Cannot display preview:
			listener.onText("Camera error. Canvas is null");
			return;
		}
		((CameraScreen)host).setTitle("Starting camera");
		try {
			// Creates a player of current location:
			player = Manager.createPlayer(locator);
			// The player must be realized before getControl can return its VideoControl.
			player.realize();
			// Gets video controller:
			videoControl = (VideoControl) player.getControl("VideoControl");
			// Preview is embedded in Canvas:
			videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, root);
			((CameraScreen)host).positionVideo(videoControl);
			// Displays preview:
			videoControl.setVisible(true);
			// Start preview:
			player.start();
		} catch (MediaException e) {
			// On failure the player field may hold a half-opened player, with videoControl still
			// null; stopCamera closes it.
			stopCamera();
			listener.onText("Mediaerror starting camera");
			return;
		} catch (IOException e) {
			listener.onText("IOerror starting camera");
			return;
		}
		((CameraScreen)host).setTitle("Click to capture");
		((CameraScreen)host).setCenterLabel("Capture");
	}

	static BackCommand getBackButton(CameraItem item) {
		return item.backButton;
	}

	/**
	 * Returns null when the camera is stopped; the listener then receives null data.
	 */
	static byte[] takeSnapshot(CameraItem item) throws MediaException {
		if (item.videoControl != null) {
			return item.videoControl.getSnapshot(null);
		}
		return null;
	}

	static void stopCameraFor(CameraItem item) {
		item.stopCamera();
	}

	static DataListener getListener(CameraItem item) {
		return item.listener;
	}
}
