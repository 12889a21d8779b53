/*
 * Shows a read-only summary of amounts for the service entity held by SupportProductDetails:
 * currency, part, labor, other and total amounts, plus estimate and paid sections whose visibility
 * depends on the entity's category, subcategory, code and status. onCreateView binds the views,
 * picks section-header and action-bar descriptors from SupportHelper, wires navigation, then fills
 * the fields through setData. The next icon asks the server to recalculate the amounts; a
 * successful response is written back through SupportActionHandler, and the entity is re-read and
 * shown again. Save, submit, copy, delete and print from the options menu are handed to the
 * SupportActionHandler singleton.
 */
package com.selvimex.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.CommonUtilities;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.common.SupportSummaryDomain;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.List;

public class SupportNewExpenseSummaryFragment extends Fragment {

    TextView leftArrowIcon,rightArrowIcon,nextIcon;
    TextView txtPaidAmountValue,txtPaidDate,txtPaidAmount,txtPaidDateValue,txtPaidSummary;
    TextView txtEstimateAmount,estimateAmountValue,txtEstimateDate,txtEstimateSummery;
    TextView txtCurrency,txtCurrencyValue,txtAmtSummary,txtPartTotalAmt,txtPartTotalAmtVal,txtTotalLaborAmt;
    TextView txtTotalLaborAmtVal,txtTotalOtherAmt,txtTotalOtherAmtVal,txtTotalAmt,txtTotalAmtVal,tv_cc_home_section_name,estimateDateValue;
    private LinearLayout ll_paid_summery,ll_estimate_summery;
    private LinearLayout ll_paid_amount,ll_paid_date,ll_estimate_amount,ll_estimate_date;
    /**
     * actionBarInfo supplies the action-bar title and the spinner's summary items; sectionHeader
     * supplies the in-screen header title, the screen number and the screen codes that the left
     * and right arrows navigate to.
     */
    private SupportSummaryDomain  actionBarInfo, sectionHeader;
    private ActionBarSpinner tv_spinner;
    private TextView headerTitle;
    /**
     * Taken from SupportProductDetails in onCreateView and replaced after a successful
     * recalculation, so save and submit send whichever object was read last.
     */
    private ServiceEntity serviceEntity;
    private SupportHelper supportHelper;
    /**
     * Filled by prepareCurrencyCatalogEntryCaches; setData matches the entity's currency code
     * against it.
     */
    private ArrayList<CatalogEntryCaches> currencyCatalogEntryCachesList;
    String groupCodeOfScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.support_new_expenses_summary, container, false);


        initializeViews(rootView);

        // The branch below calls getEntityCode on this value without a null check, so
        // SupportProductDetails must already hold an entity when this view is created.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

        supportHelper = new SupportHelper();


        // With an entity code the resolution group is used, with cas_actvt_expenses_summary as the
        // section. Without one the expenses group is used, with expenses_summary as the section.
        // In both cases the lookup with a null second argument supplies actionBarInfo.
        if(serviceEntity.getEntityCode()!=null){
            sectionHeader = supportHelper.getSectionHeaderObject("resolution","cas_actvt_expenses_summary");
            actionBarInfo = supportHelper.getSectionHeaderObject("resolution", null);
        }else{
            sectionHeader = supportHelper.getSectionHeaderObject("expenses", "expenses_summary");
            actionBarInfo = supportHelper.getSectionHeaderObject("expenses", null);
        }


        // Needed so that onOptionsItemSelected receives the save, submit, copy, delete and print
        // items.
        setHasOptionsMenu(true);

        // setUpActionBar and setUpSectionHeader both read actionBarInfo and sectionHeader, so they
        // must run after the branch above has assigned them.
        setUpActionBar();

        setUpSectionHeader(rootView);
        displayFieldsBasedOnFeturesAndConditions();
        // Must run before setData, which looks up the currency in this list and shows the raw
        // currency code only when the list is empty.
        prepareCurrencyCatalogEntryCaches();

        setData();





        // Both arrows navigate only when the SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE feature is
        // included; otherwise a tap does nothing. The target is the neighbouring screen code that
        // sectionHeader carries.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
                }

            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
                    SupportActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
                }
            }
        });

        // Sets the static captions next to the value fields; it depends on the views that
        // initializeViews bound.
        displayLocaleLabels();

        nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is computed locally. The request is sent to the server, and the fields
                // refresh only when the asynchronous callback reports success.
                calculateAmounts();

            }
        });




        return rootView;
    }

    /**
     * Category values are compared without regard to case. Categories matching neither branch keep
     * the visibility set in the layout. Both branches can change nextIcon, and when both match,
     * the DealerWarrantyClaimRequest branch runs last.
     */
    private void displayFieldsBasedOnFeturesAndConditions() {
        if(serviceEntity!=null){
             // && binds tighter than ||, so this reads as RMA with subcategory ServiceWorkOrder,
             // or RMA with subcategory Service Work Order. Either spelling shows the estimate
             // section and hides the recalculate icon.
             if(serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory().equalsIgnoreCase("ServiceWorkOrder") ||serviceEntity.getEntityCategory().equalsIgnoreCase("RMA") && serviceEntity.getEntitySubCategory().equalsIgnoreCase("Service Work Order")){
                ll_estimate_summery.setVisibility(View.VISIBLE);
                nextIcon.setVisibility(View.GONE);
            }
            if(serviceEntity.getEntityCategory().equalsIgnoreCase("DealerWarrantyClaimRequest")){
                if(serviceEntity.getEntityCode()!=null){
                    ll_paid_summery.setVisibility(View.VISIBLE);
                }
                // For example, a status of Submitted hides the next icon, while Draft in any case,
                // Additional Info Required or a null status shows it. The paid section above
                // appears only once the entity has a code.
                if(serviceEntity.getEntityStatus()!=null && !serviceEntity.getEntityStatus().equalsIgnoreCase("Draft") && !serviceEntity.getEntityStatus().equalsIgnoreCase("Additional Info Required")){
                    nextIcon.setVisibility(View.GONE);
                }else{
                    nextIcon.setVisibility(View.VISIBLE);
                }
            }

        }



    }

    /**
     * Only the entry caches of the first catalog returned for TCurrency are kept. If the lookup
     * returns null or an empty list, the cache list stays empty and setData falls back to showing
     * the entity's own currency code.
     */
    private void prepareCurrencyCatalogEntryCaches() {
        currencyCatalogEntryCachesList = new ArrayList<>();
        CatalogUtils catalogUtils = CatalogUtils.getInstance() != null ? new CatalogUtils() : CatalogUtils.getInstance();
        List<CatalogItem> catalogItemList =  catalogUtils.getCatalogsFromDB("TCurrency", SupportSpecs.getInstance().getActivityInstance());
        if(catalogItemList!=null && catalogItemList.size()!=0 ){

            currencyCatalogEntryCachesList.addAll(catalogItemList.get(0).getCatalogEntryCaches());
        }
    }

    /**
     * Registers a listener and sends the calculate-amounts request through supportHelper; the
     * response arrives later in OnTaskCompleted.
     */
    private void calculateAmounts() {
        AsyncTaskListener taskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    // This branch is also taken when mizeResponse itself is null; the failure is
                    // then reported as a technical error.
                    if (mizeResponse == null || mizeResponse.getMeta() == null || mizeResponse.getMeta().getStatus() == null || !mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse == null)
                            CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().getActivityInstance(), null, SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_INFO), SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_TECHNICAL_ERROR_OCCURED), SupportSpecs.getInstance().getActivityInstance().getString(R.string.SUPPORT_OK));
                        else
                            SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                        return;
                    } else {

                        // On success the response items are serialized to JSON and passed to
                        // setServiceEntityObj. The field is then re-read from
                        // SupportProductDetails before setData redraws, so the screen shows what
                        // the handler stored. A success without items leaves the screen as it was.
                        Gson gson;

                        if (mizeResponse.getItems() != null) {
                            gson = new Gson();
                            String items = gson.toJson(mizeResponse.getItems());

                            SupportActionHandler.getInstance().setServiceEntityObj(items);
                            serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                            setData();
                        }
                    }
                } catch(Exception e) {
                    // Any exception thrown while handling the response, including one from
                    // setData, is printed and swallowed, so the screen may be left partly updated.
                    e.printStackTrace();
                }
            }

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }
        };
        // OnTaskStarted and OnTaskInProgress are empty, so no progress is shown from this fragment
        // while the call runs.
        supportHelper.doCalculateAmountsServiceCall(taskListener);
    }


    /**
     * Binds every view used elsewhere in the class, so it must run first in onCreateView. The
     * three icon TextViews get the shared typeface from SupportSpecs so that their text draws with
     * that font.
     */
    private void initializeViews(View view) {
        leftArrowIcon = (TextView) view.findViewById(R.id.su_new_expense_sumr_leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon=(TextView) view.findViewById(R.id.su_new_expense_sumr_rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        nextIcon = (TextView) view.findViewById(R.id.txtFontNext);
        nextIcon.setTypeface(SupportSpecs.getInstance().typeFace);



        // An ActionBarSpinner whose listener is registered with
        // setOnItemSelectedEvenIfUnchangedListener in setUpSectionHeader.
        tv_spinner=(ActionBarSpinner)view.findViewById(R.id.spinner_dropdown);

        headerTitle = (TextView) view.findViewById(R.id.expensSummaryInfoHeader);

        tv_cc_home_section_name = (TextView) view.findViewById(R.id.tv_cc_home_section_name);

        txtCurrencyValue = (TextView) view.findViewById(R.id.txtCurrencyValue);
        txtPartTotalAmtVal = (TextView) view.findViewById(R.id.txtPartTotalAmtVal);
        txtTotalLaborAmtVal = (TextView) view.findViewById(R.id.txtTotalLaborAmtVal);
        txtTotalOtherAmtVal = (TextView) view.findViewById(R.id.txtTotalOtherAmtVal);
        txtTotalAmtVal = (TextView) view.findViewById(R.id.txtTotalAmtVal);
        txtPaidAmount = (TextView) view.findViewById(R.id.txtPaidAmount);
        txtPaidDate = (TextView) view.findViewById(R.id.txtPaidDate);
        txtPaidAmountValue = (TextView) view.findViewById(R.id.txtPaidAmountValue);
        txtPaidDateValue = (TextView) view.findViewById(R.id.txtPaidDateValue);
        txtPaidSummary = (TextView) view.findViewById(R.id.txtPaidSummary);



        //labels
        txtAmtSummary = (TextView)view.findViewById(R.id.txtAmtSummary);
        txtCurrency = (TextView)view.findViewById(R.id.txtCurrency);
        txtPartTotalAmt = (TextView)view.findViewById(R.id.txtPartTotalAmt);
        txtTotalLaborAmt = (TextView)view.findViewById(R.id.txtTotalLaborAmt);
        txtTotalOtherAmt = (TextView)view.findViewById(R.id.txtTotalOtherAmt);
        txtTotalAmt = (TextView)view.findViewById(R.id.txtTotalAmt);
        ll_paid_amount = (LinearLayout)view.findViewById(R.id.ll_paid_amount);
        ll_paid_date = (LinearLayout)view.findViewById(R.id.ll_paid_date);
        ll_estimate_summery = (LinearLayout)view.findViewById(R.id.ll_estimate_summery);
        ll_estimate_amount = (LinearLayout)view.findViewById(R.id.ll_estimate_amount);
        ll_estimate_date = (LinearLayout)view.findViewById(R.id.ll_estimate_date);
        ll_paid_summery = (LinearLayout)view.findViewById(R.id.ll_paid_summery);
        txtEstimateSummery = (TextView) view.findViewById(R.id.txtEstimateSummery);
        txtEstimateAmount = (TextView) view.findViewById(R.id.txtEstimateAmount);
        estimateAmountValue = (TextView) view.findViewById(R.id.estimateAmountValue);
        txtEstimateDate = (TextView) view.findViewById(R.id.txtEstimateDate);
        estimateDateValue = (TextView) view.findViewById(R.id.estimateDateValue);

    }
    /**
     * Runs only under the section-header navigation feature. The title comes from actionBarInfo
     * when it has summary items, otherwise from sectionHeader. SupportConstants.IS_IN_COPY_MODE
     * decides whether the static views of SupportCopyActivity or of SupportNewActivity are
     * changed. In both modes the back arrow goes to the summery screen code and a tap on the title
     * opens that activity's spinner.
     */
    private void setUpActionBar() {
        // this is for action bar
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {

            String localizedCode;
            String titleFinal;

            if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0){
                localizedCode = actionBarInfo.getLocaleCodeForTitle();
                titleFinal = actionBarInfo.getTitle();
            }else{
                localizedCode = sectionHeader.getLocaleCodeForTitle();
                titleFinal = sectionHeader.getTitle();
            }


            // The title is resolved from the chosen locale code together with the chosen plain
            // title.
            String actionBarTitle = LocalizationHelper.getInstance().getLocaleString(localizedCode, titleFinal);

            if (SupportConstants.IS_IN_COPY_MODE) {
                SupportCopyActivity.setActionBarTitle(actionBarTitle);
                SupportCopyActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportCopyActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportCopyActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                SupportCopyActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportCopyActivity.actionBarSpinner.performClick();
                    }
                });
            } else {
                SupportNewActivity.setActionBarTitle(actionBarTitle);
                SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
                SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
                SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportActionHandler.getInstance().goToFragment("summery", false);
                    }
                });
                SupportNewActivity.text_actionbar_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SupportNewActivity.actionBarSpinner.performClick();
                    }
                });
            }
        }

    }

    /**
     * Also gated by the navigation feature. The header shows sectionHeader's localized title and
     * its screen number. When actionBarInfo has summary items, the spinner is shown and filled
     * with them, and a tap on the header title opens it. Otherwise the spinner is hidden and the
     * header title's compound drawables are removed.
     */
    private void setUpSectionHeader(View v) {
        // this is for spinner
        if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(),"SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE")) {
            headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle()));
            tv_cc_home_section_name.setText(sectionHeader.getScreenNumber());

            if(actionBarInfo.getSummeryItems()!=null && actionBarInfo.getSummeryItems().size()>0){
                tv_spinner.setVisibility(View.VISIBLE);
                SupportActionBarChildSpinnerAdapter adapter = new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(), actionBarInfo.getSummeryItems());
                tv_spinner.setAdapter(adapter);
                headerTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_spinner.performClick();
                    }
                });

                // The listener fires even when the same position is chosen again, so picking the
                // current entry still calls goToFragment with that entry's code.
                tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // The position indexes the same getSummeryItems list that was given to the
                        // adapter, so each row maps to its own screen code.
                        SupportActionHandler.getInstance().goToFragment(actionBarInfo.getSummeryItems().get(position).getCode(), false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }else{
                tv_spinner.setVisibility(View.GONE);
                headerTitle.setCompoundDrawables(null, null, null, null);
            }

        }

    }

    /**
     * Each field is written only when its source is non-null. A field whose source has become null
     * after a recalculation therefore keeps its earlier text rather than being cleared. Any
     * exception is printed and the fields filled so far stay as they are.
     */
    private void setData() {
        try {


            if (serviceEntity != null) {
                //SetCurrencyValueBasedOnCache
                if (serviceEntity.getCurrencyCode() != null) {
                    // With a non-empty cache, the first entry whose code matches the entity's
                    // code, ignoring case, is displayed. For example, an entity code of usd and a
                    // cache entry of USD shows USD. If no entry matches, the currency text is left
                    // unchanged.
                    if ((currencyCatalogEntryCachesList != null) && currencyCatalogEntryCachesList.size() > 0) {
                        for (int i = 0; i < currencyCatalogEntryCachesList.size(); i++) {
                            if (currencyCatalogEntryCachesList.get(i) != null && currencyCatalogEntryCachesList.get(i).getEntryCode() != null) {
                                if (currencyCatalogEntryCachesList.get(i).getEntryCode().equalsIgnoreCase(serviceEntity.getCurrencyCode())){
                                    txtCurrencyValue.setText(currencyCatalogEntryCachesList.get(i).getEntryCode());
                                    break;
                                }
                            }
                        }
                    }else{
                        txtCurrencyValue.setText(serviceEntity.getCurrencyCode());
                    }
                }


                // Only the part total also rejects an empty string. The labor, other and total
                // amounts check only their containing object, so a null total inside them is
                // passed straight to setText.
                if(serviceEntity.getPartAmount()!=null && serviceEntity.getPartAmount().getTotalAmount()!=null && !serviceEntity.getPartAmount().getTotalAmount().isEmpty() ){
                    txtPartTotalAmtVal.setText(serviceEntity.getPartAmount().getTotalAmount());
                }

                if(serviceEntity.getLaborAmount()!=null){
                    txtTotalLaborAmtVal.setText(serviceEntity.getLaborAmount().getTotalAmount());
                }

                if(serviceEntity.getOtherAmount()!=null){
                    txtTotalOtherAmtVal.setText(serviceEntity.getOtherAmount().getTotalAmount());
                }

                if(serviceEntity.getTotalAmount()!=null){
                    txtTotalAmtVal.setText(serviceEntity.getTotalAmount().getTotalAmount());
                }

                // The estimate section reads extension fields of the total amount: extn01Decimal
                // for the amount and extn01Date for the date. A null value shows as an empty
                // string.
                if(serviceEntity.getTotalAmount()!=null && serviceEntity.getTotalAmount().getExtension()!=null){
                    estimateAmountValue.setText(serviceEntity.getTotalAmount().getExtension().getExtn01Decimal()!=null? serviceEntity.getTotalAmount().getExtension().getExtn01Decimal() : "");
                    estimateDateValue.setText(serviceEntity.getTotalAmount().getExtension().getExtn01Date()!=null? serviceEntity.getTotalAmount().getExtension().getExtn01Date() : "");
                }


                // When a payment is present, the paid amount and date are shown; a null value
                // shows as an empty string.
                if(serviceEntity.getPayment()!=null){
                    txtPaidAmountValue.setText(serviceEntity.getPayment().getPaidAmount()!=null? serviceEntity.getPayment().getPaidAmount() : "");
                    txtPaidDateValue.setText(serviceEntity.getPayment().getPaymentDate()!=null? serviceEntity.getPayment().getPaymentDate() : "");
                }

            }


        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Registers this fragment as the current one with NavigationHandler and asks
     * SupportActionHandler to show any server-side validation messages each time the screen
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
        SupportActionHandler.getInstance().displayServerSideValidations();
    }

    @Override
    public void onPause() {
        super.onPause();

        assignValuesToGlobalReference();
    }

    private void assignValuesToGlobalReference() {

    }

    /**
     * Each caption is looked up by LocalizationHelper from a locale-label resource paired with a
     * default string resource. Because it is public, it can be called again to refresh the
     * captions.
     */
    public void displayLocaleLabels() {
        txtAmtSummary.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_AMT_SUMMARY, R.string.SUPPORT_AMOUNT_SUMMARY));
        txtCurrency.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_CURRENCY, R.string.SUPPORT_CURRENCY));
        txtPartTotalAmt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_PARTS_TOT_AMT, R.string.SUPPORT_PARTS_TOTAL_AMT));
        txtTotalLaborAmt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TOT_LAB_AMT, R.string.SUPPORT_TOTAL_LABOR_AMT));
        txtTotalOtherAmt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TOT_OTHER_AMT, R.string.SUPPORT_TOTAL_OTHER_AMT));
        txtTotalAmt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCAL_LABEL_TOTAL_AMT, R.string.SUPPORT_TOTAL_AMT));
        txtPaidSummary.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCALE_LABEL_PAID_SUMMARY, R.string.SUPPORT_PAID_SUMMARY));
        txtPaidAmount.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCALE_LABEL_PAID_AMOUNT, R.string.SUPPORT_PAID_AMOUNT));
        txtPaidDate.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCALE_LABEL_PAID_DATE, R.string.SUPPORT_PAID_DATE));
        txtEstimateSummery.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCALE_LABEL_EST_SUMMERY, R.string.SUPPORT_ESTIMATE_SUMMARY));
        txtEstimateAmount.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCALE_LABEL_EST_AMOUNT, R.string.SUPPORT_ESTIMATE_AMOUNT));
        txtEstimateDate.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), R.string.SUPPORT_LOCALE_LABEL_EST_DATE, R.string.SUPPORT_ESTIMATE_DATE));


    }

    /**
     * For save and submit, the client-side validation must pass. If it does, the saved-fragment
     * refresh flag is set before the data is sent and true is returned; if it fails, nothing is
     * sent and false is returned. Both actions pass this fragment's serviceEntity field, while
     * copy, delete and print read the entity from SupportProductDetails.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().saveData(serviceEntity);
                return true;
            }else{
                return false;
            }

        }
        if (item.getItemId() == R.id.support_submit) {
            assignValuesToGlobalReference();
            if (SupportActionHandler.getInstance().clientSideValidation()) {
                SupportActionHandler.getInstance().setRefreshSavedFragment(true);
                SupportActionHandler.getInstance().submitData(serviceEntity);
                return true;
            }else{
                return false;
            }

        }
        if (item.getItemId() == R.id.support_copy) {
            // The current entity is stored as the temporary entity before copy mode opens. Copy,
            // delete, print and any item not matched here all return false.
            SupportActionHandler.getInstance().setTempServiceEntity(SupportProductDetails.getInstance().getServiceEntity());
            SupportActionHandler.getInstance().openInCopyMode();
        }else if (item.getItemId() == R.id.support_delete) {
            SupportActionHandler.getInstance().confirmDelete(SupportProductDetails.getInstance().getServiceEntity());
        }else if (item.getItemId() == R.id.support_print_pdf) {
            SupportActionHandler.getInstance().printPdf(SupportProductDetails.getInstance().getServiceEntity());
        }

        return false;
    }

}
