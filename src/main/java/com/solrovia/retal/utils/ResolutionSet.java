package com.solrovia.retal.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales layouts written in px for a 720 x 1280 design to the screen.
 */
public class ResolutionSet {
    private static final float DESIGN_WIDTH = 720f;
    private static final float DESIGN_HEIGHT = 1280f;

    public static ResolutionSet _instance = null;

    /**
     * Screen width / design width: the factor for every size.
     */
    public static float fPro = 1.0f;
    /**
     * Screen height / design height.
     */
    public static float fYpro = 1.0f;

    public ResolutionSet(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        fPro = metrics.widthPixels / DESIGN_WIDTH;
        fYpro = metrics.heightPixels / DESIGN_HEIGHT;
        _instance = this;
    }

    int scale(int px) {
        return (int) (px * fPro + 0.5f);
    }

    /**
     * Scales a freshly inflated tree once: fixed widths and heights (match_parent and wrap_content
     * are left alone), margins, paddings and text sizes. All use fPro, so shapes keep their ratio.
     */
    public void iterateChild(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0)
                params.width = scale(params.width);
            if (params.height > 0)
                params.height = scale(params.height);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = scale(margins.leftMargin);
                margins.topMargin = scale(margins.topMargin);
                margins.rightMargin = scale(margins.rightMargin);
                margins.bottomMargin = scale(margins.bottomMargin);
            }
            view.setLayoutParams(params);
        }

        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()),
                scale(view.getPaddingRight()), scale(view.getPaddingBottom()));

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * fPro);
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                iterateChild(group.getChildAt(i));
        }
    }
}
