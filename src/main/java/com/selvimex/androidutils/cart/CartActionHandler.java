/*
 * Sends a pick list to "/cart/save" and acts on the reply. saveToCart puts the JSON form of the
 * PickList and the service path in a bundle, then runs CartSaveAsyncTaskPost on the shared thread
 * pool. On success, its listener replaces the pick list in PickListDetails with the one built by
 * UpdatedCartItems and shows the success dialog. On failure, it lists the server's messages in a
 * dialog. deleteOrSave only selects the success message.
 */
package com.selvimex.androidutils.cart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.partscatalog.PickList;

import java.util.ArrayList;
import java.util.List;

// Handles cart actions such as saving the pick list to the cart.

public class CartActionHandler {

    private static CartActionHandler ourInstance = new CartActionHandler();

    public static CartActionHandler getInstance() {
        return ourInstance;
    }

    private CartActionHandler() {
    }

    /**
     * A null pickList does nothing: no request and no dialog.
     */
    public void saveToCart(final PickList pickList, final AppCompatActivity context, final String deleteOrSave) {
        if(pickList != null) {
            Bundle bundle = new Bundle();
            String pickListJson = new Gson().toJson(pickList, PickList.class);
            // Set service URL
            bundle.putString("CART_SAVE", pickListJson);
            bundle.putString("SERVICEURL", "/cart/save");
            // Update with new pick list
            AsyncTaskListener listner = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse result) {
                    Gson gson = new Gson();
                    if (result != null) {
                        List<AppMessage> appMsgs = new ArrayList<>();
                        // appMsgs is only collected and not used; the status check below treats
                        // a missing meta as a failure.
                        if (result.getMeta() != null) {
                            appMsgs = result.getMeta().getAppMessages();
                        }
                        // Since status is success add the pick list
                        // to pickListDetails and show the success dialog
                        boolean isSuccess = result.getMeta() != null && "SUCCESS".equalsIgnoreCase(result.getMeta().getStatus());
                        if (isSuccess) {
                            // Only the first item is checked for null; an empty items list is
                            // skipped.
                            if (result.getItems() != null && !result.getItems().isEmpty() && result.getItems().get(0) != null) {

                                UpdatedCartItems obj = new UpdatedCartItems(context, result, null);
                                PickListDetails.getInstance().setPickList(obj.getUpdatedPickList());
                                CartActionHandler.getInstance().showSuccessCartDailog(context, deleteOrSave);
                            }

                        } else {
                            // The short descriptions are joined one per line, so messages "A" and
                            // "B" give "A\nB\n". A null meta throws here and is caught, so no
                            // dialog appears.
                            try {
                                String message = "";
                                // List multi error messages
                                int i = 0;
                                for (i = 0; i < result.getMeta().getAppMessages().size(); i++) {
                                    message += result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(context, "Failed to add : data missing", "Info", message, "Ok");
                            } catch (Exception e) {

                            }
                            return;
                        }
                    }

                }
            };

            // Offline, no task starts and only the network message dialog is shown.
            boolean isNetworkAvailable = ConnectionManager.getInstance().isInternetAvailable(context);
            if (isNetworkAvailable) {
                CartSaveAsyncTaskPost task = new CartSaveAsyncTaskPost(context, bundle, listner);
                // Allow multiple background executions
                task.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                CommonUtilities.getInstance().showDialog(context, null, context.getString(R.string.info), context.getString(R.string.Label_netWorkMsg), context.getString(R.string.MSG_OK));
            }
        }
    }

    /**
     * "delete" or "Save", ignoring case, selects the message; any other value shows the dialog
     * with a title only.
     */
    public void showSuccessCartDailog(final AppCompatActivity activity, String deletedItem) {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle("Info");
        if (deletedItem.equalsIgnoreCase("delete")) {
            alertBuilder.setMessage("Deleted from cart Successfully");
        } else if (deletedItem.equalsIgnoreCase("Save")) {
            alertBuilder.setMessage("Save to cart Successfully");
        }
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishing and then restarting with the same intent rebuilds the screen so it
                // shows the updated cart.
                activity.finish();
                activity.startActivity(activity.getIntent());
            }
        });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();

    }
}
