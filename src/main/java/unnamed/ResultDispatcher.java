/*
 * On activation, when a parent exists, passes the parent's selected index and text to the
 * ChoiceField, then closes either way.
 */
package unnamed;

public final class ResultDispatcher extends BaseScreen
{
  private ChoiceField listener;


  public ResultDispatcher(ChoiceField choiceField)
  {
    this.listener = choiceField;
  }


  protected final void onActivate()
  {
    if (parent != null)
      listener.selectOption(parent.getSelectedIndex(), parent.getSelectedText());
    closeCanvas();
  }

}
