package com.solrovia.retal.adapter;

import com.solrovia.retal.activity.BaseActivity;
import com.solrovia.retal.entity.CategoryInfo;

import java.util.ArrayList;

/**
 * Strip of the store's product categories, one button per category name. The first category is
 * selected until setSelectIndex says otherwise.
 */
public class CategoryAdapter extends StripAdapter<CategoryInfo> {

    public CategoryAdapter(BaseActivity activity, ArrayList<CategoryInfo> categories) {
        super(activity, categories);
    }

    @Override
    String getTitle(CategoryInfo category) {
        return category.name;
    }
}
