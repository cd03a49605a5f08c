/*
 * Builds the account-management screen inside a ManagementCenterActivity. It shows either an info
 * panel or the operation rows, depending on whether the account is third-party. It also wires each
 * row and button to this view's click handler. Each time the view is attached, it asks the owning
 * activity to show its title bar and menu, and chooses bind or change/unbind rows from whether the
 * session holds a phone number; detaching hides the title bar and menu again. Clicking the modify
 * or bind entries pushes a new view onto the activity manager's view stack.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.entity.Session;
import cn.obvifen.sdk.login.ManagementCenterActivity;

public class AccountManagementView extends BaseView{

	RelativeLayout infoLayout;
	LinearLayout  operationLayout;
	LinearLayout bindLayout;
	LinearLayout unbindLayout;
	LinearLayout modifyLayout;
	LinearLayout changeLayout;
	Button modifyBt,bindBt,changeBt,unbindBt;
	/**
	 * Same object as activityMgr, cast in the constructor; the cast throws ClassCastException if
	 * the manager is not a ManagementCenterActivity.
	 */
	ManagementCenterActivity ownerActivity = null;
	Context mContext;
	IActivityManager activityMgr;
	
	public AccountManagementView(Context context,IActivityManager activityMgr) {
		super(context,ResUtil.getLayoutId(context, "obvifen_account_manage_view"));
		this.mContext = context;
		this.activityMgr = activityMgr;
		ownerActivity = (ManagementCenterActivity)activityMgr;
		initView();
	}
	
	private void initView() {
		operationLayout = (LinearLayout)findViewById(ResUtil.getId(mContext, "obvifen_mc_acct_operation_layout"));
		infoLayout = (RelativeLayout)findViewById(ResUtil.getId(mContext, "obvifen_mc_acct_info_layout"));
		// The flag is read once at construction, so a later change does not re-toggle these two
		// panels until a new view is built.
		if (SdkBaseInfo.isThirdPartyAccount) {
			infoLayout.setVisibility(RelativeLayout.VISIBLE);
			operationLayout.setVisibility(LinearLayout.GONE);
		}else{
			infoLayout.setVisibility(RelativeLayout.GONE);
			operationLayout.setVisibility(LinearLayout.VISIBLE);
		}
		bindLayout = (LinearLayout)findViewById(ResUtil.getId(mContext, "obvifen_mc_bind_layout"));
		bindLayout.setOnClickListener(this);
		// Only paints a pressed highlight; returning false leaves the event to the view's own
		// touch handling, so the click listener set above still fires.
		bindLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bindLayout.setBackgroundColor(0xfff5f4ed);
				}else if(MotionEvent.ACTION_UP==event.getAction()){
					bindLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});
		
		
		unbindLayout = (LinearLayout)findViewById(ResUtil.getId(mContext, "obvifen_mc_unbind_layout"));
		unbindLayout.setOnClickListener(this);
		unbindLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					unbindLayout.setBackgroundColor(0xfff5f4ed);
				}else if(MotionEvent.ACTION_UP==event.getAction()){
					unbindLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});
		modifyLayout = (LinearLayout)findViewById(ResUtil.getId(mContext, "obvifen_mc_modify_layout"));
		modifyLayout.setOnClickListener(this);
		modifyLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					// Unlike the other rows, the modify row also hides the activity's shadow view
					// while pressed and restores it on release.
					ownerActivity.showShadowView(false);
					modifyLayout.setBackgroundColor(0xfff5f4ed);
					
				}else if(MotionEvent.ACTION_UP==event.getAction()){
					ownerActivity.showShadowView(true);
					modifyLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});
		
		changeLayout = (LinearLayout)findViewById(ResUtil.getId(mContext, "obvifen_mc_change_layout"));
		changeLayout.setOnClickListener(this);
		changeLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					changeLayout.setBackgroundColor(0xfff5f4ed);
				}else if(MotionEvent.ACTION_UP==event.getAction()){
					changeLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});
		
		// Each row has a matching button; both ids are accepted in onClick so either one triggers
		// the same action.
		modifyBt = (Button)findViewById(ResUtil.getId(mContext, "obvifen_mc_modify_go"));
		modifyBt.setOnClickListener(this);
		bindBt = (Button)findViewById(ResUtil.getId(mContext, "obvifen_mc_bind_go"));
		bindBt.setOnClickListener(this);
		changeBt = (Button)findViewById(ResUtil.getId(mContext, "obvifen_mc_change_go"));
		changeBt.setOnClickListener(this);
		unbindBt = (Button)findViewById(ResUtil.getId(mContext, "obvifen_mc_unbind_go"));
		unbindBt.setOnClickListener(this);
	}
	
	@Override
	protected void onAttachedToWindow() {
			ownerActivity.showTitleBar(true);
			ownerActivity.showMenuItems(View.VISIBLE, 1);
			// A null phone and an empty phone both count as unbound; in that case only the bind
			// row is shown, otherwise only change and unbind.
			if (Session.getMobilePhone(mContext) ==null||"".equals(Session.getMobilePhone(mContext))) {
				bindLayout.setVisibility(LinearLayout.VISIBLE);
				changeLayout.setVisibility(LinearLayout.GONE);
				unbindLayout.setVisibility(LinearLayout.GONE);
			} else {
				bindLayout.setVisibility(LinearLayout.GONE);
				changeLayout.setVisibility(LinearLayout.VISIBLE);
				unbindLayout.setVisibility(LinearLayout.VISIBLE);
			}
			super.onAttachedToWindow();
	}
		@Override
	public void onClick(View v) {
			// Resource ids are looked up by name at runtime through ResUtil, so each comparison
			// resolves the id again rather than using constants.
			int id = v.getId();
			if (id == ResUtil.getId(mContext, "obvifen_mc_modify_layout") || id == ResUtil.getId(mContext, "obvifen_mc_modify_go")) {
				// Opens the password view for the account currently stored in the session, passing
				// the flag false as given.
				activityMgr.pushViewToStack(new ModifyPasswordView(getContext(),activityMgr,Session.getUserAccount(mContext),false));
			}
			if (id == ResUtil.getId(mContext, "obvifen_mc_bind_layout") || id == ResUtil.getId(mContext, "obvifen_mc_bind_go")) {
				// Opens the phone-binding view with flag false and a null final argument.
				activityMgr.pushViewToStack(new BindPhoneViewMain(getContext(),activityMgr,false,null));
			}
	}
		
	@Override
	protected void onDetachedFromWindow() {
			// Undoes what onAttachedToWindow set on the owning activity: title bar hidden and menu
			// items gone.
			ownerActivity.showTitleBar(false);
			ownerActivity.showMenuItems(View.GONE, 0);
			super.onDetachedFromWindow();
	}
	
}
