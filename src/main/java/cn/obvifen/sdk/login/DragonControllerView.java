/*
 * Floating icon shown in its own overlay window through one shared instance from getInstance; it
 * owns the ControllerMenu strip. showDragon attaches the icon only when an account is stored and
 * DRAGON_IS_READY_TO_SHOW is true. isExist records whether the icon is attached and isShowing
 * whether the strip is, so each remove runs once. onTouchEvent drags the window while the menu is
 * closed and treats a short press as a tap that toggles the menu. addMenuView picks the menu's
 * side from the icon's x against half the screen width and clamps both windows to fit.
 */
package cn.obvifen.sdk.login;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.obvifen.sdk.common.utils.DimensionUtil;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.Session;

public class DragonControllerView extends FrameLayout {

    /**
     * Gate for showDragon: while false the icon is never attached, even with a stored account.
     */
    public static boolean DRAGON_IS_READY_TO_SHOW = false;
    private int window_width;
    private int vWidthInDip = 40;
    private int vHeightInDip = 40;
    /**
     * Built with the first context passed to getInstance; later contexts are ignored.
     */
    private static DragonControllerView instance = null;
    /**
     * Latest touch point in pixels, with y measured from the top of the visible display frame.
     */
    private int x, y;

    private int orignalX;
    private int orignalY;
    private int tool_bar_high = 0;

    private WindowManager.LayoutParams params = null;
    /**
     * Touch offset inside the view at ACTION_DOWN, subtracted in updatePosition so the icon keeps
     * its grip point instead of jumping under the finger.
     */
    private int startX = 0;
    private int startY = 0;
    private boolean isShowing = false;
    private boolean isExist = false;

    WindowManager wm;
    Context mContext;
    ControllerMenu controllerMenu;
    FrameLayout mainView;
    ImageView dragonImg;

    private DragonControllerView(Context context) {
        super(context);
        this.mContext = context;
        Logger.print_red("DragonControllerView is Created.");
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Integer.MIN_VALUE marks a position not yet set
        params = new WindowManager.LayoutParams();
        params.x = Integer.MIN_VALUE;
        params.y = Integer.MIN_VALUE;
        controllerMenu = new ControllerMenu(context, wm);
        Logger.print_red("ControllerMenu instance is Created.");

        init();
    }

    public static synchronized DragonControllerView getInstance(Context context) {
        if (instance == null) {
            instance = new DragonControllerView(context);
        }
        return instance;
    }

