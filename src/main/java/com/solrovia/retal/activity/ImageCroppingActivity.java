/*
 * Lets the user crop a photo to a width-to-height ratio taken from a product option and returns
 * the crop geometry to the calling screen. onCreate reads the photo location, the preselected
 * option index, the product position and the product id from the intent. It loads the photo into
 * the crop view through Picasso and starts a properties task for the product. loadOptions finds
 * the option whose values carry a cropping property and fills the spinner from it, and each
 * spinner selection passes its value to cropImage, which sets the view's custom ratio. The
 * add-to-cart button crops and saves to a cache file, and a successful save returns the output
 * size, crop origin and product position with RESULT_OK. The navigation button returns
 * RESULT_CANCELED.
 */
package com.solrovia.retal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrovia.retal.R;
import com.solrovia.retal.adapter.OptionAdapter;
import com.solrovia.retal.entity.ColorItem;
import com.solrovia.retal.entity.OptionInfo;
import com.solrovia.retal.entity.OptionValueInfo;
import com.solrovia.retal.network.GetPropertiesTask;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ImageCroppingActivity extends BaseActivity {

    private static final String TAG = ImageCroppingActivity.class.getSimpleName();
    /**
     * Matches the whole string: digits, one x or X, then digits. So "4x6" and "10X15" match, while
     * "4x", "x6" and " 4x6" do not.
     */
    public static final String CROPPING_PROPERTY_PATTERN = "^[\\d]+(x|X)[\\d]+$";

    private LinearLayout mRootLayout;
    private Spinner mSpinner;
    /**
     * Not used for cropping. It is returned unchanged as the "positionProduct" result extra.
     */
    private int mProductPosition;
    private Context mContext;
    /**
     * The spinner position selected once the options load. It defaults to 0.
     */
    private int mCroppingProperty;

    private final View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The URI is built for every click routed here, but only the add-to-cart id acts on
            // it.
            final Uri saveUri = createSaveUri();
            switch (v.getId()) {
                case R.id.buttonAddToCart:
                    // The crop view reports through the crop callback and then the save callback,
                    // and only the save callback produces the result.
                    mCropView.startCrop(saveUri, mCropCallback, mSaveCallback);
                    break;
            }
        }
    };

    private View.OnClickListener mBtnNavigation = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    private final LoadCallback mLoadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }
    };

    private final CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
        }

        @Override
        public void onError() {
        }
    };

    private final SaveCallback mSaveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
            // The caller reads these keys: the output image size plus the x and y where the crop
            // starts.
            Intent intent = new Intent();
            intent.putExtra("width", mCropView.getOutputImageWidth());
            intent.putExtra("height", mCropView.getOutputImageHeight());
            intent.putExtra("fromX", mCropView.getStartCroppingX());
            intent.putExtra("fromY", mCropView.getStartCroppingY());
            intent.putExtra("positionProduct", mProductPosition);
            setResult(RESULT_OK, intent);
            // setResult must come before finish so the result reaches the caller.
            finish();
        }

        @Override
        public void onError() {
        }
    };


    private CropImageView mCropView;
    // Picasso holds a target only weakly, so the screen keeps it until the photo arrives.
    private Target mPhotoTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);

        mContext = this;

        String selectedPhoto = getIntent().getStringExtra("image");


        mCroppingProperty = getIntent().getIntExtra("croppingProperty", 0);
        mProductPosition = getIntent().getIntExtra("positionProduct", 0);

        // A missing extra gives 0, and that 0 is still sent to the properties task.
        long productId = getIntent().getLongExtra("productId", 0);
        Log.d(TAG, "LOAD " + selectedPhoto);

        mCropView = (CropImageView) findViewById(R.id.cropImageView);

        View btnAddToCart = findViewById(R.id.buttonAddToCart);
        btnAddToCart.setOnClickListener(btnListener);
        ((Button) btnAddToCart)
                .setText(application.getPhotographerInfo().txtAddToCart);

        findViewById(R.id.buttonNavigation).setOnClickListener(mBtnNavigation);

        mRootLayout = (LinearLayout) findViewById(R.id.layout_root);

        mSpinner = (Spinner) findViewById(R.id.spinnerCropping);


        ((TextView) findViewById(R.id.textCropPreview)).setText(application.getPhotographerInfo().txtCropPreview);
        /*
         * Load the photo into the crop view
         */
        if (mCropView.getImageBitmap() == null)
            Picasso.with(this).load(selectedPhoto).into(mPhotoTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The loaded bitmap becomes the crop view's image, and the ratio from
                    // cropImage then applies to it.
                    mCropView.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });

        // In right-to-left mode the spinner gets a mirrored background, and loadOptions picks the
        // matching row layout.
        if(!application.getPhotographerInfo().isLTR())
            mSpinner.setBackgroundResource(R.drawable.spinner_background_rtl);

        /*
         * Fetch the product options to find the cropping ones
         */
        new GetPropertiesTask(mContext, productId, true, new GetPropertiesTask.OnGetPropertieslistener() {

            @Override
            public void onResponse(ArrayList<OptionInfo> options, ColorItem colorItem, double price) {
                // An empty option list leaves the spinner empty and keeps the screen open.
                // loadOptions, by contrast, finishes when no option carries a cropping property.
                if (options.size() > 0)
                    loadOptions(options);
            }
        }).execute();
    }

    /**
     * A value counts as a cropping value only when it is non-null with a non-null, non-empty
     * croppingProperty. The break ends only the inner loop, so the outer loop keeps scanning and
     * the last option with such a value is the one used.
     */
    protected void loadOptions(ArrayList<OptionInfo> options) {
        OptionInfo clippingInfo = null;
        for (OptionInfo option : options) {
            if (null != option.values && !option.values.isEmpty()) {

                for (OptionValueInfo optionValueInfo : option.values) {
                    if (null != optionValueInfo
                            && null != optionValueInfo.croppingProperty
                            && !"".equals(optionValueInfo.croppingProperty)) {
                        clippingInfo = option;
                        break;
                    }
                }

            }
        }

        // Finishing without setResult hands the caller the default RESULT_CANCELED.
        if (null == clippingInfo)
            finish();
        else {
            OptionAdapter adapter;
            if (!application.getPhotographerInfo().isLTR()) {
                adapter = new OptionAdapter(mContext, R.layout.item_option_spinner_rtl, clippingInfo);
            } else {
                adapter = new OptionAdapter(mContext, R.layout.item_option_spinner, clippingInfo);
            }

            mSpinner.setAdapter(adapter);
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner position indexes the adapter's getValues() list, so the two must
                    // stay in the same order.
                    cropImage(((OptionAdapter) mSpinner.getAdapter()).getValues().get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // mCroppingProperty must be a valid position in the adapter built above.
            mSpinner.setSelection(mCroppingProperty, true);
        }
    }

    /**
     * Example: "4x6" contains a lowercase x, so it splits on "x" into 4 and 6 and sets a 4:6
     * ratio. "10X15" has no lowercase x, so it splits on "X". A null or non-matching property
     * leaves both numbers at 0.
     */
    private void cropImage(OptionValueInfo valueInfo) {
        int first = 0;
        int second = 0;

        if (null != valueInfo.croppingProperty
                && Pattern.compile(CROPPING_PROPERTY_PATTERN)
                .matcher(valueInfo.croppingProperty).matches()) {

            String exp = "";
            if (null != valueInfo.croppingProperty) {
                if (valueInfo.croppingProperty.contains("x")) {
                    exp = "x";
                } else if (valueInfo.croppingProperty.contains("X")) {
                    exp = "X";
                }

            }

            String[] clippingInfoArray = valueInfo.croppingProperty.split(exp);
            first = Integer.valueOf(clippingInfoArray[0]);
            second = Integer.valueOf(clippingInfoArray[1]);
        }

        // A zero side, as in "0x5", passes the pattern but leaves the current ratio unchanged.
        if (first != 0 && second != 0)
            mCropView.setCustomRatio(first, second);
    }

    /**
     * The file name is fixed, so each save overwrites the previous crop in the cache directory.
     */
    public Uri createSaveUri() {
        return Uri.fromFile(new File(getCacheDir(), "cropped"));
    }
}
