/*
 * Record filter that accepts a record whose first byte gives a name length and whose following
 * bytes, decoded as UTF-8, equal the given name; a null record never matches.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordFilter;

final class NameFilter implements RecordFilter {
	private final String name;
	
	NameFilter(String name){
		this.name = name;
	}
	public final boolean matches(byte[] candidate) {
		if (candidate == null) return false;
		try{
			int nameLength = candidate[0];
			String recordName = new String(candidate,1,nameLength,"utf-8");
			if (!name.equals(recordName)) return false;
		} catch (UnsupportedEncodingException e){
			return false;
		} 
		return true;
	}
}
