/*
 * Lists notifications fetched once by GetNotificationsTask when the screen is created, with colors
 * and texts taken from photoGrapherInfo. The fetch callback refills notificationList, the same
 * list the adapter reads, and then refreshes the list view. Tapping a row opens
 * PhotoDetailActivity with that notification's fields and a From extra of "Activity".
 */
package com.solrovia.retal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.entity.NotificationInfo;
import com.solrovia.retal.network.GetNotificationsTask;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.TopNavigationBar;

import java.util.ArrayList;

public class NotificationsActivity extends BaseActivity {

    ListView lvNotifications;
    TopNavigationBar topNavBar;
    NotificationAdapter mAdapter;
    ArrayList<NotificationInfo> notificationList = new ArrayList<NotificationInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        LinearLayout lvBackground = (LinearLayout)this.findViewById(R.id.lv_background);
        lvBackground.setBackgroundColor(photoGrapherInfo.generalBackground);
        topNavBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);
        topNavBar.setTitle(photoGrapherInfo.txtNotification);
        // The trash image is set on the right of the top bar but stays hidden.
        topNavBar.setRightImageVisible(false);
        topNavBar.setLeftImage(R.drawable.menu_button, photoGrapherInfo.titleFontColor);
        topNavBar.setRightImage(R.drawable.trash_button, photoGrapherInfo.titleFontColor);

        lvNotifications = (ListView)findViewById(R.id.lv_notifications);
        mAdapter = new NotificationAdapter();
        lvNotifications.setAdapter(mAdapter);
        // Loading happens only in onCreate, so the list is not refreshed when the screen resumes.
        loadNotifications();
        lvNotifications.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes notificationList directly, the same list the adapter draws
                // from.
                NotificationInfo notificationInfo = notificationList.get(position);
                startActivity(new Intent(NotificationsActivity.this, PhotoDetailActivity.class)
                        .putExtra("description",notificationInfo.description)
                        .putExtra("title",notificationInfo.title)
                        .putExtra("image", notificationInfo.image)
                        .putExtra("time",notificationInfo.time)
                        .putExtra("link",notificationInfo.link)
                        .putExtra("From", "Activity")
                );
            }
        });
    }
    @Override
    public void onTopLeftClick(View v) {
        super.onTopLeftClick(v);
    }
    public void loadNotifications(){
        GetNotificationsTask task = new GetNotificationsTask(this,new GetNotificationsTask.onGetNotificationsListener(){
            @Override
            public void onGetInfo(ArrayList<NotificationInfo> notifications) {
                    // A null result keeps the current list and skips the refresh.
                    if(notifications != null){
                        notificationList.clear();
                        NotificationsActivity.this.notificationList.addAll(notifications);
                        mAdapter.notifyDataSetChanged();
                    }

            }
        });
        task.execute();
    }

    class NotificationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return notificationList.size();
        }

        @Override
        public Object getItem(int position) {
            // The position itself is returned as the item, boxed to an Integer, and it is also
            // used as the row id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                // Rows are inflated and passed through ResolutionSet.iterateChild only when no
                // recycled view is available.
                convertView = LayoutInflater.from(NotificationsActivity.this.getActivity()).inflate(R.layout.item_notification, null);
                ResolutionSet._instance.iterateChild(convertView);
            }
            NotificationInfo notification = notificationList.get(position);
            ((TextView)convertView.findViewById(R.id.tv_title)).setText(Html.fromHtml(notification.title));
            ((TextView)convertView.findViewById(R.id.tv_time)).setText(notification.time);
            ((TextView)convertView.findViewById(R.id.tv_description)).setText(Html.fromHtml(notification.description));
            ((TextView)convertView.findViewById(R.id.tv_title)).setTextColor(photoGrapherInfo.reviewListTitles);
            ((TextView)convertView.findViewById(R.id.tv_time)).setTextColor(photoGrapherInfo.reviewListTextTime);
            ((TextView)convertView.findViewById(R.id.tv_description)).setTextColor(photoGrapherInfo.reviewListText);
            return convertView;
        }
    }
}
