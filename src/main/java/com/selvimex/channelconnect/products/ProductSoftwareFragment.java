/*
 * Shows the software product related to the product open in ProductDetailsActivity and lets the
 * user add it to the cart. onCreateView scans the product relations for type "Software" and wires
 * the cart icon to addToAppCart. Tapping the icon builds a one-item pick list and posts it to
 * /cart/add. On success a dialog is shown and showCartCount retrieves the cart to update the
 * shared PickListDetails and the activity's cart count text.
 */
package com.selvimex.channelconnect.products;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.cart.GetCartListAsyncTaskPost;
import com.selvimex.androidutils.cart.PickListDetails;
import com.selvimex.androidutils.cart.UpdatedCartItems;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.product.Product;
import com.selvimex.domain.product.ProductRelation;
import com.selvimex.domain.servicepolicy.ServicePolicyTerm;
import com.selvimex.domain.servicepolicy.ServicePolicyToTerm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

public class ProductSoftwareFragment extends Fragment {

    TextView txtNoResultFound;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.product_software_fragment,container,false);
        CardView cardView = (CardView)v.findViewById(R.id.sf_cardview);
        txtNoResultFound = (TextView)v.findViewById(R.id.txtsfNoResultFound);
        TextView txt_softwareitem = (TextView)v.findViewById(R.id.txt_softwareitem);
        // The cart icon text is drawn as a glyph of this asset font.
        Typeface typefaceofcart = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        TextView cartIcon = (TextView)v.findViewById(R.id.cart_icon);
        cartIcon.setTypeface(typefaceofcart);
        Product relatedProduct = null;
        // The relation list is read without a null check, so the product object and its relations
        // must exist when this view is created.
        List<ProductRelation> arraylist=ProductDetailsActivity.getInstance().getProductObj().getProductRelations();
        // Only an empty list explicitly shows the no-result text; a non-empty list with no
        // Software relation leaves both views at their layout defaults.
        if(arraylist.size() > 0) {
            // Every Software match overwrites the text and relatedProduct, so the last one wins.
            // For example, relations [Software A, Hardware B, Software C] show C's code and add C
            // to the cart.
            for(int i=0;i<arraylist.size();i++){
                if("Software".equalsIgnoreCase(arraylist.get(i).getRelatedProduct().getProductType())) {
                    txtNoResultFound.setVisibility(View.GONE);
                    cardView.setVisibility(View.VISIBLE);
                    txt_softwareitem.setText(arraylist.get(i).getRelatedProduct().getProductCode());
                    relatedProduct = arraylist.get(i).getRelatedProduct();
                }
            }
        } else {
            txtNoResultFound.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
        }

        // An effectively final copy is needed for the anonymous listener, because relatedProduct
        // is reassigned in the loop; it is null when no Software relation matched.
        Product product = relatedProduct;
        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToAppCart(product);
            }
        });
        return v;
    }
    /**
     * Wraps the product in a single PickListItem of type "Product" with quantity 1, an empty Part,
     * and a plan holding an empty ServicePolicyTerm.
     */
    public void addToAppCart(Product relatedProduct){
        PickList pickList = new PickList();	List<PickListItem> listItems = new ArrayList<PickListItem>();
        PickListItem pickListItem = new PickListItem();	Part part = new Part();
        ServicePolicyToTerm planPolicyTerm = new ServicePolicyToTerm(); planPolicyTerm.setServicePolicyTerm(new ServicePolicyTerm());
        pickListItem.setPlan(planPolicyTerm);		pickListItem.setItemType("Product");		pickListItem.setItemQty(BigDecimal.valueOf(1));
        pickListItem.setProduct(relatedProduct);	pickListItem.setPart(part);			listItems.add(pickListItem);	pickList.setListItems(listItems);
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        // The pick list location is only set when the session has a business entity; otherwise it
        // is left unset.
        if(userSessionInfo != null && userSessionInfo.getBusinessEntity()!= null)
        {
            pickList.setPickListLocation(userSessionInfo.getBusinessEntity());
        }
        // The hosting activity must be an AppCompatActivity, or this cast throws.
        addProductToCart(pickList, (AppCompatActivity)getActivity(), relatedProduct);

    }

    /**
     * Serializes the pick list with Gson and posts it to /cart/add; a null pick list does nothing.
     */
    public void addProductToCart(PickList pickList, final AppCompatActivity context, Product relatedProduct){

        if (pickList != null) {
            Bundle postParamsBundle = new Bundle();

            String pickListJSon = new Gson().toJson(pickList, PickList.class);
            postParamsBundle.putString("postString", pickListJSon);
            postParamsBundle.putString("URL", "/cart/add");

            AsyncTaskListener taskListener = new AsyncTaskListener()
            {
                @Override
                public void OnTaskStarted(){

                }

                @Override
                public void OnTaskCompleted(MizeResponse serviceResults) {

                    Gson gson = new Gson();
                    // A null response shows nothing at all.
                    if (serviceResults != null) {
                        if (serviceResults.getMeta() != null) {
                            serviceResults.getMeta().getAppMessages();
                        }
                        // A response without meta or status is handled as a failure.
                        if (serviceResults.getMeta() != null && serviceResults.getMeta().getStatus() != null
                                && serviceResults.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (serviceResults.getItems() != null) {
                                // SUCCESS with non-null items shows the confirmation and refreshes
                                // the cart count; SUCCESS with null items does nothing.
                                CommonUtilities.getInstance().showDialog(context, "Added Product to cart Successfully", "Info",
                                        "Added Product to cart Successfully", "Ok");
                                gson.toJson(serviceResults.getItems().get(0));
                                showCartCount();

                            }
                        } else {
                            try {
                                String msg = "";
                                // All app message short descriptions are joined, one per line,
                                // into the failure dialog. If they cannot be read, a dialog
                                // without the messages is shown instead.
                                for (int i = 0; i < serviceResults.getMeta().getAppMessages().size(); i++) {
                                    msg += serviceResults.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(context, "Failed to add : data missing", "Info", msg, "Ok");
                            } catch (Exception e) {
                                CommonUtilities.getInstance().showDialog(context, "Failed to add : data missing", "Info", "Failed to add : data missing", "Ok");
                            }
                        }
                    }
                }

                @Override
                public void OnTaskInProgress(int puValue) {

                }
            };

            // When offline, only the network message dialog is shown and nothing is posted.
            if (ConnectionManager.getInstance().isInternetAvailable(context)) {
                GenericPostDataAsyncTaskPost objGenericPostDataAsyncTaskPost = new GenericPostDataAsyncTaskPost(context, postParamsBundle, taskListener);
                objGenericPostDataAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

            } else {
                CommonUtilities.getInstance().showDialog(context, null, context.getString(R.string.info), context.getString(R.string.Label_netWorkMsg), context.getString(R.string.ok));
            }
        }
    }


    /**
     * Retrieves the cart and mirrors it in PickListDetails and the activity's cartResultCount.
     * Statuses other than SUCCESS or FAILURE, and a null first item, leave both unchanged.
     */
    private void showCartCount()
    {
        try {
            AsyncTaskListener taskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskCompleted(MizeResponse serviceResults) {

                    try {
                        if (serviceResults != null && serviceResults.getMeta() != null && serviceResults.getMeta().getStatus() != null &&
                                serviceResults.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && serviceResults.getItems() != null) {
                            // An empty cart clears the shared pick list and shows "0"; the text
                            // view may be null, so it is checked first.
                            if (serviceResults.getItems().isEmpty()) {
                                PickListDetails.getInstance().setPickList(null);
                                TextView txtCart = ProductDetailsActivity.getInstance().cartResultCount;
                                if (txtCart != null)
                                    txtCart.setText("0");
                            } else if (serviceResults.getItems().get(0) != null) {
                                TextView txtCart = ProductDetailsActivity.getInstance().cartResultCount;
                                // UpdatedCartItems is given the response and the count view; its
                                // updated pick list becomes the shared one read by other screens.
                                UpdatedCartItems updateCartItemscount = new UpdatedCartItems((AppCompatActivity) getActivity(), serviceResults, txtCart);
                                PickListDetails.getInstance().setPickList(updateCartItemscount.getUpdatedPickList());
                            }
                        } else if (serviceResults != null && serviceResults.getMeta() != null && serviceResults.getMeta().getStatus() != null &&
                                serviceResults.getMeta().getStatus().equalsIgnoreCase("FAILURE")) {
                            // A FAILURE from the cart retrieve clears the shared pick list and
                            // resets the activity's cart count to "0".
                            PickListDetails.getInstance().setPickList(null);
                            TextView txtCart = ProductDetailsActivity.getInstance().cartResultCount;
                            if (txtCart != null)
                                txtCart.setText("0");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnTaskInProgress(int puValue) {

                }
            };
            Bundle getCartParamsBundle = new Bundle();
            // The retrieve URL is fixed, including its literal id query value.
            getCartParamsBundle.putString("CART_SERVICE_URL", "/cart/retrieve?id=undefined");
            ProgressBar progressBar = new ProgressBar(getActivity());
            // No dialog argument is passed; a newly created ProgressBar is handed to the task.
            GetCartListAsyncTaskPost objGenericPostDataAsyncTaskPost = new GetCartListAsyncTaskPost((AppCompatActivity) getActivity(), getCartParamsBundle, taskListener, null, progressBar);
            objGenericPostDataAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
