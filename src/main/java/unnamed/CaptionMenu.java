package unnamed;

/**
 * Maps the soft keys and the centre key to three actions. While a popup menu is set, the left
 * soft key opens and closes it instead of running the left action.
 */
public final class CaptionMenu extends ScreenKeyHandler {

    private CaptionBar owner;
    private Component leftAction;
    private Component rightAction;
    private Component centerAction;
    /**
     * When not null, the left soft key and the centre key drive this menu instead of their
     * actions.
     */
    private MenuWidget popup;

    public CaptionMenu(CaptionBar owner) {
        super(owner);
        this.owner = owner;
    }

    public final void setPopup(MenuWidget popup) {
        this.popup = popup;
    }

    public final Component getLeftAction() {
        return this.leftAction;
    }

    public final Component getCenterAction() {
        return this.centerAction;
    }

    /**
     * Sets the left action and its label; null clears both.
     */
    public final void setAction(Component action) {
        if (this.popup != null) {
            // 如果处于选择模式，不替换左键动作
            return;
        }

        this.leftAction = action;
        if (action != null) {
            this.owner.setLeftText(action.getTitle());
        } else {
            this.owner.setLeftText(null);
        }

    }

    public final void setRightAction(Component action) {
        this.rightAction = action;
        if (action != null) {
            this.owner.setRightText(action.getTitle());
        } else {
            this.owner.setRightText(null);
        }

    }

    public final void setCenterAction(Component action) {
        this.centerAction = action;
        if (action != null) {
            this.owner.setCenterText(action.getTitle());
        } else {
            this.owner.setCenterText(null);
        }

    }

    /**
     * Ignores repeats. An ImtException from an action is shown through setLeftText instead
     * of propagating.
     */
    public final boolean onLeftSoftKey(boolean repeated) {
        // Only fresh presses count, so holding the key cannot toggle the menu open and shut.
        if (repeated) {
            return false;
        }
        if (this.popup == null) {
            // 处理左键动作
            if (this.leftAction != null) {
                try {
                    this.leftAction.activate();
                } catch (ImtException e) {
                    // The error text replaces the left label and stays until the label is set
                    // again.
                    this.owner.setLeftText(e.getError().toString());
                }
                return true;
            } else {
                return false;
            }
        }
        // Closing the menu restores the left and right titles and activates the chosen entry.
        // Opening it relabels the keys.
        if (this.popup.isVisible()) {
            // The left label goes back to the menu's title, not to the left action's title.
            this.owner.setLeftText(this.popup.getTitle());
            if (this.rightAction != null) {
                this.owner.setRightText(this.rightAction.getTitle());
            } else {
                this.owner.setRightText(null);
            }
            // Hidden first, so the chosen entry runs with the menu already closed.
            this.popup.setVisible(false);
            this.popup.activateSelected();
        } else {
            this.popup.setVisible(true);
            // While the menu is open, the soft keys read select and cancel.
            this.owner.setLeftText("选择");
            this.owner.setRightText("取消");
        }

        return true;
    }

    /**
     * Ignoring repeats, a visible menu is closed without activating anything; otherwise the right
     * action runs.
     */
    public final boolean onRightSoftKey(boolean repeated) {
        if (!repeated) {
            // Cancel path: the same label restore as closing with the left key, but no entry is
            // activated.
            if (this.popup != null && this.popup.isVisible()) {
                this.popup.setVisible(false);
                this.owner.setLeftText(this.popup.getTitle());
                if (this.rightAction != null) {
                    this.owner.setRightText(this.rightAction.getTitle());
                } else {
                    this.owner.setRightText(null);
                }

                return true;
            }

            if (this.rightAction != null) {
                try {
                    this.rightAction.activate();
                } catch (ImtException e) {
                    // Errors from the right action also appear on the left label.
                    this.owner.setLeftText(e.getError().toString());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Down and up move the popup's selection. Both do nothing while the owner is
     * hidden.
     */
    public final boolean onDownKey(boolean repeated) {
        // repeated is not checked, so holding the key keeps moving the selection. A hidden owner
        // leaves the key unconsumed.
        if (!this.owner.isVisible()) {
            return false;
        }

        return this.popup != null ? this.popup.selectNext() : false;
    }

    public final boolean onUpKey(boolean repeated) {
        if (!this.owner.isVisible()) {
            return false;
        }

        return this.popup != null ? this.popup.selectPrevious() : false;
    }

    public final boolean onLeftKey(boolean repeated) {
        // Both branches return false, so left and right keys are never consumed here.
        return this.popup != null ? false : false;
    }

    public final boolean onRightKey(boolean repeated) {
        return this.popup != null ? false : false;
    }

    /**
     * With the menu open, the centre key acts like the left soft key and activates the chosen
     * entry; otherwise the centre action runs.
     */
    public final boolean onCenterKey(boolean repeated) {
        if (repeated) {
            return false;
        }
        if (this.popup != null && this.popup.isVisible()) {
            // Same close order as the left soft key: labels restored, menu hidden, then the entry
            // runs.
            this.owner.setLeftText(this.popup.getTitle());
            if (this.rightAction != null) {
                this.owner.setRightText(this.rightAction.getTitle());
            } else {
                this.owner.setRightText(null);
            }

            this.popup.setVisible(false);
            this.popup.activateSelected();
            return true;
        }

        if (this.centerAction != null) {
            try {
                this.centerAction.activate();
            } catch (ImtException e) {
                this.owner.setLeftText(e.getError().toString());
            }
            return true;
        }

        return false;
    }
}
