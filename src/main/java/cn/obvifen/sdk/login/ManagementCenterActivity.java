/*
 * Hosts the user center pages in a stack. Pushing a page shows it in the scroll view, back pops
 * the top page and shows the new top, and an empty stack finishes the Activity. The menu items
 * rebuild the stack with a single page, so the next back closes the center. Pages reach the title,
 * menu, toast and waiting dialog through the IActivityManager methods implemented here.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.login.view.AccountManagementView;
import cn.obvifen.sdk.login.view.BBSView;
import cn.obvifen.sdk.login.view.BindPhoneViewMain;
import cn.obvifen.sdk.login.view.CustomerServicesView;

import java.util.Stack;

/**
 * User center (opened from the floating menu): extra "mc_view_id" picks the first page: 1 account management, 2 customer service, 4 phone binding, 5 forum, anything else account management.
 * Like the login page it holds its BaseViews in a page stack.
 */
public class ManagementCenterActivity extends Activity implements IActivityManager, View.OnClickListener {
    /**
     * The top page is the one on screen as long as pops go through onBackPressed; calling
     * popViewFromStack on its own leaves the old page displayed.
     */
    private Stack<BaseView> vStack = new Stack<BaseView>();
    private View titleBar;
    private TextView titleDesc;
    private View menuBar;
    private TextView menuAccount;
    private TextView menuServices;
    private View shadowView;
    private ScrollView content;
    private Dialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(this, "obvifen_management_center"));
        titleBar = findViewById(ResUtil.getId(this, "obvifen_mc_title_bar"));
        titleDesc = (TextView) findViewById(ResUtil.getId(this, "obvifen_mc_title_desc"));
        menuBar = findViewById(ResUtil.getId(this, "obvifen_mc_menu"));
        menuAccount = (TextView) findViewById(ResUtil.getId(this, "obvifen_mc_menu_account"));
        menuServices = (TextView) findViewById(ResUtil.getId(this, "obvifen_mc_menu_services"));
        shadowView = findViewById(ResUtil.getId(this, "obvifen_mc_shadow"));
        content = (ScrollView) findViewById(ResUtil.getId(this, "obvifen_mc_content"));
        findViewById(ResUtil.getId(this, "obvifen_mc_back")).setOnClickListener(this);
        menuAccount.setOnClickListener(this);
        menuServices.setOnClickListener(this);
        // A missing extra defaults to 1 (account management), and a value such as 3 falls through
        // to the same page.
        showPage(getIntent().getIntExtra("mc_view_id", 1));
    }

    /**
     * Clearing first leaves one page after a menu switch, so the next back finishes the Activity.
     */
    private void showPage(int page) {
        vStack.clear();
        if (page == 2) {
            // Pages get the base context for their views and this Activity as their
            // IActivityManager.
            pushViewToStack(new CustomerServicesView(getBaseContext(), this));
        } else if (page == 4) {
            pushViewToStack(new BindPhoneViewMain(getBaseContext(), this, false, null));
        } else if (page == 5) {
            pushViewToStack(new BBSView(getBaseContext(), this));
        } else {
            pushViewToStack(new AccountManagementView(getBaseContext(), this));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids are looked up by name on each click; a click matching none of the three is
        // ignored.
        if (id == ResUtil.getId(this, "obvifen_mc_back")) {
            onBackPressed();
        } else if (id == ResUtil.getId(this, "obvifen_mc_menu_account")) {
            showPage(1);
        } else if (id == ResUtil.getId(this, "obvifen_mc_menu_services")) {
            showPage(2);
        }
    }

    @Override
    public void onBackPressed() {
        // Pops first, then decides: with two pages one remains and is shown; with one page the
        // stack empties and the Activity finishes.
        popViewFromStack();
        if (vStack.size() > 0) {
            updateContent(vStack.peek());
        } else {
            finish();
        }
    }

    /** Shows or hides the menu bar; item is the highlighted menu item (1 account, 2 customer service) */
    public void showMenuItems(int visibility, int item) {
        menuBar.setVisibility(visibility);
        // Only items 1 and 2 are highlighted; any other value, such as 0, clears both.
        menuAccount.setSelected(item == 1);
        menuServices.setSelected(item == 2);
    }

    /** Shadow below the menu bar */
    public void showShadowView(boolean show) {
        // INVISIBLE keeps the shadow's space, so the layout below does not shift.
        shadowView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateContent(View view) {
        // A ScrollView holds only one child, so the old page must be removed before the new one is
        // added.
        content.removeAllViews();
        content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void popViewFromStack() {
        // The size check avoids an EmptyStackException when nothing is left to pop.
        if (vStack.size() > 0) {
            vStack.pop();
        }
    }

    @Override
    public void popViewFromStackWithUpdatedContent() {
        // Both pop variants behave like back: they pop and then show the previous page or finish.
        onBackPressed();
    }

    @Override
    public void NewpopViewFromStack() {
        onBackPressed();
    }

    @Override
    public void pushViewToStack(BaseView view) {
        vStack.push(view);
        updateContent(view);
    }

    @Override
    public void setTitleDesc(int visibility, String desc) {
        titleDesc.setVisibility(visibility);
        // A null desc changes only visibility and keeps the earlier text.
        if (desc != null) {
            titleDesc.setText(desc);
        }
    }

    // The user center has no step titles: the three below have nothing to set
    @Override
    public void setTitleStep1Content(String content) {
    }

    @Override
    public void setTitleStep2Content(String content) {
    }

    @Override
    public void showTitleSteps(int visibility, int type) {
    }

    /**
     * The user center has no logo bar, so this does nothing.
     */
    @Override
    public void showLogoBar(int visibility) {
    }

    @Override
    public void showTitleBar(boolean show) {
        // GONE releases the bar's space to the content.
        titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showToastMsg(final String msg) {
        // Posted to the UI thread so pages can call it from worker threads.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ManagementCenterActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showWaitingDialog() {
        // Closing any earlier dialog first keeps one on screen; otherwise the older one would lose
        // its reference and stay up.
        cancelWaitingDialog();
        waitingDialog = DialogView.showWaitingDialog(this);
    }

    @Override
    public void cancelWaitingDialog() {
        DialogView.cancelDialog(waitingDialog);
        // Cleared after cancelling, so a repeated cancel does nothing.
        waitingDialog = null;
    }
}
