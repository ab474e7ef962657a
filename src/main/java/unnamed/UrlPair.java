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
	
	/**
	 * Resolves path against page. A colon after the first character means an absolute URL, a
	 * leading "/" means from the origin, and anything else is relative to the page's directory.
	 */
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
			String test = page;
			int queryInd;
			if ((queryInd = test.indexOf('?')) > 0){
				test = test.substring(0,queryInd);
			}
			int end = test.lastIndexOf('/');
			if (end < index + 3) {
				test = test + '/';
			} else {
				test = test.substring(0, end + 1);
			}

			url = new StringBuffer().append(test).append(path).toString();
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
		int sep1 = url.indexOf("://");
		int sep = url.indexOf('?');
		String test = url;
		if (sep > 0)
			test = test.substring(0, sep);
		// directory levels removed
		sep = test.indexOf('/', sep1 + 3);
		if (sep > 0) {
			url = test.substring(0, sep);
		} else {
			url = test;
		}
		return url;
	}
	
	public static String getHost(String url){
		String test = getOrigin(url);
		return test.substring(test.indexOf("://")+3);
	}
}
