package net.zalralia.library;

/**
 * The layout side of a screen run by an ASCoreActivity. It is not an Android View: initLayout()
 * sets the activity's content and looks up its views, then initValue() fills them and wires
 * their listeners to the controller.
 */
public abstract class ASCoreView {
	protected ASCoreController controller;
	protected ASCoreActivity act;

	public ASCoreView(ASCoreController controller) {
		this.controller = controller;
		// The controller sets act before it calls initView, so initLayout can use it. It is null
		// for a fragment-activity controller.
		this.act = controller.act;
		initLayout();
		initValue();
	}

	protected abstract void initLayout();

	protected abstract void initValue();

	public abstract void cleanUp();
}
