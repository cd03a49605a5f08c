/*
 * Shows the list of payment methods and fills the activity's right pane with the detail view of
 * the chosen one. createView inflates the layout and calls activityCreated, which binds a
 * PaymentListAdapter over activity.chargeLists. activityCreated then preselects the method whose
 * id PayUtil.getLastPaymentID returns, or shows PayHelpView when no listed method has that id. A
 * row click goes through setRight, which picks the view class from the payment id (1 to 5), hands
 * the view to replaceRight and stores the row in selectPosition. Invalidating the adapter then
 * redraws the rows, so the highlight follows that field.
 */
package cn.obvifen.sdk.pay.view;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.DimensionUtil;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.pay.ChargeAbstractView;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.ali.AlipayView;
import cn.obvifen.sdk.pay.card.CardPayView;
import cn.obvifen.sdk.pay.entity.ChargeListsResult;
import cn.obvifen.sdk.pay.tenpay.TenpayServiceView;
import cn.obvifen.sdk.pay.uppay.UppayView;
import cn.obvifen.sdk.pay.utils.PayUtil;
import cn.obvifen.sdk.pay.weixin.WeixinPayView;

public class PayListView extends ChargeAbstractView {

	PayActivity activity;

	PaymentListAdapter adapter;

	ListView listView;
	View view;

	/**
	 * Screen height in pixels, read once in the constructor; it bounds the row heights and sizes
	 * the blank text view.
	 */
	int screenHeigh;

	class PaymentListAdapter extends BaseAdapter {

		private ChargeListsResult[] chargeLists;

		public PaymentListAdapter(ChargeListsResult[] chargeLists) {
			// The adapter holds the activity's array itself, and getCount and getView read its
			// length on every call.
			this.chargeLists = chargeLists;
		}

		@Override
		public int getCount() {
			return chargeLists.length;
		}

		@Override
		public Object getItem(int position) {
			return chargeLists[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused when one is given, and a new row is inflated only when
			// convertView is null.
			LinearLayout linearLayout = (LinearLayout) convertView;

			if (linearLayout == null) {
				linearLayout = (LinearLayout) LayoutInflater.from(activity)
						.inflate(
								ResUtil.getLayoutId(activity, "obvifen_pay_paylist_adaper"),
								null);
			}
			LinearLayout ll = (LinearLayout) linearLayout.findViewById(ResUtil
					.getId(activity, "obvifen_pay_paylist_ll"));
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ll.getLayoutParams();
			// itemHeight is the row's layout height, which on a reused row may already be the
			// shrunk value set below.
			int itemHeight = param.height;
			int blankHeight = DimensionUtil.dip2px(activity, 82);
			// blankHeight is the space kept free outside the list: 82 dp, or 62 dp when
			// DevBase.DevEnv.LOGO is 0.
			if(DevBase.DevEnv.LOGO==0){
				blankHeight = DimensionUtil.dip2px(activity, 62);
			}
			// shrink items so that the whole list fits on the screen
			if (chargeLists.length * itemHeight > screenHeigh - blankHeight) {
				// For example, on a 1280 px screen at density 2 the blank is 164 px. With rows of
				// 200 px and 8 methods, 1600 > 1116, so after taking 8 dp (16 px) per row off,
				// each row gets (1116 - 128) / 8 = 123 px.
				int topHeight = DimensionUtil.dip2px(activity, 8);
				param.height = (screenHeigh - blankHeight - chargeLists.length
						* topHeight)
						/ chargeLists.length;
			}
			ll.setLayoutParams(param);

			ImageView iv = (ImageView) linearLayout.findViewById(ResUtil.getId(
					activity, "obvifen_pay_paylist_iv"));

			TextView textView = (TextView) linearLayout.findViewById(ResUtil
					.getId(activity, "obvifen_pay_paylist_tv"));

			ChargeListsResult item = chargeLists[position];

			// selectPosition is -1 until a method is chosen, so at first every row uses the
			// unselected background; the first row has a selected background of its own.
			if (selectPosition == position) {
				textView.setTextColor(0xff434343);
				if (position == 0) {
					linearLayout.setBackgroundDrawable(activity
							.getResources()
							.getDrawable(
									ResUtil.getDrawableId(activity,
											"obvifen_paylist_one_sel_bg")));
				} else {
					linearLayout.setBackgroundDrawable(activity
							.getResources()
							.getDrawable(
									ResUtil.getDrawableId(activity,
											"obvifen_paylist_sel_bg")));
				}
			} else {
				linearLayout.setBackgroundDrawable(activity
						.getResources()
						.getDrawable(
								ResUtil.getDrawableId(activity,
										"obvifen_paylist_bg")));
				textView.setTextColor(0xff8B8686);
			}
			// The icon is picked by payment id, using the same ids as setRight; an id outside 1 to
			// 5 sets no icon.
			switch (item.getPaymentId()) {
			case 1:
				iv.setBackgroundResource(ResUtil.getDrawableId(activity,
						"obvifen_zhifubao"));
				break;
			case 2:
				iv
						.setBackgroundResource(ResUtil.getDrawableId(activity,
								"obvifen_caifutong"));
				break;
			case 3:
				iv.setBackgroundResource(ResUtil.getDrawableId(activity,
						"obvifen_yinlian"));
				break;
			case 4:
				iv.setBackgroundResource(ResUtil.getDrawableId(activity,"obvifen_szf"));
				break;
			case 5:
				iv.setBackgroundResource(ResUtil.getDrawableId(activity,"obvifen_weixin_icon"));
				break;
			}

			textView.setText(item.getPaymentName());

			return linearLayout;
		}
	}

