package cn.obvifen.sdk.pay;

import android.view.View;

/**
 * PayActivity 中的一块面板：先 createView() 生成界面，再 activityCreated() 绑定事件
 */
public abstract class ChargeAbstractView {

	public abstract void activityCreated();

	public abstract View createView();
}
