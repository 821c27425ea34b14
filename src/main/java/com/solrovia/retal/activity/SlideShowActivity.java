/*
 * Pages through the photos in the static photosArray, opening on selectedPhoto. Both statics must
 * be set before the activity starts, or it closes at once. Each page is an ImageFragment that
 * reads its photo from photosArray and its rotation from the activity's rotateAngles. onRotate90
 * turns the current page a quarter turn by rebuilding the pages.
 */
package com.solrovia.retal.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrovia.retal.R;
import com.solrovia.retal.entity.ImageInfo;
import com.solrovia.retal.utils.PicassoLoader;

import java.util.ArrayList;

public  class SlideShowActivity extends BaseActivity
{
	boolean isPhotographer = false;
	ViewPager viewPager;
    PagerAdapter mAdapter;
    /**
     * Rotation in degrees, keyed by page index. Pages never rotated read as 0, because
     * SparseIntArray.get returns 0 for missing keys.
     */
    SparseIntArray rotateAngles = new SparseIntArray();
    public static ArrayList<ImageInfo> photosArray = new ArrayList<ImageInfo>();
    public static ImageInfo selectedPhoto;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_show);

		isPhotographer = getIntent().getBooleanExtra("IsPhotographer", false);
		
		if(photosArray != null && selectedPhoto != null){
			mAdapter = new PagerAdapter(getSupportFragmentManager());
			viewPager = (ViewPager) findViewById(R.id.viewPager);
			viewPager.setAdapter(mAdapter);
			// indexOf matches by equals, so selectedPhoto must equal an element of photosArray for
			// the pager to open on it.
			viewPager.setCurrentItem(photosArray.indexOf(selectedPhoto));
		}else{
			finish();
		}
		
	}
	
	public class PagerAdapter extends FragmentPagerAdapter
	{

		public PagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			ImageFragment fragment = new ImageFragment();
			fragment.index = position;
			// Each page fragment is built with only its index field set, and the photo and angle
			// are looked up when its view is created.
			fragment.setRetainInstance(true);
			return fragment;
		}

		@Override
		public int getCount()
		{
			return photosArray.size();
		}

	}
	
	public void onRotate90(View v){
		int index = viewPager.getCurrentItem();
		int angle = rotateAngles.get(index);
		// Cycles 0, 90, 180, 270 and back to 0: 270 + 90 = 360, and 360 % 360 = 0.
		angle = (angle + 90) % 360;
		rotateAngles.put(index, angle);
		
		// a fresh adapter forces the pages to be rebuilt with the new angle
		viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
		// The new adapter starts the pager over, so the rotated page has to be selected again.
		viewPager.setCurrentItem(index);
	}
	
	/**
	 * Page fragment that reads the static photosArray and its activity's rotateAngles. The angle
	 * is taken when the view is created. The support library only adds public static fragments.
	 */
	public static class ImageFragment extends Fragment
	{
		public int index;
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
		{
			ImageView iv = new ImageView(getActivity());
			ImageInfo imageInfo = photosArray.get(index);
			int angle = ((SlideShowActivity) getActivity()).rotateAngles.get(index);
			String imageUrl = imageInfo.url;
			PicassoLoader.loadImage(getActivity(), iv, imageUrl, (float) angle);
			
			return iv;
		}
	}
}
