package com.solrovia.retal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrovia.retal.R;
import com.solrovia.retal.entity.LinkInfo;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.AspectImageButton;

import java.util.ArrayList;

/**
 * Horizontal strip of the photographer's links. Each cell is a square icon (LinkInfo.link) whose
 * tag is the LinkInfo; a tap goes to the context, which must implement View.OnClickListener.
 */
public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.ViewHolder> {

    Context mContext;
    ArrayList<LinkInfo> mLinks;

    public LinkAdapter(Context context, ArrayList<LinkInfo> links) {
        mContext = context;
        mLinks = links;
    }

    @Override
    public int getItemCount() {
        return mLinks.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built like the link cells of PhotographerActivity. Its height fills the strip and the
        // button makes itself square.
        AspectImageButton ib = new AspectImageButton(mContext);
        ib.setPadding(0, 0, 0, 0);
        ib.setScaleType(ImageView.ScaleType.FIT_XY);
        ib.setBackgroundResource(R.drawable.link_button);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int spacing = mContext.getResources().getDimensionPixelSize(R.dimen.link_grid_horizontal_spacing);
        spacing = (int) (spacing * ResolutionSet.fPro + 0.5);
        params.setMargins(spacing, spacing, 0, spacing);
        ib.setLayoutParams(params);

        ib.setOnClickListener((View.OnClickListener) mContext);
        return new ViewHolder(ib);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LinkInfo link = mLinks.get(position);
        holder.itemView.setTag(link);
        PicassoLoader.loadImage(mContext, (ImageView) holder.itemView, link.link);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View v) {
            super(v);
        }
    }
}
