/*
 * Shows a photographer's reviews in a list whose first row is a header (name, address,
 * description, average rating, add-review button) and whose other rows each show one review.
 * onCreateView reads the photographer and user from the application object and keeps the
 * photographer's review list. initLayout then attaches a ReviewsAdapter, which reads the
 * fragment's photographerInfo and reviews fields directly, so both must be set before rows are
 * built. The header's add-review button calls back into onClick, which forwards to the hosting
 * MainActivity.
 */
package com.solrovia.retal.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.activity.MainActivity;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.ReviewInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.utils.GlobalFunc;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.DRMCircleImageView;

import java.util.ArrayList;

public class ReviewsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    ListView listReviews;

    /**
     * Shared with the inner adapter, which reads colours, texts and layout direction from it for
     * every row.
     */
    PhotographerInfo photographerInfo;
    UserInfo userInfo;
    /**
     * Holds a reference to the photographer's own list rather than a copy, so each getCount sees
     * that list's current size.
     */
    ArrayList<ReviewInfo> reviews;


    int folderIndex;

    public ReviewsFragment(){
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_list_gallery, null);

        // The application must be a WZApplication and the activity attached, otherwise the cast or
        // getActivity fails here.
        photographerInfo = ((WZApplication) getActivity().getApplication()).getPhotographerInfo();
        userInfo = ((WZApplication) getActivity().getApplication()).getUserInfo();

        reviews = photographerInfo.reviews;

        initLayout(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initLayout(View v){
        listReviews = (ListView)v.findViewById(R.id.list_galleries);

        // The activity serves as the adapter's context, both for its inflater and for Picasso
        // image loads.
        ReviewsAdapter adapter = new ReviewsAdapter(getActivity());
        listReviews.setOnItemClickListener(this);
        listReviews.setAdapter(adapter);

    }


    @Override
    public void onClick(View v) {
        // Only the header's add-review button registers this fragment as listener. The cast
        // requires the host to be a MainActivity.
        if(v.getId() == R.id.btn_add_review){
            ((MainActivity)getActivity()).onAddReview();
        }
    }

    public void onImageSelected(View v){
        Pair p = (Pair) v.getTag();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Maps list positions to rows: position 0 is the header and position n shows review n-1.
     */
    class ReviewsAdapter extends BaseAdapter {

        Context mContext;
        private LayoutInflater inflater=null;

        public ReviewsAdapter(Context context) {
            mContext = context;

            inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One extra row is counted for the header, so 3 reviews give 4 rows. A null list gives
            // 0 rows, so the header is not shown either.
            return reviews != null ? reviews.size() + 1:0;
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
            // convertView is not used, so each call inflates a fresh view from the header or body
            // layout.
            View v;

            if( position == 0 ){
                //create header.
                if( photographerInfo.isLTR() ) {
                    v = inflater.inflate(R.layout.item_review_header, null);
                }
                else{
                    v = inflater.inflate(R.layout.item_review_header_rtl, null);
                }

                ResolutionSet._instance.iterateChild(v);

                TextView txtName = (TextView)v.findViewById(R.id.tv_name);
                txtName.setText(photographerInfo.name);

                TextView txtReviewCnt = (TextView)v.findViewById(R.id.tv_reviewCnt);
                // reviews is non-null here because getCount returns 0 otherwise. With 5 reviews
                // and txtUsers "users" this shows "( 5 users)".
                txtReviewCnt.setText(String.format("( %d %s)", reviews.size(),
                        photographerInfo.txtUsers));

                TextView btnAddReview = (TextView)v.findViewById(R.id.btn_add_review);

                txtReviewCnt.setTextColor(photographerInfo.reviewTextColor);
                btnAddReview.setText(photographerInfo.txtAddReview);
                // Routes the button's taps to the fragment's onClick, which matches on
                // btn_add_review.
                btnAddReview.setOnClickListener(ReviewsFragment.this);

                TextView txtAddress = (TextView)v.findViewById(R.id.tv_address_street);
                // A null or empty address hides its line instead of leaving a blank gap.
                if( photographerInfo.address != null && ! photographerInfo.address.equals("") )
                    txtAddress.setText(photographerInfo.address);
                else
                    txtAddress.setVisibility(View.GONE);

                TextView txtDescription = (TextView)v.findViewById(R.id.tv_description);
                // description must be non-null. When it is empty, the description, address and
                // name are removed. The separator is only made INVISIBLE, so it keeps its space.
                if( ! photographerInfo.description.equals("") )
                    txtDescription.setText(photographerInfo.description);
                else
                {

                    View seperater = v.findViewById(R.id.item_review_header_seperater);
                    seperater.setVisibility(View.INVISIBLE);

                    txtDescription.setVisibility(View.GONE);
                    txtAddress.setVisibility(View.GONE);
                    txtName.setVisibility(View.GONE);
                }

                TextView txtReviews = (TextView)v.findViewById(R.id.tv_txtReviews);
                txtReviews.setText(photographerInfo.txtReviews);

                TextView txtAverage = (TextView)v.findViewById(R.id.tv_average);
                txtAverage.setText(photographerInfo.avgRating);

                RatingBar rateBar = (RatingBar) v.findViewById(R.id.rate);
                // The cast requires the RatingBar's progress drawable to be a LayerDrawable. In
                // Android's standard layering, layer 2 is the filled stars, layer 1 the secondary
                // progress and layer 0 the empty background.
                LayerDrawable stars = (LayerDrawable) rateBar.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(photographerInfo.reviewTextColor, PorterDuff.Mode.SRC_IN);
                stars.getDrawable(1).setColorFilter(photographerInfo.reviewTextColor, PorterDuff.Mode.SRC_IN);
                stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

                try {
                    // avgRating is stored as text. If it does not parse (for example, an empty
                    // string), the exception is logged, the stars keep their layout default and
                    // the raw text still shows above.
                    rateBar.setRating(Float.parseFloat(photographerInfo.avgRating));
                }catch (Exception ex){
                    ex.printStackTrace();
                }


                //set colors
                txtReviewCnt.setTextColor(photographerInfo.reviewTextColor);
                // When the tinted drawable comes back null, the button keeps the background from
                // its layout.
                Drawable btnAddReviewBack = GlobalFunc.getDrawableWithColor( getContext(), R.drawable.add_review_button, photographerInfo.reviewTextColor);
                if( btnAddReviewBack != null ) {
                    btnAddReview.setBackground(btnAddReviewBack);
                }

                btnAddReview.setTextColor(photographerInfo.reviewTextColor);
                // Descriptive text uses fontColor, while rating- and action-related text uses
                // reviewTextColor.
                txtDescription.setTextColor(photographerInfo.fontColor);
                txtReviews.setTextColor(photographerInfo.reviewTextColor);
                txtAddress.setTextColor(photographerInfo.fontColor);
                txtAverage.setTextColor(photographerInfo.reviewTextColor);
                txtName.setTextColor(photographerInfo.fontColor);

            }else{

                if( photographerInfo.isLTR() ) {
                    v = inflater.inflate(R.layout.item_review_body, null);
                }
                else{
                    v = inflater.inflate(R.layout.item_review_body_rtl, null);
                }

                // Each body view is freshly inflated, so it goes through ResolutionSet before its
                // children are filled.
                ResolutionSet._instance.iterateChild(v);
                // Any failure while binding a review is logged, and the partly filled row is still
                // returned.
                try {
                    // Subtracts one to skip the header row, so position 1 shows reviews.get(0).
                    final ReviewInfo review = reviews.get(position - 1);

                    RatingBar rate = (RatingBar)v.findViewById(R.id.rate);
                    rate.setRating(review.rating);

                    LayerDrawable stars = (LayerDrawable) rate.getProgressDrawable();
                    stars.getDrawable(2).setColorFilter(photographerInfo.reviewTextColor, PorterDuff.Mode.SRC_IN);
                    stars.getDrawable(1).setColorFilter(photographerInfo.reviewTextColor, PorterDuff.Mode.SRC_IN);
                    stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

                    TextView name = (TextView)v.findViewById(R.id.tv_name);
                    name.setText(review.name);
                    // The reviewer name uses reviewColor, unlike the other body text, which uses
                    // reviewTextColor.
                    name.setTextColor(photographerInfo.reviewColor);

                    TextView time = (TextView)v.findViewById(R.id.tv_time);
                    time.setText(review.postDate);
                    time.setTextColor(photographerInfo.reviewTextColor);

                    TextView description = (TextView)v.findViewById(R.id.tv_description);

                    String txtFormat = String.format("%s\n%s", review.review, photographerInfo.txtReviewFrom);

                    // Makes links inside the HTML-rendered review respond to taps.
                    description.setMovementMethod(LinkMovementMethod.getInstance());

                    // The review is parsed as HTML. A null or empty review shows blank text
                    // instead.
                    if( review.review != null && ! review.review.equals("") )
                        description.setText(Html.fromHtml(review.review));
                    else
                        description.setText("");

                    description.setTextColor(photographerInfo.reviewTextColor);

                    TextView view = (TextView) v.findViewById(R.id.tv_date);

                    DRMCircleImageView image = (DRMCircleImageView)v.findViewById(R.id.iv_photo);

                    // Without an image URL, the view keeps whatever its layout defines. Otherwise
                    // ic_logo shows until Picasso finishes loading.
                    if(review.image != null) {
                        Picasso.with(mContext).load(review.image).placeholder(R.drawable.ic_logo).into(image);
                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            return v;
        }
    }
}
