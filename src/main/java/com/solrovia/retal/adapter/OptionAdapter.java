package com.solrovia.retal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.entity.OptionInfo;
import com.solrovia.retal.entity.OptionValueInfo;
import com.solrovia.retal.utils.ResolutionSet;

import java.util.ArrayList;

/**
 * Spinner rows for the values of one product option: row i is option.values[i], shown by its
 * title in the given row layout (item_option_spinner or its RTL twin).
 */
public class OptionAdapter extends BaseAdapter {

    Context mContext;
    int mLayoutResId;
    ArrayList<OptionValueInfo> values;

    public OptionAdapter(Context context, int layoutResId, OptionInfo option) {
        mContext = context;
        mLayoutResId = layoutResId;
        values = option.values;
    }

    public ArrayList<OptionValueInfo> getValues() {
        return values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Only new rows are scaled; recycled rows already were.
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
            ResolutionSet._instance.iterateChild(v);
        }
        TextView tvOption = (TextView) v.findViewById(R.id.tv_option);
        tvOption.setText(values.get(position).title);
        return v;
    }

    // The open list uses the same rows as the closed spinner.
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
