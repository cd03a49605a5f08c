package cn.obvifen.sdk.baseview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 登录/用户中心各页面的基类：把布局填充到自身，并作为页面内控件的点击监听。
 */
public abstract class BaseView extends LinearLayout implements View.OnClickListener {

    /** 非空时，返回键会清空整个页面栈 */
    public String viewId;

    public BaseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public BaseView(Context context, int layoutId) {
        this(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    /** 停止页面的后台任务，子类按需覆盖 */
    public void stopSyncTask(boolean mayInterruptIfRunning) {
    }

    /** 以进度条加网页作为页面内容 */
    protected void setMainViewAsWebView(ProgressBar progressBar, WebView webView) {
        removeAllViews();
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 输入框获得焦点时点亮旁边的图标 */
    public class EtOnFocusChangeListener implements View.OnFocusChangeListener {
        private ImageView icon;

        public EtOnFocusChangeListener(ImageView icon) {
            this.icon = icon;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (icon != null) {
                icon.setSelected(hasFocus);
            }
        }
    }
}
