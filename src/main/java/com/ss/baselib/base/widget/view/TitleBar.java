/*
 * A title bar that builds its content from title_bar_layout. The constructor reads the title, the
 * colors, the back icon, and the right button's text, background and end drawable from the
 * TitleBar attributes. onFinishInflate inflates the layout, applies those values and wires the
 * back area's click handler. A click on the back area calls the registered OnClickBackListener, or
 * finishes the hosting Activity when none is set. The public setters change the title, gravity,
 * back icon and back visibility after inflation.
 */
package com.ss.baselib.base.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.baselib.R;

/**
 * @desc 标题栏组件
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private ViewGroup mBackLayout;

    private ImageView mBackImage;

    private TextView mTitleView;

    private TextView mRightView;

    private Context mContext;

    /**
     * 点击监听
     */
    private OnClickBackListener mBackClickListener;
    /**
     * 图标资源
     */
    private int icon_res;
    /**
     * 背景颜色
     */
    private int backgroundColor;
    /**
     * 标题颜色
     */
    private int titleColor;
    /**
     * 标题
     */
    private String title;

    private String rightText;

    private int rightBgRes;

    private int rightTextDrawRes;

    private int titleSize;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Attributes are resolved with the given default style attribute; unset ones fall back to
        // the defaults below.
        TypedArray ts = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        title = ts.getString(R.styleable.TitleBar_title_text);
        // Both the bar background and the title color default to white when not set.
        backgroundColor = ts.getColor(R.styleable.TitleBar_background_color, Color.parseColor("#ffffff"));
        titleColor = ts.getColor(R.styleable.TitleBar_title_color, Color.parseColor("#ffffff"));
        icon_res = ts.getResourceId(R.styleable.TitleBar_back_icon, R.drawable.back_icon);
        rightText = ts.getString(R.styleable.TitleBar_right_text);
        // -1 means "no resource"; onFinishInflate checks for it before loading anything.
        rightBgRes = ts.getResourceId(R.styleable.TitleBar_right_bg, -1);
        rightTextDrawRes = ts.getResourceId(R.styleable.TitleBar_right_text_drawable, -1);
        if (icon_res == R.drawable.back_icon) {
            if (this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                icon_res = R.drawable.back_icon;
            }
        }
        ts.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated without attaching and then added with addView. Because it is
        // added after any children declared inside the bar in XML, it is drawn above them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.title_bar_layout, this, false);
        view.setBackgroundColor(backgroundColor);
        this.addView(view);
        // The child views are found only here, and onFinishInflate runs when the bar is inflated
        // from XML. The setters below depend on these fields, so they need that step to have
        // happened first.
        mBackLayout = view.findViewById(R.id.back_layout);
        mBackImage = view.findViewById(R.id.back_iamge);
        mTitleView = view.findViewById(R.id.title);
        mRightView = view.findViewById(R.id.right_btn);
        mBackLayout.setOnClickListener(this);
        mTitleView.setTextColor(titleColor);
        mTitleView.setText(title);
        // Fake bold makes the paint render the title bold whatever its typeface.
        mTitleView.getPaint().setFakeBoldText(true);
        mBackImage.setImageResource(icon_res);
        mRightView.setText(rightText);
        // Without right_bg the background is set to null, which clears any background the layout
        // gave the right button.
        mRightView.setBackground(rightBgRes != -1 ? getResources().getDrawable(rightBgRes) : null);
        if (rightTextDrawRes != -1) {
            Drawable drawable = getResources().getDrawable(rightTextDrawRes);
            // Bounds are required because setCompoundDrawablesRelative uses the drawable's own
            // bounds; the icon goes on the end side of the text.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mRightView.setCompoundDrawablesRelative(null, null, drawable, null);
        }
    }

    /**
     * 设置左侧键点击回调
     */
    public void setOnClickBackListener(OnClickBackListener listener) {
        this.mBackClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click finishes the host, so mContext must then be an Activity or
        // the cast fails.
        if (v.getId() == R.id.back_layout) {
            if (mBackClickListener != null)
                mBackClickListener.onBackClick();
            else
                ((Activity) mContext).finish();
        }
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setContentGravity(int gravity) {
        // Gravity.CENTER is OR-ed in, and a horizontal value passed here wins on that axis. For
        // example, Gravity.START gives a start-aligned, vertically centered title.
        mTitleView.setGravity(Gravity.CENTER | gravity);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setBackImage(int resId) {
        mBackImage.setImageResource(resId);
    }

    public void setBackVisibility(int visible) {
        // The call is skipped when the visibility already matches.
        if (visible != mBackLayout.getVisibility()) {
            mBackLayout.setVisibility(visible);
        }
    }

    public boolean isBackShowing() {
        // INVISIBLE and GONE both count as not showing.
        if (mBackLayout.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Callback for back-area clicks; registering one replaces the default of finishing the
     * Activity.
     */
    public interface OnClickBackListener {

        void onBackClick();
    }

}
