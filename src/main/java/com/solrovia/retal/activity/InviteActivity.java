/*
 * Lists the event's invitees and lets the user invite them, edit them, add new ones or import
 * contacts. Each time the screen resumes, GetListVisitorsStatusTask reloads the data. Its callback
 * refills the shared mVisitors list, stores the statistics and base URL, refreshes the adapter,
 * and puts the invitee count in the title. Each row's invite action, and send-all, builds parallel
 * phone and URL lists, where each URL is mBaseUrl plus the visitor's postfix. These lists go to
 * ThanksActivity with type 1. The views are set up in onCreate before the first load, because the
 * callback writes to mTopBar and mAdapter.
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

public class InviteActivity extends BaseActivity {

	ListView lvInvites;
	InvitesAdapter mAdapter;
	TopNavigationBar mTopBar;
	/**
	 * The adapter's backing list. It is refilled in place instead of being replaced, so the
	 * adapter always reads the same instance.
	 */
	ArrayList<VisitorInfo> mVisitors = new ArrayList<VisitorInfo>();

	/**
	 * Stays null until the first load callback arrives. The title count and editGuest both read
	 * it.
	 */
	StatisticsInfo mStatistic;
	/**
	 * Prefix for every invite URL. It is replaced by each load callback.
	 */
	String mBaseUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_statistics_invites);

		// loadResources must run first, because it assigns mTopBar, which the load callback later
		// retitles.
		loadResources();
		init();
	}

	public void loadResources() {
		PhotographerInfo photoInfo = application.getPhotographerInfo();
		setTextOfView(R.id.tv_invite_add, photoInfo.txtAdd);
		setTextOfView(R.id.tv_invite_import, photoInfo.txtImport);
		setTextOfView(R.id.tv_invite_send_all, photoInfo.txtSendAll);
		mTopBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
		mTopBar.setTitle(photoInfo.txtToInvite);

	}

	public void init() {

		lvInvites = (ListView) findViewById(R.id.invite_list);
		mAdapter = new InvitesAdapter(this);
		lvInvites.setAdapter(mAdapter);
	}

	/**
	 * Runs from onResume. The result arrives later through the listener, and then the list, base
	 * URL and title are updated together.
	 */
	public void loadInvites() {
		GetListVisitorsStatusTask task = new GetListVisitorsStatusTask(this, 0,
				true, new GetListVisitorsStatusTask.OnGetVisitorsListner() {

					@Override
					public void OnGetVisitors(StatisticsInfo statisticInfo,
							ArrayList<VisitorInfo> visitorList, String baseUrl) {
						mStatistic = statisticInfo;
						// The list is cleared first so that repeated resumes replace the rows
						// instead of appending duplicates. A null visitorList leaves the list
						// empty.
						mVisitors.clear();
						if (visitorList != null) {
							mVisitors.addAll(visitorList);
						}
						mAdapter.notifyDataSetChanged();
						mBaseUrl = baseUrl;

						PhotographerInfo photoInfo = application
								.getPhotographerInfo();
						// Appends the count in brackets to the base title. For example, a title
						// text "Invite" and a count of 5 give "Invite(5)".
						mTopBar.setTitle(String.format("%s(%d)",
								photoInfo.txtToInvite, mStatistic.count));
					}

				});
		task.execute();
	}

	@Override
	public void onTopLeftClick(View view) {
		finish();
	}

	class InvitesAdapter extends BaseAdapter {

		Context mContext;
		private LayoutInflater inflater = null;

		public InvitesAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Row count follows mVisitors, so it is 0 until the first load fills the list.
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
		public View getView(int position, View view, ViewGroup parent) {
			// Inflation and resolution scaling happen only for new row views. Recycled views skip
			// both and only have their contents rebound below.
			if (view == null) {
				view = inflater.inflate(R.layout.item_statistics_invite, null);
				ResolutionSet._instance.iterateChild(view);
			}

			// Declared final so the click listeners capture this row's visitor. Fresh listeners
			// are set on every bind, so a recycled view never acts on its previous visitor.
			final VisitorInfo visitor = mVisitors.get(position);

			TextView tvName= ((TextView) view.findViewById(R.id.tv_name));
			tvName.setText(visitor.name);
			TextView tvInvite= ((TextView) view.findViewById(R.id.tv_invite));
			ImageView ivEdit= ((ImageView) view.findViewById(R.id.iv_edit));
			TextView tvPhone= ((TextView) view.findViewById(R.id.tv_phone));
			tvPhone.setText(visitor.phone);//phone

			PhotographerInfo photoInfo = application.getPhotographerInfo();
			// The label shows txtInvite until the visitor is marked invited, then txtInvited.
			// Tapping it sends an invite in either state.
			if(!visitor.invited){
				tvInvite.setText(photoInfo.txtInvite);
			}
			else{
				tvInvite.setText(photoInfo.txtInvited);
			}

			//Invite
			tvInvite.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					sendInvite(visitor);
				}
			});

			//Edit Invitee
			ivEdit.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					editGuest(visitor);
				}
			});

			return view;
		}

	}

	public void onAddInvite(View view){
		Intent intent=new Intent(this, AddGuestActivity.class);
		startActivity(intent);
	}

	public void onImport(View view){
		Intent intent = new Intent(this, ImportContactsActivity.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.move_in_up,R.anim.move_out_up);

	}

	/**
	 * Builds two lists in the same visitor order, so phones[i] and urls[i] belong to the same
	 * invitee. With no visitors, both lists are sent empty.
	 */
	public void onSendAll(View view) {
		Intent intent = new Intent(this, ThanksActivity.class);
		ArrayList<String> phones = new ArrayList<String>();
		ArrayList<String> urls = new ArrayList<String>();
		for(int i=0;i<mVisitors.size();i++){
			VisitorInfo visitor=mVisitors.get(i);
			phones.add(visitor.phone);
			urls.add(mBaseUrl+visitor.postfix);
		}
		intent.putExtra("type", 1);
		intent.putStringArrayListExtra("phones", phones);
		intent.putStringArrayListExtra("urls", urls);
		startActivity(intent);
		this.overridePendingTransition(R.anim.move_in_up,R.anim.move_out_up);
	}

	public void editGuest(VisitorInfo visitor){
		Intent intent = new Intent(this, EditGuestActivity.class);
		intent.putExtra("id", visitor.id);
		intent.putExtra("name", visitor.name);
		intent.putExtra("phone", visitor.phone);
		intent.putExtra("comming", visitor.comming);
		intent.putExtra("maybe", visitor.maybe);
		// The event status comes from the last loaded statistics, not from the visitor.
		intent.putExtra("status", mStatistic.status);
		startActivity(intent);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Reloading on every resume shows changes made in the add, import or edit screens when the
		// user returns here.
		loadInvites();

	}

	/**
	 * Same extras as onSendAll, but each list holds only this visitor's phone and URL.
	 */
	public void sendInvite(VisitorInfo visitor){
		Intent intent=new Intent(this,ThanksActivity.class);
		ArrayList<String> phones=new ArrayList<String>();
		phones.add(visitor.phone);
		intent.putStringArrayListExtra("phones", phones);
		ArrayList<String> urls= new ArrayList<String>();
		urls.add(mBaseUrl+visitor.postfix);
		intent.putStringArrayListExtra("urls", urls);
		intent.putExtra("type", 1);
		startActivity(intent);
		this.overridePendingTransition(R.anim.move_in_up,R.anim.move_out_up);
	}

}
