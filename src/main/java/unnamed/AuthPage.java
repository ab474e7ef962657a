package unnamed;

/**
 * Shows an HTTP authentication form and stores the entered credentials.
 */
public final class AuthPage extends DownloadHandler {
	private HttpLoader view;

	public AuthPage() {

	}

	public AuthPage(HttpLoader view) {
		super(view);
		this.view = view;
		this.view.setListener(this);
	}

	/**
	 * The form id must match the name checked in onCommand.
	 */
	public final void showAuthForm(String actionUrl) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<html><p><h3>Authentication needed</h3></p>");
		// The action URL is escaped so quotes or brackets cannot break out of the attribute.
		buffer.append("<form id=\"localhttpauthform\" action=\"" + escapeAttribute(actionUrl) + "\">");
		buffer.append("<b>UserName</b>");
		buffer.append("<input type=\"text\" name=\"username\" title=\"Enter your username\" />");
		buffer.append("<b>Password</b>");
		buffer.append("<input type=\"password\" name=\"pwd\" title=\"Enter your password\" />");
		buffer.append("<input type=\"submit\" value=\"Log on\" />");
		buffer.append("</form>");

		view.showHtml(buffer.toString());
	}

	private static String escapeAttribute(String value) {
		// A null value becomes an empty attribute.
		if (value == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer(value.length());

		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);

			switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
			}
		}

		return sb.toString();
	}

	public final void onMessage(String message) {
		view.load(message);
	}

	public final void onCommand(FieldCallback callback) {
		// The auth form saves the credentials under the URL's host and then loads the URL
		// again; any other form is sent on a request thread.
		if (StringHelper.equalsIgnoreCase(callback.getFormId(), "localhttpauthform")) {
			String user = callback.getParameter("username");
			String pwd = callback.getParameter("pwd");
			String url = callback.getAction();
			String host = UrlPair.getHost(url);
			CredentialStore.getInstance().putCredential(host, user, pwd);
			view.load(url);
		}
		else {
			view.showLoading();
			new RequestThread(view, callback).start();
		}
	}
}
