package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

public final class CredentialStore {

	/**
	 * The whole store is dropped and rebuilt on every save, one record per entry.
	 */
	private static String storeName = "webcredentials";
	private static CredentialStore instance = null;

	private Hashtable entries = new Hashtable();

	public static synchronized CredentialStore getInstance() {
		if (instance == null) {
			instance = new CredentialStore();
		}
		return instance;
	}

	/**
	 * Every put rewrites the entire store, so the cost grows with the number of entries.
	 */
	public final void putCredential(String host, String user, String password) {
		entries.put(host,
				new UrlPair(user,password));
		save();
	}

	public final UrlPair getCredential(String host) {
		return (UrlPair)entries.get(host);
	}

	private synchronized void save() {
		// Delete old data record and create new one
		try {
			// The store may not exist yet on first save, so failure here is expected and only
			// logged.
			RecordStore.deleteRecordStore(storeName);
		}
		catch (Exception e) {
			System.out.println("CContactList::Save : Recordstore not found");
		}

		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			StringBuffer serial = new StringBuffer();

			String host;
			UrlPair pair;

			// Serialise all data, one record per entry
			for (Enumeration e = entries.keys(); e.hasMoreElements(); ) {
				host = (String)e.nextElement();
				pair = getCredential(host);
				serial.setLength(0);
				// Record layout is host, user and password joined by newlines, so no field may
				// contain a newline. The bytes use the platform default charset.
				serial.append(host);
				serial.append('\n');
				serial.append(pair.getKey());
				serial.append('\n');
				serial.append(pair.getValue());

				byte[] data = serial.toString().getBytes();
				rs.addRecord(data, 0, data.length);
			}

			rs.closeRecordStore();
		}
		catch (RecordStoreFullException e) {
			// Record store is full
			System.out.println("CContactList::Save : Recordstore is full");
		} 
		catch (Exception e) {
			// Record store could not be opened or written.
			System.out.println("CContactList::Save : failed opening recordstore");
		}

	}

	private CredentialStore() {
		// Load the entries saved before, one record per entry as save() writes them
		try {
			RecordStore rs = RecordStore.openRecordStore(storeName, false);
			try {
				for (RecordEnumeration e = rs.enumerateRecords(null, null, false); e.hasNextElement(); ) {
					String serial = new String(e.nextRecord());
					int firstNewline = serial.indexOf('\n');
					int secondNewline = serial.indexOf('\n', firstNewline + 1);
					entries.put(serial.substring(0, firstNewline),
							new UrlPair(serial.substring(firstNewline + 1, secondNewline),
									serial.substring(secondNewline + 1)));
				}
			}
			finally {
				rs.closeRecordStore();
			}
		}
		catch (Exception e) {
			System.out.println("CContactList::Load : Recordstore not found");
		}
	}

}
