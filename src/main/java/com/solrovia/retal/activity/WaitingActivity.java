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

/**
 * Lists the guests waiting for a response (status 2), as NoCommingActivity lists status 3, in
 * the same layouts. Each row's edit icon opens EditGuestActivity.
 */
public class WaitingActivity extends BaseActivity {
    ListView lvWaitingList;
    TopNavigationBar mTopBar;
    WaitingAdapter mAdapter;
    StatisticsInfo mStatistic;
    ArrayList<VisitorInfo> mVisitors = new ArrayList<VisitorInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_not_comming);
        init();
        loadResources();
    }

    public void loadResources() {
        PhotographerInfo info = application.getPhotographerInfo();
        mTopBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        mTopBar.setTitle(info.txtWaitingResponse);
    }

    public void init() {
        lvWaitingList = (ListView) findViewById(R.id.not_comming_list);
        mAdapter = new WaitingAdapter(this);
        lvWaitingList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so edits made in EditGuestActivity show on return.
        loadWaitings();
    }

    public void loadWaitings() {
        // 2L is status 2, "waiting for response".
        new GetListVisitorsStatusTask(this, 2L, true, new GetListVisitorsStatusTask.OnGetVisitorsListner() {
            @Override
            public void OnGetVisitors(StatisticsInfo statistic, ArrayList<VisitorInfo> visitors, String base) {
                mStatistic = statistic;
                mVisitors.clear();
                if (visitors != null)
                    mVisitors.addAll(visitors);
                mAdapter.notifyDataSetChanged();
                if (mStatistic != null) {
                    PhotographerInfo info = application.getPhotographerInfo();
                    mTopBar.setTitle(String.format("%s(%d)", info.txtWaitingResponse, mStatistic.count));
                }
            }
        }).execute();
    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }

    public void onSendAll(View v) {

    }

    public void editGuest(VisitorInfo visitor) {
        Intent intent = new Intent(this, EditGuestActivity.class);
        intent.putExtra("id", visitor.id);
        intent.putExtra("name", visitor.name);
        intent.putExtra("phone", visitor.phone);
        intent.putExtra("comming", visitor.comming);
        intent.putExtra("maybe", visitor.maybe);
        // Rows exist only after a load, which set mStatistic.
        intent.putExtra("status", mStatistic.status);
        startActivity(intent);
    }

    class WaitingAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Context mContext;

        public WaitingAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mVisitors.size();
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
                v = inflater.inflate(R.layout.item_statistics_not_comming, null);
                ResolutionSet._instance.iterateChild(v);
            }
            final VisitorInfo visitor = mVisitors.get(position);
            TextView tvName = (TextView) v.findViewById(R.id.tv_name);
            tvName.setText(visitor.name);
            TextView tvPhone = (TextView) v.findViewById(R.id.tv_phone);
            tvPhone.setText(visitor.phone);
            ImageView ivEdit = (ImageView) v.findViewById(R.id.iv_edit);
            // Set on every bind, so a recycled row edits the visitor it now shows.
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
