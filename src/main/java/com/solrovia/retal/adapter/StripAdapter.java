package com.solrovia.retal.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.activity.BaseActivity;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.utils.ResolutionSet;

import java.util.ArrayList;

/**
 * Horizontal strip of named buttons (FoldersAdapter, CategoryAdapter). Each button is a
 * tv_folder_button whose tag is its position as a String; its click goes to the activity, which
 * must implement View.OnClickListener. The selected button is filled with scrollGalleryBtnSelect.
 * The list is shared with the activity, which notifies the adapter after changing it.
 */
public abstract class StripAdapter<T> extends RecyclerView.Adapter<StripAdapter.ViewHolder> {

    BaseActivity mActivity;
    ArrayList<T> mItems;
    int selectIndex = 0;

    public StripAdapter(BaseActivity activity, ArrayList<T> items) {
        mActivity = activity;
        mItems = items;
    }

    abstract String getTitle(T item);

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.item_folder_button, parent, false);
        ResolutionSet._instance.iterateChild(v);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PhotographerInfo info = mActivity.photoGrapherInfo;
        TextView tvButton = holder.tvButton;

        tvButton.setText(getTitle(mItems.get(position)));
        tvButton.setTextColor(info.scrollGalleryFont);
        tvButton.setTag(String.valueOf(position));
        tvButton.setOnClickListener((View.OnClickListener) mActivity);

        // Same look as the product buttons of the gallery rows.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, info.scrollGalleryFont);
        drawable.setColor(position == selectIndex ? info.scrollGalleryBtnSelect : info.scrollGalleryBtnNotSelect);
        drawable.setCornerRadius(100);
        tvButton.setBackground(drawable);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvButton;

        ViewHolder(View v) {
            super(v);
            tvButton = (TextView) v.findViewById(R.id.tv_folder_button);
        }
    }
}
