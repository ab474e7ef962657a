package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

final class ReloadTask extends Thread
{
  private final PageView loader;


  ReloadTask(PageView pageView)
  {
    loader = pageView;
  }


  public final void run()
  {
    try
    {
      if (loader.listener != null)
        loader.listener.reset();

      // The pending text itself is parsed as the document, using the platform default encoding.
      InputStream input = new ByteArrayInputStream(loader.pendingUrl.getBytes());
      loader.parseStream("local", input);
      input.close();

      loader.selectFirstLink();
      if (loader.listener != null)
        loader.listener.finish();
    }
    catch (ImtException me)
    {
      if (loader.listener != null)
        loader.listener.onError(me.getError());
    }
    catch (Exception e)
    {
      if (loader.listener != null)
        loader.listener.onError(new AppException(ErrorType.ERROR_GENERIC, "", e.getMessage()));
    }
  }

}
