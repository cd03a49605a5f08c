/*
 * Builds the horizontal menu strip shown beside the floating icon. init inflates the layout and
 * looks up the account, bind, bbs and services entries; when DevBase.DevEnv.LOGO is 0 it swaps
 * each entry's text and image for its non-logo image. doMeasure shows or hides the bind and bbs
 * entries from session state and measures mainView into width and height. DragonControllerView
 * reads width and height to place the strip before calling addToWindow. A tap on any entry opens
 * ManagementCenterActivity with an mc_view_id extra.
 */
package cn.obvifen.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.DimensionUtil;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.entity.Session;

public class ControllerMenu extends HorizontalScrollView implements android.view.View.OnClickListener {

    /**
     * Strip height in dip; DragonControllerView also uses it to centre the strip vertically
     * against its 40-dip icon.
     */
    public static int ControllerMenuHeightInDip = 40;

    LinearLayout acctView;
    TextView acctTxt;
    ImageView acctImg;
    ImageView acctImgNonlogo;
    LinearLayout acctImgNonlogoLL;
    LinearLayout bindView;
    TextView bindTxt;
    ImageView bindImg;
    ImageView bindImgNonlogo;
    LinearLayout bbsView;
    TextView bbsTxt;
    ImageView bbsImg;
    ImageView bbsImgNonlogo;
    LinearLayout servicesView;
    TextView servicesTxt;
    ImageView servicesImg;
    ImageView servicesImgNonlogo;
    LinearLayout servicesImgNonlogoLL;
    public int width;
    public int height;

    Context mContext;
    WindowManager wm;
    /**
     * Params for the overlay window, filled by addToWindow and replaced wholesale by setWMParams.
     */
    private WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    public LinearLayout mainView;

    public ControllerMenu(Context context, WindowManager wm) {
        super(context);
        this.mContext = context;
        this.wm = wm;
        init();
    }

    public ControllerMenu(Context context, WindowManager wm, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.wm = wm;
        init();
    }

