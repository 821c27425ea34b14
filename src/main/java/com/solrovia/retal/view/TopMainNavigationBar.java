/*
 * Builds a top bar for main screens, with an icon button on the left, a bordered text button on
 * the right and a title. The layout direction and the text color come from the app-wide
 * PhotographerInfo. Each constructor first inflates the mirrored or normal layout and styles it
 * with the login color. When an AttributeSet is given, it then applies the title, the visibility
 * of each button, the left icon and the right text. Setters let a screen change the icon, text,
 * title and click handlers later.
 */
package com.solrovia.retal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.utils.PicassoLoader;

public class TopMainNavigationBar extends RelativeLayout {

    ImageView ivBackground;
    ImageButton btnTopLeft;
    TextView btnTopRight, tvTitle;

    /**
     * With no AttributeSet the attribute step is skipped, so the left button keeps the layout's
     * own image and not the menu_button default.
     */
    public TopMainNavigationBar(Context context) {
        super(context);
        initWithContext(context);
    }

    public TopMainNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters: initWithAttributes writes into the views that initWithContext looks up,
        // so swapping these calls would use null fields.
        initWithContext(context);
        initWithAttributes(attrs);
    }

    public TopMainNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    @SuppressLint("NewApi")
    public TopMainNavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    private void initWithContext(Context context) {
        // The application context must be a WZApplication, or this cast throws ClassCastException.
        PhotographerInfo photographerInfo = ((WZApplication) context.getApplicationContext()).getPhotographerInfo();
        // Only the exact lowercase string "rtl" selects the mirrored layout; any other value falls
        // back to the left-to-right one.
        if (photographerInfo.direction.equals("rtl")) {
            LayoutInflater.from(context).inflate(R.layout.view_top_main_navigation_rtl, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_top_main_navigation, this);
        }
        // In edit mode (the layout preview) the views are neither looked up nor styled, so the
        // fields stay null, and initWithAttributes checks the same flag.
        if (!isInEditMode()) {
            // 1px outline in the login color around the right button
            GradientDrawable shape = new GradientDrawable();
            shape.setStroke(1, photographerInfo.loginColor);
            btnTopLeft = (ImageButton) findViewById(R.id.btn_top_left);
            btnTopRight = (TextView) findViewById(R.id.btn_top_right);
            btnTopRight.setBackground(shape);
            btnTopRight.setTextColor(photographerInfo.loginColor);
            tvTitle = (TextView) findViewById(R.id.tv_top_title);
            tvTitle.setTextColor(photographerInfo.loginColor);
            ivBackground = (ImageView)findViewById(R.id.iv_top_back);
        }
    }

    private void initWithAttributes(AttributeSet attrs) {
        if (!isInEditMode()) {
            // Indexes are positions in the styleable array: 0 is the title, 2 and 3 are the left
            // and right visibility as raw View constants, 4 is the left icon (default menu_button)
            // and 6 is the right text.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_solrovia_retal_view_TopNavigationBar, 0, 0);
            tvTitle.setText(a.getString(0));
            btnTopLeft.setVisibility(a.getInt(2, View.VISIBLE));
            btnTopLeft.setImageResource(a.getResourceId(4, R.drawable.menu_button));
            btnTopRight.setVisibility(a.getInt(3, View.VISIBLE));
            btnTopRight.setText(a.getString(6));
            a.recycle();
        }
    }

    public void setRightImageVisible(boolean visible) {
        if (visible) {
            btnTopRight.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE, so neighbouring views
            // do not shift.
            btnTopRight.setVisibility(View.INVISIBLE);
        }
    }

    public void setLeftImage(int resourceId) {
        btnTopLeft.setImageResource(resourceId);
    }

    public void setLeftImage(Context context , String imageUrl){
        PicassoLoader.loadImage(context,btnTopLeft,imageUrl);
    }

    public void setLeftImage(int resourceId , int color){
        Drawable myIcon = ResourcesCompat.getDrawable(getResources(), resourceId, null);
        if(myIcon != null) {
            // Each RGB channel is multiplied by the color's channel over 255, and nothing is
            // added. For example, a white pixel with color 0xFF8000 becomes (255,128,0), and black
            // stays black.
            ColorFilter filter = new LightingColorFilter(color, Color.BLACK);
            // mutate gives this drawable its own state, so the filter does not tint other uses of
            // the same resource.
            myIcon.mutate().setColorFilter(filter);
            btnTopLeft.setImageDrawable(myIcon);
        }
        else
        {
            btnTopLeft.setImageResource(resourceId);
        }
    }

    public void setRightImage(int resourceId) {
        // This replaces the outlined GradientDrawable set during construction, so the login-color
        // border goes away.
        btnTopRight.setBackgroundResource(resourceId);
    }

    public void setRightText(String title){
        btnTopRight.setText(title);
    }

    public void setOnLeftClick(OnClickListener onLeftClick) {
        btnTopLeft.setOnClickListener(onLeftClick);
    }

    public void setOnRightClick(OnClickListener onRightClick) {
        btnTopRight.setOnClickListener(onRightClick);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setBackground(int resourceId) {
    }
}
