/*
 * Background thread that loads one URL into its HttpLoader and shows a connecting message while it
 * works. On completion it clears the message, selects the first link and calls the listener's
 * finish. Each failure instead clears the message and passes an AppException to the listener's
 * onError.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.pki.CertificateException;

final class OpenThread extends Thread {
    private final String url;
    private final HttpLoader owner;

    OpenThread(HttpLoader owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public final void run() {
        try {
        	owner.loadingText = "链接到："+url;
            // A result of -1 marks a failed attempt; after three failures the thread still goes on
            // to select a link and finish.
            int result = -1;
            // up to three attempts
            for (int i = 0; i < 3; i++) {
            	result = owner.openResource(url);
                if (result != -1) {
                    break;
                }
            }
            owner.loadingText = null;
            owner.selectFirstLink();
            HttpLoader.getListener(owner).finish();
            return;
        } catch (OutOfMemoryError e) {
        	owner.loadingText = null;
            HttpLoader.getListener(owner).onError(
                new AppException(ErrorType.ERROR_OUT_OF_MEMORY, url, this, "open", "",
                    e));
        } catch(CertificateException e){
        	// CertificateException is a subclass of IOException, so it must be caught before the
        	// IOException handler.
        	owner.loadingText = null;
            HttpLoader.getListener(owner).onError(
                    new AppException(ErrorType.ERROR_CERTIFICATE, url, this, "open", "",
                        e));
        }catch (ImtException e){
        	// ImtException already carries its AppException, which is passed on unchanged.
        	owner.loadingText = null;
        	HttpLoader.getListener(owner).onError(e.getError());
        } catch (SecurityException e) {
        	owner.loadingText = null;
            HttpLoader.getListener(owner).onError(
                new AppException(ErrorType.ERROR_SECURITY, url, this, "open", e
                    .getMessage(), e));
        } catch (IOException e) {
        	owner.loadingText = null;
            HttpLoader.getListener(owner).onError(
                new AppException(ErrorType.ERROR_NETWORK, url, this, "open", e
                    .getMessage(), e));
        } catch (Exception e) {
        	owner.loadingText = null;
            HttpLoader.getListener(owner).onError(
                new AppException(ErrorType.ERROR_GENERIC, url, this, "open", e
                    .getMessage(), e));
        }
    }
}