    private void init() {
        // Views are looked up on mainView because it only becomes a child of this scroll view at
        // the end of init.
        mainView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(ResUtil.getLayoutId(mContext, "obvifen_dragon_menu"), null);
        acctView = (LinearLayout) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_account"));
        acctView.setOnClickListener(this);
        acctImg = (ImageView) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_account_img"));
        acctTxt = (TextView) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_account_text"));
        acctImgNonlogo = (ImageView) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_account_img_nonlogo"));
        acctImgNonlogoLL = (LinearLayout) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_account_img_nonlogo_ll"));
        bindView = (LinearLayout) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bind"));
        bindView.setOnClickListener(this);

        bindImg = (ImageView) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bind_img"));
        bindTxt = (TextView) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bind_text"));
        bindImgNonlogo = (ImageView) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bind_img_nonlogo"));

        bbsView = (LinearLayout) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bbs"));
        bbsView.setOnClickListener(this);
        bbsImg = (ImageView) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bbs_img"));
        bbsTxt = (TextView) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bbs_text"));
        bbsImgNonlogo = (ImageView) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bbs_img_nonlogo"));

        servicesView = (LinearLayout) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_services"));
        servicesView.setOnClickListener(this);
        servicesImg = (ImageView) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_services_img"));
        servicesTxt = (TextView) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_services_text"));
        servicesImgNonlogo = (ImageView) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_services_img_nonlogo"));
        servicesImgNonlogoLL = (LinearLayout) mainView
                .findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_services_img_nonlogo_ll"));

        // With LOGO 0 each entry shows only its non-logo image; bind and bbs have no extra wrapper
        // layout to reveal, unlike account and services.
        if(DevBase.DevEnv.LOGO == 0){
            acctImg.setVisibility(View.GONE);
            acctTxt.setVisibility(View.GONE);
            acctImgNonlogoLL.setVisibility(View.VISIBLE);
            acctImgNonlogo.setVisibility(View.VISIBLE);

            bindImg.setVisibility(View.GONE);
            bindTxt.setVisibility(View.GONE);
            bindImgNonlogo.setVisibility(View.VISIBLE);

            bbsImg.setVisibility(View.GONE);
            bbsTxt.setVisibility(View.GONE);
            bbsImgNonlogo.setVisibility(View.VISIBLE);

            servicesImg.setVisibility(View.GONE);
            servicesTxt.setVisibility(View.GONE);
            servicesImgNonlogoLL.setVisibility(View.VISIBLE);
            servicesImgNonlogo.setVisibility(View.VISIBLE);
        }
        // The strip is as wide as its content and fixed at ControllerMenuHeightInDip tall;
        // doMeasure runs here so width and height are set before any placement.
        addView(mainView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimensionUtil.dip2px(getContext(),ControllerMenuHeightInDip)));
        doMeasure();
    }

    public void addToWindow(int x, int y) {
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // TYPE_PHONE puts the strip in its own overlay window. FLAG_NOT_FOCUSABLE with
        // FLAG_NOT_TOUCH_MODAL leaves key input, and touches outside the strip, to the windows
        // beneath.
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // LEFT|TOP gravity makes x and y pixel offsets from the top-left corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.format = PixelFormat.RGBA_8888;
        params.x = x;
        params.y = y;
        wm.addView(this, params);
    }

    /**
     * Must run again before each placement, because hiding bind or bbs changes the measured width;
     * DragonControllerView.addMenuView calls it first.
     */
    public void doMeasure() {
        Logger.print_red("doMeasure() is done");

        // Bind shows only for a non-third-party account whose stored mobile phone is null or blank
        // after trimming.
        if(SdkBaseInfo.isThirdPartyAccount){
            bindView.setVisibility(View.GONE);
        }else{
            if(Session.getMobilePhone(mContext) == null || "".equals(Session.getMobilePhone(mContext).trim())){
                bindView.setVisibility(View.VISIBLE);
            }else {
                bindView.setVisibility(View.GONE);
            }
        }

        String bbsUrl = SdkBaseInfo.getBbsUrl(mContext).trim();
        if(bbsUrl == null || "".equals(bbsUrl)){
            bbsView.setVisibility(View.GONE);
        }else {
            bbsView.setVisibility(View.VISIBLE);
        }

        // UNSPECIFIED specs let mainView take its natural size, so width sums all visible entries
        // even when wider than the screen.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mainView.measure(w, h);
        height = mainView.getMeasuredHeight();
        width = mainView.getMeasuredWidth();
        setHorizontalScrollBarEnabled(true);
        Logger.print_red("Dragon Menu height = " + height);
        Logger.print_red("Dragon Menu width = " + width);
    }

    public WindowManager.LayoutParams getWMParams() {
        return params;
    }

    @Override
    public void onClick(View v) {
        // FLAG_ACTIVITY_NEW_TASK is needed since getContext() need not be an Activity. mc_view_id
        // is 1 for account, 2 for services, 4 for bind and 5 for bbs; a view matching none starts
        // the activity with no extra.
        Intent intent = new Intent(getContext(), ManagementCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = v.getId();
        if (id == ResUtil.getId(mContext, "obvifen_dragon_item_bind")) {
            intent.putExtra("mc_view_id", 4);
        } else if (id == ResUtil.getId(mContext, "obvifen_dragon_item_services")) {
            intent.putExtra("mc_view_id", 2);
        } else if (id == ResUtil.getId(mContext, "obvifen_dragon_item_account")) {
            intent.putExtra("mc_view_id", 1);
        } else if (id == ResUtil.getId(mContext, "obvifen_dragon_item_bbs")) {
            intent.putExtra("mc_view_id", 5);
        }
        getContext().startActivity(intent);
    }

    public void removeFromWindow() {
        // Valid only while the strip is attached; DragonControllerView tracks that with isShowing.
        wm.removeView(this);
    }

    public void setWMParams(WindowManager.LayoutParams params) {
        // Replaces the stored params and applies them at once, so the strip must already be in the
        // window.
        this.params = params;
        wm.updateViewLayout(this, this.params);
    }
}
