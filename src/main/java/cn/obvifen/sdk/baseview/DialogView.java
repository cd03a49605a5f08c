/*
 * Builds a waiting dialog from a layout, ids, an animation and a style looked up by name, starts
 * the spin and shows it. cancelDialog dismisses only a dialog that is showing, so a null or
 * already closed dialog is ignored.
 */
package cn.obvifen.sdk.baseview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.obvifen.sdk.common.utils.ResUtil;

/**
 * Waiting dialog (spinning animation), the same as the login page's.
 */
public class DialogView {

    public static Dialog showWaitingDialog(Activity activity) {
        return showWaitingDialog(activity, null);
    }

    public static Dialog showWaitingDialog(Activity activity, DialogInterface.OnCancelListener listener) {
        View view = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "obvifen_waiting_dialog"), null);
        LinearLayout layout = (LinearLayout) view.findViewById(ResUtil.getId(activity, "obvifen_waiting_dialog_layout"));
        ImageView waitingImage = (ImageView) view.findViewById(ResUtil.getId(activity, "obvifen_waiting_img"));
        waitingImage.startAnimation(AnimationUtils.loadAnimation(activity, ResUtil.getAnimId(activity, "obvifen_waiting_anim")));
        Dialog dialog = new Dialog(activity, ResUtil.getStyleId(activity, "obvifen_waiting_dialog"));
        // Touches outside the dialog do not close it, but the back key still cancels it because it
        // is cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(true);
        // A null listener, as passed by the one-argument overload, means cancelling only closes
        // the dialog.
        dialog.setOnCancelListener(listener);
        dialog.show();
        return dialog;
    }

    public static void cancelDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
