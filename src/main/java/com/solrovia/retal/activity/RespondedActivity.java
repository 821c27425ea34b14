/*
 * Lists the guests returned by GetListVisitorsStatusTask with their coming and maybe counts, and
 * shows totals in the header and title. Data is fetched on every onResume, after onCreate has
 * bound the views. The callback refills the shared mVisitors list that RespondedAdapter reads. The
 * remind and thanks buttons pass every loaded guest's phone to ThanksActivity, and each row's edit
 * icon opens EditGuestActivity for that guest.
 */
package com.solrovia.retal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.StatisticsInfo;
import com.solrovia.retal.entity.VisitorInfo;
import com.solrovia.retal.network.GetListVisitorsStatusTask;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.TopNavigationBar;

import java.util.ArrayList;

public class RespondedActivity extends BaseActivity {
	ListView lvRespondeds;
	RespondedAdapter mAdapter;
	
	/**
	 * The adapter reads this same list object. Loads change its contents in place rather than
	 * replacing it, so the adapter never holds an outdated list.
	 */
	ArrayList<VisitorInfo> mVisitors = new ArrayList<VisitorInfo> ();
	/**
	 * Last statistic from a load. It stays null until the first callback that supplies one, and
	 * editGuest reads its status.
	 */
	StatisticsInfo mStatistic;
	String  mBaseUrl = "";
	TextView mTvComming, mTvMaybe;
	
	TopNavigationBar mTopBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_responded);
		
		loadResources();
		// Only builds the views. Data arrives from onResume, which runs after this, so mTvComming
		// and mTvMaybe are already bound when a callback uses them.
		init();
	}

	public void loadResources() {
		PhotographerInfo info = application.getPhotographerInfo();
		mTopBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
		mTopBar.setTitle(info.txtResponded);
		
		setTextOfView(R.id.tv_remind, info.txtRemind);
		setTextOfView(R.id.tv_say_thanks, info.txtThanks);
	}

	public void init() {
		lvRespondeds = (ListView)findViewById(R.id.responded_list);
		mAdapter = new RespondedAdapter(this);
		lvRespondeds.setAdapter(mAdapter);
		
		mTvComming = (TextView)findViewById(R.id.tv_comming_count);
		mTvMaybe = (TextView)findViewById(R.id.tv_maybe_count);
	}
	
	public void loadRespondeds() {
		new GetListVisitorsStatusTask(this, 1L, true, new GetListVisitorsStatusTask.OnGetVisitorsListner() {
			
			@Override
			public void OnGetVisitors(StatisticsInfo statistic, ArrayList<VisitorInfo> visitors, String baseUrl) {
				mStatistic = statistic;
				// Clearing first makes a reload replace rather than append. A null list leaves the
				// screen empty.
				mVisitors.clear();
				if (visitors != null)
					mVisitors.addAll(visitors);
				mBaseUrl = baseUrl;
				
				// Without a statistic, the counters and title keep their previous text. With one,
				// for example txtResponded "Responded" and count 5, the title becomes
				// "Responded(5)".
				if (mStatistic != null) {
					mTvComming.setText(String.format("%d", mStatistic.comming));
					mTvMaybe.setText(String.format("%d", mStatistic.maybe));
					PhotographerInfo photoGrapherInfo = application.getPhotographerInfo();
					mTopBar.setTitle(String.format("%s(%d)", photoGrapherInfo.txtResponded, mStatistic.count));
					
				}
				mAdapter.notifyDataSetChanged();
			}
		}).execute();
	}
	
	@Override
	public void onTopLeftClick(View v) {
		finish();
	}
	
	public void onSayThanks(View v) {
		Intent intent = new Intent(this, ThanksActivity.class);
		ArrayList<String> phones = new ArrayList<String> ();
		ArrayList<String> urls = new ArrayList<String> ();
		// Builds two lists of equal length with one entry per loaded guest, so index i in phones
		// and urls refers to the same guest. onRemind builds the same lists and differs only in
		// the type extra: 3 here, 2 there.
		for (int i = 0; i < mVisitors.size(); i++) {
			VisitorInfo visitor = mVisitors.get(i);
			phones.add(visitor.phone);
			String url = "";
			urls.add(url);
		}
		intent.putExtra("type", 3);
		intent.putStringArrayListExtra("phones", phones);
		intent.putStringArrayListExtra("urls", urls);
		startActivity(intent);
		overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
	}
	
	public void onRemind(View v) {
		Intent intent = new Intent(this, ThanksActivity.class);
		ArrayList<String> phones = new ArrayList<String> ();
		ArrayList<String> urls = new ArrayList<String> ();
		for (int i = 0; i < mVisitors.size(); i++) {
			VisitorInfo visitor = mVisitors.get(i);
			phones.add(visitor.phone);
			String url = "";
			urls.add(url);
		}
		intent.putExtra("type", 2);
		intent.putStringArrayListExtra("phones", phones);
		intent.putStringArrayListExtra("urls", urls);
		startActivity(intent);
		overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
	}

	class RespondedAdapter extends BaseAdapter {
		Context mContext;
		private LayoutInflater inflater = null;
		
		public RespondedAdapter (Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return mVisitors != null ? mVisitors.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.item_statistics_responded, null);
				// Runs only on newly inflated rows, so a recycled row is not processed a second
				// time.
				ResolutionSet._instance.iterateChild(v);
			}
			final VisitorInfo visitor  = mVisitors.get(position);
			
			TextView tvName = (TextView)v.findViewById(R.id.tv_name);
			tvName.setText(visitor.name);

			ImageView ivEdit = (ImageView)v.findViewById(R.id.iv_edit);
				
			TextView tvPhone = (TextView)v.findViewById(R.id.tv_phone);
			tvPhone.setText(visitor.phone);
			
			TextView tvComming = (TextView)v.findViewById(R.id.tv_comming);
			tvComming.setText(String.format("%d", visitor.comming));
			
			TextView tvMaybe = (TextView)v.findViewById(R.id.tv_maybe);
			tvMaybe.setText(String.format("%d", visitor.maybe));
			
			// Set on every bind, not only at inflation, so a recycled row edits the guest it now
			// shows rather than an earlier one.
			ivEdit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					editGuest(visitor);
				}
			});
			return v;
		}
		
	}
	
	public void editGuest(VisitorInfo visitor) {
		Intent intent = new Intent(this, EditGuestActivity.class);
		intent.putExtra("id", visitor.id);
		intent.putExtra("name", visitor.name);
		intent.putExtra("phone", visitor.phone);
		intent.putExtra("comming", visitor.comming);
		intent.putExtra("maybe", visitor.maybe);
		// Status comes from the statistic of the most recent load, not from the visitor itself.
		intent.putExtra("status", mStatistic.status);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// The list is fetched again whenever the screen returns to the foreground, including after
		// EditGuestActivity closes.
		loadRespondeds();
	}
}
