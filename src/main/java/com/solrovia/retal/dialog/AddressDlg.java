/*
 * Shows an editable shipping-address form, fills it from the user's last saved address, and saves
 * it through the server. Loading runs as a chain. First the last address fills the text fields and
 * is kept in mShipAddress. Then the countries load and the one matching its countryID is chosen,
 * and each country selection loads that country's states and chooses the one matching its stateID.
 * The spinner listeners keep mSelectedCountry and mSelectedState current for onApply. A successful
 * save hands the returned address to the listener and closes the dialog.
 */
package com.solrovia.retal.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.entity.CountryInfo;
import com.solrovia.retal.entity.ShipAddressInfo;
import com.solrovia.retal.entity.StateInfo;
import com.solrovia.retal.network.GetCountriesTask;
import com.solrovia.retal.network.GetLastShipAddressTask;
import com.solrovia.retal.network.GetStatesTask;
import com.solrovia.retal.network.SaveShipAddressTask;
import com.solrovia.retal.utils.ResolutionSet;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressDlg extends BaseDialog implements View.OnClickListener {

    EditText mEdtFirstName, mEdtLastName, mEdtPhone, mEdtEmail;
    EditText mEdtCity;
    EditText mEdtState;
    EditText mEdtZipcode;
    EditText mEdtAddress1;
    Spinner mSpnCountries;
    Spinner mSpnStates;

    Button mBtnApply;
    Context mContext;

    /**
     * Kept index-aligned with mCountryNames, so a spinner position maps straight to the
     * CountryInfo it shows; mStates and mStatesNames follow the same rule.
     */
    ArrayList<CountryInfo> mCountries = new ArrayList<CountryInfo>();
    ArrayList<StateInfo> mStates = new ArrayList<StateInfo>();

    ArrayList<String> mCountryNames = new ArrayList<String>();
    ArrayList<String> mStatesNames = new ArrayList<String>();

    OnSuccesSaveListner listner;
    WZApplication application;

    ArrayAdapter<String> countryAdapter;
    ArrayAdapter<String> stateAdapter;

    TextView tvCountry, tvState;

    public AddressDlg(Context context, OnSuccesSaveListner listner) {
        super(context);

        mContext = context;
        this.listner = listner;
        application = (WZApplication) mContext.getApplicationContext();

    }

    CountryInfo mSelectedCountry = new CountryInfo();
    StateInfo   mSelectedState   = new StateInfo();

    /**
     * Starts empty and is replaced by the last saved address once that loads; its countryID and
     * stateID decide which spinner rows get preselected.
     */
    ShipAddressInfo mShipAddress = new ShipAddressInfo();
    boolean isLoadShipAddress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The photographer's text direction picks the left-to-right or the right-to-left layout.
        if(application.getPhotographerInfo().isLTR())
            setContentView(R.layout.dlg_shipping_address);
        else
            setContentView(R.layout.dlg_shipping_address_rtl);

        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        // Scales the inflated views for the screen before initLayout looks any of them up.
        ResolutionSet._instance.iterateChild(rootView);

        initLayout();
    }

    public void initLayout() {

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(application.getPhotographerInfo().txtEditShippingAddress);

        TextView tvFirstName = (TextView) findViewById(R.id.tv_first_name);
        tvFirstName.setText(application.getPhotographerInfo().txtFirstName);

        TextView tvLastName = (TextView) findViewById(R.id.tv_last_name);
        tvLastName.setText(application.getPhotographerInfo().txtLastName);

        TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone.setText(application.getPhotographerInfo().txtPhone);

        TextView tvEmail = (TextView) findViewById(R.id.tv_email);
        tvEmail.setText(application.getPhotographerInfo().txtEmail);

        tvCountry = (TextView) findViewById(R.id.tv_country);
        tvCountry.setText(application.getPhotographerInfo().txtCountry);

        TextView tvCity = (TextView) findViewById(R.id.tv_city);
        tvCity.setText(application.getPhotographerInfo().txtCity);

        TextView tvAddress1 = (TextView) findViewById(R.id.tv_address1);
        tvAddress1.setText(application.getPhotographerInfo().txtAddress);

        TextView tvZipCode = (TextView) findViewById(R.id.tv_zipcode);
        tvZipCode.setText(application.getPhotographerInfo().txtZipCode);

        tvState = (TextView) findViewById(R.id.tv_state);
        tvState.setText(application.getPhotographerInfo().txtState);

        mEdtFirstName   = (EditText) findViewById(R.id.edt_first_name);
        mEdtLastName    = (EditText) findViewById(R.id.edt_last_name);
        mEdtPhone       = (EditText) findViewById(R.id.edt_phone);
        mEdtEmail       = (EditText) findViewById(R.id.edt_email);
        mEdtCity        = (EditText) findViewById(R.id.edt_city);
        mEdtState       = (EditText) findViewById(R.id.edt_state);
        mEdtZipcode     = (EditText) findViewById(R.id.edt_zipcode);

        mBtnApply       = (Button) findViewById(R.id.button_apply);

        mBtnApply.setOnClickListener(this);
        mBtnApply.setText(application.getPhotographerInfo().txtApply);

        mSpnCountries   = (Spinner) findViewById(R.id.spn_countries);
        mEdtAddress1    = (EditText) findViewById(R.id.edt_address1);

        mSpnCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads mCountries by spinner position, which relies on it staying aligned with
                // the names shown.
                mSelectedCountry = mCountries.get(position);
                // Any country selection reloads the states for that country, including the one
                // made in code after the countries load.
                loadStatesByCountryId(mSelectedCountry.id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpnStates = (Spinner) findViewById(R.id.spn_states);

        mSpnStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedState = mStates.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The state row starts hidden and is shown only once a country returns at least one state.
        mSpnStates.setVisibility(View.GONE);
        tvState.setVisibility(View.GONE);

        // Starts the loading chain. Countries load only after this returns, so the saved address
        // is known when a country is preselected.
        loadLastShipAddress();
    }

    public void loadCountries(){

        new GetCountriesTask(mContext, true, new GetCountriesTask.OnGetCountriesListner() {
            @Override
            public void onGetCountries(ArrayList<CountryInfo> result) {

                if(result != null){
                    mCountries.clear();
                    mCountryNames.clear();

                    for (int i = 0; i < result.size(); i++) {
                        mCountryNames.add(result.get(i).name);
                        mCountries.add(result.get(i));
                    }

                    countryAdapter = new ArrayAdapter<String>(mContext, R.layout.view_spinner_country, mCountryNames);
                    countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mSpnCountries.setAdapter(countryAdapter);

                    // The first country is the default until the spinner's listener reports the
                    // chosen one.
                    mSelectedCountry = mCountries.get(0);

                    int selectedIdx = 0;
                    // Picks the row whose id matches the saved address; with no match or no saved
                    // address, row 0 stays selected.
                    for(int i = 0; i < mCountries.size(); i++){
                        if(mCountries.get(i).id == mShipAddress.countryID){
                            selectedIdx = i;
                            break;
                        }
                    }

                    mSpnCountries.setSelection(selectedIdx);
                        // A single country leaves nothing to pick, so its spinner and label are
                        // hidden while it stays selected.
                        if(result.size() == 1){
                            mSpnCountries.setVisibility(View.GONE);
                            tvCountry.setVisibility(View.GONE);
                        }
                }
            }
        }).execute();

    }

    public void loadStatesByCountryId(int countryId){

        new GetStatesTask(mContext, false, countryId, new GetStatesTask.OnGetStatesListner() {
            @Override
            public void onGetStates(ArrayList<StateInfo> states) {

                // The lists are cleared before the null check, so a failed or empty load leaves no
                // states listed, no state chosen and hides the state row.
                mStates.clear();
                mStatesNames.clear();

                if(states != null && states.size() > 0){
                    for (int i = 0; i < states.size(); i++) {
                        mStatesNames.add(states.get(i).name);
                        mStates.add(states.get(i));
                    }

                    stateAdapter = new ArrayAdapter<String>(mContext, R.layout.view_spinner_country, mStatesNames);
                    stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // A new adapter is built on each load from the refreshed name list.
                    mSpnStates.setAdapter(stateAdapter);

                    // The first state is the default until the spinner reports its selection.
                    mSelectedState  = mStates.get(0);

                    mSpnStates.setVisibility(View.VISIBLE);
                    tvState.setVisibility(View.VISIBLE);

                    int selectedIdx = 0;
                    for(int i = 0; i < mStates.size(); i++){
                        // Matches against the saved address so a reopened form shows the state
                        // chosen last time; otherwise row 0 stays.
                        if(mStates.get(i).id == mShipAddress.stateID) {
                            selectedIdx = i;
                            break;
                        }
                    }

                    mSpnStates.setSelection(selectedIdx);
                }else{
                    // A fresh StateInfo replaces any state left from the previous country, so a
                    // country without states sends that empty state's id.
                    mSelectedState = new StateInfo();
                    mSpnStates.setVisibility(View.GONE);
                    tvState.setVisibility(View.GONE);
                }

            }
        }).execute();
    }

    @Override
    public void onClick(View v) {

        if(v == mBtnApply){
            onApply();
        }
    }

    public void onApply(){

        // Built fresh from the current fields on each press, so edits made after loading are what
        // gets sent.
        ShipAddressInfo info = new ShipAddressInfo();

        info.clientID   = application.getUserInfo().id;
        info.firstName  = mEdtFirstName.getText().toString();
        info.lastName   = mEdtLastName.getText().toString();
        info.phone      = mEdtPhone.getText().toString();
        info.email      = mEdtEmail.getText().toString();
        info.countryID  = mSelectedCountry.id;
        info.city       = mEdtCity.getText().toString();
        info.address1   = mEdtAddress1.getText().toString();
        info.postalCode = mEdtZipcode.getText().toString();
        info.stateID    = mSelectedState.id;


        // Every field but postal code and state must be filled, and countryID must be nonzero;
        // otherwise a toast asks for all details and nothing is sent.
        if(! info.firstName.isEmpty() && ! info.lastName.isEmpty() && ! info.phone.isEmpty()
                && !info.email.isEmpty() && info.countryID != 0 && !info.city.isEmpty() && !info.address1.isEmpty()){

            try {
                // Gson turns the address into JSON, and the user's uguid is then added next to its
                // fields.
                JSONObject jsonReq = new JSONObject(new Gson().toJson(info));
                jsonReq.put("uguid", application.getUserInfo().uguid);

                new SaveShipAddressTask(mContext, jsonReq, true, new SaveShipAddressTask.OnSaveShipAddressListner() {
                    @Override
                    public void OnSaveShipAddress(ShipAddressInfo result) {

                        // A null result leaves the dialog open with the fields intact, so Apply
                        // can be pressed again.
                        if(result != null) {
                            listner.onSucces(result);
                            dismiss();
                        }
                    }
                }).execute();

            } catch (JSONException e) {
                // If building the JSON fails, the stack trace is printed and no request is made.
                e.printStackTrace();
            }

        }else{
            Toast.makeText(mContext, application.getPhotographerInfo().txtPleaseFillAllDetails, Toast.LENGTH_LONG).show();
        }
    }

    public void loadLastShipAddress(){

        new GetLastShipAddressTask(mContext, true, new GetLastShipAddressTask.OnGetLastShipAddrListner() {
            @Override
            public void onGetLastShipAddress(ShipAddressInfo result) {

                // Runs whether or not an address came back; on null the fields stay empty and the
                // countries still load.
                isLoadShipAddress = true;
                if(result != null){
                    mEdtFirstName.setText(result.firstName);
                    mEdtLastName.setText(result.lastName);
                    mEdtPhone.setText(result.phone);
                    mEdtEmail.setText(result.email);
                    mEdtCity.setText(result.city);
                    mEdtZipcode.setText(result.postalCode);
                    mEdtAddress1.setText(result.address1);

                    mShipAddress = result;
                }
                loadCountries();
            }
        }).execute();

    }

    /**
     * Receives the address the server returned after a successful save.
     */
    public interface OnSuccesSaveListner{
        void onSucces(ShipAddressInfo result);
    }
}
