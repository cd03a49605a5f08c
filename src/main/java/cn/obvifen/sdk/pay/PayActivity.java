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
 * 支付界面：左侧为支付方式列表（PayListView），右侧为所选方式的支付面板（replaceRight）。
 * 结果只经 callback() 交给游戏，由各面板依据服务器的回复调用。
 */
public class PayActivity extends Activity {
	/** 供 ObvifenBaseInfo 取包名 */
	public static Context staticmContext;
	/** 回调无法放进 Intent，保存在静态变量中，后一次 start 覆盖前一次 */
	private static QdPayCallback payCallback;

	public ChargeListsResult[] chargeLists;
	public Pay cppayment;
	private FrameLayout rightFl;

	/** 可在工作线程中调用（QdSdkManager），只发出 Intent */
	public static void start(Context context, String propsId, String title, int money, String name,
			String item_desc, String ext, QdPayCallback callback) {
		payCallback = callback;
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("money", money);
		intent.putExtra("item_desc", item_desc);
		intent.putExtra("ext", ext);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		staticmContext = getApplicationContext();
		Intent intent = getIntent();
		cppayment = new Pay(intent.getStringExtra("title"), intent.getIntExtra("money", 0),
				intent.getStringExtra("item_desc"), intent.getStringExtra("ext"));
		// 支付方式取自 DevBase.DevEnv 的开关，某项置 0 即不显示
		int env = DevBase.DevEnv.getDevEnv();
		int[] flags = { DevBase.DevEnv.ALI_PAY, DevBase.DevEnv.TENCENT_PAY, DevBase.DevEnv.UNION_PAY,
				DevBase.DevEnv.CARD_PAY, DevBase.DevEnv.WEIXIN_PAY };
		String[] names = { "支付宝", "财付通", "银联", "充值卡", "微信支付" };
		List<ChargeListsResult> list = new ArrayList<ChargeListsResult>();
		for (int i = 0; i < flags.length; i++) {
			if ((env & flags[i]) != 0) {
				list.add(new ChargeListsResult(i + 1, names[i]));
			}
		}
		chargeLists = list.toArray(new ChargeListsResult[0]);

		setContentView(ResUtil.getLayoutId(this, "obvifen_pay_activity"));
		rightFl = (FrameLayout) findViewById(ResUtil.getId(this, "obvifen_pay_right"));
		// PayListView.createView() 自己调用 activityCreated()，并把上次的支付方式或帮助页放到右侧
		FrameLayout leftFl = (FrameLayout) findViewById(ResUtil.getId(this, "obvifen_pay_left"));
		leftFl.addView(new PayListView(this).createView());
	}

	public void replaceRight(ChargeAbstractView view) {
		rightFl.removeAllViews();
		rightFl.addView(view.createView());
		view.activityCreated();
	}

	public void callback(PayCallbackInfo info) {
		if (payCallback != null) {
			payCallback.onPayFinish(info);
		}
		finish();
	}
}
