/*
 * Feeds a grid of gallery thumbnails, one per (image index, file index) pair, taking each file URL
 * from the photographer's or the user's images depending on isPhotoGrapher. getView reuses or
 * inflates a thumbnail button, rewrites the URL to its small variant, tags the view with its pair
 * for the shared click listener and loads it through PicassoLoader. Both getItem and getView may
 * call onFacebookReview, so the activity passed in must be a UserGalleryActivity.
 */
package com.solrovia.retal.adapter;

import android.annotation.SuppressLint;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovia.retal.R;
import com.solrovia.retal.activity.BaseActivity;
import com.solrovia.retal.activity.UserGalleryActivity;
import com.solrovia.retal.utils.MyLog;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.AspectImageButton;

import java.util.ArrayList;

public class UserGalleryGridAdapter extends BaseAdapter {

    BaseActivity mActivity;
    public boolean isPhotoGrapher;

    /**
     * Each pair's first value indexes the images list and its second indexes that image's files
     * list.
     */
    ArrayList<Pair<Integer,Integer>> listImageInfo = new ArrayList<Pair<Integer,Integer>>();
    View.OnClickListener onItemClick;

    public UserGalleryGridAdapter(BaseActivity activity, ArrayList<Pair<Integer,Integer>> listImage, boolean isPhotoGrapher)
    {
        mActivity = activity;
        listImageInfo = listImage;
        this.isPhotoGrapher = isPhotoGrapher;
    }

    @Override
    public int getCount() {
        return listImageInfo.size();
    }

    @Override
    public Object getItem(int position) {

        // Fires when the requested position equals 40 percent of the count, truncated: with 10
        // items, (int)(10 * 0.4) is 4. The position itself is returned, not the pair.
        if (position == (int)(listImageInfo.size() * 0.4))
            ((UserGalleryActivity)mActivity).onFacebookReview();

        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int viewCount = 0;
    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("UserGalleryPoint:", String.format("%d", position));

        // The counter keeps rising past 120, so the review call happens once per adapter, on the
        // 121st getView call.
        if (viewCount == 120) {
            ((UserGalleryActivity) mActivity).onFacebookReview();
            viewCount ++;
        }
        else
            viewCount ++;

        AspectImageButton imgView = (AspectImageButton) convertView;
        if (imgView == null) {
            imgView = (AspectImageButton) LayoutInflater.from(mActivity).inflate(
                    R.layout.item_thumbnail, null);
            // Adding 0.5 before the int cast rounds the value: 1.5 gives 2.
            int p = (int) (ResolutionSet.fPro*1 + 0.5);
            imgView.setPadding(p, p, p, p);
            // The listener is attached only to newly inflated views, so setOnItemClick must be
            // called before the grid first asks for views.
            imgView.setOnClickListener(onItemClick);
        }

        Pair<Integer,Integer> item = listImageInfo.get(position);
        String url;

        if (isPhotoGrapher)
            url = mActivity.photoGrapherInfo.images.get(item.first).files.get(item.second);
        else
            url = mActivity.userInfo.images.get(item.first).files.get(item.second);

        // Make small image url.
        int dotIndex = url.lastIndexOf(".");
        // Inserts "_small" before the last dot, so "a/b.jpg" becomes "a/b_small.jpg".
        url = url.substring(0,dotIndex) + "_small" + url.substring(dotIndex);

        MyLog.d("Image = %s",url);
        imgView.setTag(item);

        PicassoLoader.loadImage(mActivity, imgView, url, android.R.color.transparent);

        return imgView;
    }

    public void setOnItemClick(View.OnClickListener onItemClick)
    {
        this.onItemClick = onItemClick;
    }

}
