package net.zalralia.library;

import android.view.View;

/**
 * Screen logic between an activity and its view. A controller is built with exactly one of the
 * two activity kinds, so either act or fragAct is set and the other stays null. The constructor
 * runs initView() (which creates the view) and then initValue().
 */
public abstract class ASCoreController implements View.OnClickListener {
	protected ASCoreActivity act;
	protected ASCoreFragmentActivity fragAct;

	public ASCoreController(ASCoreActivity act) {
		this.act = act;
		// Called from the constructor, so fields a subclass initialises in their declarations are
		// not yet set when initView and initValue run.
		initView();
		initValue();
	}

	public ASCoreController(ASCoreFragmentActivity fragAct) {
		this.fragAct = fragAct;
		initView();
		initValue();
	}

	public ASCoreActivity getAct() {
		return act;
	}

	protected abstract void initView();

	protected abstract void initValue();

	public abstract void cleanUp();
}