	public PayListView(PayActivity activity) {
		this.activity = activity;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// heightPixels of the default display, used later by getView and createView.
		screenHeigh = dm.heightPixels;
	}

	/**
	 * -1 means no row is selected, so no row matches it in getView.
	 */
	private int selectPosition = -1;

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Adapter adapter = parent.getAdapter();
			// The item comes from the adapter, so the id used matches the row that was drawn at
			// that position.
			ChargeListsResult item = (ChargeListsResult) adapter.getItem(position);
			setRight(item, position);
		}
	};

	private void setRight(ChargeListsResult item, int position) {

		int id = item.getPaymentId();

		// Each case builds a fresh detail view. An id outside 1 to 5 leaves the right pane as it
		// was but still moves the highlight.
		switch (id) {
		case 1:
			AlipayView alipayView = new AlipayView(activity, id);
			activity.replaceRight(alipayView);
			break;
		case 2:
			TenpayServiceView tenpayServiceView = new TenpayServiceView(activity,id);
			activity.replaceRight(tenpayServiceView);
			break;
		case 3:
			UppayView uppayView = new UppayView(activity,id);
			activity.replaceRight(uppayView);
			break;
		case 4:
			CardPayView cardPayView=new CardPayView(activity,id);
			activity.replaceRight(cardPayView);
			break;
		case 5:
			WeixinPayView weixinPayView=new WeixinPayView(activity, id);
			activity.replaceRight(weixinPayView);
			break;
		}

		selectPosition = position;
		// Invalidating makes the list redraw every row, so the old row loses its highlight and the
		// new one gains it.
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void activityCreated() {
		// This needs listView, which createView sets just before calling it.
		adapter = new PaymentListAdapter(activity.chargeLists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mOnItemClickListener);
		// Preselection reads the adapter, so it must come after the adapter is bound.
		showLastCharge();
	}

	@Override
	public View createView() {
		view = LayoutInflater.from(activity).inflate(
				ResUtil.getLayoutId(activity, "obvifen_pay_paylist_view"),
				null);
		listView = (ListView) view.findViewById(ResUtil.getId(activity,
				"obvifen_paylist"));

		TextView tv = (TextView) view.findViewById(ResUtil.getId(activity,
				"obvifen_paylist_blank"));
		// The blank text view is made as tall as the screen.
		tv.setHeight(screenHeigh);

		activityCreated();
		return view;
	}

	public void showLastCharge() {
		int lastPaymentId = PayUtil.getLastPaymentID(activity);
		ChargeListsResult lastItem=null;
		int lastPosition = -1;
		// The loop runs to the end, so if several rows share the stored id, the last of them is
		// selected.
		for (int i = 0; i < adapter.getCount(); i++) {
			ChargeListsResult item = (ChargeListsResult) adapter.getItem(i);
			if (lastPaymentId == item.getPaymentId()) {
				lastItem = item;
				lastPosition = i;
			}
		}
		if (lastItem != null&&lastPosition!=-1) {
			setRight(lastItem, lastPosition);
		} else {
			// When no listed method matches the stored id, the right pane shows help instead of a
			// detail view.
			PayHelpView view = new PayHelpView(activity);
			activity.replaceRight(view);
		}
	}
}
