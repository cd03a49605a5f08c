/*
 * Builds a 45dp white header bar for an authorization screen, with a clickable cancel label at the
 * left and a single-line centered title, and reports cancellation to an AuthorizeHelper. Label
 * text and colors come from STRINGS, which the static initializer fills before any instance is
 * created. Call setTitle before createView, because createView reads title only once. Call
 * setAuthHelper before the user can cancel, because notifyCancel does nothing while the helper is
 * null. Both a cancel click, through CancelClickListener, and a back press end in notifyCancel.
 */
package cn.jiguang.share.weibo.auth;

import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.share.android.auth.AuthorizeHelper;
import cn.jiguang.share.android.ui.PluginActivity;
import cn.jiguang.share.android.utils.AndroidUtils;

public class WeiboAuthActivity extends PluginActivity {

	private static final String[] STRINGS;

	protected TextView cancelView;
	protected TextView titleView;

	protected String title;
	protected AuthorizeHelper authHelper;
	/**
	 * Guards notifyCancel: the helper is only called while this stays false.
	 */
	private boolean cancelled;

	// Decodes the string table (each char XORed with a 5-value key)
	static {
		// Four slots, filled in order 0 to 3 by the step machine below; the array is assigned to
		// STRINGS only once slot 3 holds its string.
		String[] table = new String[4];
		String encoded = "";
		// A step of -1 selects the default branch first; each finished string then advances both
		// step and slot by one.
		int step = -1;
		String[] result = table;
		int slot = 0;
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			int decodeDone;
			// Strings of length 0 or 1 enter the XOR pass directly. Longer ones go through the
			// length check first, which resets decodeDone to 0, so both routes XOR every
			// character.
			if (length <= 1) {
				pos = 0;
				decodeDone = 0;
			} else {
				pos = 0;
				decodeDone = 1;
			}
			while (true) {
				if (decodeDone == 0 && length != 0) {
					int keyIndex = pos;
					char[] buffer = chars;
					// Each pass XORs one character and breaks out; the length check below sends
					// control back for the next index until pos reaches length.
					while (true) {
						char ch = buffer[pos];
						int key;
						// The key repeats every five positions: the character at index 7 uses 7 %
						// 5 = 2, the case-2 key.
						switch (keyIndex % 5) {
							case 0:
								key = 33;
								break;
							case 1:
								key = 106;
								break;
							case 2:
								key = 39;
								break;
							case 3:
								key = 24;
								break;
							default:
								key = 32;
								break;
						}
						buffer[pos] = (char) (key ^ ch);
						pos = keyIndex + 1;
						if (length != 0) {
							break;
						}
						buffer = chars;
						keyIndex = pos;
						pos = length;
					}
					decodeDone = 1;
					continue;
				}
				if (length <= pos) {
					// intern() makes equal decoded values share one String instance.
					String decoded = new String(chars).intern();
					// Step -1 stores slot 0, steps 0 and 1 store slots 1 and 2, and step 2 stores
					// slot 3 and assigns STRINGS, which is the only exit from the loop.
					switch (step) {
						case 0:
							table[slot] = decoded;
							encoded = "";
							slot = 2;
							table = result;
							step = 1;
							continue outer;
						case 1:
							table[slot] = decoded;
							slot = 3;
							table = result;
							encoded = "";
							step = 2;
							continue outer;
						case 2:
							table[slot] = decoded;
							STRINGS = result;
							break outer;
						default:
							table[slot] = decoded;
							encoded = "";
							slot = 1;
							table = result;
							step = 0;
							continue outer;
					}
				}
				decodeDone = 0;
			}
		}
	}

	protected View createView() {
		RelativeLayout rootLy = new RelativeLayout(getContext());
		rootLy.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, AndroidUtils.dp2px(getContext(), 45)));
		rootLy.setBackgroundColor(Color.WHITE);

		cancelView = new TextView(getContext());
		cancelView.setClickable(true);
		cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		// Two table colors form the label's color state list; Color.parseColor throws
		// IllegalArgumentException if an entry is not a valid color string.
		cancelView.setTextColor(AndroidUtils.createColorStateList(
				Color.parseColor(STRINGS[1]), Color.parseColor(STRINGS[0])));
		cancelView.setText(STRINGS[2]);
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cancelParams.addRule(RelativeLayout.ALIGN_LEFT);
		cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		cancelParams.leftMargin = AndroidUtils.dp2px(getContext(), 10);
		cancelParams.rightMargin = AndroidUtils.dp2px(getContext(), 10);
		cancelView.setLayoutParams(cancelParams);
		rootLy.addView(cancelView);

		titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(Color.parseColor(STRINGS[3]));
		// With single-line mode, END ellipsizing and the 160dp maximum width, a long title is cut
		// with a trailing ellipsis instead of running across the bar.
		titleView.setEllipsize(TruncateAt.END);
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER);
		titleView.setMaxWidth(AndroidUtils.dp2px(getContext(), 160));

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(titleParams);
		rootLy.addView(titleView);

		// title is read only here, so calling setTitle after createView does not change the shown
		// text.
		titleView.setText(title);

		cancelView.setOnClickListener(new CancelClickListener(this));

		return rootLy;

	}

	// Lets the cancel listener trigger the cancel callback
	static void dispatchCancel(WeiboAuthActivity activity) {
		activity.notifyCancel();
	}

	private void notifyCancel() {
		// Skipped when no helper was set or when cancelled is true; otherwise every call reaches
		// onAuthCancle.
		if (!cancelled && authHelper != null) {
			authHelper.onAuthCancle();
		}
	}

	public void setAuthHelper(AuthorizeHelper authHelper) {
		this.authHelper = authHelper;

	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void onBackPress() {
		// The base back handling runs before the cancel notification.
		super.onBackPress();
		notifyCancel();
	}

}
