/*
 * Shows a form for requesting a quote or a test drive for one product model and sends it to the
 * server as a support request. On creation it reads the image URL, model and product name and a
 * test-drive flag from the launch extras, loads the country list into a spinner, and posts a draft
 * request whose reply is kept as the entity to submit. Tapping the image opens a lookup search,
 * and the chosen item reloads the product image and starts a fresh draft for the new model. Submit
 * checks four required fields, copies the form into the draft entity, posts it, and closes the
 * screen after the success dialog.
 */
package com.selvimex.channelconnect.products;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.common.CustomerSupportRequestSaveAsyncTaskPost;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.GetProductFromIdAsyncTaskPost;
import com.selvimex.common.ProductSupportRequestAsyncTaskPost;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.Product;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lifecycle methods and the asynchronous listeners share the fields below: the current model and
 * product names, the test-drive flag, the draft entity and the country lists. Each listener writes
 * its result back into these fields.
 */
public class ProductQuoteTestDriveActivity extends AppCompatActivity {

	private AppBarLayout appBarLayout;
	CollapsingToolbarLayout collapsingToolbarLayout;
	
	Toolbar toolbar;
	Typeface typeFace;

    /**
     * Set to this activity in onCreate and returned by getInstance, which getCountry and the
     * spinner adapter use as their Context.
     */
    private ProductQuoteTestDriveActivity instance;

	private ImageView imageView;

    private TextView editModelIcon;
    private TextView modelNoSearchIcon,modelNoCloseIcon,firstNameCloseIcon,lastNameCloseIcon,emailAddCloseIcon,mobileCloseIcon,zipCodeCloseIcon,commentCloseIcon;

	private TextView txtModelName, txtCreateQuoteOrDrive,noteMsg;
    private EditText firstNameVal,lastNameVal,emailAddressVal,mobileVal,zipCodeVal,commentVal;
    private Spinner countrySpinner;
    private TextView countrySpinnerIcon;

    /**
     * Both names start empty, so the collapsed title and the draft's model are empty strings
     * rather than null when the extras carry no model.
     */
    String stringProductName = "";
    String stringModelName = "";

    private Button btnSubmit;
    private TextInputLayout modelInputLayout,firstNameInputLayout,lastNameInputLayout,emailInputLayout,mobileInputLayout;

    /**
     * Set once from the launch extras. It picks the draft sub-category (TestDrive or Quote), the
     * title prefix and the success message.
     */
    private boolean IS_FROM_TEST_DRIVE = false;
    /**
     * Filled from the first item of the product-by-id reply. Only setData reads it, to choose the
     * header image.
     */
    Product productObj = null;

    /**
     * The draft entity returned by the server. It is null until that reply arrives and is set back
     * to null when another model is picked; submitRequest sends nothing while it is null.
     */
    private ServiceEntity serviceEntityObj = null;

    /**
     * Incremented by every getSupportRequest call. Each reply compares its captured number with
     * this one. Example: picking model A starts request 2 and picking B starts request 3; if A's
     * reply arrives last, 2 is not 3 and it is dropped.
     */
    private int draftRequestSeq = 0;
    /**
     * The comment object added by the last assignValueToObj. A later submit on the same entity
     * removes it before adding the new comment.
     */
    private EntityComment submittedComment = null;

    /**
     * Parallel lists: the spinner shows the name at index i and assignValueToObj sends the code at
     * the same index. updateCountry puts a blank entry at index 0 of both lists.
     */
    private List<String> countryCodeList = new ArrayList<>();
    private List<String> countryNameList = new ArrayList<>();

	/**
	 * Asset file name. getModels reads this file and passes its text to the lookup screen as
	 * "json_name".
	 */
	private final String LABEL_LOOKUP_SEARCH_PRODUCT_CATALOG_JSON = "lookup_search_product_catalog.json";

    /**
     * Holds the launch extras read in onCreate.
     */
    Bundle bundle = null;

