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
      if (PageView.getListener(loader) != null)
        PageView.getListener(loader).reset();

      // The pending text itself is parsed as the document, using the platform default encoding.
      InputStream input = new ByteArrayInputStream(loader.pendingHtml.getBytes());
      loader.parseStream("local", input);
      input.close();

      loader.selectFirstLink();
      if (PageView.getListener(loader) != null)
        PageView.getListener(loader).finish();
    }
    catch (ImtException me)
    {
      if (PageView.getListener(loader) != null)
        PageView.getListener(loader).onError(me.getError());
    }
    catch (Exception e)
    {
      if (PageView.getListener(loader) != null)
        PageView.getListener(loader).onError(new AppException(ErrorType.ERROR_GENERIC, "", e.getMessage()));
    }
  }

}
