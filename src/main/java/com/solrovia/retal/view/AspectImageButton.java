package com.solrovia.retal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A square ImageButton for grid and strip cells. The side follows the width when the width is
 * fixed by the parent (grid column), and the height otherwise (horizontal strip).
 */
public class AspectImageButton extends ImageButton {

    public AspectImageButton(Context context) {
        super(context);
    }

    public AspectImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int side;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
            side = getMeasuredWidth();
        else
            side = getMeasuredHeight();
        setMeasuredDimension(side, side);
    }
}
