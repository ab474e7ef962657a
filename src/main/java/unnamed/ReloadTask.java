/*
 * A thread that re-parses the view's pendingHtml as a document named "local" and then selects the
 * first link. The view's listener, when present, gets reset before the parse and finish after it,
 * or onError if the parse fails.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

final class ReloadTask extends Thread
{
  private final PageView view;


  ReloadTask(PageView pageView)
  {
    view = pageView;
  }


  public final void run()
  {
    try
    {
      if (PageView.getListener(view) != null)
        PageView.getListener(view).reset();

      // String.getBytes here uses the platform default encoding.
      InputStream input = new ByteArrayInputStream(view.pendingHtml.getBytes());
      view.parseStream("local", input);
      input.close();

      view.selectFirstLink();
      if (PageView.getListener(view) != null)
        PageView.getListener(view).finish();
    }
    catch (ImtException e)
    {
      if (PageView.getListener(view) != null)
        PageView.getListener(view).onError(e.getError());
    }
    catch (Exception e)
    {
      if (PageView.getListener(view) != null)
        PageView.getListener(view).onError(new AppException(ErrorType.ERROR_GENERIC, "", e.getMessage()));
    }
  }

}
