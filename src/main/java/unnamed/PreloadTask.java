/*
 * Waits until 3000 ms have passed since canvas.lastPaintTime, rereading it after each sleep so
 * that a later value extends the wait. Then, if the page number is showing, it hides it and
 * re-renders.
 */
package unnamed;

final class PreloadTask implements Runnable
{
  private final ComicCanvas canvas;


  PreloadTask(ComicCanvas canvas)
  {
    this.canvas = canvas;
  }


  public final void run()
  { long elapsed = System.currentTimeMillis() - canvas.lastPaintTime;

    while (elapsed < 3000L)
    {
      try { Thread.sleep(3000L - elapsed); }
      catch (InterruptedException ignored) { }

      elapsed = System.currentTimeMillis() - canvas.lastPaintTime;
    }
    if (canvas.showPageNumber)
    {
      canvas.showPageNumber = false;
      canvas.renderCurrent();
    }
  }
}
