/*
 * Shows the images of one album, picked by the FolderIndex extra, as either a list or a grid. The
 * top-right button toggles between the two. Tapping a grid cell switches to the list and scrolls
 * to that image. A list selection opens SlideShowActivity by handing it the album's images and the
 * chosen photo through static fields. Back from the list returns to the grid before leaving the
 * screen.
 */
package com.solrovia.retal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.solrovia.retal.R;
import com.solrovia.retal.adapter.AlbumGalleryGridAdapter;
import com.solrovia.retal.adapter.AlbumGalleryListAdapter;
import com.solrovia.retal.entity.AlbumStyleInfo;
import com.solrovia.retal.entity.ImageInfo;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.TopNavigationBar;

public class AlbumGalleryActivity extends BaseActivity implements View.OnClickListener {
    GridView gridPhotos;
    ListView lvPhotos;
    int folderIndex;
    AlbumStyleInfo albumInfo;
    TopNavigationBar topNavigationBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photographer_gallery);
        // FolderIndex defaults to 0. An index past the end leaves albumInfo null, and the title
        // falls back to "All Folders".
        folderIndex = getIntent().getIntExtra("FolderIndex", 0);
        // Guards the lookup so that an index past the end leaves albumInfo null instead of
        // throwing.
        if(folderIndex < photoGrapherInfo.albumInfos.size()) {
            albumInfo = photoGrapherInfo.albumInfos.get(folderIndex);
        }
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public int getFolderIndex() {
        return folderIndex;
    }

    public void initLayout() {
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavigationBar.setLeftImage(R.drawable.menu_button);
        topNavigationBar.setRightImage(R.drawable.ic_grid);
        if(albumInfo != null) {
            topNavigationBar.setTitle(albumInfo.name);
        } else {
            topNavigationBar.setTitle("All Folders");
        }

        lvPhotos = (ListView) findViewById(R.id.lv_photos);
        gridPhotos = (GridView) findViewById(R.id.grid_photos);

        int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // Scales the margin by the screen factor and rounds to the nearest pixel. For example, 10
        // px × 1.5 + 0.5 = 15.5 truncates to 15.
        spacing = (int) (spacing * ResolutionSet.fPro + 0.5);
        lvPhotos.setDividerHeight(spacing);
        lvPhotos.setAdapter(new AlbumGalleryListAdapter(this, albumInfo, true));

        gridPhotos.setVerticalSpacing(spacing);
        gridPhotos.setHorizontalSpacing(spacing);
        AlbumGalleryGridAdapter gridAdapter = new AlbumGalleryGridAdapter(this, albumInfo, true);
        gridAdapter.setOnItemClick(this);
        gridPhotos.setAdapter(gridAdapter);
        // Flips whatever visibility the layout starts with. If the list starts visible, the screen
        // opens on the grid with the list icon.
        onTopRightClick(null);
    }

    @Override
    public void onTopRightClick(View v) {
        // List visible means switch to the grid and show the list icon. Otherwise switch to the
        // list and show the grid icon, so the icon always names the other view.
        if (lvPhotos.getVisibility() == View.VISIBLE) {
            lvPhotos.setVisibility(View.GONE);
            gridPhotos.setVisibility(View.VISIBLE);
            topNavigationBar.setRightImage(R.drawable.ic_list);
        } else {
            lvPhotos.setVisibility(View.VISIBLE);
            gridPhotos.setVisibility(View.GONE);
            topNavigationBar.setRightImage(R.drawable.ic_grid);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the list only toggles to the grid. Back from the grid leaves the screen.
        if (lvPhotos.getVisibility() == View.VISIBLE) {
            onTopRightClick(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The tapped cell's tag holds the ImageInfo that the list should scroll to.
        final ImageInfo info = (ImageInfo) v.getTag();
        onTopRightClick(v);
        // The 300 ms delay gives the newly shown list time to lay out before setSelection. If the
        // image is not found, indexOf returns -1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lvPhotos.setSelection(albumInfo.images.indexOf(info));
            }
        }, 300);
    }

    public void onImageSelected(View v) {
        ImageInfo info = (ImageInfo) v.getTag();
        // Both static fields must be set before the activity starts, because they are its only
        // source for the photos.
        SlideShowActivity.photosArray = albumInfo.images;
        SlideShowActivity.selectedPhoto = info;
        startActivity(new Intent(this, SlideShowActivity.class)
                .putExtra("IsPhotographer", true));
    }
}
