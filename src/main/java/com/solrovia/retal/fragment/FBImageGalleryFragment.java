/*
 * Shows the photographer's Facebook albums as a grid in which each cell has the album name, a
 * thumbnail and a border. onCreateView reads the shared PhotographerInfo from WZApplication and
 * keeps a reference to its facebookImages list, then initLayout sets up the grid and attaches the
 * inner adapter. The adapter reads the outer fields listImages and photographerInfo directly, so
 * they must be set before the grid asks for views. A tapped cell's position goes unchanged to
 * MainActivity.onPhotographerGallery, and it matches the index into listImages because there is
 * one cell per entry.
 */
package com.solrovia.retal.fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.activity.MainActivity;
import com.solrovia.retal.entity.FBImageInfo;
import com.solrovia.retal.entity.ImageInfo;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.utils.ResolutionSet;

import java.util.ArrayList;

public class FBImageGalleryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    PhotographerInfo photographerInfo;
    UserInfo userInfo;
    ArrayList<FBImageInfo> listImages;
    GridView gridPhotos;
    int folderIndex;

    public FBImageGalleryFragment()
    {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_gallery, null);

        photographerInfo = ((WZApplication)getActivity().getApplication()).getPhotographerInfo();
        userInfo = ((WZApplication) getActivity().getApplication()).getUserInfo();

        // The field points at the same list object held by PhotographerInfo, so later changes to
        // that list show up after the next notifyDataSetChanged.
        listImages = photographerInfo.facebookImages;


        initLayout(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initLayout(View v)
    {
        gridPhotos = (GridView) v.findViewById(R.id.grid_photos);

        int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // Scales the spacing by the app-wide resolution factor and rounds to the nearest pixel,
        // because adding 0.5 before the int cast truncates; for example 7 px × 1.5 = 10.5, plus
        // 0.5 is 11.0, giving 11.
        spacing = (int) (spacing * ResolutionSet.fPro + 0.5);
        gridPhotos.setVerticalSpacing(spacing);
        gridPhotos.setHorizontalSpacing(spacing);

        FBImageGalleryAdapter gridAdapter = new FBImageGalleryAdapter(getActivity());
        gridPhotos.setOnItemClickListener(this);
        gridPhotos.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {

    }

    public void onImageSelected(View v)
    {
        Pair<Integer, String> tag = (Pair<Integer, String>) v.getTag();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity)getActivity()).onPhotographerGallery(position);
    }

    class FBImageGalleryAdapter extends BaseAdapter {

        Context mContext;

        private LayoutInflater inflater=null;

        public FBImageGalleryAdapter(Context context) {
            mContext = context;

            inflater = (LayoutInflater)mContext. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list yields zero cells, so the grid is empty instead of failing in getView.
            return listImages != null?listImages.size():0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if(v == null) {
                // The text direction is checked only when a new cell is inflated, and a recycled
                // cell keeps whichever variant it was built with. direction must be non-null here,
                // or equals throws.
                if(photographerInfo.direction.equals("rtl")) {
                    v = inflater.inflate(R.layout.item_fb_image_rtl, null);
                }
                else
                {
                    v = inflater.inflate(R.layout.item_fb_image, null);
                }
                // Resolution scaling runs once per newly inflated cell, and recycled cells skip
                // this step.
                ResolutionSet._instance.iterateChild(v);

            }

            // A fresh drawable is made on every bind, with a 3 px stroke in the photographer's
            // review text colour.
            GradientDrawable rectShapeDrawable = new GradientDrawable();		 // prepare the rect shape drawable.
            rectShapeDrawable.setStroke(3, photographerInfo.reviewTextColor);  // set border color and size.
            v.setBackground(rectShapeDrawable);

            FBImageInfo image = listImages.get(position);

            TextView tvName = (TextView) v.findViewById(R.id.tv_name);
            ImageView ivBack = (ImageView) v.findViewById(R.id.iv_back);

            tvName.setText(image.name);

            // Use the cover photo; falls back to the last image if no cover matches.
            ImageInfo selectedImage = null;
            // When the album has no images the loop body never runs and selectedImage stays null,
            // so no load is started.
            for (int i = 0 ; i < image.images.size() ; i ++)
            {
                selectedImage = image.images.get(i);
                if (selectedImage.id.equals(image.cover_photo))
                    break;
            }
            // Picasso loads asynchronously and shows the item_image placeholder until the
            // small-size URL arrives.
            if (selectedImage != null && selectedImage.url_s != null)
                Picasso.with(mContext).load(selectedImage.url_s).placeholder(R.drawable.item_image).into(ivBack);

            return v;
        }
    }
}
