package cn.obvifen.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.pay.entity.ChargeListsResult;
import cn.obvifen.sdk.pay.entity.Pay;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;
import cn.obvifen.sdk.pay.view.PayListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment screen: the payment method list on the left (PayListView), the chosen method's panel on the right (replaceRight).
 * The result reaches the game only through callback(), which the panels call according to the server's reply.
 */
public class PayActivity extends Activity {
	/** For ObvifenBaseInfo to get the package name */
	public static Context staticmContext;
	/** The callback can't go in an Intent, so it is kept in a static field; each start replaces the previous one */
	private static QdPayCallback payCallback;

	/**
	 * Holds the enabled methods only. Each paymentId is the 1-based position in the flags table,
	 * not the index in this array.
	 */
	public ChargeListsResult[] chargeLists;
	public Pay cppayment;
	private FrameLayout rightFl;

	/** May be called on a worker thread (QdSdkManager); only sends the Intent */
	public static void start(Context context, String propsId, String title, int money, String name,
			String item_desc, String ext, QdPayCallback callback) {
		// Set before the activity starts. A second start before the first screen finishes makes
		// both screens report to the newer callback.
		payCallback = callback;
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("money", money);
		intent.putExtra("item_desc", item_desc);
		intent.putExtra("ext", ext);
		// Needed because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Uses the application context so that the static field does not hold this activity.
		staticmContext = getApplicationContext();
		Intent intent = getIntent();
		// money is 0 when the extra is missing.
		cppayment = new Pay(intent.getStringExtra("title"), intent.getIntExtra("money", 0),
				intent.getStringExtra("item_desc"), intent.getStringExtra("ext"));
		// The payment methods come from the DevBase.DevEnv switches; one set to 0 is not shown
		int env = DevBase.DevEnv.getDevEnv();
		int[] flags = { DevBase.DevEnv.ALI_PAY, DevBase.DevEnv.TENCENT_PAY, DevBase.DevEnv.UNION_PAY,
				DevBase.DevEnv.CARD_PAY, DevBase.DevEnv.WEIXIN_PAY };
		String[] names = { "支付宝", "财付通", "银联", "充值卡", "微信支付" };
		List<ChargeListsResult> list = new ArrayList<ChargeListsResult>();
		// For example, with only ALI_PAY and WEIXIN_PAY set, the list holds ids 1 and 5.
		for (int i = 0; i < flags.length; i++) {
			if ((env & flags[i]) != 0) {
				list.add(new ChargeListsResult(i + 1, names[i]));
			}
		}
		// Empty when no switch is set, and the left list then shows no methods.
		chargeLists = list.toArray(new ChargeListsResult[0]);

		setContentView(ResUtil.getLayoutId(this, "obvifen_pay_activity"));
		// Must be found before PayListView is built, because its createView() calls replaceRight.
		rightFl = (FrameLayout) findViewById(ResUtil.getId(this, "obvifen_pay_right"));
		// PayListView.createView() calls activityCreated() itself and puts the last payment method or the help page on the right
		FrameLayout leftFl = (FrameLayout) findViewById(ResUtil.getId(this, "obvifen_pay_left"));
		leftFl.addView(new PayListView(this).createView());
	}

	public void replaceRight(ChargeAbstractView view) {
		// Only one panel is shown at a time, so the previous panel's views are dropped.
		rightFl.removeAllViews();
		rightFl.addView(view.createView());
		// This order matters: the panel binds events to the views createView() has just built.
		view.activityCreated();
	}

	public void callback(PayCallbackInfo info) {
		if (payCallback != null) {
			payCallback.onPayFinish(info);
		}
		// Every result closes the screen, whether or not a callback is registered. payCallback
		// stays set afterwards.
		finish();
	}
}
