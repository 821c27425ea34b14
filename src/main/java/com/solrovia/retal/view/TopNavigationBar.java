/*
 * Builds the standard top bar, with an image button on each side and a title, and picks a mirrored
 * layout when PhotographerInfo's direction is "rtl". Construction inflates the layout and colors
 * the title and the background view from PhotographerInfo. When attributes are given, it then
 * applies the title, the visibility of each button and both icons. Setters let screens swap icons
 * by resource, by tint or by URL. They can also change the background image or color, toggle the
 * visibility of each button and attach a left click handler.
 */
package com.solrovia.retal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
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

public class TopNavigationBar extends RelativeLayout {

    ImageView ivBackground;
    public ImageButton btnTopLeft,btnTopRight;
    TextView tvTitle;

    public TopNavigationBar(Context context) {
        super(context);
        initWithContext(context);
    }

    public TopNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initWithAttributes uses the views that initWithContext finds, so it must run second. The
        // one-argument constructor skips it, leaving the layout's own icons in place.
        initWithContext(context);
        initWithAttributes(attrs);
    }

    public TopNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    @SuppressLint("NewApi")
    public TopNavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWithContext(context);
        initWithAttributes(attrs);
    }

    private void initWithContext(Context context) {
        PhotographerInfo photographerInfo = ((WZApplication) context.getApplicationContext()).getPhotographerInfo();
        // Only the exact lowercase "rtl" selects the mirrored layout; every other value uses the
        // left-to-right one.
        if (photographerInfo.direction.equals("rtl")) {
            LayoutInflater.from(context).inflate(R.layout.view_top_navigation_rtl, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_top_navigation, this);
        }
        // Outside the layout preview the views are found and styled; in edit mode the fields stay
        // null.
        if (!isInEditMode()) {
            btnTopLeft = (ImageButton) findViewById(R.id.btn_top_left);
            btnTopRight = (ImageButton) findViewById(R.id.btn_top_right);
            tvTitle = (TextView) findViewById(R.id.tv_top_title);
            tvTitle.setTextColor(photographerInfo.titleFontColor);
            ivBackground = (ImageView)findViewById(R.id.iv_top_back);
            // The title color and the background color both come from PhotographerInfo. The title
            // is then made visible whatever the inflated layout set.
            ivBackground.setBackgroundColor(photographerInfo.titleBackColor);
            tvTitle.setVisibility(VISIBLE);
        }
    }

    private void initWithAttributes(AttributeSet attrs) {
        if (!isInEditMode()) {
            // Indexes are styleable positions: 0 is the title, 2 and 3 are the left and right
            // visibility as raw View constants, 4 is the left icon (default back_arrow) and 5 is
            // the right icon (default menu_button).
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.com_solrovia_retal_view_TopNavigationBar, 0, 0);
            tvTitle.setText(a.getString(0));
            btnTopLeft.setVisibility(a.getInt(2, View.VISIBLE));
            btnTopLeft.setImageResource(a.getResourceId(4, R.drawable.back_arrow));
            btnTopRight.setVisibility(a.getInt(3, View.VISIBLE));
            btnTopRight.setImageResource(a.getResourceId(5, R.drawable.menu_button));
            a.recycle();
        }
    }

    public void setRightImageVisible(boolean visible) {
        if (visible) {
            btnTopRight.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space reserved, so the title and the left button do not
            // move.
            btnTopRight.setVisibility(View.INVISIBLE);
        }
    }

    public void setLeftImage(int resourceId) {
        btnTopLeft.setImageResource(resourceId);
    }

    public void setLeftImage(int resourceId , int color){
        Drawable myIcon = ResourcesCompat.getDrawable(getResources(), resourceId, null);
        if(myIcon != null) {
            // The filter multiplies each channel by the color over 255. For example, a white pixel
            // with color 0x3366CC becomes (51,102,204), and transparent areas stay transparent.
            ColorFilter filter = new LightingColorFilter(color, Color.BLACK);
            // mutate keeps the tint from spreading to other views that load the same drawable.
            myIcon.mutate().setColorFilter(filter);
            btnTopLeft.setImageDrawable(myIcon);
        }
        else
        {
            btnTopLeft.setImageResource(resourceId);
        }
    }

    public void setLeftImage(Context context , String imageUrl){
        PicassoLoader.loadImage(context,btnTopLeft,imageUrl);
    }

    public void setRightImage(int resourceId) {
        btnTopRight.setImageResource(resourceId);
    }

    public void setRightImage(int resourceId , int color){
        Drawable myIcon = ResourcesCompat.getDrawable(getResources(), resourceId, null);
        // The same tinting as setLeftImage(int, int), with the same plain fallback when no
        // drawable is returned.
        if(myIcon != null) {
            ColorFilter filter = new LightingColorFilter(color, Color.BLACK);
            myIcon.mutate().setColorFilter(filter);
            btnTopRight.setImageDrawable(myIcon);
        }
        else
        {
            btnTopRight.setImageResource(resourceId);
        }
    }

    public void setRightImage(Context context , String imageUrl){
        PicassoLoader.loadImage(context,btnTopRight,imageUrl);
    }

    public void setOnLeftClick(OnClickListener onLeftClick) {
        btnTopLeft.setOnClickListener(onLeftClick);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * This overloads View.setBackground(Drawable) and does not override it. The image goes into
     * ivBackground and is drawn over that view's background color, not onto the layout itself.
     */
    public void setBackground(int resourceId) {
        ivBackground.setImageResource(resourceId);
    }

    /**
     * This overrides View.setBackgroundColor, so callers recolor the inner background view and not
     * the RelativeLayout. It replaces the titleBackColor set during construction.
     */
    public void setBackgroundColor(int color) {
        ivBackground.setBackgroundColor(color);
    }

    public void setLeftVisible(boolean visible) {
        if (visible) {
            btnTopLeft.setVisibility(View.VISIBLE);
        } else {
            // Hiding with INVISIBLE keeps the left slot's width, so the layout stays the same as
            // when the button shows.
            btnTopLeft.setVisibility(View.INVISIBLE);
        }
    }
}
