package unnamed;

/**
 * Maps soft keys to three actions. While a selection menu is set, the left soft key opens and closes it
 * instead of running the left action.
 */
public final class CaptionMenu extends ScreenKeyHandler {

    private CaptionBar owner;
    private Component leftAction;
    private Component middleAction;
    private Component rightAction;
    private MenuWidget selection;

    public CaptionMenu(CaptionBar owner) {
        super(owner);
        this.owner = owner;
    }

    public final void setSelection(MenuWidget selection) {
        this.selection = selection;
    }

    public final Component getLeftAction() {
        return this.leftAction;
    }

    public final Component getRightAction() {
        return this.rightAction;
    }

    public final void setAction(Component action) {
        if (this.selection != null) {
            // 如果处于选择模式，不替换左键动作
            return;
        }

        this.leftAction = action;
        if (action != null) {
            this.owner.setTitle2(action.getTitle());
        } else {
            this.owner.setTitle2((String) null);
        }

    }

    public final void setMiddleAction(Component action) {
        this.middleAction = action;
        if (action != null) {
            this.owner.setRightText(action.getTitle());
        } else {
            this.owner.setRightText((String) null);
        }

    }

    public final void setRightAction(Component action) {
        this.rightAction = action;
        if (action != null) {
            this.owner.setHint(action.getTitle());
        } else {
            this.owner.setHint((String) null);
        }

    }

    /**
     * Acts on key release only. An ImtException from an action is shown through setTitle2 instead
     * of propagating.
     */
    public final boolean onLeftSoftKey(boolean pressed) {
        if (pressed) {
            return false;
        }
        if (this.selection == null) {
            // 处理左键动作
            if (this.leftAction != null) {
                try {
                    this.leftAction.activate();
                } catch (ImtException e) {
                    this.owner.setTitle2(e.getError().toString());
                }
                return true;
            } else {
                return false;
            }
        }
        // Closing the menu restores the left and middle titles and activates the chosen entry.
        // Opening it relabels the keys.
        if (this.selection.isVisible()) {
            this.owner.setTitle2(this.selection.getTitle());
            if (this.middleAction != null) {
                this.owner.setRightText(this.middleAction.getTitle());
            } else {
                this.owner.setRightText((String) null);
            }
            this.selection.setVisible(false);
            this.selection.activateSelected();
        } else {
            this.selection.setVisible(true);
            this.owner.setTitle2("选择");
            this.owner.setRightText("取消");
        }

        return true;
    }

    /**
     * On release, a visible menu is closed without activating anything; otherwise the middle
     * action runs.
     */
    public final boolean onRightSoftKey(boolean pressed) {
        if (!pressed) {
            if (this.selection != null && this.selection.isVisible()) {
                this.selection.setVisible(false);
                this.owner.setTitle2(this.selection.getTitle());
                if (this.middleAction != null) {
                    this.owner.setRightText(this.middleAction.getTitle());
                } else {
                    this.owner.setRightText((String) null);
                }

                return true;
            }

            if (this.middleAction != null) {
                try {
                    this.middleAction.activate();
                } catch (ImtException e) {
                    this.owner.setTitle2(e.getError().toString());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Right moves the selection up and left moves it down. Both do nothing while the owner is
     * hidden.
     */
    public final boolean onDownKey(boolean pressed) {
        if (!this.owner.isVisible()) {
            return false;
        }

        return this.selection != null ? this.selection.moveUp() : false;
    }

    public final boolean onUpKey(boolean pressed) {
        if (!this.owner.isVisible()) {
            return false;
        }

        return this.selection != null ? this.selection.moveDown() : false;
    }

    public final boolean onLeftKey(boolean pressed) {
        return this.selection != null ? false : false;
    }

    public final boolean onRightKey(boolean pressed) {
        return this.selection != null ? false : false;
    }

    /**
     * With the menu open, back behaves like fire and activates the chosen entry; otherwise the
     * right action runs.
     */
    public final boolean onCenterKey(boolean pressed) {
        if (pressed) {
            return false;
        }
        if (this.selection != null && this.selection.isVisible()) {
            this.owner.setTitle2(this.selection.getTitle());
            if (this.middleAction != null) {
                this.owner.setRightText(this.middleAction.getTitle());
            } else {
                this.owner.setRightText((String) null);
            }

            this.selection.setVisible(false);
            this.selection.activateSelected();
            return true;
        }

        if (this.rightAction != null) {
            try {
                this.rightAction.activate();
            } catch (ImtException e) {
                this.owner.setTitle2(e.getError().toString());
            }
            return true;
        }

        return false;
    }
}
