package com.selvimex.support.meta.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.support.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequestResolution;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.asynctaskpost.SupportPdfDownloadAttachment;
import com.selvimex.support.asynctaskpost.SupportPrintPdfAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSummary;
import org.json.JSONObject;

public class SupportTemplateActivity extends MZActivity_Edit_SO {
    private ServiceEntity serviceEntity = null;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class handles the item first. The branches below then act on the same item id.
        super.onOptionsItemSelected(item);

        // Lock info held by the action handler is copied onto the shared product-details entity
        // before any action runs, so a later save carries the current lock.
        if (SupportActionHandler.getInstance().entityLockInfo != null) {
            SupportProductDetails.getInstance().getServiceEntity()
                    .setEntityLockInfo(SupportActionHandler.getInstance().entityLockInfo);
        }

        if (item.getItemId() == R.id.support_save) {
            if (isValidData()) {
                prepareToSaveServiceEntity();
            } else {
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                String METAJSONStorageKey = Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON";

                // The meta summary is read from the offline store under the sheet's storage name
                // plus "_META_JSON", so the refresh works without a network call. If nothing was
                // stored under that key, metaSummary is null and the next steps cannot run.
                MZMetaSummary metaSummary = new Gson()
                        .fromJson(offlineDataHelper.getEntityFromDB(this, METAJSONStorageKey),
                                MZMetaSummary.class);

                // The template is updated from the current domain JSON before the section groups
                // are read, so the groups reflect the values the user has entered so far.
                updateMetaTemplate(domObjJSonString, metaSummary);

                sectionGrpArr = metaSummary.getSectionGroups();

                setErrorMsgMap(curErrMsgMap);

                // The domain helper, the typed entity and the shared data controller are all
                // rebuilt from the same JSON string, so the restarted activity sees one consistent
                // copy of the user's edits.
                domUtils = MZDomainUtils.getInstance(domObjJSonString);
                serviceOrder = new Gson().fromJson(domObjJSonString,
                        ServiceEntity.class);

                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);

                // Error refresh: the activity restarts itself with the original extras plus MODE
                // 4, IS_NEW false, the entity's current status and the error map as JSON. The
                // later putExtra calls override any extras with the same key copied from the
                // original intent.
                final Intent refreshIntent = new Intent(this, SupportTemplateActivity.class);
                refreshIntent.putExtras(getIntent().getExtras());
                refreshIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                refreshIntent.putExtra("MODE", 4);
                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                refreshIntent.putExtra("IS_NEW", false);

                // The restart and finish happen only when the user taps Ok, so the error list
                // stays on screen until it is acknowledged.
                CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this,
                        null, "Validation errors", curErrMsgMap, "Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(refreshIntent);
                                finish();
                            }
                        });
            }
            // Save and submit both consume the menu event by returning true. The other actions
            // fall through to the final return false.
            return true;
        }

        if (item.getItemId() == R.id.support_submit) {
            if (isValidData()) {
                // Submit strips fields that are not needed before sending. Save calls
                // prepareToSaveServiceEntity instead, which also rewrites the codes of products
                // whose source is "Other".
                resetNotRequiredValuesInDomain();
                submitServiceEntity();
            } else {
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                String METAJSONStorageKey = Utils.getInstance().getMetaStorageName(this, SB_NAME) + "_META_JSON";

                MZMetaSummary metaSummary = new Gson()
                        .fromJson(offlineDataHelper.getEntityFromDB(this, METAJSONStorageKey),
                                MZMetaSummary.class);

                // Rebuilds the form from the cached meta template, exactly as the save branch
                // does, so the validation errors are shown against the current section layout.
                updateMetaTemplate(domObjJSonString, metaSummary);

                sectionGrpArr = metaSummary.getSectionGroups();

                setErrorMsgMap(curErrMsgMap);

                domUtils = MZDomainUtils.getInstance(domObjJSonString);
                serviceOrder = new Gson().fromJson(domObjJSonString,
                        ServiceEntity.class);

                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(sectionGrpArr));
                MZDataController.getInstance().setDomObjJSonString(domObjJSonString);

                final Intent refreshIntent = new Intent(this, SupportTemplateActivity.class);
                refreshIntent.putExtras(getIntent().getExtras());
                refreshIntent.putExtra("STATUS_CODE", serviceOrder.getEntityStatus());
                refreshIntent.putExtra("MODE", 4);
                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(curErrMsgMap));
                refreshIntent.putExtra("IS_NEW", false);

                CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this,
                        null, "Validation errors", curErrMsgMap, "Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(refreshIntent);
                                finish();
                            }
                        });
            }
            return true;
        } else if (item.getItemId() == R.id.support_create_so) {
            resetNotRequiredValuesInDomain();
            createServiceOrder();
        } else if (item.getItemId() == R.id.support_create_claim) {
            resetNotRequiredValuesInDomain();
            createClaim();
        } else if (item.getItemId() == R.id.support_create_sq) {
            resetNotRequiredValuesInDomain();
            createServiceQuote();
        } else if (item.getItemId() == R.id.support_create_po) {
            resetNotRequiredValuesInDomain();
            requestGeneratePartsOrder();
        } else if (item.getItemId() == R.id.support_create_return) {
            resetNotRequiredValuesInDomain();
            requestGeneratePartsReturn();
        } else if (item.getItemId() == R.id.support_create_inspection) {
            // Only inspection creation passes true, which also clears blank usage values on the
            // first product.
            resetNotRequiredValuesInDomain(true);
            createNewInspectionForm();
        } else if (item.getItemId() == R.id.support_copy) {
            copySupportServiceEntity();
        } else if (item.getItemId() == R.id.support_delete) {
            confirmDelete();
        } else if (item.getItemId() == R.id.support_reopen) {
            // For the "KEA" client, reopen saves at once with status "Pending" and shows no
            // confirmation. Other clients go through the confirmation dialog and get the status
            // "Re-Opened".
            if (Utils.getInstance().isAClient("KEA")) {
                ServiceEntity serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
                serviceEntity.setEntityStatus("Pending");
                saveServiceEntity(getGson().toJson(serviceEntity));
            } else {
                confirmReOpen();
            }
        } else if (item.getItemId() == R.id.support_print_pdf) {
            printPdf();
        } else if (item.getItemId() == R.id.support_reason) {
            showReasons("Reason");
        } else if (item.getItemId() == R.id.support_need_info) {
            showReasons("NeedInfo");
        } else if (item.getItemId() == R.id.support_reject) {
            showReasons("Rejected");
        } else if (item.getItemId() == R.id.support_resolved) {
            ServiceEntity serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceEntity.setEntityStatus("Resolved");
            // Reuses the first request's existing resolution if there is one, otherwise attaches
            // an empty one, so the saved entity always has a resolution object. This assumes the
            // request list holds at least one element.
            ServiceEntityRequestResolution resolution =
                    (serviceEntity.getServiceRequests().get(0) != null
                            && serviceEntity.getServiceRequests().get(0).getResolution() != null) ?
                            serviceEntity.getServiceRequests().get(0).getResolution() : new ServiceEntityRequestResolution();
            serviceEntity.getServiceRequests().get(0).setResolution(resolution);

            // For "KEA", a non-blank resolution code replaces "Resolved" as the entity status. For
            // example, a code of " Fixed " is saved as the status "Fixed". A blank or missing code
            // leaves "Resolved" in place.
            if (Utils.getInstance().isAClient("KEA")) {
                if (serviceEntity != null &&
                        serviceEntity.getServiceRequests() != null &&
                        serviceEntity.getServiceRequests().size() > 0 &&
                        serviceEntity.getServiceRequests().get(0) != null &&
                        serviceEntity.getServiceRequests().get(0).getResolution() != null &&
                        serviceEntity.getServiceRequests().get(0).getResolution().getResolutionCode() != null &&
                        !serviceEntity.getServiceRequests().get(0).getResolution()
                                .getResolutionCode().toString().trim().isEmpty()) {

                    serviceEntity.setEntityStatus(serviceEntity.getServiceRequests().get(0)
                            .getResolution().getResolutionCode().trim().toString());
                }

                saveServiceEntity(getGson().toJson(serviceEntity));
            } else {
                saveServiceEntity(getGson().toJson(serviceEntity));
            }
        } else if (item.getItemId() == R.id.support_close) {
            ServiceEntity serviceEntity = getGson().fromJson(domObjJSonString, ServiceEntity.class);
            serviceEntity.setEntityStatus("Closed");
            saveServiceEntity(getGson().toJson(serviceEntity));
        }
        return false;
    }

    /**
     * Normalizes the domain JSON and then saves it. The save in finally runs even if parsing or
     * normalizing throws, and in that case it sends the JSON as it stood before this method ran.
     */
    private void prepareToSaveServiceEntity() {
        try {
            if (domObjJSonString != null && !domObjJSonString.isEmpty()) {
                ServiceEntity updatedServiceEntity = new Gson()
                        .fromJson(domObjJSonString, ServiceEntity.class);

                if (updatedServiceEntity != null &&
                        updatedServiceEntity.getServiceRequests() != null &&
                        updatedServiceEntity.getServiceRequests().size() > 0 &&
                        updatedServiceEntity.getServiceRequests().get(0) != null &&
                        updatedServiceEntity.getServiceRequests().get(0).getProduct() != null &&
                        updatedServiceEntity.getServiceRequests().get(0).getProduct() != null &&
                        updatedServiceEntity.getServiceRequests().get(0).getProduct().size() > 0) {

                    for (int n = 0; n < updatedServiceEntity.getServiceRequests()
                            .get(0).getProduct().size(); n++) {
                        // Products whose source is "Other" were entered by hand, so the brand and
                        // category codes are set to the typed names. For example, a brand name of
                        // "Acme" is stored as brand code "Acme". The comparison ignores case.
                        if (updatedServiceEntity.getServiceRequests().get(0).getProduct().get(n) != null &&
                                updatedServiceEntity.getServiceRequests().get(0).getProduct().get(n).getProductSource() != null &&
                                updatedServiceEntity.getServiceRequests().get(0).getProduct().get(n)
                                        .getProductSource().equalsIgnoreCase("Other")) {

                            updatedServiceEntity.getServiceRequests().get(0).getProduct().get(n)
                                    .setBrandCode(updatedServiceEntity.getServiceRequests().get(0).getProduct().get(n)
                                            .getBrandName());

                            updatedServiceEntity.getServiceRequests().get(0).getProduct().get(n)
                                    .setCategoryCode(updatedServiceEntity.getServiceRequests().get(0).getProduct().get(n)
                                            .getCategoryName());
                        }
                    }

                    if (updatedServiceEntity != null &&
                            updatedServiceEntity.getServiceRequests() != null &&
                            updatedServiceEntity.getServiceRequests().size() > 0 &&
                            updatedServiceEntity.getServiceRequests().get(0) != null &&
                            updatedServiceEntity.getServiceRequests().get(0).getComplaintName() != null) {
                        // The complaint name is cleared before saving. It is only written back
                        // when the first request has at least one product, because the rewrite
                        // sits inside the product check.
                        updatedServiceEntity.getServiceRequests().get(0).setComplaintName(null);
                    }

                    domObjJSonString = new Gson().toJson(updatedServiceEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveServiceEntity(domObjJSonString);
        }
    }

    private void resetNotRequiredValuesInDomain() {
        resetNotRequiredValuesInDomain(false);
    }

    /**
     * Removes values the server does not need from the domain JSON: the complaint name on the
     * first request and, when the flag is set, blank usage value and usage unit on the first
     * product. If parsing fails, the JSON is left unchanged.
     */
    private void resetNotRequiredValuesInDomain(boolean isResetProductUsage) {
        if (domObjJSonString != null && !domObjJSonString.isEmpty()) {
            try {
                ServiceEntity resetServiceEntity = new Gson()
                        .fromJson(domObjJSonString, ServiceEntity.class);

                if (resetServiceEntity != null) {
                    if (resetServiceEntity != null &&
                            resetServiceEntity.getServiceRequests() != null &&
                            resetServiceEntity.getServiceRequests().size() > 0 &&
                            resetServiceEntity.getServiceRequests().get(0) != null) {
                        if (resetServiceEntity != null &&
                                resetServiceEntity.getServiceRequests() != null &&
                                resetServiceEntity.getServiceRequests().size() > 0 &&
                                resetServiceEntity.getServiceRequests().get(0) != null &&
                                resetServiceEntity.getServiceRequests().get(0).getComplaintName() != null) {
                            resetServiceEntity.getServiceRequests().get(0).setComplaintName(null);
                        }

                        if (isResetProductUsage &&
                                resetServiceEntity.getServiceRequests().get(0).getProduct() != null &&
                                resetServiceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                                resetServiceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                            // Only values that are blank after trimming are turned into null.
                            // Non-blank values are kept as they are.
                            if (resetServiceEntity.getServiceRequests().get(0).getProduct().get(0).getUsageValue1() != null &&
                                    resetServiceEntity.getServiceRequests().get(0).getProduct().get(0)
                                            .getUsageValue1().trim().equalsIgnoreCase("")) {
                                resetServiceEntity.getServiceRequests().get(0).getProduct().get(0)
                                        .setUsageValue1(null);
                            }

                            if (resetServiceEntity.getServiceRequests().get(0).getProduct().get(0).getUsageUOM1() != null &&
                                    resetServiceEntity.getServiceRequests().get(0).getProduct().get(0)
                                            .getUsageUOM1().trim().equalsIgnoreCase("")) {
                                resetServiceEntity.getServiceRequests().get(0).getProduct().get(0)
                                        .setUsageUOM1(null);
                            }
                        }
                    }

                    // The string is written back whenever parsing succeeded, even if nothing was
                    // cleared, so its formatting follows Gson's serialization from here on.
                    domObjJSonString = new Gson().toJson(resetServiceEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server to generate a PDF for this entity. On success, the first returned item names
     * the generated file and the display file, and both are passed to the download task.
     */
    private void printPdf() {
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse responseObj) {
                Gson gson = new Gson();
                try {
                    if (responseObj != null && responseObj.getMeta() != null &&
                            responseObj.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (responseObj.getItems() != null) {
                            // The item is turned back into JSON and read as a JSONObject because
                            // its element type is not known here. getString throws if either key
                            // is missing, and the catch below absorbs that.
                            String fileDetailStr = gson.toJson(responseObj.getItems().get(0));
                            JSONObject fileDetailObj = new JSONObject(fileDetailStr);

                            if (fileDetailObj.getString("generatedPdfName") != null &&
                                    fileDetailObj.getString("pdfName") != null) {
                                new SupportPdfDownloadAttachment(SupportTemplateActivity.this,
                                        fileDetailObj.getString("generatedPdfName"),
                                        fileDetailObj.getString("pdfName")).execute();
                            }
                        }
                    } else if (responseObj != null) {
                        ResponseMeta meta = responseObj.getMeta();

                        if (meta != null && meta.getAppMessages() != null &&
                                meta.getAppMessages().size() > 0) {
                            String msg = "";

                            // Every app message's short description goes on its own line in the
                            // failure dialog.
                            for (int j = 0; j < meta.getAppMessages().size(); j++) {
                                msg += meta.getAppMessages().get(j).getShortDesc() + "\n";
                            }

                            CommonUtilities.getInstance().showDialog(SupportTemplateActivity.this,
                                    null, getString(R.string.SUPPORT_DOWNLOAD_FAIL_INFO),
                                    msg,
                                    getString(R.string.SUPPORT_OK));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        Bundle bundle = new Bundle();

        // A missing id or type is sent as an empty string rather than left out of the bundle.
        bundle.putString("entityId", serviceEntity != null && serviceEntity.getId() != null ?
                serviceEntity.getId().toString() : "");

        bundle.putString("entityType", serviceEntity != null && serviceEntity.getEntityType() != null ?
                serviceEntity.getEntityType() : "");

        if (SupportSpecsMeta.getInstance().support_service_properties != null) {
            String url = SupportSpecsMeta.getInstance().support_service_properties
                    .getProperty("SUPPORT_PRINT_PDF");

            // The URL is added only when the support service properties define SUPPORT_PRINT_PDF.
            if (url != null) {
                bundle.putString("URL", url);
            }
        }

        new SupportPrintPdfAsyncTaskPost(SupportTemplateActivity.this,
                bundle, listener).execute();
    }

    /**
     * Asks for confirmation and then saves the entity with status "Re-Opened". The dialog cannot
     * be cancelled by back or an outside touch, so the user must pick one of the two buttons.
     */
    private void confirmReOpen() {
        // If there is no domain JSON, nothing happens and no dialog is shown.
        if (domObjJSonString != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            String yestxt = getResources().getString(R.string.SUPPORT_YES);
            String canceltxt = getResources().getString(R.string.SUPPORT_CANCEL);

            alertDialog.setCancelable(false);
            alertDialog.setMessage(getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yestxt,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();

                            try {
                                // The current domain JSON is parsed when the button is tapped, not
                                // when the dialog opens, so edits made in between are included.
                                ServiceEntity serviceEntity = new Gson()
                                        .fromJson(domObjJSonString, ServiceEntity.class);
                                serviceEntity.setEntityStatus("Re-Opened");

                                saveServiceEntity(new Gson().toJson(serviceEntity));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, canceltxt,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

            alertDialog.show();
        }
    }

    /**
     * Asks for confirmation and then saves the entity with status "Deleted". The record is updated
     * through a save rather than being removed.
     */
    private void confirmDelete() {
        if (domObjJSonString != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            String yestxt = getResources().getString(R.string.SUPPORT_YES);
            String canceltxt = getResources().getString(R.string.SUPPORT_CANCEL);

            alertDialog.setCancelable(false);
            alertDialog.setMessage(getResources().getString(R.string.SUPPORT_CONFIRM_DEL_MSG));

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yestxt,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();

                            try {
                                ServiceEntity serviceEntity = new Gson()
                                        .fromJson(domObjJSonString, ServiceEntity.class);
                                serviceEntity.setEntityStatus("Deleted");

                                saveServiceEntity(new Gson().toJson(serviceEntity));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, canceltxt,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

            alertDialog.show();
        }
    }

}
