package unnamed;

final class IdleWatchdog extends Thread {  // Watchdog that restarts a stalled download

    private final DownloadCanvas owner;

    IdleWatchdog(DownloadCanvas owner) {  // Initialize watchdog with download object
        this.owner = owner;
    }

    public final void run() {  // Monitor download and detect timeout
        while (this.owner.bytesDone < this.owner.bytesTotal && !this.owner.completed && !this.owner.cancelled) {
            // lastActivity holds a timestamp, and 10 s without an update counts as stalled. With the 5
            // s sleep, a stall is noticed 10 to 15 s after it starts.
            if (System.currentTimeMillis() - this.owner.lastActivity > 10000L) {
                DownloadCanvas.setChecking(this.owner, true);
                DownloadCanvas.startResumeThread(this.owner);
                // Waits on the owner's monitor until notified, but only if the restart has not
                // already cleared the checking flag.
                synchronized (DownloadCanvas.getMonitor(this.owner)) {
                    if (DownloadCanvas.isChecking(this.owner)) {
                        try {
                            DownloadCanvas.getMonitor(this.owner).wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            }
            try {
                sleep(5000L);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
