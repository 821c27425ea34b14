/*
 * Shows visitors of one status in a list, fetched from the network by GetListVisitorsStatusTask
 * each time the screen resumes. The fetch callback replaces the contents of mVisitors, the same
 * list the adapter reads, and it puts the returned count into the title. status() and title() are
 * the values that change per screen. Tapping a row's edit icon opens EditGuestActivity with that
 * visitor's fields and the status of the latest load.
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

public class NoCommingActivity extends BaseActivity {
    ListView lvNoCommingList;
    TopNavigationBar mTopBar;
    NoCommingAdapter mAdapter;
    StatisticsInfo mStatistic;
    ArrayList<VisitorInfo> mVisitors = new ArrayList<VisitorInfo>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_not_comming);
        init();
        loadResources();
    }
    public void loadResources(){
        PhotographerInfo info = application.getPhotographerInfo();
        mTopBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);
        // The plain title is shown until the first load returns and adds the count.
        mTopBar.setTitle(title(info));
    }
    // The list's status and title; WaitingActivity shows status 2 in the same screen.
    long status() {
        return 3L;
    }
    String title(PhotographerInfo info) {
        return info.txtNotComing;
    }
    public void init() {
        lvNoCommingList = (ListView)findViewById(R.id.not_comming_list);
        mAdapter = new NoCommingAdapter(this);
        lvNoCommingList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, including on return from EditGuestActivity, so the list is
        // rebuilt from the server each time.
        loadNoCommings();
    }

    public void loadNoCommings() {
        // The status passed comes from status(), so an overriding subclass loads a different list
        // with the same code.
        GetListVisitorsStatusTask task = new GetListVisitorsStatusTask(this,status(), true, new GetListVisitorsStatusTask.OnGetVisitorsListner() {
            @Override
            public void OnGetVisitors(StatisticsInfo statisticsInfo, ArrayList<VisitorInfo> visitorInfos,String baseUrl) {
                mStatistic = statisticsInfo;
                // Clear and refill keeps the adapter's list object the same. A null result leaves
                // the list empty rather than stale.
                mVisitors.clear();
                if (visitorInfos != null) {
                    mVisitors.addAll(visitorInfos);
                }
                mAdapter.notifyDataSetChanged();
                // The title keeps its last text when no statistics arrive. For example,
                // txtNotComing "Guests" with count 5 gives "Guests(5)".
                if(mStatistic != null){
                    PhotographerInfo info = application.getPhotographerInfo();
                    mTopBar.setTitle(String.format("%s(%d)",title(info),mStatistic.count));
                }

            }
        });
        task.execute();
    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }

    public void onSendAll(View v) {

    }
    public void editGuest(VisitorInfo visitor){
        Intent intent = new Intent(this, EditGuestActivity.class);
        intent.putExtra("id",visitor.id);
        intent.putExtra("name", visitor.name);
        intent.putExtra("phone", visitor.phone);
        intent.putExtra("comming", visitor.comming);
        intent.putExtra("maybe", visitor.maybe);
        // mStatistic comes from the most recent completed load. The edit icon only exists on rows
        // built from such a load.
        intent.putExtra("status",mStatistic.status);
        startActivity(intent);
    }
    class NoCommingAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Context mContext;
        public NoCommingAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            // The list field is initialized and only cleared and refilled, but the count still
            // falls back to 0 for null.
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
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                // Only newly inflated rows go through ResolutionSet.iterateChild; recycled rows
                // were processed when they were first inflated.
                v = inflater.inflate(R.layout.item_statistics_not_comming, null);
                ResolutionSet._instance.iterateChild(v);
            }
            // Rows are recycled, so every field and the click listener are set again for the
            // current position.
            final VisitorInfo visitor = mVisitors.get(position);
            TextView tvName = (TextView)v.findViewById(R.id.tv_name);
            tvName.setText(visitor.name);
            ImageView ivEdit = (ImageView)v.findViewById(R.id.iv_edit);
            TextView tvPhone = (TextView)v.findViewById(R.id.tv_phone);
            tvPhone.setText(visitor.phone);
            // The listener captures this row's visitor; it is replaced on every bind so a recycled
            // row never edits its previous visitor.
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editGuest(visitor);
                }
            });
            return v;
        }
    }
}