	/**
	 * Returns the activity stored in onCreate, or null if onCreate has not run yet.
	 */
	public ProductQuoteTestDriveActivity getInstance() {

		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Slide-in animation. The reverse pair is used when leaving through the up arrow or the
		// back key.
		overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

		setContentView(R.layout.activity_product_quote_testdrive);

		
		// The icon font is loaded before initView, because initView applies it to every icon
		// TextView and hands it to the clear-button watcher.
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        // Must be assigned before getCountry, which passes getInstance() as its Context.
        instance = this;

		appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
		toolbar = (Toolbar) findViewById(R.id.toolbar1);

		// The title stays empty while the header is expanded. The offset listener sets it only
		// when the bar is fully collapsed.
		toolbar.setTitle("");
		toolbar.setNavigationIcon(R.drawable.backarrow_circle);
		
		// *************** BRANDING **********************************
		CXBranding.getInstance().setOverFlowMenuIcon(this, toolbar);

		CXBranding.getInstance().setActionBarColor(this, toolbar);

		// Every level of the branding object may be null, so the colour is applied only when the
		// whole chain exists. Color.parseColor throws IllegalArgumentException for a string it
		// cannot parse.
		if (CXBranding.getInstance().getBrandingObj() != null) {

			if (CXBranding.getInstance().getBrandingObj().getActionBarChanges() != null) {
				if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle() != null) {
					if (CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle().getFontColor() != null) {
						toolbar.setTitleTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj()
								.getActionBarChanges().getActionBarTitle().getFontColor()));
					}
				}
			}

		}

		// setSupportActionBar has to come first; getSupportActionBar returns the toolbar only
		// after it has been installed.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		collapsingToolbarLayout.setTitleEnabled(false);

        // Views are looked up before the extras are read, because the next block writes to
        // txtModelName, imageView, noteMsg and txtCreateQuoteOrDrive.
        initView();

        bundle = getIntent().getExtras();

        if (bundle != null) {
            // All three keys and a non-null URL are needed. If any is missing, the model name
            // stays empty and no image is loaded at this step.
            if (bundle.containsKey("LOAD_URL") && bundle.getString("LOAD_URL") != null &&
                    bundle.containsKey("MODEL_NAME") && bundle.containsKey("PRODUCT_NAME")) {

                this.stringProductName = bundle.getString("PRODUCT_NAME","");
                this.stringModelName = bundle.getString("MODEL_NAME","");

                this.txtModelName.setText(this.stringModelName);

				Glide.with(this).load(bundle.getString("LOAD_URL"))
						.placeholder(R.drawable.cc_placeholder_img)
						.error(R.drawable.cc_placeholder_img).into(this.imageView);

            }

            // Test-drive mode needs the key to be present and true. In every other case the screen
            // stays in quote mode with the note hidden.
            if (bundle.containsKey("IS_FROM_TEST_DRIVE") && bundle.getBoolean("IS_FROM_TEST_DRIVE")) {
                this.IS_FROM_TEST_DRIVE = true;
                noteMsg.setVisibility(View.VISIBLE);
                txtCreateQuoteOrDrive.setText("Request a Test Drive");
            }

        }

        // Both calls are asynchronous. getSupportRequest runs after the flag above is set, so the
        // draft is built with the correct sub-category.
        getCountry();

        getSupportRequest();

        // Shows the product title only when the header is fully collapsed, and clears it once
        // scrolling starts to expand the header again.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

			boolean isVisible = true;
			int scrollRange = -1;

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// The scroll range is read on the first callback and then reused.
				if (scrollRange == -1) {
					scrollRange = appBarLayout.getTotalScrollRange();
				}
				// verticalOffset runs from 0 when expanded to minus the range when collapsed.
				// Example: with a range of 300, an offset of -300 gives 0 and sets the title; an
				// offset of -120 clears it.
				if (scrollRange + verticalOffset == 0) {

					toolbar.setTitle(setActionBarTitle(stringProductName));

					isVisible = true;
				} else {
					// The isVisible guard makes setTitle("") run once per expansion instead of on
					// every offset change.
					if (isVisible) {

						toolbar.setTitle("");

						isVisible = false;
					}
				}
			}
		});

        // checkForValidation returns true when any field has an error, so the request is submitted
        // only on false.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkForValidation()) {
                    submitRequest();
                }
            }
        });


        // Tapping the image starts a model lookup with empty search text. The result comes back in
        // onActivityResult.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getModels("");
            }
        });

	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar up arrow closes the screen and plays the slide-out animation.
		if ((item.getItemId()) == android.R.id.home) {

			finish();

			overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1003 is the request code used by getModels. The lookup screen returns the chosen row as
        // JSON in "item_selected".
        if (requestCode == 1003) {

            if (resultCode == Activity.RESULT_OK) {

                // Gson's fromJson returns null when the extra is missing, and the null check below
                // then skips the update.
                HomeList item = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);

                if (item != null) {
                    getProductDetails(item);

                }

            }

        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

	/**
	 * Finds every view, applies the icon font, links each of the six text fields to its close
	 * icon, and colours the submit button with the branding. onCreate calls it after typeFace has
	 * been loaded.
	 */
	public void initView() {

        imageView = (ImageView) findViewById(R.id.imageView);

        editModelIcon = (TextView) findViewById(R.id.editModelIcon);
        editModelIcon.setTypeface(typeFace);

        txtModelName = (TextView) findViewById(R.id.txtModelNameValue);

        firstNameVal = (EditText)findViewById(R.id.firstNameVal);
        lastNameVal = (EditText)findViewById(R.id.lastNameVal);
        emailAddressVal = (EditText)findViewById(R.id.emailAddressVal);
        mobileVal = (EditText)findViewById(R.id.mobileVal);
        zipCodeVal = (EditText)findViewById(R.id.zipCodeVal);
        commentVal = (EditText)findViewById(R.id.commentVal);

        countrySpinner = (Spinner)findViewById(R.id.countrySpinner);

        modelNoSearchIcon = (TextView)findViewById(R.id.modelNoSearchIcon);
        modelNoSearchIcon.setTypeface(typeFace);

        countrySpinnerIcon = (TextView)findViewById(R.id.countrySpinnerIcon);
        countrySpinnerIcon.setTypeface(typeFace);

        modelNoCloseIcon = (TextView)findViewById(R.id.modelNoCloseIcon);
        modelNoCloseIcon.setTypeface(typeFace);

        firstNameCloseIcon = (TextView)findViewById(R.id.firstNameCloseIcon);
        firstNameCloseIcon.setTypeface(typeFace);

        lastNameCloseIcon = (TextView)findViewById(R.id.lastNameCloseIcon);
        lastNameCloseIcon.setTypeface(typeFace);

        emailAddCloseIcon = (TextView)findViewById(R.id.emailAddCloseIcon);
        emailAddCloseIcon.setTypeface(typeFace);

        mobileCloseIcon = (TextView)findViewById(R.id.mobileCloseIcon);
        mobileCloseIcon.setTypeface(typeFace);

        zipCodeCloseIcon = (TextView)findViewById(R.id.zipCodeCloseIcon);
        zipCodeCloseIcon.setTypeface(typeFace);

        commentCloseIcon = (TextView)findViewById(R.id.commentCloseIcon);
        commentCloseIcon.setTypeface(typeFace);

        // Each of the six text fields is registered with its close icon through
        // EditTextClearWatcher, together with the icon font.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(firstNameVal,firstNameCloseIcon,typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(lastNameVal,lastNameCloseIcon,typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(emailAddressVal,emailAddCloseIcon,typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(mobileVal,mobileCloseIcon,typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(zipCodeVal,zipCodeCloseIcon,typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(commentVal,commentCloseIcon,typeFace);

		// checkForValidation shows its messages on the first-name, last-name, email and mobile
		// layouts found here.
		modelInputLayout = (TextInputLayout)findViewById(R.id.modelInputLayout);
        firstNameInputLayout = (TextInputLayout)findViewById(R.id.firstNameInputLayout);
        lastNameInputLayout = (TextInputLayout)findViewById(R.id.lastNameInputLayout);
        emailInputLayout = (TextInputLayout)findViewById(R.id.emailInputLayout);
        mobileInputLayout = (TextInputLayout)findViewById(R.id.mobileInputLayout);

        txtCreateQuoteOrDrive = (TextView)findViewById(R.id.txtCreateQuoteOrDrive);
        noteMsg = (TextView)findViewById(R.id.noteMsg);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        CXBranding.getInstance().setButtonColor(this, btnSubmit);

	}

    /**
     * Returns true when there is an error. All four checks run without stopping early, so every
     * empty field shows its message at the same time. A field passes only if its trimmed text is
     * not empty, so "   " fails and any single character passes. Zip code, comment and country are
     * optional. Any exception also counts as an error, which keeps submit from running.
     */
    public boolean checkForValidation() {

        boolean hasError = false;

        try {
            if (firstNameVal.getText() != null && !firstNameVal.getText().toString().trim().isEmpty()) {
                // Turning the error off clears a message left by an earlier failed attempt.
                firstNameInputLayout.setErrorEnabled(false);
            } else {
                firstNameInputLayout.setError("Valid First Name is required");
                hasError = true;
            }

            if (lastNameVal.getText() != null && !lastNameVal.getText().toString().trim().isEmpty()) {
                lastNameInputLayout.setErrorEnabled(false);
            } else {
                lastNameInputLayout.setError("Valid Last Name is required");
                hasError = true;
            }

            if (emailAddressVal.getText() != null && !emailAddressVal.getText().toString().trim().isEmpty()) {
                emailInputLayout.setErrorEnabled(false);
            } else {
                emailInputLayout.setError("Valid Email is required");
                hasError = true;
            }

            if (mobileVal.getText() != null && !mobileVal.getText().toString().trim().isEmpty()) {
                mobileInputLayout.setErrorEnabled(false);
            } else {
                mobileInputLayout.setError("Valid Phone is required");
                hasError = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            hasError = true;
        }

        return hasError;
    }

    /**
     * Builds a catalogue search of three attributes: search_text CONTAINS the given text, and
     * brand and category codes IN an empty value. It serializes the search with Gson and opens the
     * lookup screen with request code 1003, whose result comes back in onActivityResult.
     */
    private void getModels(String modelName) {
        SearchRequest searchRequest = new SearchRequest();

        List<SearchRequestAttribute> SearchRequestAttributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute SearchRequestAttribute = new SearchRequestAttribute();

        SearchRequestAttribute mySearchRequestAttribute1 = new SearchRequestAttribute();
        mySearchRequestAttribute1.setName("search_text");
        mySearchRequestAttribute1.setValue(modelName);
        mySearchRequestAttribute1.setCondition("CONTAINS");
        SearchRequestAttributes.add(mySearchRequestAttribute1);
        SearchRequestAttribute MySearchRequestAttribute2 = new SearchRequestAttribute();

        MySearchRequestAttribute2.setName("master_BrandCode");
        MySearchRequestAttribute2.setValue("");
        MySearchRequestAttribute2.setCondition("IN");
        SearchRequestAttributes.add(MySearchRequestAttribute2);

        SearchRequestAttribute MySearchRequestAttribute3 = new SearchRequestAttribute();
        MySearchRequestAttribute3.setName("master_CategoryCode");
        MySearchRequestAttribute3.setValue("");

        MySearchRequestAttribute3.setCondition("IN");
        SearchRequestAttributes.add(MySearchRequestAttribute3);

        searchRequest.setAttributes(SearchRequestAttributes);

        searchRequest.setEntityName("ProductCatalogLookup");
        searchRequest.setTenantCode(CommonUtilities.getInstance().getTenantCode(ProductDetailsActivity.getInstance()));

        Intent intent = new Intent(this, LookupSearchResultDisplayActivity.class);
        Bundle bundle1 = new Bundle();
        bundle1.putString("type_of_search", "lookup_search");
        bundle1.putString("search_request", new Gson().toJson(searchRequest));
        // The lookup definition is read from the assets and passed as a JSON string, not as a file
        // name.
        bundle1.putString("json_name",
                CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, LABEL_LOOKUP_SEARCH_PRODUCT_CATALOG_JSON));
        bundle1.putString("dbName", "registration.db");

        // The lookup screen receives the login-free flag and the two relative service paths as
        // extras, alongside the database name.
        bundle1.putBoolean("with_out_login", true);
        bundle1.putString("with_out_login_entity_url", "/generic/entityDefinition");
        bundle1.putString("with_out_login_service_url", "/generic/searchEntityResults");

        intent.putExtras(bundle1);
        startActivityForResult(intent, 1003);

    }

	
    /**
     * Takes three attributes from the chosen row: master_Id, master_Model and intl_Name. If a name
     * appears more than once, the later value wins, and other names are ignored. Example:
     * master_Id=42, master_Model=X1 and intl_Name=Roadster set the label to X1, fetch product 42
     * and start a new draft for X1.
     */
    public void getProductDetails(HomeList itemSelectedAttrib) {

        String modelNo = "", productName = "", masterId = "";
        for (int i = 0; i < itemSelectedAttrib.getAttributes().length; i++) {

            String key = itemSelectedAttrib.getAttributes()[i].getName();
            String value = itemSelectedAttrib.getAttributes()[i].getValue();

            switch (key) {
                case "master_Id":
                    masterId = value;
                    break;

                case "master_Model":
                    modelNo = value;
                    break;

                case "intl_Name":
                    productName = value;
                    break;

            }
        }

        // Both values start as "", so only a null attribute value stops the label and names from
        // updating.
        if (modelNo != null && productName != null) {
            this.stringModelName = modelNo;
            this.stringProductName = productName;
            this.txtModelName.setText(this.stringModelName);
        }

        // A blank id leaves the product image and the draft alone. Otherwise the old draft is
        // dropped first, so a submit cannot send the previous model's entity while the new draft
        // is still pending.
        if (masterId != null && !masterId.trim().isEmpty()) {
            serviceEntityObj = null;
            getProductDetails(masterId);

            getSupportRequest();
        }
    }

    /**
     * Posts the product id and, on a SUCCESS status, turns the first returned item into productObj
     * through a Gson-to-JSONArray round trip, then refreshes the image with setData. Any other
     * status goes to handleFailureData, and without a connection only the toast is shown.
     */
    private void getProductDetails(String masterId) {

        AsyncTaskListener listener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int type) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                try {
                                    // The items are serialized back to JSON so that the first
                                    // element can be parsed as a Product.
                                    String json = new Gson().toJson(mizeResponse.getItems());
                                    if (json != null) {

                                        JSONArray jsonArray = new JSONArray(json);
                                        if (jsonArray.length() > 0) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(0);
                                            if (jsonObj != null && jsonObj.toString() != null) {
                                                productObj = new Gson().fromJson(jsonObj.toString(), Product.class);

                                                setData();
                                            }
                                        }

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        else {
                            handleFailureData(mizeResponse.getMeta());
                        }

                    }
                }

            }

            @Override
            public void OnTaskStarted() {

            }
        };

        if (ConnectionManager.getInstance()
                .isInternetAvailable(this)) {

            Bundle bundle = new Bundle();

            bundle.putString("PRODUCT_ID", masterId);
            new GetProductFromIdAsyncTaskPost(this, bundle, listener)
                    .executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
        }
        else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Shows a short toast, not a dialog. Its text comes from LocalizationHelper, which is given
     * both string resources.
     */
    public void showNoInternetConnectionDialog() {

        Toast.makeText(this,  LocalizationHelper.getInstance().getLocaleString(this, R.string.Msg_NoInternetConn, R.string.internetconnection_info), Toast.LENGTH_SHORT).show();
    }

    /**
     * Joins the short description of each app message with a newline after each one; for example,
     * messages A and B give "A\nB\n". It shows them in one info dialog. With no messages nothing
     * is shown, and any exception is only printed.
     */
    private void handleFailureData(ResponseMeta meta) {

        try {

            if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {

                String errorMsgs = "";

                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    errorMsgs = errorMsgs + meta.getAppMessages().get(i).getShortDesc() + "\n";
                }
                CommonUtilities.getInstance().showDialog(this, null, getResources().getString(R.string.info), errorMsgs, getResources().getString(R.string.ok));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the first attachment of productObj as the header image, and the placeholder when there
     * is no attachment with both a name and a URL. If productObj is null, the image is left
     * unchanged.
     */
    public void setData() {

        try {
            if (productObj != null) {
                if (productObj.getAttachments() != null && productObj.getAttachments().size() > 0 &&
                        productObj.getAttachments().get(0).getName() != null && productObj.getAttachments().get(0).getUrl() != null) {
                    // Only the file name is URI-encoded; the generated name is appended as it is.
                    // Example: name "front view.png" and URL "abc123" give base +
                    // "/attachment/file?fileName=front%20view.png&generatedFileName=abc123".
                    String imageUrl = CommonUtilities.getInstance().getBaseURL(this) + "/attachment/file?fileName=" +
                            Uri.encode(productObj.getAttachments().get(0).getName()) +
                            "&generatedFileName=" + productObj.getAttachments().get(0).getUrl();

					Glide.with(this).load(imageUrl)
							.placeholder(R.drawable.cc_placeholder_img)
							.error(R.drawable.cc_placeholder_img).into(imageView);

                } else {
					Glide.with(this)
							.load(R.drawable.cc_placeholder_img)
							.placeholder(R.drawable.cc_placeholder_img)
							.error(R.drawable.cc_placeholder_img)
							.into(imageView);
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new draft for the current mode and model: a SupportRequest with status Draft,
     * category ProductSupport and sub-category TestDrive or Quote, holding one service request
     * with one product. The local serviceEntityObj hides the field, so this method never changes
     * the stored draft. If an exception occurs, the partly filled entity is still returned.
     */
    private ServiceEntity getServiceEntity() {
        ServiceEntity serviceEntityObj = new ServiceEntity();

        try {
            serviceEntityObj.setEntityType("SupportRequest");
            serviceEntityObj.setEntityStatus("Draft");
            serviceEntityObj.setEntityCategory("ProductSupport");
            if (IS_FROM_TEST_DRIVE) {
                serviceEntityObj.setEntitySubCategory("TestDrive");
            } else {
                serviceEntityObj.setEntitySubCategory("Quote");
            }
            serviceEntityObj.setTenantCode(CommonUtilities.getInstance().getTenantCode(ProductDetailsActivity.getInstance()));

            List <ServiceEntityRequest> serviceRequestList = null;

            // If the entity already exposes requests, the first one is reused. Otherwise a new
            // list and a new request are created.
            if (serviceEntityObj.getServiceRequests() != null && serviceEntityObj.getServiceRequests().size() > 0) {
                serviceRequestList = serviceEntityObj.getServiceRequests();
            } else {
                serviceRequestList = new ArrayList<>();
            }

            ServiceEntityRequest serviceRequestObj = null;

            if (serviceRequestList.size() > 0 && serviceRequestList.get(0) != null) {
                serviceRequestObj = serviceEntityObj.getServiceRequests().get(0);
            } else {
                serviceRequestObj = new ServiceEntityRequest();
            }

            List <ServiceEntityRequestProduct> productList = null;

            if (serviceRequestObj.getProduct() != null) {
                productList = serviceRequestObj.getProduct();
            } else {
                productList = new ArrayList<>();
            }

            ServiceEntityRequestProduct productObj = null;

            if (productList != null && productList.size() > 0) {
                productObj = productList.get(0);
            } else {
                productObj = new ServiceEntityRequestProduct();
            }

            // Only the model is set on the product. It is an empty string when no model has been
            // chosen.
            productObj.setModel(stringModelName);


            // set replaces slot 0 and add fills an empty list, so the product ends up at index 0
            // in either case. The request list below follows the same rule.
            if (productList.size() > 0) {
                productList.set(0, productObj);
            } else {
                productList.add(0, productObj);
            }

            serviceRequestObj.setProduct(productList);

            if (serviceRequestList.size() > 0) {
                serviceRequestList.set(0, serviceRequestObj);

            } else {
                serviceRequestList.add(serviceRequestObj);
            }

            serviceEntityObj.setServiceRequests(serviceRequestList);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return serviceEntityObj;
    }

    /**
     * Posts a draft built by getServiceEntity and keeps the first entity in the reply as
     * serviceEntityObj, which submitRequest later fills and sends. It is called from onCreate and
     * again after each model change. A failure status shows handleFailureData; without a
     * connection the draft field stays as it was, which is null after a model change.
     */
    private void getSupportRequest() {

        // The listener captures the value this call assigned, so its reply can be matched against
        // the newest call.
        final int requestSeq = ++draftRequestSeq;

        AsyncTaskListener mListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int type) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                try {
                                    String json = new Gson().toJson(mizeResponse.getItems());
                                    if (json != null) {

                                        JSONArray jsonArray = new JSONArray(json);
                                        // Only the first item of the latest draft request is
                                        // used. An empty array or an older reply leaves
                                        // serviceEntityObj unchanged.
                                        if (jsonArray.length() > 0 && requestSeq == draftRequestSeq) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(0);
                                            if (jsonObj != null && jsonObj.toString() != null) {

                                                // The reply replaces the stored draft. This is the
                                                // object that assignValueToObj later fills in place.
                                                serviceEntityObj = new Gson().fromJson(jsonObj.toString(), ServiceEntity.class);

                                            }
                                        }

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        else {
                            handleFailureData(mizeResponse.getMeta());
                        }

                    }
                }

            }

            @Override
            public void OnTaskStarted() {

            }
        };

        if ((ConnectionManager.getInstance().isInternetAvailable(this))) {

            Bundle bundle = new Bundle();

            // The draft is serialized now, so it carries the model name and mode as they are at
            // this moment.
            bundle.putString("JSON_POST_DATA", new Gson().toJson(getServiceEntity()));

            new ProductSupportRequestAsyncTaskPost(ProductQuoteTestDriveActivity.this,bundle,mListener)
                    .executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
        }
        else {
            showNoInternetConnectionDialog();
        }

    }

    /**
     * Puts the mode in front of the product name; for example, "Roadster" in test-drive mode
     * becomes "Test Drive | Roadster". The offset listener calls it on every full collapse, so it
     * always uses the current name.
     */
    private String setActionBarTitle(String productName) {
		String title = "";

		if (IS_FROM_TEST_DRIVE) {
			title = "Test Drive | " + productName;
		}
		else {
			title = "Quote | " + productName;
		}

        return title;
    }

    /**
     * Copies the form into serviceEntityObj in place and does nothing while the draft is null. The
     * status becomes Pending. The requester, address and contact are reused when the draft already
     * has them, so a second submit overwrites their fields instead of adding new ones. Any
     * exception is only printed, which can leave the entity partly filled.
     */
    private void assignValueToObj() {
        try {
            if (serviceEntityObj != null) {

                serviceEntityObj.setEntityStatus("Pending");

                ServiceEntityRequester serviceEntityRequesterObj = null;

                if (serviceEntityObj.getRequester() != null) {
                    serviceEntityRequesterObj = serviceEntityObj.getRequester();
                } else {
                    serviceEntityRequesterObj = new ServiceEntityRequester();
                }

                 // The requester is always marked as a non-customer.
                 serviceEntityRequesterObj.setIsCustomer("N");

                 EntityAddress objAddress = null;

                 if (serviceEntityRequesterObj.getAddress() != null) {
                     objAddress = serviceEntityObj.getRequester().getAddress();
                 } else {
                     objAddress = new EntityAddress();
                 }

                 // The zip code is stored exactly as typed, without trimming. It becomes an empty
                 // string if the text is null.
                 objAddress.setZip(zipCodeVal.getText() != null ? zipCodeVal.getText().toString() : "");

                Country country = new Country();
                // The spinner position is used as an index into the code list. Example: codes ["",
                // "AAA", "BBB"] with position 2 give "BBB"; position 0 gives the blank code. If
                // the spinner has no adapter, the position is -1, and an empty Country object is
                // still attached.
                if (countrySpinner.getSelectedItemPosition() >= 0 && countryCodeList != null && countryCodeList.size() > 0 && countryCodeList.size() >= countrySpinner.getSelectedItemPosition()) {
                    country.setCode3(countryCodeList.get(countrySpinner.getSelectedItemPosition()));
                    country.setIsActive("Y");
                }
                objAddress.setCountry(country);

                serviceEntityRequesterObj.setAddress(objAddress);

                EntityContact objContact = null;
                if (serviceEntityRequesterObj.getContact() != null) {
                    objContact = serviceEntityRequesterObj.getContact();
                } else {
                    objContact = new EntityContact();
                }

                // The contact is sent as not primary and not active, with an empty contact type.
                objContact.setIsPrimary("N");

                objContact.setIsActive("N");

                objContact.setContactType("");

                objContact.setFirstName(firstNameVal.getText() != null ? firstNameVal.getText().toString() : "");

                objContact.setLastName(lastNameVal.getText() != null ? lastNameVal.getText().toString() : "");

                objContact.setEmail(emailAddressVal.getText() != null ? emailAddressVal.getText().toString() : "");

                objContact.setPhone(mobileVal.getText() != null ? mobileVal.getText().toString() : "");

                serviceEntityRequesterObj.setContact(objContact);

                serviceEntityObj.setRequester(serviceEntityRequesterObj);


                // The comment is appended. A comment added by an earlier submit on the same entity
                // is removed first, so only one "External" comment is sent.
                List<EntityComment> entityCommentList = serviceEntityObj.getComments();
                // A new External comment is created on every submit, even when the comment field
                // is empty.
                EntityComment comment = new EntityComment();

                comment.setComments(commentVal.getText() != null ? commentVal.getText().toString() : "");
                comment.setCommentType("External");

                if (entityCommentList != null) {
                    if (submittedComment != null) {
                        entityCommentList.remove(submittedComment);
                    }
                    entityCommentList.add(comment);
                } else {
                    entityCommentList = new ArrayList<>();
                    entityCommentList.add(comment);
                }

                serviceEntityObj.setComments(entityCommentList);
                // Remembered so that the next submit on the same entity can remove this comment
                // first.
                submittedComment = comment;

            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after validation passes. It fills the draft from the form and posts it. A SUCCESS
     * status shows a mode-specific message in a dialog that closes the screen, and any other
     * status goes to handleFailureData. A null response, meta or status shows nothing.
     */
    private void submitRequest() {

        AsyncTaskListener mListener = new AsyncTaskListener() {

            @Override
            public void OnTaskInProgress(int type) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {

                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        String successMsg = "";

                        if (IS_FROM_TEST_DRIVE) {
                            successMsg = "Your Test Drive request has been submitted successfully.";
                        } else {
                            successMsg = "Your Quote request has been submitted successfully.";
                        }

                        showSuccessDialog(getResources().getString(R.string.info), successMsg, getResources().getString(R.string.ok));
                    }
                    else {
                        handleFailureData(mizeResponse.getMeta());
                    }
                }

            }

            @Override
            public void OnTaskStarted() {

            }
        };

        // The form is copied before the connectivity check, so the entity already holds the values
        // if the user tries again later.
        assignValueToObj();

        if ((ConnectionManager.getInstance().isInternetAvailable(this))) {
            // With no draft entity there is nothing to send, and the user is asked to try again.
            if (serviceEntityObj != null) {

                Bundle bundle = new Bundle();

                // The body is the server's draft with the form values merged into it.
                bundle.putString("JSON_POST_DATA", new Gson().toJson(serviceEntityObj));

                new CustomerSupportRequestSaveAsyncTaskPost(ProductQuoteTestDriveActivity.this,bundle,mListener)
                        .executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            } else {
                Toast.makeText(this, "Your request is still being prepared. Please try again in a moment.", Toast.LENGTH_SHORT).show();
            }

        } else {
            showNoInternetConnectionDialog();
        }

    }

    //**************************** Country ************************

    private void getCountry() {

        // A SUCCESS reply with items fills the spinner through updateCountry. A reply with a
        // non-success status or null items goes to handleFailureData.
        RetrieveCountryListListener retrieveCountryListListener = new RetrieveCountryListListener() {

            @Override
            public void onRetrieveAllCountriesAsList(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                    if (mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        String jsonData = new Gson().toJson(mizeResponse.getItems());
                        updateCountry(jsonData);
                    } else {
                        handleFailureData(mizeResponse.getMeta());
                    }
                }
            }
        };

        // The request body is built as a string from the saved LANG_CODE and COUNTRY_CODE
        // preferences, in the shape {"intls":[{"locale":{"languageCode":..,"countryCode":..}}]}.
        String jsonPostData = "{\"intls\":[{\"locale\":{" +
                "\"languageCode\":\"" + CommonUtilities.getInstance().getPreference(getInstance(), "LANG_CODE") + "\"," +
                "\"countryCode\":\"" + CommonUtilities.getInstance().getPreference(getInstance(), "COUNTRY_CODE") + "\"}}]}";
        Bundle bundle = new Bundle();
        bundle.putString("json", jsonPostData);

        // RetrieveCountries sends the request and reports the reply to the listener above.
        RetrieveCountries retreive = new RetrieveCountries(retrieveCountryListListener);

        retreive.getListOfCountries(getInstance(), bundle);

    }



    /**
     * Parses the reply into Country objects and keeps only the active ones: IsActive "Y", ignoring
     * case and surrounding spaces. It adds each code and name at matching positions, after one
     * blank entry at index 0. Example: flags Y, N and " y " give three entries in each list: the
     * blank, the first country and the third. The lists are appended to, never cleared. If parsing
     * fails, the spinner is not set.
     */
    private void updateCountry(String jsonData) {
        try {

            Country[] countryList = new Gson().fromJson(jsonData, Country[].class);
            countryCodeList.add("");
            countryNameList.add("");

            for (int i = 0; i < countryList.length; i++) {
                if (countryList[i].getIsActive() != null && countryList[i].getIsActive().trim().equalsIgnoreCase("Y")) {
                    countryCodeList.add(countryList[i].getCode3());
                    countryNameList.add(countryList[i].getName());
                }
            }

            setAdapterForCountrySpinner();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Binds the name list to the spinner and selects index 0, the blank entry. With index 0
     * selected, assignValueToObj sends a blank country code.
     */
    protected void setAdapterForCountrySpinner() {

        try {

            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getInstance(), R.layout.custom_spinner_layout, countryNameList);
            countrySpinner.setAdapter(dataAdapter1);
            countrySpinner.setSelection(0);


        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the button can close this dialog, because back and outside touches are turned off. The
     * button dismisses the dialog and then finishes the activity. A null message leaves the dialog
     * with no message text.
     */
    public void showSuccessDialog(String title, String message, String buttonName) {

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        if (null != message) {
            alertDialog.setMessage(message);
        }

        alertDialog.setButton(buttonName, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();

                finish();

            }
        });
        alertDialog.show();

    }

}
