package cn.obvifen.sdk.pay.utils;

import android.content.Context;
import android.widget.Toast;

public class PayUtil {

	/** The payment method used last (SharedPreferences "obvifen_pay"); -1 when none is recorded, and the list then shows the help page */
	public static int getLastPaymentID(Context context) {
		// -1 also when the preferences exist but hold no id. The stored id may name a method that
		// is now switched off.
		return context.getSharedPreferences("obvifen_pay", Context.MODE_PRIVATE).getInt("last_payment_id", -1);
	}

	/** Records the method whose panel was opened, for the list to restore next time */
	public static void setLastPaymentID(Context context, int paymentId) {
		// apply() writes to disk in the background, but the new value can be read in this process
		// at once.
		context.getSharedPreferences("obvifen_pay", Context.MODE_PRIVATE).edit().putInt("last_payment_id", paymentId).apply();
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
