package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.file.FileConnection;

/**
 * Writes a download stream to a file; the first four bytes of the stream give the total length.
 */
final class DownloadThread extends Thread {

	private final DownloadCanvas task;
	private final FileConnection out;
	private final DownloadHandler handler;

	DownloadThread(DownloadHandler handler, DownloadCanvas task, FileConnection out) {
		this.handler = handler;
		this.task = task;
		this.out = out;
	}

	public final void run() {
		byte[] header = null;
		InputStream in = null;

		try {
			task.setStatus("010");

			long percentage = 0L;
			byte[] buffer = new byte[51200];
			task.bytesDone = 0;

			in = DownloadHandler.getStream(handler);
			// The handler gives up the stream, so this thread is the only reader from here on.
			DownloadHandler.clearStream(handler, null);
			task.downloadThread = this;
			task.setProgress(0L);
			task.setStatus("012");
			
			synchronized (DownloadList.lock) {
				DownloadList.downloads.addElement(task);
			}

			task.setStatus("013");
			task.lastActivity = System.currentTimeMillis();
			task.setStatus("014");

			header = new byte[4];
			new DataInputStream(in).readFully(header, 0, 4);
			task.setStatus("015");
			task.fileConnection = out;
			task.fileUrl = out.getURL();
			task.setStatus("016");
			task.output = out.openDataOutputStream();
			task.setStatus("018");
			task.bytesTotal = RecordStream.readInt(header, 0);
			task.startTime = System.currentTimeMillis();
			task.startDownload();

			int read = 0;

			// The loop stops on end of stream, when the total is reached, or when cancelled or completed.
			while ((read = in.read(buffer, 0, 51200)) > 0) {
				if (task.bytesDone >= task.bytesTotal || task.cancelled || task.completed)
					break;

				task.setStatus("018");

				synchronized (DownloadCanvas.lock) {
					task.setStatus("019");

					// Another thread has taken over this task, so this one exits without writing.
					if (task.downloadThread != this) {
						return;
					}

					task.bytesDone += read;
					long tempPercentage = 0L;

					// Reports whole percent only when it rises, for example 25600 of 102400 bytes
					// gives 25.
					if ((tempPercentage = (task.bytesDone * 100) / task.bytesTotal) > percentage) {
						percentage = tempPercentage;
						task.setProgress(percentage);
					}

					if (!task.cancelled) {
						try {
							task.output.write(buffer, 0, read);
						}
						catch (IOException e) {
							// A resume cannot mend a failed write, so the download ends and says so.
							task.cancelled = true;
							task.setStatus("下载失败");
							throw e;
						}
					}

					task.lastActivity = System.currentTimeMillis();
				}
			}

			in.close();
			System.gc();

			// Files are closed and confirmation shown only on completion, and only by the thread
			// that still owns the task; an unfinished or cancelled download leaves the output open.
			if (task.bytesDone >= task.bytesTotal && task.downloadThread == this) {
				task.completed = true;
				task.output.close();
				out.close();
				task.output = null;
				task.showConfirm();
			}
		}
		catch (IOException e) {
			// Before the output is open no watchdog runs to resume the task, so a failure there
			// ends it: it is marked cancelled, says so, and gets its commands to leave the screen.
			if (task.output == null) {
				task.cancelled = true;
				task.setStatus("下载失败");
				task.startDownload();
			}
			return;
		}
	}
}
