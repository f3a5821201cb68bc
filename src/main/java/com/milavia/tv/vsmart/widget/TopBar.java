/*
 * Builds a title bar from an inflated layout with a left icon and text, a centre title and a right
 * icon and text, and lets callers style each part from code or from XML attributes. Every
 * constructor runs initialize, which inflates the layout, caches the child views and then applies
 * any XML attributes through the same public setters that code would call. Setting an image or a
 * text also makes that view visible. Taps on the left and right containers reach this view's own
 * onClick, which turns the tapped view's id into a Seat and passes it to a listener registered
 * through the TopBar-specific setOnClickListener overload.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.vsmart.R;

/**
 * 自定义的TopBar, 包含通过xml属性, 设置左中右位置的View样式;
 * 单击事件回调包含了点击的位置和样式;
 */
public class TopBar extends RelativeLayout implements View.OnClickListener {

    // ****************************************************************
    // *          属性相关
    // ****************************************************************
    private final int RESID_DEF = -1;

    /**
     * Filled once in initialize; the icon setters null-check their view, but the text and centre
     * setters use theirs directly, so those views must exist in the inflated layout.
     */
    private ImageView leftIcon = null;
    private TextView leftText = null;

    private TextView centre = null;

    private ImageView rightIcon = null;
    private TextView rightText = null;


    // ****************************************************************
    // *          构造
    // ****************************************************************
    public TopBar(Context context) {
        // With no AttributeSet, initialize skips attribute parsing and every child keeps the look
        // the inflated layout gives it.
        super(context);
        initialize(null);
    }

