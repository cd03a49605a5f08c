package cn.obvifen.sdk.baseview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Base class of the login / user center pages: inflates its layout into itself and is the click listener of the page's controls.
 */
public abstract class BaseView extends LinearLayout implements View.OnClickListener {

    /** When non-null, the back key clears the whole page stack */
    public String viewId;

    public BaseView(Context context) {
        super(context);
        // Set in the base constructor, so pages built with either constructor stack their children
        // vertically.
        setOrientation(VERTICAL);
    }

    public BaseView(Context context, int layoutId) {
        this(context);
        // Because attachToRoot is true, the layout is added as this view's child, and findViewById
        // on this finds its controls.
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    /** Stops the page's background tasks; subclasses override it as needed */
    public void stopSyncTask(boolean mayInterruptIfRunning) {
    }

    /** Makes a progress bar and a web page the page content */
    protected void setMainViewAsWebView(ProgressBar progressBar, WebView webView) {
        // The inflated layout is dropped first, so the page then holds only these two views.
        removeAllViews();
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Lights up the icon beside an input box when it gets focus */
    public class EtOnFocusChangeListener implements View.OnFocusChangeListener {
        private ImageView icon;

        public EtOnFocusChangeListener(ImageView icon) {
            this.icon = icon;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A null icon is allowed; the listener then does nothing.
            if (icon != null) {
                icon.setSelected(hasFocus);
            }
        }
    }
}
