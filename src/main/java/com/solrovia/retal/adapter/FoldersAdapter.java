package com.solrovia.retal.adapter;

import com.solrovia.retal.activity.BaseActivity;
import com.solrovia.retal.entity.FolderInfo;

import java.util.ArrayList;

/**
 * Strip of the user's folders, one button per folder title.
 */
public class FoldersAdapter extends StripAdapter<FolderInfo> {

    public FoldersAdapter(BaseActivity activity, ArrayList<FolderInfo> folders) {
        super(activity, folders);
    }

    @Override
    String getTitle(FolderInfo folder) {
        return folder.title;
    }
}
