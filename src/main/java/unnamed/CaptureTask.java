package unnamed;

import javax.microedition.media.MediaException;

/**
 * @see Runnable
 */
final class CaptureTask implements Runnable {
	// The camera to capture from:
	private final CameraItem owner;

	/**
	 * Constructor of {@link CaptureTask}.
	 */
	CaptureTask(CameraItem newOwner) {
		owner = newOwner;
	}

	/**
	 * Takes a snapshot, stops the camera and hands the result to the listener.
	 */
	public final void run() {
		// The back button is disabled during the capture and is always enabled and activated again
		// afterwards.
		try {
			// Disables the back button: 
			CameraItem.getBackButton(owner).setEnabled(false);
			// Gets the snapshot:
			byte[] snap = CameraItem.takeSnapshot(owner);
			// Stops Camera:
			CameraItem.stopCameraFor(owner);
			// Delivers data to listener.onData(...):
			CameraItem.getListener(owner).onData(snap);
		} catch (MediaException m) {
			CameraItem.stopCameraFor(owner);
			CameraItem.getListener(owner).onText("Capture error");
		} catch (Exception ex) {
			CameraItem.stopCameraFor(owner);
			CameraItem.getListener(owner).onText("No cam. access");
		}
		// Re-enables the back button:
		CameraItem.getBackButton(owner).setEnabled(true);
		CameraItem.getBackButton(owner).activate();
	}
}
