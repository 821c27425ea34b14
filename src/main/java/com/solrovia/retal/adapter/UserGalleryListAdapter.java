/*
 * Feeds a list of UserImageItemView rows. Each row gets its (image index, file index) pair, the
 * photographer flag and an added flag read from a parallel string list at the same position. On
 * the 41st getView call, once per adapter, it calls the gallery activity's onFacebookReview, so
 * the activity must be a UserGalleryActivity.
 */
package com.solrovia.retal.adapter;

import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovia.retal.activity.BaseActivity;
import com.solrovia.retal.activity.UserGalleryActivity;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.UserImageItemView;

import java.util.ArrayList;

public class UserGalleryListAdapter extends BaseAdapter {

    BaseActivity mActivity;
    boolean isPhotographer;
    ArrayList<Pair<Integer,Integer>> listImageInfo = new ArrayList<Pair<Integer,Integer>>();
    /**
     * Holds one string per entry of listImageInfo. getView reads both lists by the same position,
     * so they must stay the same length.
     */
    ArrayList<String> addedList;

    public UserGalleryListAdapter(BaseActivity activity, ArrayList<Pair<Integer,Integer>> listImage, ArrayList<String> addedList, boolean isPhotographer)
    {
        mActivity = activity;
        listImageInfo = listImage;
        this.isPhotographer = isPhotographer;
        this.addedList = addedList;
    }

    /**
     * Swaps both lists in one call so they stay aligned by position.
     */
    public void setImageList(ArrayList<Pair<Integer,Integer>> listImage, ArrayList<String> addedList)
    {
        listImageInfo = listImage;
        this.addedList = addedList;
    }

    @Override
    public int getCount() {
        return listImageInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int viewCount = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d("UserGalleryPoint:", String.format("%d", position));

        if (viewCount == 40) {
            ((UserGalleryActivity) mActivity).onFacebookReview();
            viewCount ++;
        }
        else
            viewCount ++;

        UserImageItemView imgView = (UserImageItemView) convertView;
        if (imgView == null) {
            imgView = new UserImageItemView(mActivity);
            // New rows are scaled once through ResolutionSet when they are created, and reused
            // rows keep that scaling.
            ResolutionSet._instance.iterateChild(imgView);
        }

        Pair<Integer,Integer> item = listImageInfo.get(position);
        imgView.setInfo(item,isPhotographer);
        String isAdded = addedList.get(position);
        // Boolean.valueOf yields true only for "true" in any letter case, and false for any other
        // text or null.
        imgView.setAddedInfo(Boolean.valueOf(isAdded),position);
        return imgView;
    }

}
