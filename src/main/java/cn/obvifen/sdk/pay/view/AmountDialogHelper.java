/*
 * Lists items in an AlertDialog. A tap copies the chosen entry's text into the target TextView,
 * and the dialog then closes.
 */
package cn.obvifen.sdk.pay.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import cn.obvifen.sdk.pay.PayActivity;

import java.util.List;

/**
 * List chooser dialog; the chosen item's text is written into target
 */
public class AmountDialogHelper {
	private PayActivity activity;
	private List<String> items;
	private TextView target;

	public AmountDialogHelper(PayActivity activity, List<String> items, TextView target) {
		this.activity = activity;
		this.items = items;
		this.target = target;
	}

	public void show() {
		// The array exists only for display. The click reads back from the list, so which indexes
		// the same order.
		new AlertDialog.Builder(activity).setItems(items.toArray(new String[0]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						target.setText(items.get(which));
					}
				}).show();
	}
}
