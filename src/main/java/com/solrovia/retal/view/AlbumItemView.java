package com.solrovia.retal.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.activity.PhotographerGalleryActivity;
import com.solrovia.retal.entity.FolderInfo;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.utils.ResolutionSet;

/**
 * Shows one of the photographer's albums (photographerInfo.images) with its first photo as cover
 * and its title. A tap opens the album in PhotographerGalleryActivity, as PortofolioActivity does
 * when there is a single album.
 */
public class AlbumItemView extends RelativeLayout implements View.OnClickListener {
	ImageView ivThumb;
	TextView tvName;
	PhotographerInfo photographerInfo;
	int albumIndex;

	public AlbumItemView(Context context) {
		super(context);
		initWithContext(context);
	}

	// ===========================
	// Methods
	// ===========================
	public void initWithContext(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_album, this);
		ivThumb = (ImageView) findViewById(R.id.iv_thumb);
		tvName = (TextView) findViewById(R.id.tv_name);

		setClickable(true);
		setOnClickListener(this);

		photographerInfo = ((WZApplication) context.getApplicationContext()).getPhotographerInfo();
		// Runs over the inflated children, so it has to come after the inflate.
		ResolutionSet._instance.iterateChild(this);
	}

	/**
	 * albumIndex must be a valid index into photographerInfo.images.
	 */
	public void setInfo(int albumIndex) {
		this.albumIndex = albumIndex;
		FolderInfo info = photographerInfo.images.get(albumIndex);
		// An album without photos shows the placeholder only.
		String cover = info.files.isEmpty() ? "" : info.files.get(0);
		PicassoLoader.loadImage(getContext(), ivThumb, cover, android.R.color.darker_gray);
		tvName.setText(info.title);
	}

	@Override
	public void onClick(View clickedView) {
		getContext().startActivity(new Intent(getContext(), PhotographerGalleryActivity.class)
				.putExtra("FolderIndex", albumIndex));
	}
}
