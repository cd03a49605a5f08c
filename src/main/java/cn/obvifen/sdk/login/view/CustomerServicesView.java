package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.ManagementCenterActivity;

/**
 * 客服联系界面
 *
 */
public class CustomerServicesView extends BaseView {

    Context mContext;
    LinearLayout CopyRight;
    private TextView hotlineTv;
    private TextView qqTv;
    private ManagementCenterActivity MCA = null;
    private LoginActivity LA = null;

    public CustomerServicesView(Context context, IActivityManager manager) {
        super(context, ResUtil.getLayoutId(context, "obvifen_customer_services_view"));
        mContext = context;
        // The two checks are independent, so only the field matching the manager's class is set
        // and the other stays null.
        if (manager instanceof ManagementCenterActivity) {
            MCA = (ManagementCenterActivity) manager;
        }
        if (manager instanceof LoginActivity) {
            LA = (LoginActivity) manager;
        }
        initView();
    }


    private void initView() {
        hotlineTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_s_hotline_tv"));
        qqTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_s_qq_tv"));

        // Both fields are cleared first, so a null or empty configured value leaves its line
        // blank.
        hotlineTv.setText("");
        qqTv.setText("");

        String qqs = SdkBaseInfo.getServQQ(mContext);
        String hotlines = SdkBaseInfo.getServTel(mContext);

        if (hotlines != null && !"".equals(hotlines)) {
            // Every "x" in the resource template is replaced by the configured value; for example
            // a template "Tel: x" with value "123" becomes "Tel: 123".
            hotlineTv.setText(ResourceUtil
                    .getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_hotline"))
                    .replace("x", hotlines));
        }
        if (qqs != null && !"".equals(qqs)) {
            qqTv.setText(ResourceUtil
                    .getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_qq"))
                    .replace("x", qqs));
        }

        CopyRight = (LinearLayout) findViewById(ResUtil.getId(mContext, "obvifen_s_4"));
        if (DevBase.DevEnv.LOGO == 0) {
            CopyRight.setVisibility(View.GONE);
        } else {
            CopyRight.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        if (MCA != null) {
            MCA.showTitleBar(true);
            MCA.showMenuItems(View.VISIBLE, 2);
        }
        if (LA != null) {
            LA.showTitleBar(true);
            LA.setTitleDesc(View.VISIBLE, ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_login_contactus_tv1")));
        }
        // The host's title bar is updated before the superclass attach runs.
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (MCA != null) {
            // Reverses the attach settings so the host's title bar and menu items are hidden after
            // this view leaves.
            MCA.showTitleBar(false);
            MCA.showMenuItems(View.GONE, 0);
        }
        if (LA != null) {
            LA.showTitleBar(false);
            LA.setTitleDesc(View.GONE, "");
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {

    }

}
