/*
 * Opens HTTP connections only after a connectivity probe has succeeded, and chooses between a
 * direct connection and a routed one. probeHome requests the home URL directly, and probeRouted
 * requests it through a fixed address with the real host in the X-Online-Host header. The first
 * probe to get HTTP 200 sets online and useRouting, fires the listener and wakes every thread
 * waiting on lock. openWithCanvasParams adds the canvas size to the URL, blocks until online is
 * set, then opens the connection in the chosen mode.
 */
package unnamed;

import com.zalsazo.richmedia.RichMedia;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpClient {
	private static boolean primaryReady = false;
	private static String primaryHost = "http://127.0.0.1:8080";
	private static boolean fallbackReady = false;
	private static String fallbackHost = "http://127.0.0.1:8080";
	private static boolean useRouting = true;
	private static String homeUrl = "http://www.home.example/";

	/**
	 * Guards online and the mode choice; threads in openWithCanvasParams wait on it until a probe
	 * notifies.
	 */
	private static Object lock = new Object();
	private static CaptionScreen listener = null;
	private static boolean online = false;
	public static boolean checking = false;
	
	private static HttpConnection homeConnection = null;
	private static HttpConnection routedConnection = null;

	public static void setListener(CaptionScreen listener) {
		HttpClient.listener = listener;
	}
	
	private HttpClient() {
	}
	
	public static HttpConnection openConnection(String url){
		HttpConnection httpConnection = null;
		// The URL is encoded and trimmed first. An IllegalArgumentException, which Connector.open
		// throws for a malformed URL, and an IOException are both reported as ERROR_CONNECTION
		// carrying the encoded URL.
		String href =  UrlEncoder.encode(new StringBuffer(url)).toString().trim();
		try {
            try{
            	httpConnection = openWithCanvasParams(href);
            } catch(IllegalArgumentException iae){
            	System.out.println(href);
            	throw new ImtException(ErrorType.ERROR_CONNECTION,href,"",iae);
			}
		} catch (IOException iox) {
			throw new ImtException(ErrorType.ERROR_CONNECTION,href,"",iox);
		}
		return httpConnection;
	}
	
	public static HttpConnection openWithCanvasParams(String url) throws IOException {
		if (RichMedia.getRichMedia().getCanvas()!=null){
			if (url.indexOf('?')>=0){
				url = url+"&w="+RichMedia.getRichMedia().getCanvas().getWidth()+"&h="+RichMedia.getRichMedia().getCanvas().getHeight()+"&v=1.01.0";
			}
			else{
				url = url+"?w="+RichMedia.getRichMedia().getCanvas().getWidth()+"&h="+RichMedia.getRichMedia().getCanvas().getHeight()+"&v=1.01.0";
			}
		}
		// wait until a connection check has succeeded
		synchronized(lock){
			// Waits only if no probe has succeeded yet; an interrupt also ends the wait, and the
			// connection is opened anyway.
			if (!online){
				try {
                    lock.wait();
                } catch (InterruptedException ex) {
                }
			}
		}
		
		HttpConnection httpConnection = null;
		if (useRouting){
			// A null from routeHost, for a scheme other than http or https, falls back to a direct
			// connection.
			String[] parts = HttpClient.routeHost(url);
			if(parts != null){
				httpConnection = (HttpConnection) Connector.open(parts[1]);
				httpConnection.setRequestProperty("X-Online-Host", parts[0]);
			}
			else{
				httpConnection = (HttpConnection) Connector.open(url);
			}
		}
		else{
			httpConnection = (HttpConnection) Connector.open(url);
		}
		return httpConnection;
	}
	
	private static String[] routeHost(String url){
		String[] ret = new String[2];
		boolean secure = false;
		if (url.toLowerCase().startsWith("http://")) {
			url = url.substring(7);
        } else if (url.toLowerCase().startsWith("https://")) {
        	url = url.substring(8);
        	secure = true;
        } else if (url.indexOf("://") != -1) {
			return null;
		}
		
		int end = url.indexOf('/');
		String path = "";
		String host = url;
		if (end > 0) {
			path = url.substring(end);
			host = url.substring(0, end);
		}
		ret[0] = host;
		if (secure) {
			ret[1] = "https://10.0.0.172" + path;
		} else {
			ret[1] = "http://10.0.0.172" + path;
		}
		return ret;
	}
	
	public static void startCheck(){
		// A check that is already running or has already succeeded starts no new probe thread.
		if (checking) return;
		if (online) return;
		new Thread(new BootTask()).start();
	}
	
	/**
	 * Request properties can only be set before the connection is connected, so the probes call
	 * this before getResponseCode; an IOException leaves the remaining headers unset.
	 */
	private static void applyHeaders(HttpConnection httpConnection){
		try{
			httpConnection.setRequestProperty("User-Agent",	"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.2; SV1; .NET CLR 1.1.4322; .NET CLR 2.0.50727; CIBA)");
			httpConnection.setRequestProperty("Accept", "text/xml,text/html,application/xml,application/xhtml+xml,application/vnd.wap.xhtml+xml;q=0.9,text/plain;q=0.8,image/png,image/gif, image/jpeg,*/*;q=0.5");
			httpConnection.setRequestProperty("Accept-Language","zh-cn,zh;q=0.5");
			httpConnection.setRequestProperty("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
			httpConnection.setRequestProperty("Keep-Alive", "300");
			httpConnection.setRequestProperty("Proxy-Connection", "keep-alive");
		}
		catch (IOException ioe){
			// just ignore
		}
	}
	
	static void probeHome(){
		if (online) return;
		try {
			// Kept in a field so that a successful routed probe can close it.
			homeConnection = (HttpConnection) Connector.open(homeUrl);
			applyHeaders(homeConnection);
			int res = homeConnection.getResponseCode();
			// online is checked again inside the lock so that only the first probe to succeed sets
			// the mode and wakes the waiters.
			if (res == HttpConnection.HTTP_OK && !online){
				synchronized(lock){
					if (!online) {
						online = true;
						useRouting = false;
						if (listener != null) listener.fireListener();
						lock.notifyAll();
					}
				}
			}
		}
		catch(Exception e){
		}
		finally {
			try {
				if (homeConnection != null) homeConnection.close();
			} catch (IOException e) {
			}
		}
	}

	static void probeRouted(){
		if (online) return;
		try {
			String[] parts = HttpClient.routeHost(homeUrl);
			routedConnection = (HttpConnection) Connector.open(parts[1]);
			routedConnection.setRequestProperty("X-Online-Host", parts[0]);
			applyHeaders(routedConnection);
			int res = routedConnection.getResponseCode();
			if (res == HttpConnection.HTTP_OK && !online){
				synchronized(lock){
					if (!online) {
						online = true;
						useRouting = true;
						if (homeConnection != null) homeConnection.close();
						if (listener != null) listener.fireListener();
						lock.notifyAll();
					}
				}
			}
		}
		catch(Exception e){
		}
		finally {
			try {
				if (routedConnection != null) routedConnection.close();
			} catch (IOException e) {
			}
		}
	}

}
