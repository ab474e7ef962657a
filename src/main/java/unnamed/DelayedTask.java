package unnamed;

// DelayedTask - 后台线程
// - 等待 delay 毫秒后激活父对象
final class DelayedTask extends Thread {
	private final MessageScreen owner;  // 归属消息界面

	DelayedTask(final MessageScreen owner) {
		super();
		this.owner = owner;
	}

	// on timeout, activate the parent
	public final void run() {
		try {
			// 线程等待指定时间后，若父对象存在则激活它
			Thread.sleep(MessageScreen.getDelay(owner));
			if (MessageScreen.getParentComponent(owner) != null) {
				MessageScreen.getParentComponent(owner).activate();
			}
		}
		catch (final InterruptedException e) { }
	}

}
