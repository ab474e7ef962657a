package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// MenuWidget
// - 菜单小部件。在边框内显示菜单项列表，可通过键盘选择并激活菜单项
public final class MenuWidget extends Widget {
	private String title;       // 标题
	private Vector items;       // 组件（虚拟菜单项）列表
	private ListView layout;    // 布局容器（允许增减组件）

	public MenuWidget() {
		title   = "菜单";
		items   = new Vector();
		layout  = new ListView(true);
		visible = false;
		// insetX and insetY act as the inset of the list inside the border, 1 pixel each.
		insetX  = 1;
		insetY = 1;
	}

	// 获取标题
	public final String getTitle() {
		return title;
	}

	// 设置容器大小
	public final void setSize(final int width, final int height) {
		// The list gets the size less the inset, and this widget takes its size back from the
		// list, so it may differ from the request.
		layout.setSize(width - insetX, height - insetY);
		this.width = layout.getWidth() + insetX;
		this.height = layout.getHeight() + insetY;
	}

	// 添加菜单项到列表中
	@SuppressWarnings("unchecked")
	public final void addItem(final Component item) {
		items.addElement(item);
		layout.addItem(item, null);
	}

	// 设置位置，并移动内部列表
	public final void setPosition(final int x, final int y) {
		this.x = x;
		this.y = y;
		// The list always stays offset by the inset from this widget's corner.
		layout.setPosition(this.x + insetX, this.y + insetY);
	}

	// 绘制内部菜单
	public final void paint(final Graphics g) {
		// Draw the border of this widget
		if (!isVisible()) {
			return ;
		}

		// 绘制方形灰色边框
		g.setColor(100, 100, 100);
		// drawRect covers width + 1 by height + 1 pixels, one wider than the box.
		g.drawRect(x, y, width, height);

		// 绘制内部列表
		layout.paint(g);
	}

	// Moves the shared focus down using the underlying layout item
	// 选择下一项
	public final boolean selectNext() {
		if (isVisible()) {
			// Each call goes to the list's method of the same name.
			layout.selectNext();
			return true;
		}
		return false;
	}

	// Moves the shared focus up using the underlying layout
	// 选择上一项
	public final boolean selectPrevious() {
		if (isVisible()) {
			layout.selectPrevious();
			return true;
		}
		return false;
	}

	// 激活选择的项目
	public final void activateSelected() {
		final int index = layout.getSelectedIndex();
		// The list index is assumed to match the order items were added, since both collections
		// are filled together.
		if (index >= 0 && index < items.size()) {
			final Component item;
			if ((item = (Component) items.elementAt(index)) != null) {
				item.activate();
			}
		}
	}

}
