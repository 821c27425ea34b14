/*
 * Shows the images of one album, picked by the "FolderIndex" extra, in both a list and a grid,
 * with only one of them visible at a time. onTopRightClick flips between the two and swaps the nav
 * icon to match. Back from the list returns to the grid. Tapping a grid item switches to the list
 * and scrolls it to that image. onImageSelected hands the album's images and the chosen image to
 * SlideShowActivity through its static fields.
 */
package com.solrovia.retal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solrovia.retal.R;
import com.solrovia.retal.adapter.GalleryGridAdapter;
import com.solrovia.retal.adapter.GalleryListAdapter;
import com.solrovia.retal.entity.FBImageInfo;
import com.solrovia.retal.entity.ImageInfo;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.TopNavigationBar;

public class PhotographerGalleryActivity extends BaseActivity implements View.OnClickListener {
    ListView lvPhotos;
    GridView gridPhotos;
    TopNavigationBar topNavigationBar;
    FBImageInfo fbImageInfo;
    int folderIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photographer_gallery);
        // The index defaults to 0. An index past the end leaves fbImageInfo null, which gives the
        // "All Folders" title and passes null to both adapters.
        folderIndex = getIntent().getIntExtra("FolderIndex", 0);
        if (folderIndex < photoGrapherInfo.facebookImages.size())
            fbImageInfo = photoGrapherInfo.facebookImages.get(folderIndex);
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
        LinearLayout layout = (LinearLayout) findViewById(R.id.lv_background);
        layout.setBackgroundColor(photoGrapherInfo.generalBackground);
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavigationBar.setLeftImage(R.drawable.menu_button, photoGrapherInfo.titleFontColor);
        topNavigationBar.setRightImage(R.drawable.ic_grid, photoGrapherInfo.titleFontColor);

        if (fbImageInfo != null)
            topNavigationBar.setTitle(fbImageInfo.name);
        else
            topNavigationBar.setTitle("All Folders");

        lvPhotos = (ListView) findViewById(R.id.lv_photos);
        gridPhotos = (GridView) findViewById(R.id.grid_photos);

        int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // Scaled and rounded half up, as in the link grid: 8 px × 1.5 = 12.0 gives 12.
        spacing = (int) (spacing * ResolutionSet.fPro + 0.5);
        lvPhotos.setDividerHeight(spacing);
        lvPhotos.setAdapter(new GalleryListAdapter(this, fbImageInfo, true));

        GalleryGridAdapter gridAdapter = new GalleryGridAdapter(this, fbImageInfo, true);
        gridAdapter.setOnItemClick(this);
        gridPhotos.setAdapter(gridAdapter);

        // A single toggle sets the starting mode from the visibility the layout gives the list. If
        // the list starts out visible, the screen opens showing the grid.
        onTopRightClick(null);
    }

    @Override
    public void onTopRightClick(View v) {
        if (lvPhotos.getVisibility() == View.VISIBLE) {
            lvPhotos.setVisibility(View.GONE);
            gridPhotos.setVisibility(View.VISIBLE);
            topNavigationBar.setRightImage(R.drawable.ic_list, photoGrapherInfo.titleFontColor);
        } else {
            lvPhotos.setVisibility(View.VISIBLE);
            gridPhotos.setVisibility(View.GONE);
            topNavigationBar.setRightImage(R.drawable.ic_grid, photoGrapherInfo.titleFontColor);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the list view returns to the grid. Only a back press from the grid leaves the
        // screen.
        if (lvPhotos.getVisibility() == View.VISIBLE)
            onTopRightClick(null);
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        final ImageInfo imageInfo = (ImageInfo) v.getTag();
        // The tap comes from the grid, so this toggle shows the list. The Handler posts to the
        // current (main) thread, and 300 ms later setSelection scrolls to the image's index in
        // fbImageInfo.images.
        onTopRightClick(v);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lvPhotos.setSelection(fbImageInfo.images.indexOf(imageInfo));
            }
        }, 300);
    }

    public void onImageSelected(View v) {
        ImageInfo imageInfo = (ImageInfo) v.getTag();
        // The static fields must be set before startActivity, because SlideShowActivity reads them
        // rather than intent extras.
        SlideShowActivity.photosArray = fbImageInfo.images;
        SlideShowActivity.selectedPhoto = imageInfo;
        startActivity(new Intent(this, SlideShowActivity.class).putExtra("IsPhotographer", true));
    }
}
