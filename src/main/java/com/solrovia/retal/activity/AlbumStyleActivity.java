/*
 * Lists album styles loaded by GetAlbumStyleTask. Each row shows the album's name as HTML, its
 * cover image and a selection marker. Tapping a row opens that album in SlideShowActivity at its
 * first image. Tapping the marker makes that album the only selected one and sends its guid
 * through UpdateCurrentThemeTask. Loaded albums are copied into albumList, which backs the
 * adapter, and the same list is stored in photoGrapherInfo.albumInfos, which the marker handler
 * iterates.
 */
package com.solrovia.retal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.entity.AlbumStyleInfo;
import com.solrovia.retal.network.GetAlbumStyleTask;
import com.solrovia.retal.network.UpdateCurrentThemeTask;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.TopNavigationBar;

import java.util.ArrayList;

public class AlbumStyleActivity extends BaseActivity implements View.OnClickListener {
    ListView lvAlbums;
    AlbumsAdapter mAdapter;
    /**
     * Starts empty, so the adapter reports zero rows until the task delivers albums.
     */
    ArrayList<AlbumStyleInfo> albumList = new ArrayList<>();
    TopNavigationBar navBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);

        lvAlbums = (ListView) findViewById(R.id.lv_albums);

        mAdapter = new AlbumsAdapter();
        lvAlbums.setAdapter(mAdapter);
        navBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        navBar.setTitle(photoGrapherInfo.txtAlbumStyle);
        navBar.setRightImageVisible(false);
        loadAlbums();

        lvAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPhotographerGallery(position);
            }
        });
    }

    public void onPhotographerGallery(int position) {
        AlbumStyleInfo album = albumList.get(position);
        SlideShowActivity.photosArray = album.images;
        // The slideshow receives the whole album and starts at its first image.
        SlideShowActivity.selectedPhoto = album.images.get(0);
        startActivity(new Intent(this, SlideShowActivity.class)
                .putExtra("IsPhotographer", true));
    }

    @Override
    public void onTopLeftClick(View v) {
        super.onTopLeftClick(v);
    }

    public void loadAlbums() {
        new GetAlbumStyleTask(this, new GetAlbumStyleTask.OnGetAlbumsInfoListner() {
            @Override
            public void OnGetAlbumsInfo(ArrayList<AlbumStyleInfo> albums) {
                // A null result leaves the rows already shown unchanged.
                if (albums != null) {
                    albumList.clear();
                    albumList.addAll(albums);
                    // albumList holds the same album objects as this list, so flags cleared
                    // through albumInfos in onClick also change the rows the adapter draws.
                    photoGrapherInfo.albumInfos = albums;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_selected) {
            final AlbumStyleInfo info = (AlbumStyleInfo) v.getTag();
            // Tapping an album that is already selected sends no request and only redraws.
            // Otherwise every album is cleared and this one set, before the task runs, and the
            // listener ignores the outcome.
            if (!info.selected) {
                for (int i = 0; i < photoGrapherInfo.albumInfos.size(); i ++) {
                    AlbumStyleInfo tmp = photoGrapherInfo.albumInfos.get(i);
                    tmp.selected = false;
                }
                info.selected = true;
                UpdateCurrentThemeTask updateTheme = new UpdateCurrentThemeTask(this, info.guid, false, new UpdateCurrentThemeTask.OnUpdateCurrentThemeListner() {
                    @Override
                    public void onComplete() {

                    }
                });
                updateTheme.execute();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    class AlbumsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return albumList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the album. Row data is read from albumList in
            // getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The LTR or RTL layout is chosen only when a new row is inflated, and resolution
            // scaling is applied once per new row, not to recycled rows.
            if (convertView == null) {
                if (photoGrapherInfo.isLTR()) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_album_style, null);
                } else {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_album_style_rtl, null);
                }
                ResolutionSet._instance.iterateChild(convertView);
            }
            AlbumStyleInfo album = albumList.get(position);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvName.setText(Html.fromHtml(album.name));
            ImageView ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
            if(album.selected) {
                ivSelected.setBackgroundResource(R.drawable.ic_red_selected);
            } else {
                ivSelected.setBackgroundResource(R.drawable.ic_red_unselected);
            }
            // The tag carries the album so onClick can find which marker was tapped.
            ivSelected.setTag(album);
            ivSelected.setOnClickListener(AlbumStyleActivity.this);
            ImageView ivBack = (ImageView) convertView.findViewById(R.id.iv_back);
            // Dark gray is shown until the cover image loads or if it fails.
            PicassoLoader.loadImage(AlbumStyleActivity.this, ivBack, album.cover_photo, android.R.color.darker_gray);
            return convertView;
        }
    }
}
