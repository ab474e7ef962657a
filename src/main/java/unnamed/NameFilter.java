package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordFilter;

final class NameFilter implements RecordFilter {
	private final String name;
	
	NameFilter(String name){
		this.name = name;
	}
	/**
	 * Records start with a one-byte name length followed by that many UTF-8 bytes. Only the name
	 * is compared.
	 */
	public final boolean matches(byte[] candidate) {
		if (candidate == null) return false;
		try{
			int lenSrc = candidate[0];
			String t = new String(candidate,1,lenSrc,"utf-8");
			if (!name.equals(t)) return false;
		} catch (UnsupportedEncodingException e){
			return false;
		} 
		return true;
	}
}
