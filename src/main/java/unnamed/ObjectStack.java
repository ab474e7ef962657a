/*
 * A last-in-first-out stack over a Vector. pop returns null when the stack is empty, so a pushed
 * null cannot be told apart from an empty stack.
 */
package unnamed;

import java.util.Vector;

public final class ObjectStack
{
  private final Vector items;


  public ObjectStack()
  {
    items = new Vector();
  }


  public final Object pop()
  {
    if (items.size() > 0)
    {
      Object o = items.lastElement();
      items.removeElementAt(items.size() - 1);
      return o;
    }
    return null;
  }


  public final void push(Object o)
  {
    items.addElement(o);
  }
}
