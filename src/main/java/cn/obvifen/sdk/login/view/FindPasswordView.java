/*
 * Shows ways to recover a password outside the form: sending a preset SMS from the phone, or
 * contacting a service hotline or QQ, with the values read from SdkBaseInfo. The content sits in a
 * ViewFlipper with two pages, switched by leftClicked and rightClicked. currentPos and the title
 * step indicator are kept in step with the page shown. Attaching the view fills in the title bar
 * and step labels, and detaching clears them again.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.ResourceUtil;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.SdkBaseInfo;

/**
 * 找回密码
 */
public class FindPasswordView extends BaseView{
	
	/**成员变量*/
	Context mContext;
	IActivityManager activityMgr;
	ViewFlipper vFlipper;
	String msgContent = "";
	String msgPhone = "";
	/**
	 * Page shown in the flipper, 1 or 2. It starts at 1 and is not reset when the view is attached
	 * again.
	 */
	int currentPos = 1;
	TextView shortHelpTv,hotlineTv,qqTv,smsContentTv,smsNumberTv,applyHotlineTv,applyqqTv,sendTv;
	private LinearLayout sendLayout;
	private Button sendBtn;
	/**
	 * Template for the SMS hint: '?' becomes the SMS body and '!' becomes the target number. The
	 * full-width ！ near the end is a different character, so it stays as written.
	 */
	final String html ="<span><font color='#535353'>您可以使用绑定手机编辑短信</font><font color='#ff7700'>?</font><font color='#535353'>发送到  </font><font color='#ff7700'>!</font><font color='#535353'>找回密码！</font></span> ";
	
	public FindPasswordView(Context context,IActivityManager activityMgr){
		super(context, ResUtil.getLayoutId(context,"obvifen_find_password_view"));
		mContext =context;
		this.activityMgr = activityMgr;		
		initView();	
	}
	
