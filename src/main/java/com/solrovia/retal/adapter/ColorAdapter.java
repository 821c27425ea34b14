package com.solrovia.retal.adapter;

import android.content.Context;

import com.solrovia.retal.entity.ColorItem;
import com.solrovia.retal.entity.OptionInfo;
import com.solrovia.retal.entity.OptionValueInfo;
import com.solrovia.retal.entity.ValueItem;

/**
 * Spinner rows for the product colours: row i is colors.values[i], shown by its name. It is an
 * OptionAdapter over one value per colour, in the same order.
 */
public class ColorAdapter extends OptionAdapter {

    public ColorAdapter(Context context, int layoutResId, ColorItem colors) {
        super(context, layoutResId, asOption(colors));
    }

    static OptionInfo asOption(ColorItem colors) {
        OptionInfo option = new OptionInfo();
        for (ValueItem color : colors.values) {
            OptionValueInfo value = new OptionValueInfo();
            value.title = color.name;
            option.values.add(value);
        }
        return option;
    }
}
