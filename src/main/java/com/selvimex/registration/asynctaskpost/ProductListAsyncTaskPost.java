/*
 * Runs a product search in the background for the query string mParam, limited to the first page
 * of ten results, and delivers the outcome to one of two fragments chosen by tabIndex.
 * doGetProductList stores the response in mizeDomain and, on success, sets mSuccess and mCount
 * (the meta's total record count) and returns the items as JSON; on failure it returns the meta as
 * JSON. A progress dialog is shown and dismissed around the search unless CommonUtilities'
 * hideProgressBar flag was set when the task was built. onPostExecute passes mSuccess, the JSON
 * and mCount to the work-queue fragment for tab 1 or to the search-list fragment for tab 3.
 */
package com.selvimex.registration.asynctaskpost;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.registration.R;
import com.selvimex.registration.fragment.RegistrationSearchListFragment;
import com.selvimex.registration.fragment.RegistrationWorkQueueFragment;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductListAsyncTaskPost extends AsyncTask<Void, Void, String> {

    /**
     * Only the values 1 and 3 lead to a fragment; any other value dismisses the dialog and
     * delivers nothing.
     */
    public int tabIndex;
    private Gson gson;
    /**
     * Total matching records reported by the server; stays 0 unless the search succeeds with a
     * non-null meta.
     */
    private long mCount = 0;
    private ProgressDialog progress;
    private boolean mSuccess;
    private boolean hideProgressBar = false;
    private Context context;
    private String mParam;
    private static Logger logger = LoggerFactory.getLogger(ProductListAsyncTaskPost.class);
    private MizeResponse<HomeList> mizeDomain;


    public ProductListAsyncTaskPost(Context context, String mParam, int tabIndex) {
        mSuccess = false;
        this.context = context;
        this.mParam = mParam;
        gson = new Gson();
        this.tabIndex = tabIndex;
        // Read once here, so a later change to the shared flag does not affect this task, and
        // onPreExecute and onPostExecute see the same value, keeping show and dismiss paired.
        hideProgressBar = CommonUtilities.getInstance().hideProgressBar;

    }

    @Override
    protected String doInBackground(Void... params) {
        return doGetProductList();
    }

    @Override
    protected void onPreExecute() {
        // When the dialog is skipped, progress stays null, which onPostExecute checks before
        // dismissing.
        if (!hideProgressBar) {
            progress = ProgressDialog.show(context, null, null, true, false);
            progress.setContentView(R.layout.progress);
            TextView loadingText = (TextView) progress
                    .findViewById(R.id.txtLoading);
            progress.show();
        }
    }

    @Override
    public void onPostExecute(String result) {
        RegistrationWorkQueueFragment mFragment = null;
        RegistrationSearchListFragment registrationSearchListFragment = null;

        logger.debug("onPostExecute", "onPostExecute method");
        try {
            if ((!hideProgressBar) && progress != null)
                progress.dismiss();
            // Two separate checks rather than else-if; since tabIndex cannot equal both, at most
            // one fragment is called.
            if (tabIndex == 1) {
                mFragment = RegistrationWorkQueueFragment
                        .getInstance();
                mFragment.handleRegistrationProductList(mSuccess,
                        result, mCount);
            }
            if (tabIndex == 3) {
                registrationSearchListFragment = RegistrationSearchListFragment
                        .getInstance();
                registrationSearchListFragment
                        .handleRegistrationProductList(mSuccess,
                                result, mCount);
            }

        } catch (IllegalArgumentException e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Returns the items as JSON on success, the meta as JSON on failure, and null when an
     * exception is caught or the failed response is null.
     */
    private String doGetProductList() {
        Map<String, String> queryParams;
        String data = null;
        try {

            logger.debug("Pdi List", "doGetPDIList method");
            MZSearchManager cRMManager = SearchFactory.getMZSearchManager();
            queryParams = new HashMap<>();
            // Always the first page of ten, so more results are not fetched by this task.
            queryParams.put("pageIndex", "0");
            queryParams.put("pageSize", "10");
            mizeDomain = cRMManager.getProductList(mParam,
                    queryParams);

            if (checkForSuccess()) {
                mSuccess = true;
                if (mizeDomain != null && mizeDomain.getMeta() != null) {
                    // mCount counts all matches across pages: with 37 matches, mCount is 37 while
                    // the JSON holds only the page returned for this request.
                    mCount = mizeDomain.getMeta().getTotalRecords();
                }
                if (mizeDomain != null && mizeDomain.getItems() != null) {
                    data = gson.toJson(mizeDomain.getItems());
                }
            } else {
                mSuccess = false;
                if (mizeDomain != null) {
                    data = gson.toJson(mizeDomain.getMeta());
                }
            }
            return data;

        } catch (Exception e) {
            logger.error(e.getMessage());

            return null;
        }
    }

    /**
     * True only when the meta status equals "SUCCESS" exactly and the items are non-null; a null
     * response or meta throws inside the try and yields false.
     */
    private boolean checkForSuccess() {
        try {
            if (!(mizeDomain.getMeta().getStatus().equals("SUCCESS"))) {
                return false;
            } else {
                if (mizeDomain != null && mizeDomain.getItems() != null) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
        return false;
    }

}
