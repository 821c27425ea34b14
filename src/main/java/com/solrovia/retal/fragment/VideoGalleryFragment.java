/*
 * Shows the photographer's videos as a grid of tiles, each with a title, a thumbnail, a play
 * button and a share button. onCreateView copies the application photographer's movie entries into
 * listVideos, and initLayout scales the grid spacing and attaches a VideoGalleryAdapter that reads
 * listVideos and photographerInfo. Each tile's buttons carry their VideoInfo as a tag, which
 * onClick hands to MainActivity to play or share.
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
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.entity.VideoInfo;
import com.solrovia.retal.utils.ResolutionSet;

import java.util.ArrayList;

public class VideoGalleryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    GridView gridPhotos;

    PhotographerInfo photographerInfo;
    UserInfo userInfo;

    /**
     * Created with the fragment, so the adapter's null check always sees a list.
     */
    ArrayList<VideoInfo> listVideos = new ArrayList<VideoInfo>();
    int folderIndex;

    public VideoGalleryFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_gallery, null);

        photographerInfo = ((WZApplication) getActivity().getApplication()).getPhotographerInfo();
        userInfo = ((WZApplication) getActivity().getApplication()).getUserInfo();

        // Copies the movie references into this fragment's own list. listVideos is created once
        // per instance, so it is cleared first when the view is created again.
        listVideos.clear();
        for( int i=0; i<photographerInfo.movies.size(); i++){
            listVideos.add(photographerInfo.movies.get(i));
        }

        initLayout(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initLayout(View v){
        gridPhotos = (GridView)v.findViewById(R.id.grid_photos);
        int gallery_margin = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // Scales the spacing by ResolutionSet.fPro and rounds by adding 0.5 before truncation. For
        // example, 10 px at 1.5 gives 15.5, which becomes 15, and at 1.25 gives 13.0, which
        // becomes 13.
        gallery_margin = (int)(gallery_margin * ResolutionSet.fPro + 0.5);

        gridPhotos.setVerticalSpacing(gallery_margin);
        gridPhotos.setHorizontalSpacing(gallery_margin);
        VideoGalleryAdapter gridAdapter = new VideoGalleryAdapter(getActivity());
        gridPhotos.setOnItemClickListener(this);
        gridPhotos.setAdapter(gridAdapter);

        gridAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // The tags come from getView, so the cast gets the VideoInfo of the tile that was tapped.
        if(v.getId() == R.id.btn_play){
            VideoInfo info = (VideoInfo)v.getTag();
            ((MainActivity)getActivity()).onVideoPlay(info);
        }else if(v.getId() == R.id.btn_share){
            // Sharing passes only the video's title and path, not the whole VideoInfo.
            VideoInfo info = (VideoInfo)v.getTag();
            ((MainActivity)getActivity()).onShareVideo(info.title, info.path);
        }
    }

    public void onImageSelected(View v){
        Pair p = (Pair) v.getTag();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    class VideoGalleryAdapter extends BaseAdapter {

        Context mContext;
        private LayoutInflater inflater=null;

        public VideoGalleryAdapter(Context context) {
            mContext = context;

            inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return listVideos != null ? listVideos.size():0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled tiles skip inflation and ResolutionSet scaling, so everything below must
            // reset every field a previous video may have set.
            View v = convertView;

            if( v == null) {
                if( photographerInfo.isLTR() )
                    v = inflater.inflate(R.layout.item_video, null);
                else
                    v = inflater.inflate(R.layout.item_video_rtl, null);

                ResolutionSet._instance.iterateChild(v);
            }

            VideoInfo video = listVideos.get(position);

            // A new border is built on each bind: a 3 px stroke in the photographer's
            // reviewTextColor.
            GradientDrawable rectShapeDrawable = new GradientDrawable();
            rectShapeDrawable.setStroke(3, photographerInfo.reviewTextColor);

            v.setBackground(rectShapeDrawable);

            TextView tvName = (TextView)v.findViewById(R.id.tv_name);
            ImageView ivBack = (ImageView)v.findViewById(R.id.iv_back);

            ImageView btnPlay = (ImageView)v.findViewById(R.id.btn_play);
            // Re-tagging on every bind keeps a recycled tile's buttons pointing at the video now
            // shown.
            btnPlay.setTag(video);
            btnPlay.setOnClickListener(VideoGalleryFragment.this);

            ImageView btnShare = (ImageView)v.findViewById(R.id.btn_share);
            btnShare.setTag(video);
            btnShare.setOnClickListener(VideoGalleryFragment.this);

            tvName.setText(video.title);

            // A thumbnail is loaded only when its URL is non-empty, with video_thumb shown until
            // it arrives.
            if( video != null && video.thumb != null && !video.thumb.isEmpty() ) {

                Picasso.with(mContext).load(video.thumb).placeholder(R.drawable.video_thumb).into(ivBack);

            } else {
                // Cancels any load still pending from the tile's previous video, so a late image
                // cannot replace the default thumbnail set next.
                Picasso.with(mContext).cancelRequest(ivBack);
                ivBack.setImageResource(R.drawable.video_thumb);
            }

            return v;
        }
    }
}
