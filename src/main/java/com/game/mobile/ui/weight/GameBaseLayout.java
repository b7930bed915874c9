/*
 * Vertical LinearLayout that inflates a title bar as its first child and reads custom XML
 * attributes. These set the title, the back or icon image, right-side text, a scrolling notice and
 * the sizing flags. Screen size is kept in static fields shared by every instance, refreshed by
 * init on construction and on screen state changes. Unless full_screen is set, onMeasure forces
 * the width to 87.5% of the shorter screen side. When the parent does not fix the height, it also
 * sets the height to 87.5% of that width.
 */
package com.game.mobile.ui.weight;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

public class GameBaseLayout extends LinearLayout {

    private TextView titleTv;


    private View titleView;
    private boolean heightAdjust;

    /**
     * 0.875; used both as the width fraction of the screen and as the height-to-width ratio.
     */
    static final double percentage = 1 - 0.125;

    /**
     * Defaults until init runs; afterward the shorter and longer display sides.
     */
    static int mSWidth = 1080;
    static int mSHeight = 1920;

    int mScreenOrientation = Configuration.ORIENTATION_UNDEFINED;
    private boolean fullScreen;
    private ImageView leftImageView;

    public GameBaseLayout(Context context) {
        this(context, null);
    }

    public GameBaseLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameBaseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        try {
            this.setOrientation(LinearLayout.VERTICAL);
            titleView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "game_base_title_layout"), null);
            addView(titleView);
            titleTv = (TextView) titleView.findViewById(ResUtil.getId(context, "title_tv"));
            leftImageView = (ImageView) titleView.findViewById(ResUtil.getId(context, "close_iv"));

            // When attrs is null, as with the one-argument constructor, the attribute loop throws
            // and the catch below ends setup with only the default title bar.
            assert attrs != null;
            //获取属性值
            int attCount = attrs.getAttributeCount();
            //属性
            String title, right_text;
            // Attributes are matched by bare name, whatever their namespace; unknown names are
            // ignored.
            for (int i = 0; i < attCount; i++) {
                String name = attrs.getAttributeName(i);
                int attreId = -1;
                switch (name) {
                    case "title":
                        attreId = attrs.getAttributeResourceValue(i, -1);
                        //获取title值
                        title = attreId == -1 ? attrs.getAttributeValue(i) : getResources().getString(attreId);
                        if (!TextUtils.isEmpty(title)) {
                            titleTv.setText(title);
                        }
                        break;
                    case "show_back":
                        //获取show_back值
                        if (attrs.getAttributeBooleanValue(i, false)) {
                            leftImageView.setVisibility(VISIBLE);
                        } else {
                            leftImageView.setVisibility(GONE);
                        }
                        break;
                    // Only matters when full_screen is off and the parent's height is not exact.
                    case "height_adjust":
                        //获取height_adjust值
                        heightAdjust = attrs.getAttributeBooleanValue(i, false);
                        break;
                    case "icon":
                        attreId = attrs.getAttributeResourceValue(i, -1);
                        Drawable drawable = getResources().getDrawable(attreId);
                        if (drawable != null) {
                            leftImageView.setImageDrawable(drawable);
                            leftImageView.setVisibility(VISIBLE);
                        }
                        break;
                    // With show_notice false, or an empty stored notice, no notice view is added.
                    case "show_notice":
                        if(attrs.getAttributeBooleanValue(i, false)){
                            showNotice(context,true);
                        }else{
                            showNotice(context,false);
                        }
                        break;
                    case "right_text":
                        attreId = attrs.getAttributeResourceValue(i, -1);
                        right_text = attreId == -1 ? attrs.getAttributeValue(i) : getResources().getString(attreId);
                        if (!TextUtils.isEmpty(right_text)) {
                            // The right text view keeps its inflated state unless a non-empty
                            // right_text is given, which shows it.
                            TextView tv_right = (TextView) titleView.findViewById(ResUtil.getId(context, "right_title_tv"));
                            tv_right.setVisibility(VISIBLE);
                            tv_right.setText(right_text);
                        }
                        break;
                    case "full_screen":
                        //获取full_screen值
                        fullScreen = attrs.getAttributeBooleanValue(i, false);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void init(Context context) {
        mScreenOrientation = getResources().getConfiguration().orientation;
        if (context.getApplicationContext().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            mSWidth = ScreenUtil.getScreenWidth(context);
            mSHeight = ScreenUtil.getScreenHeight(context);
            LogUtil.i("screen:"+mSWidth + "," + mSHeight + ",portrait");
        } else {
            mSHeight = ScreenUtil.getScreenWidth(context);
            mSWidth = ScreenUtil.getScreenHeight(context);
            LogUtil.i("screen:"+mSWidth + "," + mSHeight + ",LANDSCAPE");
        }

        // These two lines replace the values picked above: whatever the orientation, mSWidth ends
        // as the shorter and mSHeight as the longer side of the current display metrics.
        mSWidth = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        mSHeight = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
    }

    private void showNotice(final Context context,boolean show){
        String notice = SpHelperUtil.getInstance(context).get("notice", "");
        if(show && !TextUtils.isEmpty(notice)){
            final View noticeView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "game_layout_notice"), null);
            HorseTaceLampTextView notice_tv = (HorseTaceLampTextView) noticeView.findViewById(ResUtil.getId(context,"notice_tv"));
            notice_tv.setScrollViewText(notice);
            // The notice is added on the first global layout, after the title bar, and the
            // listener removes itself so the notice is added only once.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private boolean first=true;
                @Override
                public void onGlobalLayout() {
                    if (first){
                        addView(noticeView);
                        first=false;
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                }
            });

        }
    }

    public void setTitle(String text) {
        // An empty title hides the whole title bar rather than clearing the text.
        if (TextUtils.isEmpty(text)) {
            if (titleView != null) {
                titleView.setVisibility(GONE);
            }
        } else {
            if (null != titleTv) {
                titleTv.setText(text);
            }
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Re-measures the screen through the application context so the static sizes stay current.
        init(GameSDK.getInstance().getApplication());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fullScreen) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int parentWidthSize = getLayoutWidth();
            // Example: a shorter side of 1080 gives width 945 and height 826 (945 × 0.875 =
            // 826.875, truncated).
            int parentHeightSize = (int) (parentWidthSize * percentage);
            LogUtil.i("layoutwidth:"+parentWidthSize + "," + parentHeightSize+","+getResources().getDisplayMetrics().widthPixels+","+getResources().getDisplayMetrics().heightPixels);

            int widthMeasure = MeasureSpec.makeMeasureSpec(parentWidthSize, MeasureSpec.EXACTLY);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // An exact height from the parent is kept; otherwise height_adjust leaves the parent's
            // spec so content decides the height.
            if (heightMode != MeasureSpec.EXACTLY) {
                if (!heightAdjust) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeightSize, MeasureSpec.EXACTLY);
                }
            }
            LogUtil.i("poplayout:" + widthMeasure + "," + heightMeasureSpec);
            super.onMeasure(widthMeasure, heightMeasureSpec);
        }
    }

    public static int getLayoutWidth() {
        // Reads the static mSWidth, so it reflects the last init of any instance; 1080 gives 945.
        return (int) (mSWidth * (1 - 0.125));
    }


}
