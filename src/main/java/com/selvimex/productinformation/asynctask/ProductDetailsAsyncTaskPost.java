/*
 * Loads one product registration by id off the main thread and passes the outcome to the product
 * information view fragment. A progress dialog is shown before the work starts and is dismissed
 * afterwards. The background step asks the PDI manager for the details, then serialises either the
 * items (on success) or the meta block (on failure) to JSON. mSuccess records which of the two the
 * string holds, so the fragment can tell them apart.
 */
package com.selvimex.productinformation.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.common.ProductInfoConstatns;
import com.selvimex.productinformation.fragments.ProductInformationViewFragment;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailsAsyncTaskPost extends AsyncTask<Void, Void, String> {

    private Context sListener;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so both steps run on the UI thread
     * with the same instance.
     */
    private ProgressDialog progress;
    private String regID;
    private MizeResponse<ProductRegistration> mizeDomain;
    private long mCount = 0;
    private boolean mSuccess = false;
    private Gson gson;

    public ProductDetailsAsyncTaskPost(Context listener, String regId) {
        sListener = listener;
        regID = regId;
        gson = new Gson();
    }

    @Override
    protected String doInBackground(Void... voids) {
        return getProductDetails();
    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(sListener, null, null, true, false);
        progress.setContentView(R.layout.product_info_progress);
        TextView txtLoading = (TextView) progress.findViewById(R.id.txtLoading);
        progress.show();
    }

    @Override
    public void onPostExecute(String result) {
        try {
            progress.dismiss();
            // The fragment is not updated while either edit-mode flag is set, so a result that
            // arrives during editing is dropped after the dialog closes.
            if(!ProductInfoConstatns.IS_RELATED_EDIT_EDIT_MODE && !ProductInfoConstatns.IS_IN_EDIT_MODE){
                ProductInformationViewFragment.getInstance().handleProductDetails(mSuccess, result);
            }
        } catch (IllegalArgumentException ie) {

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getProductDetails() {
        String response = null;
        try {
            MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
            Map<String, String> props = new HashMap<>();

            // The registration id is sent under the "id" key.
            props.put("id", regID);
            mizeDomain = mzpdiManager.getProductDetails(props);
            // On success the JSON is the items list; if the items are null, response stays null
            // even though mSuccess is true.
            if (checkForSuccess()) {
                mSuccess = true;
                if (mizeDomain != null) {
                    if (mizeDomain.getItems() != null) {
                        response = gson.toJson(mizeDomain.getItems());
                    }
                }
            } else {
                mSuccess = false;
                if (mizeDomain != null) {
                    response = gson.toJson(mizeDomain.getMeta());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            mSuccess = false;
            return null;
        }
        return response;
    }

    private boolean checkForSuccess() {
        try {
            // Success requires the meta status to equal exactly "SUCCESS" and a non-null items
            // list; any exception while reading them counts as failure.
            if (!mizeDomain.getMeta().getStatus().equals("SUCCESS")) {
                return false;
            }
            if (mizeDomain != null && mizeDomain.getItems() != null) {
                return true;
            }
        } catch (Exception e) {
            String reason = e.getMessage();
        }
        return false;
    }

}
