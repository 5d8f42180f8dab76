/*
 * Custom title bar that inflates the top_bar layout into itself as soon as it is constructed, then
 * exposes setters for the title, the right-side icons and text, and their clickability. Taps on
 * the two right-side containers go through onClick to optional OnBtnPressed callbacks kept in
 * fields. The left icon takes a plain OnClickListener directly instead. Every setter relies on the
 * view fields that initView fills in, which the constructor guarantees.
 */
package com.hf.business.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hf.business.R;

/**
 * 自定义状态栏
 */
public class TopBar extends RelativeLayout implements View.OnClickListener{
    private Context mContext = null;
    private RelativeLayout rootLayout;
    private TextView titleTv;
    private ImageView leftBtnIv,rightBtnIv, rightBtnIv2;
    private TextView rightBtnTv;
    /** 按钮点击接口回调 */
    private OnBtnPressed onLeftBtnPressed, onRightBtnPressed,onRightBtnPressed2;

    /** 右方按钮 */
    private View rightBtn,rightBtn2;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        createTopBar(context);
    }

    /**
     * The context must be stored before initView, which uses it to get the LayoutInflater.
     */
    public void createTopBar(Context context) {
        mContext = context;
        initView();
    }
    /*
     * 初始化
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children under this
        // RelativeLayout and returns it, so rootLayout is this TopBar itself.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.top_bar, this);
        titleTv = (TextView) rootLayout.findViewById(R.id.tv_title);
        rightBtnTv = (TextView) rootLayout.findViewById(R.id.tv_btn_right);
        rightBtnIv = (ImageView) rootLayout.findViewById(R.id.iv_btn_right);
        rightBtnIv2 = (ImageView) rootLayout.findViewById(R.id.iv_btn_right2);
        leftBtnIv = (ImageView) rootLayout.findViewById(R.id.iv_btn_left);
        rightBtn = rootLayout.findViewById(R.id.btn_right);
        rightBtn2 = rootLayout.findViewById(R.id.btn_right2);
        // Listening on the containers rather than the inner icon and text views means taps reach
        // onClick with the ids btn_right and btn_right2.
        rightBtn.setOnClickListener(this);
        rightBtn2.setOnClickListener(this);
    }

    /**
     * 左侧图片按钮点击
     * @param oc
     */
    public void setLeftBtnIvOnclickListener(OnClickListener oc){
        // Unlike the right buttons, the left icon gets the caller's listener directly and bypasses
        // onClick and the OnBtnPressed callbacks.
        leftBtnIv.setOnClickListener(oc);
    }
    public void setCenterTitle(String strtitle) {

        // Null hides the title; any non-null string, including an empty one, makes it visible and
        // sets the text.
        if (strtitle == null) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(strtitle);
        }
    }

    public void setRightBtnImage(int resId) {
        rightBtnIv.setImageResource(resId);
    }
    public void setRightBtnImage2(int resId) {
        rightBtnIv2.setImageResource(resId);
    }

    public void cancelLeftBtnImage()
    {
        leftBtnIv.setVisibility(View.GONE);
    }

    public void setRightBtnText(String text)
    {
        rightBtnTv.setText(text);
    }

    public String getRightBtnText()
    {
        return rightBtnTv.getText().toString();
    }

    public void setRightBtnDisabled() {
        // Clearing clickable on the container stops taps from reaching onClick and the right
        // callback; the icon and text stay visible.
        rightBtn.setClickable(false);
    }

    public void setRightBtn2Disabled() {
        rightBtn2.setClickable(false);
    }

    /**
     * 设置左侧返回按钮被点击事件
     *
     * @param onLeftBtnPressed
     */
    public void setOnLeftBtnPressed(OnBtnPressed onLeftBtnPressed) {
        this.onLeftBtnPressed = onLeftBtnPressed;
    }
    /**
     * Replaces both callbacks at once; passing null for the right one makes right taps do nothing.
     */
    public void setOnBtnPressed(OnBtnPressed onLeftBtnPressed,OnBtnPressed onRightBtnPressed) {
        this.onLeftBtnPressed = onLeftBtnPressed;
        this.onRightBtnPressed = onRightBtnPressed;
    }
    /**
     * 设置右侧按钮被点击事件
     *
     * @param onRightBtnPressed
     */
    public void setOnRightBtnPressed(OnBtnPressed onRightBtnPressed) {
        this.onRightBtnPressed = onRightBtnPressed;
    }

    public void setOnRightBtnPressed2(OnBtnPressed onRightBtnPressed2) {
        this.onRightBtnPressed2 = onRightBtnPressed2;
    }

    /**
     * 点击接口
     */
    public interface OnBtnPressed {
        public void onPressed();
    }
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each right-side callback is null-checked, so an
        // unset one turns the tap into a no-op.
        switch (v.getId()) {
            case R.id.btn_left:
                if (onLeftBtnPressed == null) {
                    ((Activity) getContext()).onBackPressed();
                } else {
                    onLeftBtnPressed.onPressed();
                }
                break;
            case R.id.btn_right:
                if (onRightBtnPressed != null) {
                    onRightBtnPressed.onPressed();
                }
                break;
            case R.id.btn_right2:
                if (onRightBtnPressed2 != null) {
                    onRightBtnPressed2.onPressed();
                }
                break;
        }
    }
}
