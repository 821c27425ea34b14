package com.solrovia.retal.adapter;

import com.solrovia.retal.activity.BaseActivity;
import com.solrovia.retal.entity.AlbumStyleInfo;
import com.solrovia.retal.entity.ImageInfo;

import java.util.ArrayList;

/**
 * GalleryGridAdapter over the images of an album style. A null style gives an empty grid.
 */
public class AlbumGalleryGridAdapter extends GalleryGridAdapter {

    public AlbumGalleryGridAdapter(BaseActivity activity, AlbumStyleInfo album, boolean isPhotographer) {
        super(activity, album != null ? album.images : new ArrayList<ImageInfo>());
    }
}
