/*
 * A product button that shows a name plus either a "+" mark or a count badge. initWithContext
 * inflates view_photo_action_button and starts the count at "0" and hidden. setVisibleCount swaps
 * which of count and plus is shown, setProductCount updates the number, and setTextColor recolors
 * all three labels and the badge outline.
 */
package com.solrovia.retal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;

public class PhotoActionButton extends RelativeLayout {
	TextView tvProductName, tvProductCount, tvPlus;

	public PhotoActionButton(Context context) {
		super(context);
		initWithContext(context);
	}

	public PhotoActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
		initWithAttributes(attrs);
	}

	public PhotoActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initWithContext(context);
		initWithAttributes(attrs);
	}

	@SuppressLint("NewApi")
	public PhotoActionButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initWithContext(context);
		initWithAttributes(attrs);
	}

	// ===========================
	// Methods
	// ===========================
	private void initWithContext(Context context) {
		
		((WZApplication) context.getApplicationContext()).getPhotographerInfo();
	
		LayoutInflater.from(context).inflate(R.layout.view_photo_action_button, this);
		
		tvProductName = (TextView) findViewById(R.id.tv_product_name);
		tvProductCount =(TextView) findViewById(R.id.tv_product_count);
		tvProductCount.setText("0");
		tvPlus = (TextView) findViewById(R.id.tv_plus);
		// The count badge stays hidden until setVisibleCount(true).
		tvProductCount.setVisibility(GONE);
	}

	private void initWithAttributes(AttributeSet attrs) {
	}

	/**
	 * Exactly one of count and plus is made visible: true shows the count, false shows the plus.
	 */
	public void setVisibleCount(boolean visible) {
		if (visible) {
			tvProductCount.setVisibility(VISIBLE);
			tvPlus.setVisibility(GONE);
		} else {
			tvProductCount.setVisibility(GONE);
			tvPlus.setVisibility(VISIBLE);
		}
	}

	public void setProductName(String nameString) {
		tvProductName.setText(nameString);
	}

	public void setProductCount(int count) {
		// String.format uses the default locale, so the digits follow that locale.
		tvProductCount.setText(String.format("%d", count));
	}
	public void setTextColor(int color){
		tvProductName.setTextColor(color);
		tvProductCount.setTextColor(color);
		tvPlus.setTextColor(color);
		
		// The count label's background must be a GradientDrawable, or the cast throws
		// ClassCastException; its stroke is set to 1 pixel in the new color.
		GradientDrawable gradientDrawable = (GradientDrawable) tvProductCount.getBackground();
		gradientDrawable.setStroke(1, color);
		tvProductCount.setBackground(gradientDrawable);
	}
}
