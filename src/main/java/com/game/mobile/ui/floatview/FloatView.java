/*
 * Draggable floating button, added straight to the activity's window through WindowManager, that
 * snaps to the nearest side edge and plays a hide animation after a delay. Tapping it expands a
 * menu that opens toward the screen centre. Touch events move it by writing layoutParams from the
 * windowX/touchX pairs, a ValueAnimator slides it to the edge, and a handler delivers delayed
 * messages that play the edge and hide animations. getInstance keeps one instance per activity and
 * removes the old view when the activity changes. Menu entries are shown or hidden from SDK
 * parameters and stored URLs, and each one opens a user-center page through GameSdkHelper.
 */
package com.game.mobile.ui.floatview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.GameSdkHelper;
import com.game.mobile.ui.weight.HandlerUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

public class FloatView implements View.OnClickListener , View.OnTouchListener, HandlerUtil.BaseHandlerCallBack {

    /**
     * Handler message ids: the hide message plays the hide animation and marks the button hidden,
     * and the edge message plays the edge animation.
     */
    private static final int MSG_HIDE_FLOATVIEW = 3;
    private static final int MSG_PLAY_EDGE_ANIMATION = 4;

    private Activity activity;
    private LinearLayout floatLayout;
    private View rootView;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    /**
     * Latest finger position in screen coordinates with the status bar height taken off; windowX
     * minus touchX is the view's left edge.
     */
    private float windowX;
    private float windowY;
    /**
     * Finger offset inside the view at ACTION_DOWN, subtracted while dragging so the view keeps
     * the point it was grabbed by.
     */
    private float touchX;
    private float touchY;
    /**
     * Position at ACTION_DOWN, compared with later moves to decide whether the gesture is a drag.
     */
    private float downWindowX;
    private float downWindowY;
    private ValueAnimator animator;
    /**
     * Set once the hide animation has played and cleared on the next ACTION_UP.
     */
    private boolean hidden;
    private HandlerUtil.BaseHandler handler;
    private int touchSlop;
    /**
     * Becomes true once a drag leaves the touch slop, which turns the following ACTION_UP into a
     * snap instead of a click.
     */
    private boolean moved;
    private boolean menuExpanded;
    private LinearLayout leftMenu;
    private LinearLayout rightMenu;
    private TextView leftAccount;
    private TextView rightAccount;
    private TextView leftService;
    private TextView rightService;
    private TextView leftGiftBag;
    private TextView rightGiftBag;
    private TextView leftShareGame;
    private TextView rightShareGame;
    private TextView leftGetGift;
    private TextView rightGetGift;
    private TextView leftGetStrategy;
    private TextView rightGetStrategy;

    private ImageView floatIcon;
    private static FloatView instance = null;

    /**
     * Returns the shared instance and rebuilds it when called with a different activity. The
     * previous view is removed from its window first, so the old button does not stay on screen.
     */
    public static FloatView getInstance(Activity activity){
        if(instance == null){
            instance = new FloatView(activity);
        }

        if(instance.activity != activity){
            instance.removeFromWindow();
            instance = new FloatView(activity);
        }

        return instance;
    }

    public FloatView(Activity activity) {
        this.activity = activity;
        initFloatView();
    }

