package cn.obvifen.sdk.baseview;

/**
 * Operations the Activity holding the page stack (login, user center) offers its pages.
 */
public interface IActivityManager {
    void popViewFromStack();

    void popViewFromStackWithUpdatedContent();

    void NewpopViewFromStack();

    void pushViewToStack(BaseView view);

    /**
     * visibility takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    void setTitleDesc(int visibility, String desc);

    void setTitleStep1Content(String content);

    void setTitleStep2Content(String content);

    void showLogoBar(int visibility);

    void showTitleBar(boolean show);

    void showTitleSteps(int visibility, int type);

    void showToastMsg(String msg);

    /**
     * Pair each call with cancelWaitingDialog so the spinner gets closed.
     */
    void showWaitingDialog();

    void cancelWaitingDialog();
}
