package com.selvimex.service.serviceorder.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.service.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for a service order screen. It formats the order's total amount and builds the
 * per-request total summary shown to the user.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {

    private boolean isHPClient = false;

    // Fetches the product info and opens the product details screen.
    private void launchProductInfo(String tenantCode, String model) {
        Bundle serviceRequestData = new Bundle();

        AsyncTaskListener prodInfoCardListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int value) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                // Only a response whose meta status is "SUCCESS" (any letter case) opens the
                // details screen. Anything else, including a null response or null meta, is
                // ignored without telling the user.
                if (response != null && response.getMeta() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (response.getItems() != null) {
                        try {
                            // The items are converted to JSON text and parsed back so the first
                            // item can be passed on as a plain JSON string.
                            String attrArrayItemsString = getGson().toJson(response.getItems());
                            if (attrArrayItemsString != null) {
                                JSONArray attrItemsArray = new JSONArray(attrArrayItemsString);

                                if (attrItemsArray.length() > 0) {
                                    // Only the first returned item is used; any further items are
                                    // dropped.
                                    JSONObject dataObj = attrItemsArray.getJSONObject(0);
                                    if (dataObj != null) {

                                        Bundle passingItemInfo = new Bundle();
                                        passingItemInfo.putString("JSON_STRING", dataObj.toString());
                                        passingItemInfo.putBoolean("isFromSO", true);

                                        // The target is resolved by name from the intent
                                        // properties under "ACTIVITY_PRODUCT_DETAILS", not by
                                        // class.
                                        String activityName = Utils.getInstance().getIntentProperty(ServiceOrder_template_so.this, "ACTIVITY_PRODUCT_DETAILS");
                                        Intent intent = new Intent(activityName);
                                        // Limiting the implicit intent to this app's package keeps
                                        // it from resolving to another app's activity.
                                        intent.setPackage(getPackageName());
                                        intent.putExtras(passingItemInfo);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // Parse or launch failures are only logged, so the user sees nothing
                            // happen.
                            ex.printStackTrace();
                        }
                    }
                }
            }
        };

        // The async task reads these two keys from the bundle. The listener above must be created
        // before the task starts because it is passed in here.
        serviceRequestData.putString("model", model);
        serviceRequestData.putString("tenantCode", tenantCode);

        GetProductInfoAsyncTaskPost productInfoAsyncTask = new GetProductInfoAsyncTaskPost(this, serviceRequestData, prodInfoCardListener);
        productInfoAsyncTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**
     * Returns the order total as currency symbol, whole part with the dot, and two decimals, each
     * with its own size. For example, a total of "1,234.5" becomes symbol + "1234." at 1.7x + "50"
     * at 0.9x. When no total is available it shows "0." and "00".
     */
    public CharSequence getFormattedTotalSOAmount(ServiceEntity serviceEntityDomainObj) {
        SpannableString currencySymbolSpannable = new SpannableString(curSymbol);
        currencySymbolSpannable.setSpan(new RelativeSizeSpan(1.5f), 0, curSymbol.length(), 0); // set size

        SpannableString wholeNumberSpannable;
        SpannableString decimalSpannable;

        // For the "HP" client the order-level total amount is used directly. For others the total
        // is summed from each service request.
        if (Utils.getInstance().isAClient("HP")) {
            BigDecimal totalSOAmount2Decimals = new BigDecimal("0.00");
            if (serviceEntityDomainObj != null) {

                // Get the Service Order Total Amount
                if (serviceEntityDomainObj.getTotalAmount() != null && serviceEntityDomainObj.getTotalAmount().getTotalAmount() != null && serviceEntityDomainObj.getTotalAmount().getTotalAmount().trim().length() > 0) {
                    // Thousands separators are removed before parsing, so "1,234.50" becomes
                    // 1234.50. A value that still isn't numeric throws NumberFormatException,
                    // which this method does not catch.
                    totalSOAmount2Decimals = new BigDecimal(serviceEntityDomainObj.getTotalAmount().getTotalAmount().replaceAll(",", "").trim());
                }

                // Format the total amount of the service order
                DecimalFormat df2 = new DecimalFormat("0.00");

                // Formatting goes through a double with the default locale. If that locale uses a
                // separator other than '.', no dot is found and the "0." / "00" branch is used
                // instead.
                String finalAmount = df2.format(totalSOAmount2Decimals.doubleValue());

                // Construct spannables only if we have a valid double value
                if (finalAmount.indexOf('.') != -1) {
                    // The whole-number part keeps the dot. For "1234.50" this gives "1234." and
                    // the decimal part gives "50".
                    String wholeNumberString = finalAmount.substring(0, finalAmount.indexOf('.') + 1);
                    String decimalString = finalAmount.substring(finalAmount.indexOf('.') + 1);
                    wholeNumberSpannable = new SpannableString(wholeNumberString);
                    wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, wholeNumberString.length(), 0); // set size

                    decimalSpannable = new SpannableString(decimalString);
                    decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, decimalString.length(), 0); // set size
                } else {
                    wholeNumberSpannable = new SpannableString("0.");
                    wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0); // set size

                    decimalSpannable = new SpannableString("00");
                    decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0); // set size
                }
            } else {
                wholeNumberSpannable = new SpannableString("0.");
                wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0); // set size

                decimalSpannable = new SpannableString("00");
                decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0); // set size
            }
        } else {
            // An order with no service requests, or a null or empty list, falls through to the
            // "0.00" display.
            if (serviceEntityDomainObj != null && serviceEntityDomainObj.getServiceRequests() != null && serviceEntityDomainObj.getServiceRequests().size() > 0) {

                BigDecimal allSRsTotalAmt = new BigDecimal("0.00");

                // Compute the total amount of all SRs.
                for (ServiceEntityRequest srDomainObj : serviceEntityDomainObj.getServiceRequests()) {

                    BigDecimal allPartsAmountTotal = new BigDecimal("0.00");

                    BigDecimal allLaborsAmountTotal = new BigDecimal("0.00");

                    BigDecimal allChargesAmountTotal = new BigDecimal("0.00");

                    BigDecimal totalSRAmount = new BigDecimal("0.00");

                    // The group name is looked up again for every request. "company" orders sum
                    // each request's total amount; all others sum the invoice total amount.
                    String serviceOrderType = Utils.getInstance().getGroupName(this, "SERVICE_ORDER");

                    if (serviceOrderType.equalsIgnoreCase("company")) {
                        if (srDomainObj.getTotalAmount() != null && srDomainObj.getTotalAmount().getTotalAmount() != null && srDomainObj.getTotalAmount().getTotalAmount().trim().length() > 0) {
                            totalSRAmount = new BigDecimal(srDomainObj.getTotalAmount().getTotalAmount().replaceAll(",", "").trim());
                        }
                    } else {
                        // For non-company orders the total label is switched to the total cost
                        // text. This is repeated for each request.
                        totalAmtTxt.setText(getResources().getString(R.string.total_cost));

                        if (srDomainObj.getTotalAmount() != null && srDomainObj.getTotalAmount().getInvoiceTotalAmount() != null && srDomainObj.getTotalAmount().getInvoiceTotalAmount().trim().length() > 0) {
                            totalSRAmount = new BigDecimal(srDomainObj.getTotalAmount().getInvoiceTotalAmount().replaceAll(",", "").trim());
                        }
                    }
                    // A request with no usable amount adds 0.00.
                    allSRsTotalAmt = allSRsTotalAmt.add(totalSRAmount);
                }

                // Format the total amount of the service order
                DecimalFormat df2 = new DecimalFormat("0.00");

                // Example: requests of 100.10 and 20.5 give 120.60, which is shown as "120." and
                // "60".
                String finalAmount = df2.format(allSRsTotalAmt.doubleValue());

                // Construct spannables only if we have a valid double value
                if (finalAmount.indexOf('.') != -1) {
                    String wholeNumberString = finalAmount.substring(0, finalAmount.indexOf('.') + 1);
                    String decimalString = finalAmount.substring(finalAmount.indexOf('.') + 1);
                    wholeNumberSpannable = new SpannableString(wholeNumberString);
                    wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, wholeNumberString.length(), 0); // set size

                    decimalSpannable = new SpannableString(decimalString);
                    decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, decimalString.length(), 0); // set size
                } else {
                    wholeNumberSpannable = new SpannableString("0.");
                    wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0); // set size

                    decimalSpannable = new SpannableString("00");
                    decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0); // set size
                }

            } else {
                // Construct string with default Values
                wholeNumberSpannable = new SpannableString("0.");
                wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0); // set size

                decimalSpannable = new SpannableString("00");
                decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0); // set size
            }
        }
        // When this flag is set the currency symbol is left out of the returned text.
        if (isHPClient) {
            return TextUtils.concat(wholeNumberSpannable, decimalSpannable);
        } else {
            return TextUtils.concat(currencySymbolSpannable, wholeNumberSpannable, decimalSpannable);
        }
    }


    /**
     * Opens the map screen with the customer details. Location pairs are added only when known, so
     * the receiving screen must handle missing latitude and longitude keys.
     */
    private void showRouteMap(String custName, String custAddress, String contactNo, LatLong customerLocation, Location currentLocation) {
        Intent showMapIntent;
        Bundle mapDataObj = new Bundle();

        // Customer's Name
        mapDataObj.putString("CUSTOMER_NAME", custName);
        // Customer Address
        mapDataObj.putString("CUSTOMER_ADDRESS", custAddress);
        // Customer Contact
        mapDataObj.putString("CUSTOMER_CONTACT", contactNo);

        // Check if Current Location has been determined and populate the value in the bundle
        if (currentLocation != null) {
            // Current Location -> Latitude, Longitude
            mapDataObj.putDouble("CURRENT_LOCATION_LAT", currentLocation.getLatitude());
            // Latitude and longitude are always added together, so the receiver can treat either
            // key as a sign that the current location is known.
            mapDataObj.putDouble("CURRENT_LOCATION_LONG", currentLocation.getLongitude());
        }

        if (customerLocation != null) {
            // Customer Location
            mapDataObj.putDouble("CUSTOMER_LOCATION_LAT", customerLocation.getLatitude());
            mapDataObj.putDouble("CUSTOMER_LOCATION_LONG", customerLocation.getLongitude());
        }

        // Set it in the intent and pass on to the Maps Activity
        showMapIntent = new Intent("com.selvimex.activity_open_calender_activity");
        showMapIntent.putExtra("MAP_DATA", mapDataObj);
        showMapIntent.putExtra("IS_FROM_SO", true);

        startActivity(showMapIntent);
    }

    // This function finds and returns the customer's address from the SO JSON
    public String getCustomerAddressString(ServiceEntity entityServiceDomainObj) {

        // Side effects: this sets the customerName and customerAddress fields and fills both text
        // views. When the entity or requester is null, nothing is updated and the earlier
        // customerAddress value is returned.
        if (entityServiceDomainObj != null && entityServiceDomainObj.getRequester() != null) {

            customerName = entityServiceDomainObj.getRequester().getName();

            // The parts are joined in a fixed order with their own separators. For example,
            // address1 "1 Main St", city "Springfield", state "IL", country "USA" and zip "62701"
            // give "1 Main St, \n\nSpringfield, IL  USA - 62701.".
            StringBuffer customerAddressBuff = new StringBuffer();
            // Now get each of the fields and populate the detail object
            EntityAddress addressDomainObj = entityServiceDomainObj.getRequester().getAddress();

            // With a null address the buffer stays empty, so the "not available" text is shown and
            // an empty string is returned.
            if (addressDomainObj != null) {
                // Get address 1
                if (addressDomainObj.getAddress1() != null && addressDomainObj.getAddress1().length() > 0) {
                    // Each line is checked for length before it is trimmed, so an all-space value
                    // still adds its trailing separator.
                    customerAddressBuff.append(addressDomainObj.getAddress1().trim() + ", \n");
                }

                // Get address 2
                if (addressDomainObj.getAddress2() != null && addressDomainObj.getAddress2().length() > 0) {
                    customerAddressBuff.append(addressDomainObj.getAddress2().trim() + ", ");
                }

                // Get address 3
                if (addressDomainObj.getAddress3() != null && addressDomainObj.getAddress3().length() > 0) {
                    customerAddressBuff.append(addressDomainObj.getAddress3().trim() + ", ");
                }

                // Add the city
                if (addressDomainObj.getCity() != null && addressDomainObj.getCity().length() > 0) {
                    customerAddressBuff.append("\n" + addressDomainObj.getCity().trim() + ", ");
                }

                // Add the state name
                if (addressDomainObj.getState() != null && addressDomainObj.getState().getName() != null && addressDomainObj.getState().getName().length() > 0) {
                    customerAddressBuff.append(addressDomainObj.getState().getName().trim() + " ");
                }

                // Add the country name
                if (addressDomainObj.getCountry() != null && addressDomainObj.getCountry().getName() != null && addressDomainObj.getCountry().getName().length() > 0) {
                    customerAddressBuff.append(" " + addressDomainObj.getCountry().getName().trim());
                }

                // Add the Zip Code
                if (addressDomainObj.getZip() != null && addressDomainObj.getZip().length() > 0) {
                    customerAddressBuff.append(" - " + addressDomainObj.getZip().trim() + ".");
                }
            }

            // The stored address keeps trailing separators and spaces; only the displayed text is
            // trimmed.
            customerAddress = customerAddressBuff.toString();

            if (customerName != null && customerName.trim().length() > 0) {
                customerNameTxt.setText(customerName);
            } else {
                customerNameTxt.setText("Customer Name Not Available");
            }

            if (customerAddress != null && customerAddress.trim().length() > 0) {
                customerAddressTxt.setText(customerAddress.trim());
            } else {
                customerAddressTxt.setText("Customer Address Not Available");
            }
        }

        return customerAddress;
    }

    @Override
    public void showTotalAmountDetailsDialog() {
        // "HP" clients get a separate summary screen. The order JSON is handed over through the
        // shared data controller before launch, and results come back under request code 10245.
        if (Utils.getInstance().isAClient("HP")) {
            // Launch the summary screen
            Intent intent = new Intent(this, SOTotalAmountSummary.class);
            MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
            startActivityForResult(intent, 10245);
        } else {
            // A new bottom sheet is built on every call and replaces any earlier one kept in the
            // field.
            totalSumDialog = new BottomSheetDialog(this);

            LayoutInflater inflater = getLayoutInflater();
            View dialogContentView = inflater.inflate(com.selvimex.androidutils.R.layout.so_total_amt_sum_layout, null);
            totalSumDialog.setContentView(dialogContentView);
            // The behavior comes from the content view's parent, so it is read only after
            // setContentView has attached the view.
            BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) dialogContentView.getParent());
            totalSumDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    // The peek height is set when the sheet is shown because the content height is
                    // only known after layout. This makes the sheet open fully.
                    mBehavior.setPeekHeight(dialogContentView.getHeight());
                }
            });

            TextView closeDialogTxt = dialogContentView.findViewById(com.selvimex.androidutils.R.id.closeTotalSumIconTxt);
            closeDialogTxt.setTypeface(typeFace);

            TextView invoiceAndPrintTxt = dialogContentView.findViewById(com.selvimex.androidutils.R.id.printIconText);
            invoiceAndPrintTxt.setTypeface(typeFace);

            // On click of the Print Icon
            invoiceAndPrintTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    printAndInvoiceServiceCall(false);
                }
            });

            closeDialogTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    totalSumDialog.dismiss();
                }
            });

            LinearLayout srTotalListLayoutObj = dialogContentView.findViewById(com.selvimex.androidutils.R.id.sr_total_list_layout);

            TextView totalCostValueTxt = dialogContentView.findViewById(com.selvimex.androidutils.R.id.totalCostValue);

            SpannableString currencySymbolSpannable = new SpannableString(curSymbol);
            currencySymbolSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, curSymbol.length(), 0); // set size

            // With no order or no request list, the sheet shows just the currency symbol and
            // "0.00".
            if (serviceOrder != null && serviceOrder.getServiceRequests() != null) {

                SpannableString wholeNumberSpannable;
                SpannableString decimalSpannable;

                BigDecimal allSRsTotalAmt = new BigDecimal("0.00");

                for (ServiceEntityRequest srDomainObj : serviceOrder.getServiceRequests()) {
                    // Now construct the UI with the SR Number and the Summary details
                    // Let's inflate the layout and update the same
                    LinearLayout srSummaryLayout = (LinearLayout) inflater.inflate(com.selvimex.androidutils.R.layout.sr_summary_exp_layout, null);

                    LinearLayout srTotalLayout = (LinearLayout) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.srTotLayout);
                    final LinearLayout srSumExpandedLayout = (LinearLayout) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.srSumExpandedLayout);

                    TextView srTitle = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.srTitleTxt);
                    srTitle.setText("Service Request " + srDomainObj.getRequestCode());

                    // Get the drop down icon close to the Total and toggle the state of the SR Summary section
                    final TextView expIconTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.expIconTxt);
                    expIconTxt.setTypeface(typeFace);

                    // On click of the Service Request line, expand and collapse summary section
                    srTotalLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a row toggles its details and swaps the arrow icon. Only
                            // VISIBLE and GONE are handled, so a row set to INVISIBLE does not
                            // respond.
                            if (srSumExpandedLayout.getVisibility() == View.VISIBLE) {
                                srSumExpandedLayout.setVisibility(View.GONE);
                                expIconTxt.setText(getString(com.selvimex.androidutils.R.string.ICON_CIRCLE_DOWN2));
                            } else if (srSumExpandedLayout.getVisibility() == View.GONE) {
                                srSumExpandedLayout.setVisibility(View.VISIBLE);
                                expIconTxt.setText(getString(com.selvimex.androidutils.R.string.ICON_ARROW_UP2));
                            }
                        }
                    });


                    TextView partsTotalTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.partsTotalTxt);
                    TextView laborTotalTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.laborTotalTxt);
                    TextView otherTotalTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.otherTotalTxt);
                    TextView deductibleTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.deductibleTxt);
                    TextView discountTotalTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.discountTotalTxt);
                    TextView taxTotalTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.taxTotalTxt);
                    TextView srTotalTxt = (TextView) srSummaryLayout.findViewById(com.selvimex.androidutils.R.id.srTotalTxt);

                    // Populate the values for each of the Service Request Object
                    if (srDomainObj != null) {
                        BigDecimal allPartsAmountTotal = new BigDecimal("0.00");
                        BigDecimal partsAmountTotal = new BigDecimal("0.00");
                        // Calculate the labor Amount
                        BigDecimal allLaborsAmountTotal = new BigDecimal("0.00");
                        // Calculate the Other Charge Amount
                        BigDecimal allChargesAmountTotal = new BigDecimal("0.00");
                        BigDecimal totalSRAmount = new BigDecimal("0.00");
                        BigDecimal allDiscountAmountTotal = new BigDecimal("0.00");
                        BigDecimal allTaxAmountTotal = new BigDecimal("0.00");

                        BigDecimal deductibleAmount = new BigDecimal("0.00");

                        // Calculate Total Parts Amount
                        if (srDomainObj.getParts() != null && srDomainObj.getParts().size() > 0) {
                            for (ServiceEntityRequestPart partsObj : srDomainObj.getParts()) {
                                if (partsObj.getPartAmount() != null) {
                                    BigDecimal adjustedTotalAmount = new BigDecimal("0.00");
                                    if (partsObj.getPartAmount().getAdjustedTotalAmount() != null && partsObj.getPartAmount().getAdjustedTotalAmount().trim().length() > 0) {
                                        adjustedTotalAmount = new BigDecimal(partsObj.getPartAmount().getAdjustedTotalAmount().trim().replaceAll(",", ""));
                                    }
                                    partsAmountTotal = partsAmountTotal.add(adjustedTotalAmount);
                                }
                            }
                            allPartsAmountTotal = allPartsAmountTotal.add(partsAmountTotal);
                        }

                        // Calculate Total Labor Amount
                        for (ServiceEntityRequestLabor laborObj : srDomainObj.getLabors()) {
                            BigDecimal adjustedTotalAmount = new BigDecimal("0.00");
                            if (laborObj.getLaborAmount() != null) {
                                if (laborObj.getLaborAmount().getAdjustedTotalAmount() != null && laborObj.getLaborAmount().getAdjustedTotalAmount().trim().length() > 0) {
                                    adjustedTotalAmount = new BigDecimal(laborObj.getLaborAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                                }
                                allLaborsAmountTotal = allLaborsAmountTotal.add(adjustedTotalAmount);
                            }
                        }

                        // By default the request total is parts plus labor. Other charges,
                        // discount, tax and deductible are shown below but are not added to it.
                        totalSRAmount = allPartsAmountTotal.add(allLaborsAmountTotal);

                        for (ServiceEntityRequestOther otherChargeObj : srDomainObj.getOtherCharges()) {
                            BigDecimal adjustedOtherChargeTotalAmount = new BigDecimal("0.00");
                            if (otherChargeObj.getChargeAmount() != null) {
                                if (otherChargeObj.getChargeAmount().getAdjustedTotalAmount() != null && otherChargeObj.getChargeAmount().getAdjustedTotalAmount().trim().length() > 0) {
                                    adjustedOtherChargeTotalAmount = new BigDecimal(otherChargeObj.getChargeAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                                }
                                allChargesAmountTotal = allChargesAmountTotal.add(adjustedOtherChargeTotalAmount);
                            }
                        }

                        // Use the adjusted SR total when one is given
                        if (srDomainObj.getTotalAmount() != null && srDomainObj.getTotalAmount().getAdjustedTotalAmount() != null && srDomainObj.getTotalAmount().getAdjustedTotalAmount().trim().length() > 0) {
                            // When an adjusted request total is given, it replaces the
                            // parts-plus-labor sum completely.
                            totalSRAmount = new BigDecimal(srDomainObj.getTotalAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                        }

                        if (srDomainObj.getTotalAmount() != null && srDomainObj.getTotalAmount().getDiscountAmount() != null && srDomainObj.getTotalAmount().getDiscountAmount().trim().length() > 0) {
                            // Discount, tax and deductible are taken as given for the request, not
                            // computed from line items.
                            allDiscountAmountTotal = new BigDecimal(srDomainObj.getTotalAmount().getDiscountAmount().trim().replaceAll(",", ""));
                        }

                        if (srDomainObj.getTotalAmount() != null && srDomainObj.getTotalAmount().getTaxAmount() != null && srDomainObj.getTotalAmount().getTaxAmount().trim().length() > 0) {
                            allTaxAmountTotal = new BigDecimal(srDomainObj.getTotalAmount().getTaxAmount().trim().replaceAll(",", ""));
                        }

                        if (srDomainObj.getTotalAmount() != null && srDomainObj.getTotalAmount().getDeductibleAmount() != null && srDomainObj.getTotalAmount().getDeductibleAmount().trim().length() > 0) {
                            deductibleAmount = new BigDecimal(srDomainObj.getTotalAmount().getDeductibleAmount().trim().replaceAll(",", ""));
                        }

                        // Now populate each of the text
                        partsTotalTxt.setText(curSymbol + allPartsAmountTotal.toString());
                        laborTotalTxt.setText(curSymbol + allLaborsAmountTotal.toString());
                        otherTotalTxt.setText(curSymbol + allChargesAmountTotal.toString());
                        deductibleTxt.setText(curSymbol + deductibleAmount.toString());
                        // Now populate the discount amount for each of the SR
                        discountTotalTxt.setText(curSymbol + allDiscountAmountTotal.toString());
                        taxTotalTxt.setText(curSymbol + allTaxAmountTotal.toString());
                        srTotalTxt.setText(curSymbol + totalSRAmount.toString());

                        // Accumulate the total of all SRs
                        allSRsTotalAmt = allSRsTotalAmt.add(totalSRAmount);
                    }

                    // Now add the Service Request Summary Layout with the given data to the list.
                    srTotalListLayoutObj.addView(srSummaryLayout);
                }

                DecimalFormat df2 = new DecimalFormat("0.00");

                // Total Cost which will be used finally for the section below.
                String totalAmount = "";

                // With no order total, totalAmount stays "" and the else branch shows the symbol
                // followed by "00".
                if (serviceOrder.getTotalAmount() != null && serviceOrder.getTotalAmount().getTotalAmount() != null && serviceOrder.getTotalAmount().getTotalAmount().trim().length() > 0) {
                    // DecimalFormat rounds to two places, so "1,234.567" becomes "1234.57". That
                    // becomes "1234." and "57".
                    totalAmount = df2.format(new BigDecimal(serviceOrder.getTotalAmount().getTotalAmount().replaceAll(",", "").trim()));
                }

                if (totalAmount.indexOf('.') != -1) {
                    String wholeNumberString = totalAmount.substring(0, totalAmount.indexOf('.') + 1);
                    String decimalString = totalAmount.substring(totalAmount.indexOf('.') + 1);
                    wholeNumberSpannable = new SpannableString(wholeNumberString);
                    wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, wholeNumberString.length(), 0); // set size

                    decimalSpannable = new SpannableString(decimalString);
                    decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, decimalString.length(), 0); // set size
                } else {
                    // With no dot, the whole string is shown large and "00" is appended without a
                    // separator.
                    wholeNumberSpannable = new SpannableString(totalAmount);
                    wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, totalAmount.length(), 0); // set size

                    decimalSpannable = new SpannableString("00");
                    decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0); // set size
                }


                totalCostValueTxt.setText(TextUtils.concat(currencySymbolSpannable, wholeNumberSpannable, decimalSpannable));
            } else {

                SpannableString wholeNumberSpannable;
                SpannableString decimalSpannable;

                // Construct string with default Values
                wholeNumberSpannable = new SpannableString("0.");
                wholeNumberSpannable.setSpan(new RelativeSizeSpan(1.7f), 0, 2, 0); // set size

                decimalSpannable = new SpannableString("00");
                decimalSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, 2, 0); // set size

                totalCostValueTxt.setText(TextUtils.concat(currencySymbolSpannable, wholeNumberSpannable, decimalSpannable));
            }

            // The sheet can be dismissed by back or by tapping outside, as well as by the close
            // icon.
            totalSumDialog.setCancelable(true);

            // Display the dialog
            totalSumDialog.show();
        }
    }
}
