/*
 * Lists the photographer's albums and videos in two grids. A pair of buttons switches which grid
 * is shown and what the nav title says. The "GalleryKind" extra picks the starting grid: 0 for
 * photos, any other value for videos. Album and video cells are bound by position index only.
 * onPlayVideo and onShareVideo take the VideoInfo from the tapped view's tag and either open
 * VideoPlayerActivity or share the video path as text.
 */
package com.solrovia.retal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;

import com.solrovia.retal.R;
import com.solrovia.retal.entity.LinkInfo;
import com.solrovia.retal.entity.VideoInfo;
import com.solrovia.retal.view.AlbumItemView;
import com.solrovia.retal.view.MovieItemView;
import com.solrovia.retal.view.TopNavigationBar;

import java.io.UnsupportedEncodingException;

public class PortofolioActivity extends BaseActivity implements View.OnClickListener {
    GridView gridPhotos;
    GridView gridVideos;
    ImageButton btnPhotos;
    ImageButton btnVideos;
    TopNavigationBar topNavBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portofolio);
        // In photo mode with exactly one album, this screen is skipped and that album opens
        // directly in the gallery screen. finish keeps this activity off the back stack.
        if (getIntent().getIntExtra("GalleryKind", 0) == 0 &&
                photoGrapherInfo.facebookImages.size() == 1) {
            startActivity(new Intent(this, PhotographerGalleryActivity.class).putExtra("FolderIndex", 0));
            finish();
        } else {
            initLayout();
        }
    }

    public void initLayout() {
        gridPhotos = (GridView) findViewById(R.id.grid_photos);
        gridVideos = (GridView) findViewById(R.id.grid_videos);

        btnPhotos = (ImageButton) findViewById(R.id.btn_photos);
        btnVideos = (ImageButton) findViewById(R.id.btn_videos);

        topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);

        if (photoGrapherInfo.images.isEmpty()) {
            // The button group is hidden when either list is empty, so switching between grids is
            // offered only when both albums and videos exist.
            setVisibleView(R.id.btn_button_groups, false);
        }

        if (photoGrapherInfo.movies.isEmpty()) {
            setVisibleView(R.id.btn_button_groups, false);
        }

        gridPhotos.setAdapter(new AlbumAdapter());
        gridVideos.setAdapter(new MovieAdapter());

        // The starting grid comes from the same extra that onCreate checked for the single-album
        // shortcut.
        changeGalleryKind(getIntent().getIntExtra("GalleryKind", 0));

        setTextOfView(R.id.tv_my_corner, photoGrapherInfo.txtMyCorner);
        setTextOfView(R.id.tv_photographer, photoGrapherInfo.txtphotographerButton);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rechecked on each resume, so the right nav image follows a login made on another screen.
        topNavBar.setRightImageVisible(userInfo.isLogined());
    }

    public void changeGalleryKind(int index) {
        // Both buttons are cleared first, so exactly one of them ends up selected.
        btnPhotos.setSelected(false);
        btnVideos.setSelected(false);

        // Only 0 means photos. Any other value shows the videos and their title.
        if (index == 0) {
            btnPhotos.setSelected(true);
            gridPhotos.setVisibility(View.VISIBLE);
            gridVideos.setVisibility(View.GONE);

            topNavBar.setTitle(photoGrapherInfo.txtportfolio);
        } else {
            btnVideos.setSelected(true);
            gridPhotos.setVisibility(View.GONE);
            gridVideos.setVisibility(View.VISIBLE);

            topNavBar.setTitle(photoGrapherInfo.txtVidoeP);
        }
    }

    public void onPhotosClicked(View v) {
        changeGalleryKind(0);
    }

    public void onVideosClicked (View v) {
        changeGalleryKind(1);
    }

    public void onPhotographerClicked(View v) {

    }

    public void onShareVideo(View v) throws UnsupportedEncodingException {
        VideoInfo movieInfo = (VideoInfo)(v.getTag());
        String[] blackList = {"com.facebook.katana"};
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Spaces in the path become %20, so "my clip.mp4" is shared as "my%20clip.mp4". The
        // package in blackList is passed to generateCustomChooserIntent together with the send
        // intent.
        intent.putExtra(Intent.EXTRA_TEXT, movieInfo.path.replace(" ", "%20"));

        startActivity(generateCustomChooserIntent(intent, blackList));
    }

    public void onPlayVideo(View v) {
        VideoInfo movieInfo = (VideoInfo)(v.getTag());
        // The player gets the path, type and id as the extras "VideoURL", "type" and "id".
        startActivity(new Intent(PortofolioActivity.this, VideoPlayerActivity.class).
                putExtra("VideoURL", movieInfo.path).putExtra("type", movieInfo.type).putExtra("id", movieInfo.id));
    }

    @Override
    public void onClick(View v) {
        LinkInfo linkInfo = (LinkInfo) v.getTag();

    }

    class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count is read from the list on each call, so it follows the list's current size.
            return photoGrapherInfo.images.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled views come only from this adapter, which creates nothing but AlbumItemView,
            // so the cast holds. A new view is built only when none is passed in.
            AlbumItemView albumView = (AlbumItemView)view;

            if (albumView == null) {
                albumView = new AlbumItemView(getActivity());
            }

            albumView.setInfo(i);

            return albumView;
        }
    }

    class MovieAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photoGrapherInfo.movies.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MovieItemView movieView = (MovieItemView)view;

            if (movieView == null) {
                movieView = new MovieItemView(getActivity());
            }

            // Only the position is passed, along with a flag. The view receives no VideoInfo from
            // the adapter.
            movieView.setInfo(i, true);

            return movieView;
        }
    }
}
