/*
 * Background thread that submits a form request through its HttpLoader. A GET goes to the action
 * URL with the query string appended and is fetched by HttpLoader.fetch. Any other method opens a
 * connection, writes the encoded body and hands the response to handleResponse. Errors reach the
 * listener as an AppException of the matching type.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.pki.CertificateException;

final class RequestThread extends Thread {
    private final FieldCallback request;
    private final HttpLoader owner;

    RequestThread(HttpLoader owner, FieldCallback request) {
        this.owner = owner;
        this.request = request;
    }

    public final void run() {
        try {
            final String url = this.request.getAction();
            // A missing or empty action sends nothing and leaves loadingText untouched.
            if (url == null || url.length() == 0){
            	return;
            }
            HttpConnection connection = null;
            final String link = UrlEncoder.encode(new StringBuffer(url)).toString().trim();
            owner.url = link;
            owner.loadingText = "链接到："+link;
            final String method = this.request.getMethod();
            if (method.equals("GET") ) {
                final String queryUrl = new StringBuffer().append(link).append("?").append(this.request.buildQueryString()).toString();
                HttpLoader.getListener(owner).reset();
                HttpLoader.fetch(owner, queryUrl, 0);
                owner.loadingText = null; 
                HttpLoader.getListener(owner).finish();
            } else {
            	HttpLoader.getListener(owner).reset();
                connection = HttpClient.openWithCanvasParams(link);
                connection.setRequestMethod(method);
                // The method, headers and cookies are set before openOutputStream, since request
                // properties cannot change once the connection is connected.
                connection.setRequestProperty("Content-Type",
                    this.request.getContentType());
                HttpLoader.getCookieJar(owner).applyCookies(connection);
                HttpLoader.addAuthHeader(owner, link, connection);
                OutputStream outputStream = connection.openOutputStream();
                this.request.writeTo(outputStream);
                outputStream.close();
                HttpLoader.handleResponse(owner, link, connection, 1);
                owner.loadingText = null; 
                connection.getURL();
                if (connection != null) {
                    connection.close();
                }
                if (HttpLoader.getListener(owner) != null) {
                    HttpLoader.getListener(owner).finish();
                }
            }
        } catch (CertificateException e) {
            // Caught before IOException, because CertificateException is a subclass of it.
            HttpLoader.getListener(owner).onError(new AppException(ErrorType.ERROR_CERTIFICATE,"",""));
        } catch (IOException e) {
        	HttpLoader.getListener(owner).onError(new AppException(ErrorType.ERROR_IO,"",""));
        } catch (ImtException e){
        	HttpLoader.getListener(owner).onError(e.getError());
        } catch (Exception e) {
        	HttpLoader.getListener(owner).onError(new AppException(ErrorType.ERROR_GENERIC,"",""));
        }
        // Reached after success and after each handled error.
        owner.loadingText = null;
    }
}
