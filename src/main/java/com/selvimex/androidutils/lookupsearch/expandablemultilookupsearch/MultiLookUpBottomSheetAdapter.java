/*
 * Shows the lines of one parsed purchase order or service entity as checkbox rows, and records
 * which rows are ticked in state shared statically with ExpandableMultiLookUpDisplayFragment. The
 * constructor parses the JSON string according to the import type and fixes the row count. getView
 * then fills each row through the matching populate method. Each populate method first sets the
 * checkbox from the shared selection with its listener detached. It then attaches a listener that
 * adjusts selectedSRCount and toggles the row in orderItemsMap (order rows) or importRelations
 * (service request rows).
 */
package com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;

import java.util.ArrayList;
import java.util.List;

import static com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayFragment.importRelations;
import static com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayFragment.orderItemsMap;
import static com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch.ExpandableMultiLookUpDisplayFragment.selectedSRCount;

public class MultiLookUpBottomSheetAdapter extends BaseAdapter {
    AppCompatActivity activity;
    private PurchaseOrder purchaseOrder;
    private List<PurchaseOrderItem> orderItems;
    String domainJsonString;
    String entityType;
    /**
     * Stays 0 when the JSON parses to null, its list is null, or the import type matches none of
     * the three branches, so getCount reports no rows.
     */
    private int listSize = 0;
    List<ServiceEntityRequest> serviceRequests;

