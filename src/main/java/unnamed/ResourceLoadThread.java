package unnamed;

import com.zalsazo.richmedia.RichMedia;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resumes a download, asking the server to start from the bytes already received.
 */
final class ResourceLoadThread extends Thread {
	private final DownloadCanvas owner;

	ResourceLoadThread(DownloadCanvas canvas) {
		owner = canvas;
	}

	public final void run() {
		try {
			owner.downloadThread = this;
			InputStream in;

			// The offset goes in as parameter b, joined with & when a query string is already
			// present; downloadUrl itself stays as it is for a later resume.
			String path = owner.downloadUrl;
			if (owner.downloadUrl.indexOf('?') >= 0) {
				// If the path already contains a query string
				path += "&b=" + owner.bytesDone;
			}
			else {
				path += "?b=" + owner.bytesDone;
			}

			in = RichMedia.getRichMedia().getWebView().fetchStream(path);

			byte buffer[] = new byte[51200];
			long percentage = 0L;
			byte magic[] = new byte[3];
			owner.lastActivity = System.currentTimeMillis();

			DownloadCanvas.setChecking(owner, false);

			// Wakes the thread waiting on the monitor once the stream is open.
			synchronized (DownloadCanvas.getMonitor(owner)) {
				DownloadCanvas.getMonitor(owner).notify();
			}

			new DataInputStream(in).readFully(magic, 0, 3);

			// the data must start with "rmf"
			if (magic[0] != 114 || magic[1] != 109 || magic[2] != 102)
				return;

			int read;
			// read data
			while ((read = in.read(buffer, 0, 51200)) > 0) {
				if (owner.bytesDone >= owner.bytesTotal || owner.cancelled) {
					break;
				}

				synchronized (DownloadCanvas.lock) {
					if (owner.downloadThread != this) {
						return;
					}

					owner.bytesDone += read;
					long tempPercentage;

					// The shifts compute bytesDone * 100 (64 + 32 + 4) before dividing by the
					// total.
					if ((tempPercentage = ((owner.bytesDone << 6) + (owner.bytesDone << 5) + (owner.bytesDone << 2)) / owner.bytesTotal) > percentage) {
						owner.setProgress(percentage = tempPercentage);
					}

					if (!owner.cancelled) {
						try {
							owner.output.write(buffer, 0, read);
						}
						catch (IOException e) {
							// Another resume cannot mend a failed write, so the download ends and says so.
							owner.cancelled = true;
							owner.setStatus("下载失败");
							throw e;
						}
					}

					owner.lastActivity = System.currentTimeMillis();
				}
			}

			// Finishing closes the output, the file and the stream, then asks the user to confirm.
			if (owner.bytesDone >= owner.bytesTotal) {
				System.gc();
				owner.completed = true;
				owner.output.close();
				owner.output = null;
				owner.fileConnection.close();
				in.close();
				owner.completed = true;
				owner.showConfirm();
			}
		}
		catch (IOException io) {
		}
		catch (NullPointerException ex) {

		}
	}
}
