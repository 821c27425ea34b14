package com.solrovia.retal.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovia.retal.R;
import com.solrovia.retal.activity.BaseActivity;
import com.solrovia.retal.entity.FBImageInfo;
import com.solrovia.retal.entity.ImageInfo;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.AspectImageButton;

import java.util.ArrayList;

/**
 * Grid of thumbnails of a photographer album's images. Each cell's tag is its ImageInfo, and a
 * tap goes to the listener given to setOnItemClick. A null album gives an empty grid.
 */
public class GalleryGridAdapter extends BaseAdapter {

    BaseActivity mActivity;
    ArrayList<ImageInfo> listImageInfo;
    View.OnClickListener onItemClick;

    // isPhotographer is accepted for symmetry with GalleryListAdapter; the cells do not depend on it.
    public GalleryGridAdapter(BaseActivity activity, FBImageInfo album, boolean isPhotographer) {
        this(activity, album != null ? album.images : new ArrayList<ImageInfo>());
    }

    GalleryGridAdapter(BaseActivity activity, ArrayList<ImageInfo> listImage) {
        mActivity = activity;
        listImageInfo = listImage;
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
        AspectImageButton imgView = (AspectImageButton) convertView;
        if (imgView == null) {
            // As in UserGalleryGridAdapter, only new cells get padding and the listener, so
            // setOnItemClick must come before the grid builds its cells.
            imgView = (AspectImageButton) LayoutInflater.from(mActivity).inflate(
                    R.layout.item_thumbnail, null);
            int p = (int) (ResolutionSet.fPro*1 + 0.5);
            imgView.setPadding(p, p, p, p);
            imgView.setOnClickListener(onItemClick);
        }

        ImageInfo item = listImageInfo.get(position);
        imgView.setTag(item);

        // The small version when the album has one.
        String url = TextUtils.isEmpty(item.url_s) ? item.url : item.url_s;
        PicassoLoader.loadImage(mActivity, imgView, url, android.R.color.transparent);

        return imgView;
    }

    public void setOnItemClick(View.OnClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }
}
