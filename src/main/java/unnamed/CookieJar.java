/*
 * Keeps cookies per domain in memory through one shared instance and adds them to outgoing HTTP
 * requests. storeCookie reads a Set-Cookie style header, decides which domain the cookie belongs
 * to, and files its first name=value pair in that domain's table. applyCookies later gathers every
 * table whose domain matches the request host and sends them in one Cookie header. All public
 * methods are synchronized on the instance, so storing and applying from different threads don't
 * interleave.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

public final class CookieJar {

    private static CookieJar instance = null;
    /**
     * Maps each domain to a table of cookie name to value. A later cookie with the same name under
     * the same domain replaces the earlier one.
     */
    private final Hashtable cookies = new Hashtable();

    private CookieJar() {
    }

    public static synchronized CookieJar getInstance() {
        if (instance == null) {
            instance = new CookieJar();
        }
        return instance;
    }

    public final synchronized void storeCookie(String host, String header) {
        int pointer;
        String token = "domain=";
        String lower;
        String cookieDomain;
        // The attribute is searched in a lowercased copy, so "Domain=" matches in any case and the
        // extracted domain is lowercase.
        if ((pointer = (lower = header.toLowerCase()).indexOf(token)) >= 0) {
            int end;
            if ((end = lower.indexOf(";", pointer + token.length())) > 0) {
                cookieDomain = lower.substring(pointer + token.length(), end);
            } else {
                cookieDomain = lower.substring(pointer + token.length(), lower.length());
            }
        } else {
            cookieDomain = "";
        }
        cookieDomain = cookieDomain.trim();
        // Leading dots are stripped so ".x.y" and "x.y" land in the same table.
        while (cookieDomain.startsWith(".")) {
            cookieDomain = cookieDomain.substring(1);
        }

        // 没有 domain 属性时使用请求的域名
        String requestHost = hostOf(host);
        String targetDomain = cookieDomain;
        if (cookieDomain.length() == 0) {
            targetDomain = requestHost;
        } else if (!domainMatches(requestHost, cookieDomain)) {
            return;
        }

        int delim;
        // Only the text before the first ';' is stored, in its original case. A header without ';'
        // stores nothing, and the pair needs a non-empty name and value.
        if ((delim = header.indexOf(';')) > 0) {
            String pair;
            int assignment;
            if ((assignment = (pair = header.substring(0, delim)).indexOf('=')) > 0 && assignment < pair.length() - 1) {
                this.putCookie(targetDomain, pair.substring(0, assignment), pair.substring(assignment + 1));
            }
        }
    }

    private static String hostOf(String s) {
        String h = s.toLowerCase();
        int start = h.indexOf("://");
        if (start >= 0) {
            h = h.substring(start + 3);
        }
        int end = h.indexOf('/');
        if (end >= 0) {
            h = h.substring(0, end);
        }
        end = h.indexOf(':');
        if (end >= 0) {
            h = h.substring(0, end);
        }
        return h;
    }

    private static boolean domainMatches(String host, String domain) {
        // An empty domain never matches. The suffix check needs a dot boundary, so "ax.y" does not
        // match "x.y".
        return domain.length() > 0 && (host.equals(domain) || host.endsWith("." + domain));
    }

    private synchronized void putCookie(String domain, String key, String value) {
        Hashtable table;
        if ((table = (Hashtable) this.cookies.get(domain)) == null) {
            table = new Hashtable();
            this.cookies.put(domain, table);
        }

        table.put(key, value);
    }

    public final synchronized void applyCookies(HttpConnection con) throws IOException {
        StringBuffer buffer = new StringBuffer();
        String host = hostOf(UrlPair.getHost(con.getURL()));
        // Cookies from every matching domain go into one header; when none match, no header is
        // set.
        Enumeration enumeration = this.cookies.keys();

        while (enumeration.hasMoreElements()) {
            String domain = (String) enumeration.nextElement();
            Hashtable table;
            if (domainMatches(host, domain) && (table = (Hashtable) this.cookies.get(domain)) != null) {
                this.appendCookies(buffer, table);
            }
        }

        if (buffer.length() > 0) {
            con.setRequestProperty("Cookie", buffer.toString());
        }
    }

    private synchronized void appendCookies(StringBuffer buffer, Hashtable table) {
        Enumeration enumeration = table.keys();

        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            String cookie = key + "=" + table.get(key);

            // Pairs are separated by ';' with no space.
            if (buffer.length() > 0) {
                buffer.append(';');
            }

            buffer.append(cookie);
        }
    }
}
