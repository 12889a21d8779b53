/*
 * Declares the calls the app makes to the PDI service: inspections and their forms, catalogs,
 * brands, models, categories, locations, saved searches, attachments, passwords, date formats,
 * counts, customers, service requests, serial numbers, and quotes or service orders made from an
 * inspection. PdiFactory hands out the instance from MZPDIManagerImpl. Tasks such as
 * CreateSOFromInspectionAsyncTaskPost and CustomerDetailAsyncTaskPost call it from doInBackground
 * and read the returned MizeResponse. All methods but getLocalData and saveLocal return a
 * MizeResponse, and five of those are untyped. Many come in overloads that differ only in taking
 * an explicit service URL or the same request in another form.
 */
package com.selvimex.pdimanager;

import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.ChildBusinessEntity;
import com.selvimex.domain.businessentity.ParentBusinessEntity;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.form.FormEntity;
import com.selvimex.domain.form.FormEntityRequest;
import com.selvimex.domain.form.FormItem;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.pdi.agco.domain.ModelDomain;
import com.selvimex.domain.inspection.SerialDomain;
import com.selvimex.domain.locator.LatLongItem;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.domain.locator.ModelItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.user.ChangePasswordResult;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.domain.user.ForgotPasswordResult;
import com.selvimex.savedsearch.SavedSearchItem;
import java.util.Map;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

public interface MZPDIManager {

    /**
     * One of three overloads that send an inspection: as a domain object here, as a request
     * string, or as a ready HTTP StringEntity.
     */
    MizeResponse<InspectionForm> postInspectionForm(InspectionForm inspectionForm);

    MizeResponse<SavedSearchItem> getSavedSearch(Map<String, String> queryParameters);

    MizeResponse<SavedSearchDetailItem> getSavedSearchItem(Map<String, String> queryParameters);

    MizeResponse<SavedSearchDetailItem> getSearchAttributes(Map<String, String> queryParameters);

    MizeResponse<InspectionForm> getInspectionFormDetailsByID(Map<String, String> queryParameters);

    MizeResponse<CatalogItem> getCatalog(String catalogRequest);

    MizeResponse<FormItem> getPdiItemDetails(Map<String, String> queryParameters);

    /**
     * Same as the one-argument form, but takes an explicit service URL as well as the query
     * parameters.
     */
    MizeResponse<FormItem> getPdiItemDetails(Map<String, String> queryParameters,String serviceUrl);

    MizeResponse<FormItem> getPdiSerialNumber(String serialNumberRequest);

    MizeResponse<FormItem> getFormDefinition(Map<String, String> queryParameters);

    MizeResponse<InspectionForm> postInspectionForm(String inspectionFormRequest);

    MizeResponse<InspectionForm> postInspectionForm(StringEntity entity);

    /**
     * The three getBrands overloads add, in turn, a service URL and then query parameters.
     */
    MizeResponse<BrandItem> getBrands();

    MizeResponse<BrandItem> getBrands(String serviceUrl);

    MizeResponse<BrandItem> getBrands(String serviceUrl, Map<String, String> queryParameters);

    MizeResponse<ModelItem> getModels(String serviceUrl);

    MizeResponse<LatLongItem> getLatLongs(String serviceUrl, Map<String, String> queryParameters);

    MizeResponse<LocationItem> getLocations(String serviceUrl, Map<String, String> queryParameters);

    MizeResponse<CategoryItem> getCategories(Map<String, String> queryParameters);

    MizeResponse<CategoryItem> getCategories(String serviceUrl, Map<String, String> queryParameters);

    MizeResponse<InspectionFormItem> getInspectionForms(String inspectionFormRequest);

    MizeResponse<FormEntity> doGetFormSyncValues(FormEntityRequest formEntityRequest);

    /**
     * Uploads come either as a multipart ByteArrayBody or as raw bytes with a file name; both
     * kinds return an MZUploadFile response.
     */
    MizeResponse<MZUploadFile> uploadAttachment(ByteArrayBody bin);

    MizeResponse<MZUploadFile> uploadFileAttachment(ByteArrayBody bin);

    MizeResponse<MZUploadFile> uploadFileAttachment(byte[] bin, String fileName);

    MizeResponse<MZUploadFile> uploadAttachment(byte[] bin, String fileName);

    /**
     * The download overloads add a name, and then a URL, to the query parameters.
     */
    MizeResponse<FileAttachment> downloadAttachment(Map<String, String> queryParameters);

    MizeResponse<FileAttachment> downloadAttachment(Map<String, String> queryParameters, String name, String url);

    MizeResponse<FileAttachment> downloadAttachment(Map<String, String> queryParameters, String name);

    MizeResponse<CatalogItem> getInspectionLocationTypes(Map<String, String> queryParameters);

    MizeResponse<ChildBusinessEntity> getLocationNumbers(Map<String, String> queryParameters);

    MizeResponse<ParentBusinessEntity> getLocationName(Map<String, String> queryParameters);

    MizeResponse<ChangePasswordResult> changePassword(String changePasswordRequest);

    MizeResponse<ForgotPasswordResult> forgotPassword(String forgotPasswordRequest);

    /**
     * Untyped response, like getMyPDICount, getMyBranchPDICount, getFormType and getHelpUrl, so
     * callers get no element type from the signature.
     */
    MizeResponse getDateFormat(Map<String, String> queryParameters);

    MizeResponse<DateFormat> getUpdatedDateFormat(String dateFormatRequest);

    MizeResponse getMyPDICount(String getCountRequest);

    MizeResponse getMyBranchPDICount(String getBranchCountRequest);

    /**
     * CustomerDetailAsyncTaskPost passes its request string here and serializes the returned items
     * with Gson.
     */
    MizeResponse<BusinessEntity> getCustomerDetails(String customerDetailRequest);

    MizeResponse getFormType(String formTypeRequest);

    MizeResponse<ServiceEntity> getServiceRequests(Map<String, String> queryParameters);

    MizeResponse<ServiceEntity> getSupportRequests(Map<String, String> queryParameters,String serviceUrl);

    MizeResponse<ModelDomain> getModelAndOtherInfo(String modelRequest);

    MizeResponse<ProductRegistration> getProductDetails(Map<String, String> queryParameters);

    MizeResponse getHelpUrl();

    MizeResponse<SerialDomain> getSerialNumberInfo(String serialNumberRequest, Map<String, String> querParameters);

    /**
     * getLocalData and saveLocal are the only methods here that return a plain String or Boolean
     * instead of a MizeResponse.
     */
    String getLocalData();

    Boolean saveLocal(String requestData);

	MizeResponse<InspectionForm> createQuoteFromInspection(String inspectionFormRequest);

	/**
	 * CreateSOFromInspectionAsyncTaskPost passes the INSPECTION_FORM_OBJ and SERVICE_URL bundle
	 * strings here and hands the result to its listener without checking it.
	 */
	MizeResponse<InspectionForm> createSOFromInspection(String inspectionFormRequest, String serviceUrl);

	MizeResponse<InspectionForm> getInspectionEquipments(String equipmentRequest);
}
