package unnamed;

/**
 * @see Runnable
 */
final class BootTask implements Runnable {
	/**
	 * Marks the check as running and runs both probes.
	 */
	public final void run() {
		// The flag is set before either probe runs, so the probes see the check as in progress.
		HttpClient.checking = true;
		HttpClient.probeHome();
		HttpClient.probeRouted();
	}
}
