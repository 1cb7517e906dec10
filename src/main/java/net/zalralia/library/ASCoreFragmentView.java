package net.zalralia.library;

/**
 * ASCoreView for a screen run by an ASCoreFragmentActivity.
 */
public abstract class ASCoreFragmentView {
	protected ASCoreController controller;
	protected ASCoreFragmentActivity fragAct;

	public ASCoreFragmentView(ASCoreController controller) {
		this.controller = controller;
		// The controller sets fragAct before it calls initView. It is null when the controller was
		// built for a plain ASCoreActivity.
		this.fragAct = controller.fragAct;
		initLayout();
		initValue();
	}

	protected abstract void initLayout();

	protected abstract void initValue();

	public abstract void cleanUp();
}