    private void initFloatView() {
        handler = new HandlerUtil.BaseHandler(this);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // 更多WindowManager.LayoutParams 属性可参考帮助文档
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP; // 相对屏幕左上角排列显示
        // 基于相对左上角的排列，设定视图初始显示的位置坐标
        layoutParams.x = 0;
        // Starts at the left edge a quarter of the way down; on a 1920 px tall screen, y is 480.
        layoutParams.y = ScreenUtil.getScreenHeight(activity) / 4;
        layoutParams.windowAnimations = 0;

        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        rootView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity,"game_float_view"), null);
        // When the activity is already finishing, nothing is attached and bindViews is skipped, so
        // every view field stays null.
        if (activity != null && !activity.isFinishing()) {
            windowManager.addView(rootView, layoutParams);
            bindViews();
        }
    }

    private void bindViews() {
        floatIcon = (ImageView) rootView.findViewById(ResUtil.getId(activity,"float_iv"));
        floatLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity,"float_ll"));
        leftMenu = (LinearLayout) rootView.findViewById(ResUtil.getId(activity,"game_left_menu"));
        rightMenu = (LinearLayout) rootView.findViewById(ResUtil.getId(activity,"game_right_menu"));
        leftService = (TextView) rootView.findViewById(ResUtil.getId(activity,"game_left_service"));
        rightService = (TextView) rootView.findViewById(ResUtil.getId(activity,"game_right_service"));
        leftAccount = (TextView) rootView.findViewById(ResUtil.getId(activity,"game_left_account"));
        rightAccount = (TextView) rootView.findViewById(ResUtil.getId(activity,"game_right_account"));
        leftGiftBag = (TextView) rootView.findViewById(ResUtil.getId(activity,"game_left_gift_bag"));
        rightGiftBag = (TextView) rootView.findViewById(ResUtil.getId(activity,"game_right_gift_bag"));
        leftShareGame = (TextView) rootView.findViewById(ResUtil.getId(activity,"game_left_share_game"));
        rightShareGame = (TextView) rootView.findViewById(ResUtil.getId(activity,"game_right_share_game"));
        leftGetGift = (TextView) rootView.findViewById(ResUtil.getId(activity,"game_left_get_gift"));
        rightGetGift = (TextView) rootView.findViewById(ResUtil.getId(activity,"game_right_get_gift"));
        leftGetStrategy = (TextView) rootView.findViewById(ResUtil.getId(activity,"game_left_get_strategy"));
        rightGetStrategy = (TextView) rootView.findViewById(ResUtil.getId(activity,"game_right_get_strategy"));

        // Each feature appears in both the left and right menu, so every visibility switch is
        // applied to the pair.
        boolean hideGift = GameSDK.getInstance().getSDKParams().getBoolean("HIDE_GIFT");
        leftGiftBag.setVisibility((hideGift) ? View.GONE : View.VISIBLE);
        rightGiftBag.setVisibility((hideGift) ? View.GONE : View.VISIBLE);

        boolean hideService = GameSDK.getInstance().getSDKParams().getBoolean("HIDE_SERVICE");
        leftService.setVisibility((hideService) ? View.GONE : View.VISIBLE);
        rightService.setVisibility((hideService) ? View.GONE : View.VISIBLE);

        leftService.setOnClickListener(this);
        rightService.setOnClickListener(this);
        leftAccount.setOnClickListener(this);
        rightAccount.setOnClickListener(this);
        leftGiftBag.setOnClickListener(this);
        rightGiftBag.setOnClickListener(this);
        leftShareGame.setOnClickListener(this);
        rightShareGame.setOnClickListener(this);
        leftGetGift.setOnClickListener(this);
        rightGetGift.setOnClickListener(this);
        leftGetStrategy.setOnClickListener(this);
        rightGetStrategy.setOnClickListener(this);

        // Share, red-bag and strategy entries appear only when their stored URL is non-empty, and
        // a stored red-bag URL also swaps the button icon.
        String downloadUrl = SpHelperUtil.getInstance(activity).get("download_url", "");

        if (TextUtils.isEmpty(downloadUrl)) {
            leftShareGame.setVisibility(View.GONE);
            rightShareGame.setVisibility(View.GONE);
        }

        String redBagUrl = SpHelperUtil.getInstance(activity).get("red_bag_url", "");
        if (TextUtils.isEmpty(redBagUrl)) {
            leftGetGift.setVisibility(View.GONE);
            rightGetGift.setVisibility(View.GONE);
        } else {
            floatIcon.setImageResource(ResUtil.getDrawableId(activity,"game_ic_redbag_floatview"));
        }

        String strategy =  SpHelperUtil.getInstance(activity).get("strategy_url", "");
        if (TextUtils.isEmpty(strategy)) {
            leftGetStrategy.setVisibility(View.GONE);
            rightGetStrategy.setVisibility(View.GONE);
        }

        if (floatLayout == null || floatIcon == null) {
            return;
        }


        floatLayout.setOnTouchListener(this);

        // Opens the menu on the side facing the screen centre: a button in the left half expands
        // the right menu, otherwise the left one.
        floatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuExpanded) {
                    collapseMenu();
                } else if (isInLeftHalf()) {
                    expandRightMenu();
                } else {
                    expandLeftMenu();
                }
            }
        });
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the menu is open the view does not drag; lifting the finger only sends a click,
        // which closes the menu.
        if (menuExpanded) {
            if (MotionEvent.ACTION_UP == event.getAction()) {
                floatLayout.performClick();
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 动画停止
                    floatLayout.clearAnimation();
                    // 获取相对View的坐标，即以此View左上角为原点
                    touchX = event.getX();
                    touchY = event.getY();
                    // 获取相对屏幕的坐标，即以屏幕左上角为原点
                    windowX = event.getRawX();
                    windowY = event.getRawY() - getStatusBarHeight();
                    downWindowX = event.getRawX();
                    downWindowY = event.getRawY() - getStatusBarHeight();
                    moved = false;
                    // A pending hide is cancelled so the button stays visible during the touch.
                    handler.removeMessages(MSG_HIDE_FLOATVIEW);
                    break;

                case MotionEvent.ACTION_UP:
                    animateToEdge();
                    // A drag, or a tap on the hidden button, re-arms the timers: the edge
                    // animation after 200 ms, once the 200 ms snap is done, and the hide after
                    // 1500 ms. Only a tap on a visible, unmoved button opens the menu.
                    if (moved || hidden) {
                        handler.removeMessages(MSG_PLAY_EDGE_ANIMATION);
                        handler.sendEmptyMessageDelayed(MSG_PLAY_EDGE_ANIMATION, 200);
                        handler.removeMessages(MSG_HIDE_FLOATVIEW);
                        handler.sendEmptyMessageDelayed(MSG_HIDE_FLOATVIEW, 1500);
                    } else {
                        floatLayout.performClick();
                    }
                    hidden = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (!moved && !isWithinTouchSlop(downWindowX - event.getRawX(),
                            downWindowY - (event.getRawY() - getStatusBarHeight()))) {
                        moved = true;
                    }

                    // 相对于屏幕左上角的位置
                    windowX = event.getRawX();
                    windowY = event.getRawY() - getStatusBarHeight();
                    // 此处修复因为不是在起始位置按下而导致拖动时view会瞬间跳到手指实际位置的问题
                    int y = (int) (windowY - touchY);
                    int x = (int) (windowX - touchX);
                    layoutParams.x = x;
                    layoutParams.y = y;
                    updateLayout();
                    break;
                default:
                    break;
            }
        }


        // Consuming every event stops the view's own click detection, which is why clicks are
        // fired with performClick above.
        return true;
    }

    /**
     * 判断悬浮窗左边缘的x坐标是否在屏幕左半边
     */
    private boolean isInLeftHalf() {
        // Compares the view's left edge with half the screen width. On a 1080 px wide screen, a
        // left edge at 500 counts as the left half and one at 600 as the right half.
        return windowX - touchX <= ScreenUtil.getScreenWidth(activity) / 2;
    }


    private void updateLayout() {
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * 当ACTION_UP时，执行动画，移动到边界
     */
    private void animateToEdge() {
        // A running snap is cancelled so two animators never write x at the same time.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if (isInLeftHalf()) {
            // windowX and touchX are rewritten to the target edge: 0 for the left, screen width
            // for the right. This makes isInLeftHalf give the same side later, when the edge
            // animation, hide animation and menu side are chosen.
            windowX = 0;
            touchX = 0;
            animator = ValueAnimator.ofInt(layoutParams.x, (int) (windowX - touchX));
        } else {
            windowX = ScreenUtil.getScreenWidth(activity);
            touchX = 0;
            animator = ValueAnimator.ofInt(layoutParams.x, (int) (windowX - touchX));
        }
        // y stays where the finger left it; only x is animated.
        layoutParams.y = (int) (windowY - touchY);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.x = (Integer) animation.getAnimatedValue();
                // If the view is no longer attached, updateViewLayout throws; the error is printed
                // and the animation carries on.
                try {
                    windowManager.updateViewLayout(rootView, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        animator.start();
    }


    private boolean isWithinTouchSlop(float touchOffsetX, float touchOffsetY) {
        // A drag starts when either axis exceeds the system touch slop. With a slop of 8, offsets
        // of (5, -10) count as a drag.
        if (Math.abs(touchOffsetX) > touchSlop || Math.abs(touchOffsetY) > touchSlop) {
            return false;
        }
        return true;
    }

    private void playEdgeAnimation() {
        // Skipped when the view is not attached to a window.
        if (rootView.getParent() != null) {
            Animation animation;
            if (isInLeftHalf()) {
                animation = AnimationUtils.loadAnimation(activity, ResUtil.getAnimId(activity,"game_anim_floatview_edge_left"));
            } else {
                animation = AnimationUtils.loadAnimation(activity, ResUtil.getAnimId(activity,"game_anim_floatview_edge_right"));
            }
            if (animation != null) {
                floatLayout.startAnimation(animation);
            }
        }
    }

    private void playHideAnimation() {
        if (rootView.getParent() != null) {
            Animation animation;
            if (isInLeftHalf()) {
                animation = AnimationUtils.loadAnimation(activity, ResUtil.getAnimId(activity,"game_anim_floatview_hide_left"));
            } else {
                animation = AnimationUtils.loadAnimation(activity,ResUtil. getAnimId(activity,"game_anim_floatview_hide_right"));
            }
            if (animation != null) {
                // fillAfter keeps the view in its hidden end state until clearAnimation runs on
                // the next ACTION_DOWN.
                animation.setFillAfter(true);
                floatLayout.startAnimation(animation);
            }
        }
    }


    /**
     * Reattaches the view if it was removed, or refreshes its layout otherwise, and schedules the
     * hide one second later.
     */
    public void show() {
        try {
            if (rootView != null) {
                if (rootView.getParent() != null) {
                    windowManager.updateViewLayout(rootView, layoutParams);
                } else {
                    windowManager.addView(rootView, layoutParams);
                }
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_FLOATVIEW, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFromWindow() {
        // Does nothing when the view is not attached, so repeated calls have no effect.
        if (rootView != null && rootView.getParent() != null) {
            if (windowManager != null) {
                windowManager.removeViewImmediate(rootView);
            }
        }
    }

    @Override
    public void handleMessageBack(Message msg) {
        switch (msg.what) {
            // Marking the button hidden makes the next tap bring it back instead of opening the
            // menu.
            case MSG_HIDE_FLOATVIEW:
                playHideAnimation();
                hidden = true;
                break;
            case MSG_PLAY_EDGE_ANIMATION:
                playEdgeAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * Top of the visible display frame, taken as the status bar height to turn raw screen y into
     * window y; it is read through rootView.
     */
    private float getStatusBarHeight() {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * Shows only the left menu, sets the menu background and adds a 3 dp right padding to the
     * icon; expandRightMenu mirrors this on the other side.
     */
    private void expandLeftMenu() {
        menuExpanded = true;
        leftMenu.setVisibility(View.VISIBLE);
        rightMenu.setVisibility(View.GONE);
        floatLayout.setBackgroundResource(ResUtil.getDrawableId(activity,"game_bg_menu"));
        floatIcon.setPadding(0, 0, ScreenUtil.dip2px(activity, 3.0F), 0);
    }

    private void expandRightMenu() {
        menuExpanded = true;
        leftMenu.setVisibility(View.GONE);
        rightMenu.setVisibility(View.VISIBLE);
        floatLayout.setBackgroundResource(ResUtil.getDrawableId(activity,"game_bg_menu"));
        floatIcon.setPadding(ScreenUtil.dip2px(activity, 3.0F), 0, 0, 0);
    }

    /**
     * Closing the menu also starts the one-second hide timer again.
     */
    private void collapseMenu() {
        menuExpanded = false;
        leftMenu.setVisibility(View.GONE);
        rightMenu.setVisibility(View.GONE);
        floatLayout.setBackgroundResource(0);
        floatIcon.setPadding(0, 0, 0, 0);

        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_FLOATVIEW, 1000);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == leftAccount || v == rightAccount) {
            //用户中心
            GameSdkHelper.getInstance().openDefaultUserCenter();
            collapseMenu();

        } else if (v == leftService || v == rightService) {
            //客服

            GameSdkHelper.getInstance().openUserCenter(2);
            collapseMenu();

        } else if (v == leftGiftBag || v == rightGiftBag) {
            //礼包
            GameSdkHelper.getInstance().openUserCenter(1);
            collapseMenu();

        } else if (v == leftShareGame || v == rightShareGame) {
            //分享游戏
            GameSdkHelper.getInstance().openUserCenter(3);
            collapseMenu();

        } else if (v == leftGetGift || v == rightGetGift) {
            //游戏领红包
            if(!GameSDK.getInstance().isEnterGame()){
                ToastUtil.showToast(activity,ResUtil.getStringId(activity,"game_please_enter_game"));
                return ;
            }
            GameSdkHelper.getInstance().openUserCenter(4);
            collapseMenu();
        }else if (v == leftGetStrategy || v == rightGetStrategy) {

            GameSdkHelper.getInstance().openUserCenter(5);
            collapseMenu();
        }
    }
}
