/*
 * Shows the text of the Protocol.txt asset in a scrolling TextView. start() stores the caller's
 * context in the static mContext before launching, and onCreate and onClick resolve layout and
 * view ids through ResUtil with that context, so start() must run first.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.ResUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AgreementActivity extends Activity implements View.OnClickListener {
    static Context mContext = null;
    private ImageView returnBtn;
    private TextView agree;

    private void initView() {
        returnBtn = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_agreement_back"));
        returnBtn.setOnClickListener(this);
        agree=(TextView)findViewById(ResUtil.getId(mContext, "obvifen_agreement_text"));
        // ScrollingMovementMethod lets the TextView scroll the long agreement text itself.
        agree.setMovementMethod(ScrollingMovementMethod.getInstance());
        String text=this.getFromAssets("Protocol.txt");
        agree.setText(text);
    }

    public static void start(Context context) {
        if (context != null) {
            mContext = context;
            Intent it = new Intent(context, AgreementActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets start() be called with a context that is not an
            // Activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }

    /**
     * Appends each line plus '\n', so non-empty text ends with a newline; a failure to open or
     * read is printed and whatever was read so far is returned, "" if nothing.
     */
    public String getFromAssets(String fileName){
        String Result="";
        try {
            InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            try {
                String line="";
                while((line = bufReader.readLine()) != null)
                    Result += line+'\n';
            } finally {
                bufReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getId(mContext, "obvifen_agreement_back")) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(mContext, "obvifen_agreement"));
        initView();
    }
}
