/*
 * Holds a key/value pair and offers static helpers that resolve a link against a page URL and
 * extract the page's origin or host.
 */
package unnamed;

public class UrlPair {
	private String key;
	private String value;

	public UrlPair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public final String getKey() {
		return key;
	}

	public final String getValue() {
		return value;
	}

	private UrlPair() {
	}
	
	public static String resolveUrl(String path, String page) {
		String url = null;

		int index;
		if (path == null) {
			return null;
		}

		// mailto or other protocol
		if (path.indexOf(':') > 0) {
			url = path;
		} else if (path.startsWith("/")) {
			// root directory
			url = getOrigin(page)+path;
		} else {
			index = page.indexOf("://");
			String directory = page;
			int queryInd;
			if ((queryInd = directory.indexOf('?')) > 0){
				directory = directory.substring(0,queryInd);
			}
			int end = directory.lastIndexOf('/');
			if (end < index + 3) {
				directory = directory + '/';
			} else {
				directory = directory.substring(0, end + 1);
			}

			url = new StringBuffer().append(directory).append(path).toString();
		}

		// collapse "/../" segments
		while (!((index = url.indexOf("/../")) <= 0)) {
			final String beforeUrl = url.substring(0, index);
			final String afterUrl = url.substring(index + 3);
			int beforeMark;
			if ((beforeMark = beforeUrl.lastIndexOf('/')) > 0) {
				url = new StringBuffer().append(
						beforeUrl.substring(0, beforeMark)).append(afterUrl)
						.toString();
			} else {
				url = new StringBuffer().append(beforeUrl).append(afterUrl)
						.toString();
			}
		}

		return url;
	}
	
	public static String getOrigin(String url) {
		int schemeEnd = url.indexOf("://");
		int sep = url.indexOf('?');
		String withoutQuery = url;
		if (sep > 0)
			withoutQuery = withoutQuery.substring(0, sep);
		// directory levels removed
		sep = withoutQuery.indexOf('/', schemeEnd + 3);
		if (sep > 0) {
			url = withoutQuery.substring(0, sep);
		} else {
			url = withoutQuery;
		}
		return url;
	}
	
	public static String getHost(String url){
		String origin = getOrigin(url);
		return origin.substring(origin.indexOf("://")+3);
	}
}
