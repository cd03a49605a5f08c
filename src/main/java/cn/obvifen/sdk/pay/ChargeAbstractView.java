package cn.obvifen.sdk.pay;

import android.view.View;

/**
 * A panel in PayActivity: createView() builds the view first, then activityCreated() binds the events
 */
public abstract class ChargeAbstractView {

	/**
	 * Called after createView(), so the views built there are ready to bind.
	 */
	public abstract void activityCreated();

	public abstract View createView();
}
