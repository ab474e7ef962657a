/*
 * Abstract base for boxes placed on a FormContainer. The constructor sets the position and width
 * from the arguments, then moves them by the offsets of the given TextStyle, either absolutely or
 * relatively. paint draws up to four border edges from that style's BoxStyle, shifted by the
 * widget's scroll offsets. onUpdate and activate are empty hooks here.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Box extends Widget
{
  protected final FormContainer owner;
  protected String text;
  protected int availableWidth;
  protected boolean enabled;
  protected boolean selected;
  protected String hint;


  protected TextStyle borderStyle;


  public Box(FormContainer owner, String id, String name, int width, int x, int y, int blockIndex, TextStyle style, boolean enabled)
  {
    this.owner = owner;
    this.text = name;
    this.x = x;
    this.y = y;
    this.availableWidth = width;

    this.opaque = false;

    if (style != null)
    {
      this.borderStyle = new TextStyle(style);
      if (this.borderStyle.absolute)
      {
        // For absolute styles the offsets replace x and y rather than add to them. With width
        // 100 and offsetLeft 8, availableWidth is 92. With offsetLeft 120 the result would be
        // negative, so availableWidth stays 100.
        this.x = this.borderStyle.offsetLeft;
        this.y = this.borderStyle.offsetTop;
        this.availableWidth = width - this.x;
        if (this.availableWidth < 0)
          this.availableWidth = width;
      }
      else
      {
        // Relative styles shift the given position. For example, x 10 with offsetLeft 4 gives x
        // 14, and availableWidth keeps the full width.
        this.x += this.borderStyle.offsetLeft;
        this.y += this.borderStyle.offsetTop;
      }
    }

    this.enabled = enabled;
  }


  public final String getText()           { return text; }
  public final boolean isEnabled()        { return enabled; }
  public final void setSelected(boolean b) { selected = b; }


  public void onUpdate()
  {
  }


  public void activate()
  {
  }


  /**
   * Assumes borderStyle was set, which happens only when the box was built with a non-null style.
   */
  public void paint(Graphics g)
  {
    BoxStyle bs;

    if ((bs = borderStyle.getBorder()) != null)
    {
      int bx, by;

      // Converts to screen coordinates by subtracting the current scroll offsets from the box's
      // position.
      bx = x - scrollX;
      by = y - scrollY;
      // Each edge is drawn as a single drawLine in its own stroke style and colour whenever its
      // width is above zero. The width value only switches the edge on and does not thicken the
      // line.
      if (bs.topWidth > 0)
      {
        g.setStrokeStyle(bs.topStyle);
        g.setColor(bs.topColor);
        g.drawLine(bx, by, bx+width, by);
      }
      if (bs.leftWidth > 0)
      {
        g.setStrokeStyle(bs.leftStyle);
        g.setColor(bs.leftColor);
        g.drawLine(bx, by, bx, by+height);
      }
      if (bs.bottomWidth > 0)
      {
        g.setStrokeStyle(bs.bottomStyle);
        g.setColor(bs.bottomColor);
        g.drawLine(bx, by+height, bx+width, by+height);
      }
      if (bs.rightWidth > 0)
      {
        g.setStrokeStyle(bs.rightStyle);
        g.setColor(bs.rightColor);
        g.drawLine(bx+width, by, bx+width, by+height);
      }
    } 
  } 
}
