package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;

// HTTP 加载器
// - 下载和解析页面，同时提供设置请求头部属性的方法
public final class HttpLoader extends PageView {
	private AuthPage authPage;
	private CookieJar cookieJar;                    //定义 Cookie 部分
	private Hashtable headers;                      // 定义属性信息哈希表
	private final ObjectStack history = new ObjectStack(); // 定义链接历史

	public HttpLoader() {
		cookieJar = CookieJar.getInstance();
		headers = new Hashtable();
		// 定义 用户代理、接受类型、接受语言、接受字符编码、保持连接时间、代理连接方式等
		headers.put("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.2; SV1; .NET CLR 1.1.4322; .NET CLR 2.0.50727; CIBA)");
		headers.put("Accept", "text/xml,text/html,application/xml,application/xhtml+xml,application/vnd.wap.xhtml+xml;q=0.9,text/plain;q=0.8,image/png,image/gif, image/jpeg,*/*;q=0.5");
		headers.put("Accept-Language", "zh-cn,zh;q=0.5");
		headers.put("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
		headers.put("Keep-Alive", "300");
		headers.put("Proxy-Connection", "keep-alive");

		// 创建新的空白画布，获取其最大宽度和高度，并写入请求头
		final Canvas blank = new BlankCanvas(this);
		// The screen size of a new blank canvas is sent as custom request headers.
		headers.put("ScreenWidth", String.valueOf(blank.getWidth()));
		headers.put("ScreenHeight", String.valueOf(blank.getHeight()));
	}

	// 设置验证界面控制
	public final void setListener(final AuthPage listener) {
		super.setListener(listener);
		// Kept as an AuthPage so auth and download callbacks can be used without casting.
		authPage = listener;
	}

	// 加载指定网址
	public final void load(final String url) {
		load(url, true);
	}

	// 加载指定网址
	private void load(final String url, final boolean recordHistory) {
		// 记录当前链接到历史
		// recordHistory 表示是否记录链接
		if (url != null && url.length() > 0 && recordHistory) {
			final String current;
			// Only a non-empty current address is pushed, so the first load leaves history empty.
			if ((current = getUrl()) != null && current.length() > 0) {
				history.push(current);
			}
		}
		this.url = url;

		// 检测宽度尺寸，开始线程
		if (width > 0 && height > 0) {
			stopLoader();
			new OpenThread(this, url).start();
		}
	}

	// 重新加载页面
	protected final void reload() {
		if (autoLoad) {
			startLoading();
		}
		else {
			super.reload();
		}
	}

	protected final int openResource(String url) throws IOException {
		authPage.onStart();

		// 没有协议前缀时补上 http://
		// 兼容处理开头 http 的大小写
		if (url.indexOf("://") == -1)
			url = "http://" + url;
		if (url.toLowerCase().startsWith("http")) {
			return fetch(url, 0);
		}
		return super.openResource(url);
	}

	// 获取链接内容，失败或响应代码不是 200 时返回 null
	public final InputStream fetchStream(final String location) {
		InputStream input = null;
		try {
			// 打开链接，应用请求头，添加认证头部，应用 Cookie，获取响应代码
			final HttpConnection hc;
			hc = HttpClient.openWithCanvasParams(location);
			applyHeaders(hc);
			addAuthHeader(location, hc);
			cookieJar.applyCookies(hc);
			int responseCode = hc.getResponseCode();

			// 保存 Cookie，若返回 200 则取得输入流
			storeCookies(hc);
			if (responseCode == HttpConnection.HTTP_OK) {
				input = hc.openInputStream();
			}
		}
		catch (final Exception e) { }
		return input;
	}

	// 处理响应并解析页面内容
	private int handleResponse(final String url, final HttpConnection hc, final int level) throws IOException {
		int responseCode;
		try {
			responseCode = hc.getResponseCode();
		}
		catch (final Exception e) {
			return -1;
		}

		// 更新状态信息，保存 Cookie
		loadingText = "responseCode:" + responseCode;
		authPage.onStart();
		storeCookies(hc);
		final InputStream input;
		switch (responseCode) {
			case HttpConnection.HTTP_OK:
				input = hc.openInputStream();
				loadingText = "读取 " + url;
				authPage.onStart();

				// 获取 页面内容类型
				final String mime = hc.getHeaderField("Content-Type").toLowerCase();
				final int result;
				if ((result = authPage.handleDownload(url, hc, mime, input, hc.getLength())) == 0) {
					if (mime.startsWith("text/") || mime.startsWith("application/")) {
						try {
							parseStream(url, input);
						}
						finally {
							input.close();
						}
					}
					else {
						input.close();
						final InputStream bs = new ByteArrayInputStream(("文档类型： " + mime + "不被支持").getBytes());
						parseStream(url, bs);
						bs.close();
					}
					// 至少有 1 个字符，否则操作错误
					if (document.getLength() == 0) {
						responseCode = -1;
					}
				}
				else {
					// A nonzero result other than -1 means the listener took the download and the
					// code stays 200.
					if (result == -1)   // download or install failed
						responseCode = -1;
				}
				break ;

			// 跳转情况的处理
			case HttpConnection.HTTP_MOVED_TEMP:
			case HttpConnection.HTTP_MOVED_PERM:
				// follow the redirect URL
				String location = hc.getHeaderField("location");
				location = UrlPair.resolveUrl(location, url);            // 相对当前地址解析跳转地址
				hc.close();                                             // close the current connection
				final int resp;
				// The redirect result replaces the code only when positive; otherwise the 301 or
				// 302 is returned.
				if (location != null && (resp = fetch(location, level + 1)) > 0) {
					responseCode = resp; // return http response code of the redirect result
				}
				break ;

			// 认证情况的处理
			case HttpConnection.HTTP_UNAUTHORIZED:
				final String auth = hc.getHeaderField("www-authenticate");
				// The form is shown for the original address and 401 is returned; the challenge
				// header is read but not used.
				authPage.showAuthForm(url);
				break ;

			// 其他情况
			default:
				// 获取输入流，输入流不为空且下载处理返回 0 时解析内容
				if ((input = hc.openInputStream()) != null &&
								authPage.handleDownload(url, hc, hc.getHeaderField("Content-Type"), input, hc.getLength()) == 0) {
					try {
						parseStream(url, input);
					}
					finally {
						input.close();
					}
				}
				break ;
		}
		return responseCode;
	}

	public final void startLoading() {
		// 重新加载当前链接，不记录到历史
		final String current;
		if ((current = getUrl()) != null) {
			load(current, false);
		}
	}

	public final void loadPrevious() {
		// 取出上一个历史链接
		final String last;
		if ((last = (String) history.pop()) != null) {
			// false keeps the page being left from being pushed, so repeated Back keeps walking
			// back.
			load(last, false); // do not register current URL in the history (we want to force Back traversal)
		}
	}

	// saves all client cookies, grouped by host
	private void storeCookies(final HttpConnection hc) throws IOException {
		// 同时处理 Set-Cookie 和 x-nokiacookie 两种头部
		// 获取各个头部 KEY 并存储 Cookie 信息
		int i = 1;
		String key;
		do {
			if ((key = hc.getHeaderFieldKey(i)) != null) {
				if (StringHelper.equalsIgnoreCase(key, "Set-Cookie") || key.indexOf("x-nokiacookie") != -1) {
					// Cookies are grouped by the connection host, so the host must be read before
					// close.
					cookieJar.storeCookie(hc.getHost(), hc.getHeaderField(i));
				}
				i++;
			}
		}
		while (key != null);
	}

	// fetches the desired URL; html result is parsed and Stream attached to the Document
	// 获取
	private int fetch(String url, final int level) throws IOException {
		// 标准化 URL 地址
		url = UrlEncoder.encode(new StringBuffer(url)).toString().trim(); // "trim()" removes white spaces

		// 限制跳转层数，防止循环跳转
		if (level > 5) {
			return 0;
		}

		// 建立连接并设定请求头
		HttpConnection hc;
		hc = HttpClient.openWithCanvasParams(url);
		hc.setRequestMethod("GET");
		applyHeaders(hc);
		addAuthHeader(url, hc);    // sends HTTP Basic Authentication header
		cookieJar.applyCookies(hc); // sends COOKIE header
		// 写入页面信息并断开链接
		final int response;
		try {
			response = handleResponse(url, hc, level);
		}
		finally {
			// Closed after handleResponse has finished reading the stream or failed, unless a download
			// kept the stream for the save thread; closing a redirect connection twice also happens here.
			if (DownloadHandler.getStream(authPage) == null) {
				hc.close();
			}
		}
		return response;
	}

	private void applyHeaders(final HttpConnection hc) throws IOException {
		final Enumeration keys = headers.keys();
		while (keys.hasMoreElements()) {
			final String key = (String) keys.nextElement();
			hc.setRequestProperty(key, (String) headers.get(key));
		}
	}

	// sends HTTP Basic Authentication header
	private static void addAuthHeader(final String url, final HttpConnection hc) throws IOException {
		UrlPair credentials;
		// Credentials are looked up by host, so they apply only to that host.
		if ((credentials = CredentialStore.getInstance().getCredential(UrlPair.getHost(url))) != null) {
			// format credentials to "user:pass" format
			final StringBuffer sbuff = new StringBuffer();
			sbuff.append(credentials.getKey());
			sbuff.append(':');
			sbuff.append(credentials.getValue());

			// encode everything into Base64
			final String base64 = new String(Base64Encoder.encode(sbuff.toString().getBytes()));
			hc.setRequestProperty("Authorization", "Basic " + base64);
		}
	}

	public final void showLoading() {
		loadingText = "提交中…";
		goBack();
	}

	static int fetch(final HttpLoader loader, final String url, final int level) throws IOException {
		return loader.fetch(url, level);
	}

	static CookieJar getCookieJar(final HttpLoader loader) {
		return loader.cookieJar;
	}

	static void addAuthHeader(final HttpLoader loader, final String url, final HttpConnection hc) throws IOException {
		addAuthHeader(url, hc);
	}

	static int handleResponse(final HttpLoader loader, final String url, final HttpConnection hc, final int level) throws IOException {
		return loader.handleResponse(url, hc, level);
	}

}
