package cn.obvifen.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.login.view.LoginView;

/**
 * Dialog for the automatic login countdown; cancelling it by button, back key or outside touch
 * sets LoginView.auto_cancel.
 */
public class AutoLoginDialog extends Dialog  {

    private Context mcontext;
    public View mainView;
    public Button cancelBt;
    public ImageView senconTx;

    public AutoLoginDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "obvifen_download_dialog"));
        mcontext=context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mainView =inflater.inflate(ResUtil.getLayoutId(context, "obvifen_auto_login_dialog"), null);
        mainView.setBackgroundResource(ResUtil.getDrawableId(context,"obvifen_pay_dailog_shape"));
        setContentView(mainView);
        cancelBt = (Button) findViewById(ResUtil.getId(context, "obvifen_autologin_cancel_btn"));
        cancelBt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs for every kind of cancel, not only the button, so any dismissal through
                // cancel() stops the automatic login flag-side.
                LoginView.auto_cancel=true;
            }
        });
    }

    /**
     * Resets the previously marked countdown image to "obvifen_dows1" and marks the one for this
     * second with "obvifen_dows2". The id is "second_dow" plus 4 - seconds, so seconds = 3 selects
     * second_dow1; values that give no matching id make findViewById return null and the last line
     * throws.
     */
    public void setSeconds(int seconds) {
        if(senconTx!=null)
            senconTx.setBackgroundResource(ResUtil.getDrawableId(mcontext,"obvifen_dows1"));
        String idStr = "second_dow"+(4-seconds);
        senconTx = (ImageView) findViewById(ResUtil.getId(mcontext, idStr));
        senconTx.setBackgroundResource(ResUtil.getDrawableId(mcontext,"obvifen_dows2"));
    }
}
