/*
 * Turns the first item of a MizeResponse into a PickList and shows the item count in an optional
 * text view. It converts the item to JSON with Gson and then reads fields one by one from an
 * org.json JSONObject. When present, the session's business entity becomes the pick list location.
 * Any exception stops the filling at that point and is logged, and the method then returns
 * whatever pickList the field holds.
 */
package com.selvimex.androidutils.cart;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListAmount;
import com.selvimex.domain.partscatalog.PickListItem;

import java.util.List;

import models.UserSessionInfo;

import org.json.JSONObject;

public class UpdatedCartItems
{
    /**
     * Kept between calls. If an exception occurs before a new PickList is created,
     * getUpdatedPickList returns the one from the previous call, or null on the first call.
     */
    PickList pickList;
    AppCompatActivity context;
    MizeResponse mizeResponse;
    TextView txtCartCount;

    public UpdatedCartItems(AppCompatActivity context, MizeResponse mizeResponse, TextView txtCartCount) {
        this.context = context;
        this.mizeResponse = mizeResponse;
        this.txtCartCount = txtCartCount;
    }

    public PickList getUpdatedPickList() {
        try
        {
            // Round-trips through Gson so the item, whatever its class, can be read as generic
            // JSON. An empty items list throws here.
            String updatedJson = new Gson().toJson(mizeResponse.getItems().get(0));
            JSONObject result = new JSONObject(updatedJson);
            pickList = new PickList();
            // getJSONArray throws when listItems is absent, so such a reply ends parsing here and
            // only the empty PickList made above is returned.
            if (result.getJSONArray("listItems") != null)
            {
                 List<PickListItem> pickListItems = new Gson().fromJson(result.getJSONArray("listItems").toString(), new TypeToken<List<PickListItem>>() {}.getType());
                if (pickListItems != null) {
                    // An empty list neither updates the badge nor sets listItems; for example,
                    // zero items leaves the previous count text on screen.
                    if (pickListItems.size() > 0) {
                        if(txtCartCount != null){
                            txtCartCount.setText(String.valueOf(pickListItems.size()));
                        }

                        pickList.setListItems(pickListItems);
                    }
                }
            }

            if (result.has("amount") && result.get("amount") != null) {
                // The amount object is re-parsed from its string form. getString throws if any of
                // the three keys is missing, which ends parsing before setAmount runs.
                JSONObject resultAmount = new JSONObject(result.get("amount").toString());
                String amount = null;
                if (resultAmount.getString("totalAmount") != null) {
                    amount = resultAmount.getString("totalAmount");
                }

                PickListAmount amt = new PickListAmount();
                amt.setTotalAmount(amount);

                if (resultAmount.getString("totalAdjustedAmount") != null) {
                    amt.setAdjustedAmount(resultAmount.getString("totalAdjustedAmount"));
                }

                if (resultAmount.getString("requestedAmount") != null) {
                    amt.setRequestedAmount(resultAmount.getString("requestedAmount"));
                }


                pickList.setAmount(amt);
            }

            UserSessionInfo sessionInfo = CommonUtilities.getInstance().getUserSessionInfo(context);

            // id is read without a has check, so a reply with no id stops parsing here and all
            // later fields stay unset.
            pickList.setId(result.getLong("id"));

            // type and isActive are also read without a has check, so like id they must be
            // present.
            if (result.getString("type") != null) {
                pickList.setType(result.getString("type"));
            }

            if (result.getString("isActive") != null) {
                pickList.setIsActive(result.getString("isActive"));
            }

            // From here on, fields are checked with has first, so absent keys are skipped rather
            // than ending the parse.
            if (result.has("createdBy")) {
                pickList.setCreatedBy(result.getLong("createdBy"));
            }

            if (result.has("createdDate") && result.getString("createdDate") != null) {
                pickList.setCreatedDate(result.getString("createdDate"));
            }

            // The value of "updatedBy" goes into updatedBy.
            if (result.has("updatedBy")) {
                pickList.setUpdatedBy(result.getLong("updatedBy"));
            }

            if (result.has("updatedDate") && result.getString("updatedDate") != null) {
                pickList.setUpdatedDate(result.getString("updatedDate"));
            }

            if (result.has("updatedByUser") && result.getString("updatedByUser") != null) {
                pickList.setUpdatedByUser(result.getString("updatedByUser"));
            }

            if (result.has("createdByUser") && result.getString("createdByUser") != null) {
                pickList.setCreatedByUser(result.getString("createdByUser"));
            }

            if (result.has("tenantId")) {
                pickList.setTenantId(result.getLong("tenantId"));
            }

            if (result.has("loginId") && result.getString("loginId") != null) {
                pickList.setLoginId(result.getString("loginId"));
            }



            if (result.has("userId")) {
                pickList.setUserId(result.getLong("userId"));
            }

            if (result.has("userName") && result.getString("userName") != null) {
                pickList.setUserName(result.getString("userName"));
            }


            // The location comes from the local session rather than from the reply, and is left
            // unset when there is no session or no business entity.
            if(sessionInfo != null) {
                if(sessionInfo.getBusinessEntity() != null) {
                    pickList.setPickListLocation(sessionInfo.getBusinessEntity());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pickList;
    }

}