    public MultiLookUpBottomSheetAdapter(AppCompatActivity activity, String importType, String domainJsonString, String entityType) {
        this.activity = activity;
        this.importType = importType;
        this.domainJsonString = domainJsonString;
        this.entityType = entityType;
        // The type is matched ignoring case here. PartsImport and ReturnsImport fill purchaseOrder
        // and orderItems the same way, while SRImport fills serviceEntity and serviceRequests.
        if (importType.equalsIgnoreCase("PartsImport")) {
            purchaseOrder = new Gson().fromJson(domainJsonString, PurchaseOrder.class);
            if (purchaseOrder != null && purchaseOrder.getOrderItems() != null) {
                orderItems = purchaseOrder.getOrderItems();
                listSize = orderItems.size();
            }
        } else if (importType.equalsIgnoreCase("SRImport")) {
            serviceEntity = new Gson().fromJson(domainJsonString, ServiceEntity.class);
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null) {
                serviceRequests = serviceEntity.getServiceRequests();
                listSize = serviceRequests.size();
            }
        } else if (importType.equalsIgnoreCase("ReturnsImport")) {
            purchaseOrder = new Gson().fromJson(domainJsonString, PurchaseOrder.class);
            if (purchaseOrder != null && purchaseOrder.getOrderItems() != null) {
                orderItems = purchaseOrder.getOrderItems();
                listSize = orderItems.size();
            }
        }
    }

    @Override
    public int getCount() {
        return listSize;
    }

    @Override
    public Object getItem(int position) {
        // Service requests take precedence when non-empty, then order items. The result is null
        // when both are null or empty.
        if (serviceRequests != null && serviceRequests.size() > 0) {
            return serviceRequests.get(position);
        } else if (orderItems != null && orderItems.size() > 0) {
            return orderItems.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every order row returns the same id, the purchase order's own, rather than a per-item
        // id. The result is -1 only when neither source is available.
        if (serviceRequests != null && serviceRequests.size() > 0) {
            return (long) serviceRequests.get(position).getId();
        } else if (purchaseOrder != null) {
            return purchaseOrder.getId();
        }
        return -1;
    }

    String importType;
    ServiceEntity serviceEntity;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is. A new one is inflated without a parent.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.multiplelookup_sub_item, null);
        }
        // Unlike the constructor, this switch is case-sensitive, and an unmatched type returns the
        // view without filling it.
        switch (importType) {
            case ("PartsImport"):
                populateOrdersRow(view, position);
                break;
            case ("SRImport"):
                populateServiceRequestsRow(view, position);
                break;
            case ("ReturnsImport"):
                populateOrdersRow(view, position);
                break;
        }
        return view;
    }


    private void populateOrdersRow(View view, final int position) {
        TextView subItemText1 = view.findViewById(R.id.subItemText1);
        TextView subItemText2 = view.findViewById(R.id.subItemText2);
        CheckBox selectRequest = view.findViewById(R.id.selectRequest);
        if (orderItems != null && orderItems.size() > 0) {
            subItemText1.setText(orderItems.get(position).getNumber());
            // For example, a row reads "Type : T | Part Name : N | Qty : 2", built from the item's
            // type, name and requested quantity.
            subItemText2.setText(new StringBuilder()
                    .append("Type : " + orderItems.get(position).getType() + " | ")
                    .append("Part Name : " + orderItems.get(position).getName() + " | ")
                    .append("Qty : " + orderItems.get(position).getRequestedQuantity()).toString());
            // The listener is cleared before setChecked because a recycled row still carries the
            // listener bound to its previous position. Calling setChecked with it attached would
            // toggle that other item's selection and change the count.
            if (isOrderItemExists(purchaseOrder.getId(), orderItems.get(position))) {
                selectRequest.setOnCheckedChangeListener(null);
                selectRequest.setChecked(true);
            } else {
                selectRequest.setOnCheckedChangeListener(null);
                selectRequest.setChecked(false);
            }
            selectRequest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The count is clamped to between 0 and the list size. With 3 items and a
                    // count of 3, a further check leaves it at 3.
                    if (!isChecked) {
                        if (selectedSRCount > 0) {
                            selectedSRCount--;
                        }
                    } else {
                        if (selectedSRCount < orderItems.size())
                            selectedSRCount++;
                    }
                    // This call toggles the item rather than following isChecked, so it depends on
                    // the checkbox state matching membership in orderItemsMap, which the
                    // detached-listener restore keeps true.
                    addOrRemoveOrderItem(purchaseOrder.getId(), orderItems.get(position));
                }
            });
        }
    }

    /**
     * Finds the item in the purchase order's list by item id and removes it at the index the scan
     * stopped at, or appends it when absent. For example, {7:[A,B]} toggled with B gives
     * removeIndex 1 and leaves {7:[A]}.
     */
    private void addOrRemoveOrderItem(Long purchaseOrderId, PurchaseOrderItem purchaseOrderItem) {
        List<PurchaseOrderItem> tempOrderItems = orderItemsMap.get(purchaseOrderId);
        PurchaseOrderItem tempItem = null;
        int removeIndex = 0;
        if (tempOrderItems != null && tempOrderItems.size() > 0) {
            for (PurchaseOrderItem lineItem : orderItemsMap.get(purchaseOrderId)) {
                // Item ids are compared as long values, so matching uses the id alone and not the
                // object.
                if (lineItem.getItemId().longValue() == purchaseOrderItem.getItemId()) {
                    tempItem = lineItem;
                    break;
                }
                removeIndex++;
            }
        } else {
            tempOrderItems = new ArrayList<>();
        }
        // A null tempItem means the scan found no match, including when the key had no list yet.
        if (tempItem == null) {
            tempOrderItems.add(purchaseOrderItem);
            orderItemsMap.put(purchaseOrderId, tempOrderItems);
        } else {
            tempOrderItems.remove(removeIndex);
            // A list emptied by the removal drops its key, so a purchase order with nothing
            // selected has no entry in the map.
            if (tempOrderItems.size() > 0) {
                orderItemsMap.remove(purchaseOrderId);
                orderItemsMap.put(purchaseOrderId, tempOrderItems);
            } else {
                orderItemsMap.remove(purchaseOrderId);
            }
        }

    }

    /**
     * Only ServiceQuote and StandardJob set the two text views. Any other entity type leaves their
     * text untouched, though the checkbox is still set.
     */
    private void populateServiceRequestsRow(View view, final int position) {
        TextView subItemText1 = view.findViewById(R.id.subItemText1);
        TextView subItemText2 = view.findViewById(R.id.subItemText2);
        CheckBox selectRequest = view.findViewById(R.id.selectRequest);
        if (serviceRequests != null && entityType != null) {
            StringBuilder subItemText2Builder = new StringBuilder("");
            if (!entityType.trim().isEmpty() && entityType.equalsIgnoreCase("ServiceQuote")) {
                subItemText1.setText(serviceRequests.get(position).getRequestType());
                subItemText2Builder.append("Failure Date : " + serviceRequests.get(position).getFailureDate() + " | ");
                subItemText2Builder.append("Repair Date : " + serviceRequests.get(position).getRepairDate() + " | ");
                // Reads the first product's serial number, so each request in this mode needs a
                // non-empty product list.
                subItemText2Builder.append("Product Serial # : " + serviceRequests.get(position).getProduct().get(0).getSerialNumber());
                subItemText2.setText(subItemText2Builder.toString());
            }
            if (!entityType.trim().isEmpty() && entityType.equalsIgnoreCase("StandardJob")) {
                subItemText1.setText(serviceRequests.get(position).getServicePartCode());
                subItemText2Builder.append("Name : " + serviceRequests.get(position).getServicePartName() + " | ");
                subItemText2Builder.append("Complaint : " + serviceRequests.get(position).getComplaintName());
                subItemText2.setText(subItemText2Builder.toString());
            }
            // A service request's selection is keyed by the triple of entity code, entity type and
            // request code.
            if (isExists(serviceEntity.getEntityCode(), entityType, serviceRequests.get(position).getRequestCode())) {
                selectRequest.setOnCheckedChangeListener(null);
                selectRequest.setChecked(true);
            } else {
                selectRequest.setOnCheckedChangeListener(null);
                selectRequest.setChecked(false);
            }
            selectRequest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        if (selectedSRCount > 0) {
                            selectedSRCount--;
                        }
                    } else {
                        if (selectedSRCount < serviceRequests.size())
                            selectedSRCount++;
                    }
                    // Like the order listener, this toggles the relation whatever isChecked is,
                    // relying on the checkbox having been restored from importRelations.
                    addOrRemoveRelation(serviceEntity.getEntityCode(), entityType, serviceRequests.get(position).getRequestCode());
                }
            });
        }
    }

    /**
     * Scans importRelations for the triple, compared ignoring case, and removes the first match by
     * its index. When nothing matches, it appends a new Relation built from the three values.
     */
    private void addOrRemoveRelation(String entityCode, String entityRelationType, String sourceRequestCode) {
        Relation storeRelation = null;
        int removeIndex = 0;
        for (Relation relation : importRelations) {
            // Each stored relation must have non-null code and type fields, since equalsIgnoreCase
            // is called on them.
            if (relation.getEntityCode().equalsIgnoreCase(entityCode) && relation.getSourceRequestCode().equalsIgnoreCase(sourceRequestCode)
                    && relation.getEntityRelationType().equalsIgnoreCase(entityRelationType)) {
                storeRelation = relation;
                break;
            }
            removeIndex++;
        }
        if (storeRelation == null) {
            storeRelation = new Relation();
            storeRelation.setEntityCode(entityCode);
            storeRelation.setSourceRequestCode(sourceRequestCode);
            storeRelation.setEntityRelationType(entityRelationType);
            importRelations.add(storeRelation);
        } else {
            importRelations.remove(removeIndex);
        }
    }

    /**
     * Returns true on the first relation whose entity code, request code and relation type all
     * equal the arguments ignoring case, and false for an empty list.
     */
    private boolean isExists(String entityCode, String entityRelationType, String sourceRequestCode) {
        boolean status = false;
        for (Relation relation : importRelations) {
            if (relation.getEntityCode().equalsIgnoreCase(entityCode) && relation.getSourceRequestCode().equalsIgnoreCase(sourceRequestCode)
                    && relation.getEntityRelationType().equalsIgnoreCase(entityRelationType)) {
                status = true;
                break;
            }
        }
        return status;
    }

    /**
     * Returns true when the purchase order's list in orderItemsMap holds an item with the same
     * item id. The result is false when there is no list or it is empty.
     */
    private boolean isOrderItemExists(Long purchaseOrderId, PurchaseOrderItem purchaseOrderItem) {
        boolean status = false;
        List<PurchaseOrderItem> tempOrderItems = orderItemsMap.get(purchaseOrderId);
        if (tempOrderItems != null && tempOrderItems.size() > 0) {
            for (PurchaseOrderItem lineItem : orderItemsMap.get(purchaseOrderId)) {
                if (lineItem.getItemId().longValue() == purchaseOrderItem.getItemId()) {
                    status = true;
                    break;
                }
            }
        }
        return status;
    }
}
