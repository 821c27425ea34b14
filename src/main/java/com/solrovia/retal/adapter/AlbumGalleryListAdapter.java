package com.solrovia.retal.adapter;

import com.solrovia.retal.activity.BaseActivity;
import com.solrovia.retal.entity.AlbumStyleInfo;
import com.solrovia.retal.entity.ImageInfo;

import java.util.ArrayList;

/**
 * GalleryListAdapter over the images of an album style. A null style gives an empty list.
 */
public class AlbumGalleryListAdapter extends GalleryListAdapter {

    public AlbumGalleryListAdapter(BaseActivity activity, AlbumStyleInfo album, boolean isPhotographer) {
        super(activity, album != null ? album.images : new ArrayList<ImageInfo>(),
                album != null ? album.category : "", isPhotographer);
    }
}