	/**初始化父View*/
	private void initView(){
		vFlipper = (ViewFlipper)this.findViewById(ResUtil.getId(mContext, "obvifen_find_view_flipper"));
		shortHelpTv = (TextView)this.findViewById(ResUtil.getId(mContext, "obvifen_find_111"));
		sendBtn = (Button)this.findViewById(ResUtil.getId(mContext, "obvifen_find_phone_send_bt"));
		sendBtn.setOnClickListener(this);
		sendLayout = (LinearLayout)this.findViewById(ResUtil.getId(mContext, "obvifen_find_1_2"));

        TelephonyManager mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = mTelephonyManager.getPhoneType();
        // A device with no phone radio (PHONE_TYPE_NONE) cannot send the SMS, so the send section
        // is hidden.
        if(phoneType==TelephonyManager.PHONE_TYPE_NONE){
            sendLayout.setVisibility(LinearLayout.GONE);
        }else{
            sendLayout.setVisibility(LinearLayout.VISIBLE);
        }

		hotlineTv = (TextView)this.findViewById(ResUtil.getId(mContext, "obvifen_find_phone_hotline_tv"));
		qqTv = (TextView)this.findViewById(ResUtil.getId(mContext, "obvifen_find_phone_qq_tv"));
		smsContentTv = (TextView)this.findViewById(ResUtil.getId(mContext, "obvifen_find_1_1_msg_content"));
		smsNumberTv = (TextView)this.findViewById(ResUtil.getId(mContext, "obvifen_find_1_1_msg_phone"));
		applyHotlineTv =  (TextView)this.findViewById(ResUtil.getId(mContext, "obvifen_find_apply_hotline_tv"));
		applyqqTv = (TextView)this.findViewById(ResUtil.getId(mContext, "obvifen_find_apply_qq_tv"));
		
		String qqSrv = SdkBaseInfo.getServQQ(mContext);
		String telSrv = SdkBaseInfo.getServTel(mContext);
		String msgBack = SdkBaseInfo.getBackPwdSms(mContext);
		String numBack = SdkBaseInfo.getBackPwdSpNumber(mContext);
		// String.replace swaps every x in the resource template for the service value, not only
		// the first one. A null or empty value leaves the layout's own text in place.
		if(telSrv!=null && !"".equals(telSrv)){
			hotlineTv.setText(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(mContext,"obvifen_hotline")).replace("x", telSrv));
			applyHotlineTv.setText(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(mContext,"obvifen_hotline")).replace("x", telSrv));
		}
		if(qqSrv!=null && !"".equals(qqSrv)){
			qqTv.setText(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(mContext,"obvifen_qq")).replace("x", qqSrv));
			applyqqTv.setText(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(mContext,"obvifen_qq")).replace("x", qqSrv));
		}
		// msgContent and msgPhone stay empty unless configured. The send button checks both before
		// building the SMS intent.
		if(msgBack!=null && !"".equals(msgBack)){
			smsContentTv.setText(msgBack);
			msgContent = msgBack;
		}
		if(numBack!=null && !"".equals(numBack)){
			smsNumberTv.setText(numBack);
			msgPhone = numBack;
		}
		// The hint shows only when both SMS values are set and DevBase.DevEnv.ORI is 0. Otherwise
		// it is hidden.
		if(msgContent!=null && !"".equals(msgContent) && msgPhone!=null && !"".equals(msgPhone) && DevBase.DevEnv.ORI == 0 ){
			String spanStr = html.replace("!", msgPhone).replace("?", msgContent);
			shortHelpTv.setVisibility(TextView.VISIBLE);
			shortHelpTv.setText(Html.fromHtml(spanStr));		
		}else{
			//不显示短信发送到  ！找回密码
		    shortHelpTv.setVisibility(TextView.GONE);
		}
	}	
	
	/**
	 * Goes back to page 1 with left-to-right animations, and does nothing if page 1 is already
	 * shown.
	 */
	public void leftClicked() {
		if(currentPos!=1){
			activityMgr.showTitleSteps(View.VISIBLE, 1);
			currentPos = 1;
			vFlipper.setInAnimation(getContext(), ResUtil.getAnimId(mContext, "obvifen_find_in_left_to_right"));
			vFlipper.setOutAnimation(getContext(), ResUtil.getAnimId(mContext, "obvifen_find_out_left_to_right"));
			vFlipper.showPrevious();
		}
	}
	
	/**重载==========================================================重载*/
	@Override
	protected void onAttachedToWindow() {
		// Title bar and step labels are set on each attach, and onDetachedFromWindow undoes each
		// of these.
		activityMgr.showTitleBar(true);
		activityMgr.showTitleSteps(View.VISIBLE, 1);
		activityMgr.setTitleStep1Content(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(mContext,"obvifen_find_s1")));
		activityMgr.setTitleStep2Content(ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(mContext,"obvifen_find_s2")));
		super.onAttachedToWindow();
	}
	
	/**点击事件    ==============================================点击事件 */
	@Override
	public void onClick(View v) {
		int id = v.getId();		
		//第一步找回密码
		if(id ==ResUtil.getId(mContext, "obvifen_find_phone_send_bt")){
			// Does nothing unless both the number and the body are configured.
			if(!msgPhone.equals("") && !msgContent.equals("")){
				// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to msgPhone,
				// and sms_body prefills the text. FLAG_ACTIVITY_NEW_TASK lets the start work from
				// a context that is not an Activity.
				Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+msgPhone));  
				smsIntent.putExtra("sms_body",msgContent); 
				smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				getContext().startActivity(smsIntent);		
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow(){		
		// Clears what onAttachedToWindow set, so the shared title bar is hidden for the next view.
		activityMgr.setTitleStep1Content("");
		activityMgr.setTitleStep2Content("");
		activityMgr.showTitleSteps(View.GONE, 0);
		activityMgr.showTitleBar(false);
		super.onDetachedFromWindow();		
	}
	
	/**
	 * Mirror of leftClicked: moves to page 2 with right-to-left animations and step 2 shown, only
	 * when page 2 is not already displayed.
	 */
	public void rightClicked() {
		if(currentPos!=2){
			currentPos = 2;
			activityMgr.showTitleSteps(View.VISIBLE, 2);
			vFlipper.setInAnimation(getContext(), ResUtil.getAnimId(mContext, "obvifen_find_in_right_to_left"));
			vFlipper.setOutAnimation(getContext(), ResUtil.getAnimId(mContext, "obvifen_find_out_right_to_left"));
			vFlipper.showNext();
		}
	}
}
