/*
 * Confirmation dialog for removing a saved login. It shows LoginView.staticdeleteusername, and its
 * confirm button calls LoginView.deleteUser and then closes the dialog. Any cancel sets
 * LoginView.auto_cancel, whether it comes from either button or a back press. It shares its style,
 * background and countdown helper with AutoLoginDialog.
 */
package cn.obvifen.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.login.view.LoginView;

public class DeleteUserDialog extends Dialog  {

    private Context mcontext;
    public View mainView;
    public Button cancelBt;
    public Button confireBt;
    public ImageView senconTx;
    private TextView username;

    public DeleteUserDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "obvifen_download_dialog"));
        mcontext=context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mainView =inflater.inflate(ResUtil.getLayoutId(context, "obvifen_delete_sure"), null);
        mainView.setBackgroundResource(ResUtil.getDrawableId(context,"obvifen_pay_dailog_shape"));
        setContentView(mainView);
        username =(TextView) findViewById(ResUtil.getId(mcontext, "obvifen_delete_user"));
        // The name is read once, at construction, so LoginView.staticdeleteusername must be set
        // before the dialog is created.
        username.setText(LoginView.staticdeleteusername);
        cancelBt = (Button) findViewById(ResUtil.getId(context, "obvifen_delete_cancel_btn"));
        cancelBt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Plain cancel: nothing is deleted, but the cancel listener still runs.
                cancel();
            }
        });
        confireBt = (Button) findViewById(ResUtil.getId(context, "obvifen_delete_confirm_btn"));
        confireBt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Deletes the entry named by LoginView.staticusername, set with the name displayed
                // above; cancel() then also sets auto_cancel through the listener below.
                LoginView.deleteUser(LoginView.current);
                cancel();
            }
        });
        // Dialogs are cancelable by default, so a back press also reaches this listener.
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                LoginView.auto_cancel=true;
            }
        });
    }

    /**
     * Same countdown marker as AutoLoginDialog: seconds 3, 2 and 1 select second_dow1, second_dow2
     * and second_dow3. The earlier marker is first reset to obvifen_dows1.
     */
    public void setSeconds(int seconds) {
        if(senconTx!=null)
            senconTx.setBackgroundResource(ResUtil.getDrawableId(mcontext,"obvifen_dows1"));
        String idStr = "second_dow"+(4-seconds);
        senconTx = (ImageView) findViewById(ResUtil.getId(mcontext, idStr));
        senconTx.setBackgroundResource(ResUtil.getDrawableId(mcontext, "obvifen_dows2"));
    }
}