    /**
     * Used when the bar is declared in XML, so the TopBar attributes in attrs are applied once
     * inflation is done.
     */
    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }


    // ****************************************************************
    // *          初始
    // ****************************************************************
    private void initialize(AttributeSet attrs) {

        // View inflate
        LayoutInflater.from(getContext()).inflate(R.layout.view_topbar, this, true);

        // 左
        findViewById(R.id.topBar_left).setOnClickListener(this);
        // Looked up after inflating with attachToRoot true, so findViewById searches the children
        // just added under this TopBar.
        this.leftIcon = (ImageView) findViewById(R.id.topBar_left_img);
        this.leftText = (TextView) findViewById(R.id.topBar_left_txt);

        // 中
        this.centre = (TextView) findViewById(R.id.topBar_centre);
        // Caps the centre title at half of what FSScreen.getScreenWidth returns, so a width of
        // 1920 gives a limit of 960 px.
        this.centre.setMaxWidth(FSScreen.getScreenWidth(getContext()) / 2);

        // 右
        findViewById(R.id.topBar_right).setOnClickListener(this);
        this.rightIcon = (ImageView) findViewById(R.id.topBar_right_img);
        this.rightText = (TextView) findViewById(R.id.topBar_right_txt);

        // 属性解析
        initFromAttributes(attrs);
    }

    /**
     * Must run after the child views are cached, because every setter it calls uses those fields.
     */
    private void initFromAttributes(AttributeSet attrs) {

        // Only the one-argument constructor passes null here, and it then keeps the layout's
        // defaults.
        if (attrs == null) {
            return;
        }

        // 获取/回收属性
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.TopBar);

        // 左

        if (arr.hasValue(3)) {

            // A missing resource falls back to -1, which equals RESID_DEF, so setLeftImage returns
            // without touching the icon.
            setLeftImage(arr.getResourceId(3, -1));
        }

        if (arr.hasValue(4)) {

            // Indices 3 to 6 feed the left side, 0 to 2 the centre and 7 to 10 the right; each is
            // applied only when the XML sets it.
            setLeftText(arr.getText(4));
        }

        if (arr.hasValue(5)) {

            // Reading a ColorStateList instead of one int keeps any state-dependent colours
            // defined in the resource.
            setLeftTextColor(arr.getColorStateList(5));
        }

        if (arr.hasValue(6)) {

            // getDimension has already converted the value to pixels, so it is applied as PX; at a
            // scale of 2, 18sp returns 36 and is drawn at 36 px, while the sp overload would scale
            // it again to 72.
            setLeftTextSize(TypedValue.COMPLEX_UNIT_PX,
                    arr.getDimension(6, -1));
        }

        // 中

        if (arr.hasValue(0)) {

            // Setting the centre text through the setter also makes the title visible.
            setCentreText(arr.getText(0));
        }

        if (arr.hasValue(1)) {

            setCentreTextColor(arr.getColorStateList(1));
        }

        if (arr.hasValue(2)) {

            setCentreTextSize(TypedValue.COMPLEX_UNIT_PX,
                    arr.getDimension(2, -1));
        }

        // 右

        if (arr.hasValue(7)) {

            // Same fallback as on the left: a missing resource gives -1 and the right icon is left
            // as it is.
            setRightImage(arr.getResourceId(7, -1));
        }

        if (arr.hasValue(8)) {

            setRightText(arr.getText(8));
        }

        if (arr.hasValue(9)) {

            setRightTextColor(arr.getColorStateList(9));
        }

        if (arr.hasValue(10)) {

            setRightTextSize(TypedValue.COMPLEX_UNIT_PX,
                    arr.getDimension(10, -1));
        }

        // 回收
        arr.recycle();
    }


    // ****************************************************************
    // *          左边
    // ****************************************************************

    /**
     * @param res 资源ID
     */
    public void setLeftImage(int res) {

        // Skips silently when the icon view is missing or the id is the -1 sentinel.
        if (this.leftIcon == null || res == RESID_DEF) {
            return;
        }

        this.leftIcon.setImageResource(res);
        // Any image setter also forces the icon visible, so to hide it, call setLeftIconVisibility
        // after setting the image.
        setLeftIconVisibility(View.VISIBLE);
    }

    /**
     * @param bitmap 位图
     */
    public void setLeftImage(Bitmap bitmap) {

        if (this.leftIcon == null) {
            return;
        }

        // Unlike the resource-id overload, this one has no sentinel check and applies whatever
        // bitmap it is given.
        this.leftIcon.setImageBitmap(bitmap);
        setLeftIconVisibility(View.VISIBLE);
    }

    /**
     * @param drawable Drawable
     */
    public void setLeftImage(Drawable drawable) {

        if (this.leftIcon == null) {
            return;
        }

        this.leftIcon.setImageDrawable(drawable);
        setLeftIconVisibility(View.VISIBLE);
    }

    /**
     * @param uri Uri-L
     */
    public void setLeftImage(Uri uri) {

        if (this.leftIcon == null) {
            return;
        }

        this.leftIcon.setImageURI(uri);
        setLeftIconVisibility(View.VISIBLE);
    }

    /**
     * @param visibility VISIBLE, INVISIBLE, GONE
     */
    public void setLeftIconVisibility(int visibility) {

        if (this.leftIcon == null) {
            return;
        }

        this.leftIcon.setVisibility(visibility);
    }

    /**
     * @param size 单位sp
     */
    public void setLeftTextSize(float size) {

        // Treats the bare size as sp; use the two-argument form for pixel values such as those
        // from resources.
        setLeftTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * @param unit TypedValue.COMPLEX_UNIT_SP
     * @param size 大小
     */
    public void setLeftTextSize(int unit, float size) {
        // No null guard, unlike the icon setters, so this needs the left text view to be present.
        this.leftText.setTextSize(unit, size);
    }

    /**
     * @param color 颜色
     */
    public void setLeftTextColor(int color) {

        this.leftText.setTextColor(color);
    }

    /**
     * @param color 颜色
     */
    public void setLeftTextColor(ColorStateList color) {

        this.leftText.setTextColor(color);
    }

    /**
     * @param res 资源ID
     */
    public void setLeftText(int res) {
        this.leftText.setText(res);
        // Text setters also show the view, so giving a text makes the label appear.
        setLeftTextVisibility(View.VISIBLE);
    }

    /**
     * @param text 文本
     */
    public void setLeftText(CharSequence text) {
        this.leftText.setText(text);
        setLeftTextVisibility(View.VISIBLE);
    }

    /**
     * @param visibility VISIBLE, INVISIBLE, GONE
     */
    private void setLeftTextVisibility(int visibility) {

        // Private, so the text's visibility changes only as a side effect of setting text.
        this.leftText.setVisibility(visibility);
    }


    // ****************************************************************
    // *          中间
    // ****************************************************************

    /**
     * 中间默认只有文本样式的View
     *
     * @param size 单位sp
     */
    public void setCentreTextSize(float size) {

        setCentreTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 中间默认只有文本样式的View
     *
     * @param unit TypedValue.COMPLEX_UNIT_SP
     * @param size 大小
     */
    public void setCentreTextSize(int unit, float size) {

        this.centre.setTextSize(unit, size);
    }

    /**
     * 中间默认只有文本样式的View
     *
     * @param color 颜色
     */
    public void setCentreTextColor(int color) {
        this.centre.setTextColor(color);
    }

    /**
     * 中间默认只有文本样式的View
     *
     * @param color 颜色
     */
    public void setCentreTextColor(ColorStateList color) {

        this.centre.setTextColor(color);
    }

    /**
     * 中间默认只有文本样式的View
     *
     * @param res 资源ID
     */
    public void setCentreText(int res) {
        this.centre.setText(res);
        setCentreVisibility(View.VISIBLE);
    }

    /**
     * 中间默认只有文本样式的View
     *
     * @param text 文本
     */
    public void setCentreText(CharSequence text) {

        this.centre.setText(text);
        // Even an empty CharSequence makes the centre visible.
        setCentreVisibility(View.VISIBLE);
    }

    /**
     * 中间默认只有文本样式的View
     *
     * @param visibility VISIBLE, INVISIBLE, GONE
     */
    private void setCentreVisibility(int visibility) {
        this.centre.setVisibility(visibility);
    }


    // ****************************************************************
    // *          右边
    // ****************************************************************

    /**
     * @param res 资源ID
     */
    public void setRightImage(int res) {

        // Same rules as setLeftImage(int): a null view or the -1 sentinel means nothing changes.
        if (this.rightIcon == null || res == RESID_DEF) {
            return;
        }

        this.rightIcon.setImageResource(res);
        setRightIconVisibility(View.VISIBLE);
    }

    /**
     * @param bitmap 位图
     */
    public void setRightImage(Bitmap bitmap) {

        if (this.rightIcon == null) {
            return;
        }

        this.rightIcon.setImageBitmap(bitmap);
        setRightIconVisibility(View.VISIBLE);
    }

    /**
     * @param drawable Drawable
     */
    public void setRightImage(Drawable drawable) {

        if (this.rightIcon == null) {
            return;
        }

        this.rightIcon.setImageDrawable(drawable);
        setRightIconVisibility(View.VISIBLE);
    }

    /**
     * @param uri Uri-R
     */
    public void setRightImage(Uri uri) {

        if (this.rightIcon == null) {
            return;
        }

        this.rightIcon.setImageURI(uri);
        setRightIconVisibility(View.VISIBLE);
    }

    /**
     * @param visibility VISIBLE, INVISIBLE, GONE
     */
    public void setRightIconVisibility(int visibility) {
        if (this.rightIcon == null) {
            return;
        }
        this.rightIcon.setVisibility(visibility);
    }

    /**
     * @param size 单位sp
     */
    public void setRightTextSize(float size) {

        setRightTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * @param unit TypedValue.COMPLEX_UNIT_SP
     * @param size 大小
     */
    public void setRightTextSize(int unit, float size) {
        this.rightText.setTextSize(unit, size);
    }

    /**
     * @param color 颜色
     */
    public void setRightTextColor(int color) {

        this.rightText.setTextColor(color);
    }

    /**
     * @param color 颜色
     */
    public void setRightTextColor(ColorStateList color) {

        this.rightText.setTextColor(color);
    }

    /**
     * @param res 资源ID
     */
    public void setRightText(int res) {
        this.rightText.setText(res);
        setRightTextVisibility(View.VISIBLE);
    }

    /**
     * @param text 文本
     */
    public void setRightText(CharSequence text) {
        this.rightText.setText(text);
        setRightTextVisibility(View.VISIBLE);
    }

    /**
     * @param visibility VISIBLE, INVISIBLE, GONE
     */
    private void setRightTextVisibility(int visibility) {
        this.rightText.setVisibility(visibility);
    }


    // ****************************************************************
    // *          点击相关
    // ****************************************************************

    // 接口
    private OnClickListener listener;

    /**
     * Inside TopBar this name hides the inherited View.OnClickListener, so callers get the tapped
     * Seat instead of the raw child view.
     */
    public interface OnClickListener {
        void onClick(TopBar.Seat seat);
    }

    // 位置样式
    public enum Seat {
        /**
         * Each Seat holds a layout id, and findSite compares that id with the id of the tapped
         * view.
         */
        LEFT(R.id.topBar_left), CENTRE(R.id.topBar_centre), RIGHT(R.id.topBar_right);

        public int id;

        Seat(int id) {
            this.id = id;
        }

        // 查找
        public static Seat findSite(int id) {

            // A linear scan over the values; it returns null when no Seat has the given id.
            for (Seat seat : Seat.values()) {

                if (seat.id == id) {
                    return seat;
                }
            }

            return null;
        }
    }


    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public void setOnClickListener(OnClickListener listener) {
        // An overload of View.setOnClickListener chosen by argument type; it registers a Seat
        // listener and leaves View click handling on the bar itself unchanged.
        this.listener = listener;
    }


    @Override
    public void onClick(View view) {

        // Taps that arrive before a listener is set are dropped, not queued.
        if (this.listener == null) {
            return;
        }

        // 查找
        TopBar.Seat seat = TopBar.Seat.findSite(view.getId());

        // Views whose id matches no Seat produce no callback.
        if (seat != null) {
            this.listener.onClick(seat);
        }
    }
}