    private void init() {
        initWindowWidth();
        mainView = (FrameLayout) LayoutInflater.from(this.getContext()).inflate(ResUtil.getLayoutId(mContext, "obvifen_dragon_controller"), null);
        dragonImg = (ImageView) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_icon"));
        if (DevBase.DevEnv.LOGO == 0) {
            dragonImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_dragon_close"));
        }
        addView(mainView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Also re-read each time the menu opens, so a width change since creation is used for
     * placement.
     */
    private void initWindowWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        window_width = dm.widthPixels;
    }

    protected void addMenuView(Context context) {
        controllerMenu.doMeasure();
        initWindowWidth();
        WindowManager.LayoutParams tmpParams = getWMParams();
        int menuX;
        int menuY;
        Logger.print_red("addMenuView()- 1");
        // Icon right of centre: the strip opens to its left and overlaps the icon by a quarter of
        // its width. With a 120 px icon, so a 30 px quarter, x = 900 and a strip 600 wide, margin
        // = 900 - 570 = 330, so menuX = 330.
        if (tmpParams.x > getWindow_width() / 2) {//右边
            if (DevBase.DevEnv.LOGO != 0) {
                controllerMenu.mainView.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_dragon_right"));
            }
            int margin = 0;
            margin = tmpParams.x - (controllerMenu.width - (int) (DimensionUtil.dip2px(getContext(), vWidthInDip) * 0.25));
            // The strip does not fit left of the icon. Example: strip 1000 wide on a 1080 screen
            // gives x = 970, capped to 1080 - 120 = 960, with the strip at 0.
            if (margin < 0) {
                tmpParams.x = (controllerMenu.width - (int) (DimensionUtil.dip2px(getContext(), vWidthInDip) * 0.25));
                if(tmpParams.x > getWindow_width() - DimensionUtil.dip2px(getContext(), vWidthInDip)){
                    tmpParams.x = getWindow_width() - DimensionUtil.dip2px(getContext(), vWidthInDip);
                }
                menuX = 0;
            } else {
                menuX = tmpParams.x - controllerMenu.width + (int) (DimensionUtil.dip2px(getContext(), vWidthInDip) * 0.25);
            }
        } else {//左边
            // Icon left of centre: the strip starts three quarters of the way across the icon,
            // e.g. x = 100 with a 120 px icon gives menuX = 190.
            if (DevBase.DevEnv.LOGO != 0) {
                controllerMenu.mainView.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_dragon_left"));
            }
            if (tmpParams.x < 0) {
                tmpParams.x = 0;
            }
            menuX = tmpParams.x + (int) (DimensionUtil.dip2px(getContext(), vWidthInDip) * 0.75);
            int par_width = getWindow_width() - controllerMenu.width;
            // The strip would run off the right edge, so the icon moves left. Example: x = 500,
            // strip 600 on a 1080 screen gives menuX 590 > 480, so x = 390 and menuX = 480. If
            // even that is negative, the icon goes to 0.
            if (menuX > par_width) {
                tmpParams.x = getWindow_width() - controllerMenu.width - (int) (DimensionUtil.dip2px(getContext(), vWidthInDip) * 0.75);
                if (tmpParams.x < 0) {
                    menuX = (int) (DimensionUtil.dip2px(getContext(), vWidthInDip) * 0.75);
                    tmpParams.x = 0;
                } else {
                    menuX = par_width;
                }
            }
        }
        Logger.print_red("addMenuView()- 2");
        // tmpParams is the same object as params, so this only pushes the clamped x to the window.
        setWMParams(tmpParams);
        // Centres the strip on the icon; with both 40 dip tall the offset is 0 and the strip
        // shares the icon's y.
        menuY = tmpParams.y + (DimensionUtil.dip2px(getContext(), vHeightInDip) - DimensionUtil.dip2px(getContext(), ControllerMenu.ControllerMenuHeightInDip)) / 2;
        Logger.print_red("addMenuView()- 3");
        controllerMenu.addToWindow(menuX, menuY);
        Logger.print_red("addMenuView()- 4");
        isShowing = true;
    }

    public void addToWindow(int x, int y) {
        Logger.print_red("DragonControllerView - addToWindow(" + x + "," + y + ") called");
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Logger.print_red("DragonControllerView - 1");
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        Logger.print_red("DragonControllerView - 2");
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.format = PixelFormat.RGBA_8888;
        Logger.print_red("DragonControllerView - 3");
        // Only the first attach takes the passed x and y; later attaches reuse the last dragged or
        // clamped position.
        if (params.x == Integer.MIN_VALUE) {
            params.x = x;
        }
        if (params.y == Integer.MIN_VALUE) {
            params.y = y;
        }
        Logger.print_red("DragonControllerView - 4");

        try {
            // Failures such as a missing overlay permission are only printed, and isExist stays
            // false, so a later check can add the icon again.
            wm.addView(this, params);
            isExist = true;
            Logger.print_red("isExist is now equals to true");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public WindowManager.LayoutParams getWMParams() {
        return params;
    }

    public int getWindow_width() {
        return window_width;
    }

    public synchronized void hideDragon() {
        if (isExist) {
            Logger.print_red("Dragon is going to be detached from window");
            // Resets the non-logo image to closed, so the next show starts closed.
            if (DevBase.DevEnv.LOGO == 0) {
                dragonImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_dragon_close"));
            }
            removeControllerView();
        }
    }

    public boolean isShow() {
        return isShowing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Recomputed on every event because the visible frame's top can change, for example when
        // the status bar is shown or hidden.
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        tool_bar_high = rect.top;
        x = (int) motionEvent.getRawX();
        y = (int) (motionEvent.getRawY() - tool_bar_high);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                orignalX = (int) motionEvent.getRawX();
                orignalY = (int) (motionEvent.getRawY() - tool_bar_high);
                startX = (int) motionEvent.getX();
                startY = (int) motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is ignored while the menu is open, keeping the icon beside the strip.
                if (!isShowing) {
                    updatePosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Counts as a tap only when both axes moved by less than 5 px.
                if (Math.abs(orignalX - x) < 5 && Math.abs(orignalY - y) < 5) {
                    if (!isShowing) {
                        addMenuView(getContext());
                        if (DevBase.DevEnv.LOGO == 0) {
                            dragonImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_dragon_open"));
                        }
                        isShowing = true;
                    } else {
                        controllerMenu.removeFromWindow();
                        if (DevBase.DevEnv.LOGO == 0) {
                            dragonImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_dragon_close"));
                        }
                        isShowing = false;
                    }
                    // A tap snaps x and y back to the press point, dropping the small movement.
                    x = orignalX;
                    y = orignalY;
                }
                // Cleared after every release, tap or drag, so the next gesture starts from its
                // own ACTION_DOWN.
                orignalX = 0;
                orignalY = 0;
                startX = 0;
                startY = 0;
                break;
            default:
                break;
        }
        return true;
    }

    public void removeControllerView() {
        // Removes the menu before the icon; each flag check keeps WindowManager from being asked
        // to remove a view that is not attached.
        if (isShowing) {
            Logger.print_red("removeControllerView()- now remove menu");
            controllerMenu.removeFromWindow();
            isShowing = false;
        }
        if (isExist) {
            Logger.print_red("removeControllerView()- now remove dragon");
            wm.removeView(this);
            isExist = false;
        }
    }

    public void setShow(boolean isShowing) {
        // Only sets the flag and adds or removes no window, so callers must keep it matching the
        // strip's real state.
        this.isShowing = isShowing;
    }

    public void setWMParams(WindowManager.LayoutParams params) {
        this.params = params;
        wm.updateViewLayout(this, this.params);
    }

    public synchronized void showDragon(int x, int y) {
        // Does nothing when the stored account is null or empty.
        String account = Session.getUserAccount(mContext);
        if (account == null || "".equals(account)) {
            return;
        }
        if (!isExist && DRAGON_IS_READY_TO_SHOW) {
            Logger.print_red("Dragon is going to be attached to window");
            addToWindow(x, y);
        }
    }

    public void updatePosition() {
        // Places the icon's corner at the finger minus its in-view offset, e.g. raw x 500 with
        // startX 20 gives params.x = 480.
        params.x = x - startX;
        params.y = y - startY;
        wm.updateViewLayout(this, params);
    }
}
