/*
 * Lists contacts fetched by an import task in name order and lets the user tap any of them to
 * select or deselect it, then sends the selection to a bulk-add task as guests. loadContacts
 * replaces mContacts with the task's result, sorts it and refreshes the adapter. The adapter draws
 * each row with a check or plus icon depending on whether its contact is in mSelectedContacts, and
 * a tap toggles that membership. onImportGuest turns the selection into a JSON array of Name and
 * Phone objects and closes the screen when the bulk add reports back.
 */
package com.solrovia.retal.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.entity.ContactInfo;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.network.BulkAddGuestTask;
import com.solrovia.retal.network.ImportContactsTask;
import com.solrovia.retal.utils.ResolutionSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportContactsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contacts);
        init();
        // init must run first because the task's callback refreshes mAdapter.
        loadContacts();
    }

    public void init() {
        lvContacts = (ListView) findViewById(R.id.contact_list);
        mAdapter = new ImportsAdapter(this);
        lvContacts.setAdapter(mAdapter);
        final PhotographerInfo info = application.getPhotographerInfo();
        setTextOfView(R.id.tv_title, info.txtImportContacts);
        setTextOfView(R.id.tv_clear_selection, info.txtClearSelection);
        setTextOfView(R.id.tv_import, info.txtImportGuestList);
    }

    /**
     * mContacts backs the adapter's rows, and mSelectedContacts holds the tapped contacts in tap
     * order. Matching uses contains and remove, so equality follows ContactInfo.equals.
     */
    ArrayList<ContactInfo> mContacts = new ArrayList<ContactInfo>();
    ArrayList<ContactInfo> mSelectedContacts = new ArrayList<ContactInfo>();
    ListView lvContacts;
    ImportsAdapter mAdapter;

    public void loadContacts() {
        ImportContactsTask importContactsTask = new ImportContactsTask(this, true,
                new ImportContactsTask.OnImportContactsListner() {

                    @Override
                    public void onDone(ArrayList<ContactInfo> contacts) {
                        // A null result leaves the current list and selection untouched.
                        if (null != contacts) {
                            mContacts.clear();
                            mContacts.addAll(contacts);
                            // Sorting happens before the refresh so the rows appear in name order.
                            Collections.sort(mContacts, new ContactInfoComparator());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
        importContactsTask.execute();
    }

    public void onClickBack(View v) {
        finish();
        // Called right after finish, this sets the closing animation. onBackPressed repeats it so
        // both exits slide down the same way.
        overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
    }

    public void onClearSelection(View v) {
        // The refresh redraws the visible rows, so each icon turns back to the plus.
        mSelectedContacts.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void onImportGuest(View v) {
        // With two selected contacts this builds [{"Name":..,"Phone":..},{"Name":..,"Phone":..}].
        // An empty selection sends "[]".
        JSONArray jsonVisitors = new JSONArray();
        for (int i = 0; i < mSelectedContacts.size(); i++) {
            ContactInfo contact = mSelectedContacts.get(i);
            JSONObject jsonVisitor = new JSONObject();
            try {
                jsonVisitor.put("Name", contact.name);
                jsonVisitor.put("Phone", contact.phone);
            } catch (JSONException e) {
                e.printStackTrace();
                // A contact whose fields cannot be put is left out, and the rest are still sent.
                continue;
            }
            jsonVisitors.put(jsonVisitor);
        }

        BulkAddGuestTask bulkAddGuestTask = new BulkAddGuestTask(this, jsonVisitors.toString(), true,
                new BulkAddGuestTask.OnBulkAddGuestListner() {

                    @Override
                    public void onBulkAddGuest() {
                        // The screen closes only when the bulk-add listener fires.
                        finish();
                    }
                });
        bulkAddGuestTask.execute();
    }

    class ImportsAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Context mContext;

        public ImportsAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mContacts.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders because getView reads mContacts directly
            // by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                v = inflater.inflate(R.layout.item_import_contact, null);
                // Runs only for newly inflated rows. Recycled rows already went through it.
                ResolutionSet._instance.iterateChild(v);
            }
            final ContactInfo contact = mContacts.get(position);
            final TextView tvName = (TextView) v.findViewById(R.id.tv_text);
            tvName.setText(String.format("%s(%s)", contact.name, contact.phone));
            final ImageView ivCheck = (ImageView) v.findViewById(R.id.iv_check);
            // Recycled rows must reflect the current selection state
            if (mSelectedContacts.contains(contact)) {
                ivCheck.setBackgroundResource(R.drawable.check_mark_green_circle);
            } else {
                ivCheck.setBackgroundResource(R.drawable.ic_green_plus);
            }
            // The listener is rebound on every call so a recycled row toggles the contact it now
            // shows. It updates the icon in place without refreshing the whole list.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mSelectedContacts.contains(contact)) {
                        ivCheck.setBackgroundResource(R.drawable.ic_green_plus);
                        mSelectedContacts.remove(contact);
                    } else {
                        ivCheck.setBackgroundResource(R.drawable.check_mark_green_circle);
                        mSelectedContacts.add(contact);
                    }
                }
            });
            return v;
        }
    }

    public class ContactInfoComparator implements Comparator<ContactInfo> {
        @Override
        public int compare(ContactInfo lhs, ContactInfo rhs) {
            // A case-sensitive String comparison, so "Zoe" sorts before "adam".
            return lhs.name.compareTo(rhs.name);
        }
    }
}
