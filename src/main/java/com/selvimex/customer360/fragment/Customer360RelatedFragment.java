/*
 * Shows the relations of the business entity held by the Customer360ViewActivity singleton as a
 * tappable list. onCreateView inflates the layout, wires the previous and next arrows to the
 * activity's paging, and, when the entity has an id, starts an asynchronous request for its
 * related entities. On a SUCCESS status the items are turned back into JSON, parsed into a
 * BusinessEntityRelation array kept in a field, and bound to a list adapter. Any other status
 * shows a dialog built from the meta messages. Tapping a row copies that relation's reference,
 * type name, code and first name into a Bundle and navigates to
 * Customer360RelatedEntityDescFragment.
 */
package com.selvimex.customer360.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.asynctask.CustomerInfoRelatedEntityAsyncTaskPost;
import com.selvimex.customer360.common.CustomerRelatedEntityListAdapter;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityRelation;
import com.selvimex.domain.common.Meta;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class Customer360RelatedFragment extends Fragment {

    private TextView leftArrow, rightArrow;
    Typeface typeFace;
    private ListView relatedEntityList;
    private CustomerRelatedEntityListAdapter adapter;
    BusinessEntity businessEntityObj;
    /**
     * Relations parsed from the last non-empty response. The adapter and the row click listener
     * both index this array by list position, and it stays null until such a response arrives.
     */
    BusinessEntityRelation[] businessEntityRelationObj;
    private TextView screenCount;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.customer360_related_details,
                container, false);
        // The font is loaded from the activity's assets each time the view is created and applied
        // only to the two arrow TextViews.
        typeFace = Typeface.createFromAsset(Customer360ViewActivity
                .getInstance().getAssets(), "fonts/ccmize.ttf");
        // Read once per view creation. If the entity or its id is null, the request below is
        // skipped and the list stays empty.
        businessEntityObj = Customer360ViewActivity.getInstance()
                .getBusinessEntityObj();
        // initializeViews must run before the arrow calls below, because it assigns the view
        // fields they use.
        initializeViews(rootView);
        leftArrow.setTypeface(typeFace);
        rightArrow.setTypeface(typeFace);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Customer360ViewActivity.getInstance().moveToPrev();
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Customer360ViewActivity.getInstance().moveToNext();
            }
        });
        // Writes to a static TextView owned by the activity, so creating this fragment's view
        // changes shared header state.
        Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources()
                .getString(R.string.back_arrow_font));
        if (businessEntityObj != null && businessEntityObj.getId() != null) {
            // The id is passed as text and reaches the task in a Bundle under the key "id".
            getCustomerDetails(businessEntityObj.getId().toString());
        }
        displayLocaleLabels(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives this fragment's counter TextView to the activity on every resume, so the activity
        // holds the view of the page that was resumed most recently.
        Customer360ViewActivity.getInstance().setScreenNumber(screenCount);
    }

    //Initialize all the views present in Design
    private void initializeViews(View rootView) {
        leftArrow = (TextView) rootView
                .findViewById(R.id.cust_info_image_arrow_prev);
        rightArrow = (TextView) rootView
                .findViewById(R.id.cust_info_image_arrow_next);
        screenCount = (TextView) rootView.findViewById(R.id.tv_cc_home_section_name);
        relatedEntityList = (ListView) rootView.findViewById(R.id.relatedEntityList);
    }

    //ASYNCTASK CALL
    @SuppressWarnings("ConstantConditions")
    private void getCustomerDetails(String id) {
        // Only the completion callback does any work; the start and progress callbacks are empty.
        AsyncTaskListener tasklistener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int counter) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                try {
                    // A null response or null meta is ignored. A SUCCESS status with null items
                    // also leaves the list unchanged.
                    if (mizeResponse != null) {
                        if (mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            // The status is compared without regard to case, so "success" also
                            // counts. Any exception thrown in this block, including a null status,
                            // is caught and printed below.
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonResponse = null;
                                    // The items are serialized back to JSON so that displayDetails
                                    // can test for a non-empty array before mapping the text onto
                                    // BusinessEntityRelation[].
                                    jsonResponse = gson.toJson(mizeResponse.getItems());
                                    displayDetails(jsonResponse);
                                }
                            } else {
                                // The meta is round-tripped through JSON and parsed back into Meta
                                // in handleFailureData.
                                String jsonResponse = gson.toJson(mizeResponse.getMeta());
                                handleFailureData(jsonResponse);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };

        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        // The task receives the activity, the Bundle holding the id, and the listener above.
        // executeOnExecutor runs it on the given pool instead of AsyncTask's default serial
        // executor.
        CustomerInfoRelatedEntityAsyncTaskPost customerInfoRelatedEntityAsyncTask = new CustomerInfoRelatedEntityAsyncTaskPost(
                Customer360ViewActivity.getInstance(), bundle, tasklistener);
        customerInfoRelatedEntityAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

    }

    //Display Details
    private void displayDetails(String responseVal) {
        try {
            JSONArray jsonArr;
            try {
                // The JSONArray constructor throws JSONException when the text is not an array,
                // for example an object. In that case the exception is printed and the previous
                // list is kept.
                jsonArr = new JSONArray(responseVal);
                if (jsonArr.length() > 0) {
                    // The same string is parsed a second time by Gson into typed objects. The
                    // JSONArray is used only for the emptiness check, so "[]" keeps the earlier
                    // list.
                    businessEntityRelationObj = new Gson().fromJson(
                            responseVal, BusinessEntityRelation[].class);
                    displayAllRelEntities();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //ALERT POPUP
    private void handleFailureData(String responseContext) {
        try {
            Meta meta = new Gson().fromJson(responseContext, Meta.class);
            String message = "";
            // Each short description is followed by a newline, so messages "A" and "B" produce
            // "A\nB\n".
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                message = message + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            // The dialog is shown only when there is at least one message. It has a null first
            // argument, the info string as title, and the OK string for its button.
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(
                        Customer360ViewActivity.getInstance(),
                        null,
                        Customer360ViewActivity.getInstance().getString(
                                R.string.MSG_INFO), message,
                        Customer360ViewActivity.getInstance().getString(
                                R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    //Display all related entities
    private void displayAllRelEntities() {
        try {
            if (businessEntityRelationObj != null) {
                // Arrays.asList wraps the array without copying it, so adapter row positions match
                // the array indexes used by the click listener.
                adapter = new CustomerRelatedEntityListAdapter(
                        Customer360ViewActivity.getInstance(), Arrays.asList(businessEntityRelationObj));
                relatedEntityList.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Related entity children items click listeners starts here..
        relatedEntityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                try {
                    // The click position is used directly as the array index; this holds only
                    // while the adapter is built from this same array.
                    if (businessEntityRelationObj != null && businessEntityRelationObj.length > 0) {
                        bundle.putString("ENTITY_REF_NO",
                                businessEntityRelationObj[position].getReferenceNumber());
                        if (businessEntityRelationObj[position]
                                .getRelatedBusinessEntity() != null) {
                            // The related entity's type code is turned into a display name by the
                            // activity's catalog lookup under "BusinessEntityType".
                            bundle.putString(
                                    "ENTITY_TYPE",
                                    Customer360ViewActivity.getInstance().getNameFromCatalog(
                                            "BusinessEntityType",
                                            businessEntityRelationObj[position]
                                                    .getRelatedBusinessEntity().getTypeCode()));
                            bundle.putString("ENTITY_REF",
                                    businessEntityRelationObj[position]
                                            .getRelatedBusinessEntity().getCode());
                            // Only the first intl entry supplies ENTITY_NAME. A null or empty list
                            // leaves that key out of the Bundle.
                            if (businessEntityRelationObj[position]
                                    .getRelatedBusinessEntity().getIntl() != null && businessEntityRelationObj[position].getRelatedBusinessEntity().getIntl().size() != 0) {
                                bundle.putString("ENTITY_NAME",
                                        businessEntityRelationObj[position]
                                                .getRelatedBusinessEntity().getIntl().get(0).getName());
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Navigation happens even if building the Bundle threw part way, so the detail
                // fragment may receive only the keys set before the failure.
                Fragment fragment = new Customer360RelatedEntityDescFragment();
                // The new fragment is placed into content_frame_cust360_info together with the
                // Bundle, through the shared NavigationHandler.
                NavigationHandler.getInstance().navigateToFragment(
                        R.id.content_frame_cust360_info, getFragmentManager(),
                        getFragmentManager().beginTransaction(), fragment,
                        bundle);
            }
        });
    }

    /**
     * Sets the localized header label.
     *
     * @param rootView Root view
     */
    private void displayLocaleLabels(View rootView) {
        TextView headerText = (TextView) rootView.findViewById(R.id.cust_info_txt_header);
        // The label is looked up twice. When the lookup returns null, the header keeps the text
        // from the layout.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_RELATED)) != null) {
            headerText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources().getString(R.string.LOCALE_LABEL_RELATED)));
        }
    }
}
