/*
 * Payment entry screen that adds a payment to the service order held as JSON in MZDataController.
 * The submit menu item triggers savePayment, which parses the stored order and sets a new
 * EntityPayment from the amount and date fields. It then posts the whole order to the save service
 * on a background task. On success the returned order replaces the stored one and the fragment
 * pops itself off the back stack; on failure the server's messages are shown in a dialog.
 */
package com.selvimex.service.serviceorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.EntityPayment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.service.R;

import java.util.Date;

/**
 * New payment for the service order held in MZDataController: the paid amount and date are set as
 * the order's payment and the order is saved; on success the screen goes back to the payment list.
 */
public class PaymentNewFragment extends Fragment {

    /**
     * Both fields are bound in onCreateView and read only when the order is saved.
     */
    private EditText paidAmountValue;
    private EditText paymentDateValue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.payment_new_layout, container, false);
        setHasOptionsMenu(true);
        paidAmountValue = (EditText) v.findViewById(R.id.paidAmountValue);
        paymentDateValue = (EditText) v.findViewById(R.id.paymentDateValue);
        // Pre-fills today's date in the locale's date format; the user may change it, and the text
        // is sent as typed.
        paymentDateValue.setText(DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date()));
        return v;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Forces the submit action visible each time the menu is prepared, since savePayment runs
        // only from it.
        menu.findItem(R.id.mode_submit).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mode_submit) {
            savePayment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void savePayment() {
        String amount = paidAmountValue.getText().toString().trim();
        String serviceOrderJson = MZDataController.getInstance().getServiceOrderDomain();
        // A blank amount and a missing stored order both end in the same amount-required dialog,
        // and no request is sent.
        if (amount.isEmpty() || serviceOrderJson == null) {
            CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO),
                    getString(R.string.msg_payment_amount_required), getString(R.string.MSG_OK));
            return;
        }
        Gson gson = new Gson();
        ServiceEntity serviceEntity = gson.fromJson(serviceOrderJson, ServiceEntity.class);
        EntityPayment payment = new EntityPayment();
        payment.setPaidAmount(amount);
        payment.setPaymentDate(paymentDateValue.getText().toString().trim());
        // Any payment the order already had is replaced, not added to.
        serviceEntity.setPayment(payment);

        Bundle bundle = new Bundle();
        // The post task receives the service path and the request body in this bundle under the
        // URL and postString keys.
        bundle.putString("URL", "/serviceorder/save");
        bundle.putString("postString", gson.toJson(serviceEntity));
        new GenericPostDataAsyncTaskPost(getActivity(), bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                // A null result or missing meta ends silently. The isAdded check stops getString
                // and getParentFragmentManager from being called after the fragment has left its
                // activity, where they would throw.
                if (result == null || result.getMeta() == null || !isAdded()) {
                    return;
                }
                if ("SUCCESS".equalsIgnoreCase(result.getMeta().getStatus())) {
                    if (result.getItems() != null && !result.getItems().isEmpty()) {
                        // Stores the server's copy of the order, so screens that read
                        // MZDataController afterwards see the saved payment.
                        MZDataController.getInstance().setServiceOrderDomain(new Gson().toJson(result.getItems().get(0)));
                    }
                    getParentFragmentManager().popBackStack();
                } else {
                    StringBuilder err = new StringBuilder();
                    // Joins each message's short description with a newline; with no message list
                    // the dialog text is empty.
                    for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); i++) {
                        err.append(result.getMeta().getAppMessages().get(i).getShortDesc()).append("\n");
                    }
                    CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO),
                            err.toString(), getString(R.string.MSG_OK));
                }
            }
        }).execute();
    }
}
