package com.solrovia.retal.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovia.retal.activity.BaseActivity;
import com.solrovia.retal.entity.FBImageInfo;
import com.solrovia.retal.entity.ImageInfo;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.ImageItemView;

import java.util.ArrayList;

/**
 * List of a photographer album's images, one ImageItemView row per ImageInfo. The row image
 * carries the ImageInfo as tag for the activity's onImageSelected. A null album gives an empty
 * list.
 */
public class GalleryListAdapter extends BaseAdapter {

    BaseActivity mActivity;
    boolean isPhotographer;
    ArrayList<ImageInfo> listImageInfo;
    String category;

    public GalleryListAdapter(BaseActivity activity, FBImageInfo album, boolean isPhotographer) {
        this(activity, album != null ? album.images : new ArrayList<ImageInfo>(),
                album != null ? album.category : "", isPhotographer);
    }

    GalleryListAdapter(BaseActivity activity, ArrayList<ImageInfo> listImage, String category, boolean isPhotographer) {
        mActivity = activity;
        listImageInfo = listImage;
        this.category = category;
        this.isPhotographer = isPhotographer;
    }

    @Override
    public int getCount() {
        return listImageInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return listImageInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageItemView imgView = (ImageItemView) convertView;
        if (imgView == null) {
            imgView = new ImageItemView(mActivity);
            // Scaling runs only on new rows; recycled rows were scaled when created.
            ResolutionSet._instance.iterateChild(imgView);
        }

        imgView.setInfo(listImageInfo.get(position), category, isPhotographer);
        return imgView;
    }
}
