package com.selvimex.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;

import java.util.ArrayList;

/**
 * Actions shared by the service order and service quote screens and inboxes.
 */
public class ServiceActionHandler {

    private static final ServiceActionHandler instance = new ServiceActionHandler();

    public static ServiceActionHandler getInstance() {
        return instance;
    }

    /**
     * Options offered on a long press of an inbox card. Item 0 downloads the record for offline
     * use; the listener receives the chosen index.
     */
    public void showOptionsDialog(Activity activity, DialogInterface.OnClickListener listener) {
        String[] options = {activity.getString(R.string.download_for_offline)};
        new AlertDialog.Builder(activity)
                .setItems(options, listener)
                .setNegativeButton(activity.getString(R.string.MSG_CANCEL), null)
                .show();
    }

    /**
     * A quote can become a service order once it is saved, names a provider with a code, and has
     * at least one request to carry over.
     */
    public boolean isCreateSOAvailableForSQ(Context context, ServiceEntity quote) {
        return quote != null && quote.getId() != null
                && quote.getProvider() != null && quote.getProvider().getCode() != null
                && !quote.getProvider().getCode().trim().isEmpty()
                && quote.getServiceRequests() != null && !quote.getServiceRequests().isEmpty();
    }

    /**
     * Gives every part of every request a part serial list, so the meta form can bind serial
     * fields of parts that came from the server without any.
     */
    public ServiceEntity scheemaForServiceEntityRequestPartSerial(ServiceEntity serviceEntity) {
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null) {
            for (ServiceEntityRequest request : serviceEntity.getServiceRequests()) {
                if (request != null && request.getParts() != null) {
                    for (ServiceEntityRequestPart part : request.getParts()) {
                        if (part != null && part.getPartSerials() == null) {
                            part.setPartSerials(new ArrayList<>());
                        }
                    }
                }
            }
        }
        return serviceEntity;
    }
}
