/*
 * Turns each service call into one HTTP request and one parsed response. Most public methods build
 * a new MZNetworkRequest and give it a JSON content type through setCommonParameters. They then
 * set a service path, an HTTP verb, and query parameters, a JSON body, a StringEntity or file
 * bytes, and hand the request to the network manager that NetworkFactory returns. The raw response
 * data goes to a JSONParser typed to the expected domain class, which yields a MizeResponse; the
 * download methods instead wrap the response stream in a FileAttachment. Callers reach the class
 * through a shared static instance, and the only class-level state is that instance, a logger and
 * a properties holder.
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
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.parser.JSONParser;
import com.selvimex.savedsearch.SavedSearchItem;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has no instance fields, so one object can serve every caller; each call keeps its state in local
 * request and response objects that are never reused between calls.
 */
public class MZPDIManagerImpl implements MZPDIManager {


	/**
	 * Created eagerly when the class loads. The field is public and not final, so getMZPDIManager
	 * returns whatever the field holds at the time of the call.
	 */
	public static MZPDIManager mzPDIManager = new MZPDIManagerImpl();
	/**
	 * Stays null until loadProperties runs, which replaces it with a new Properties object each
	 * time.
	 */
	private static Properties properties = null;
	private static Logger logger = LoggerFactory.getLogger(MZPDIManagerImpl.class);

	/**
	 * Hands back the shared static instance rather than creating a new manager, so every caller
	 * works through the same object.
	 */
	public static MZPDIManager getMZPDIManager() {
		logger.info("MZPDIManagerImpl ::getLogger():enter ");
		return mzPDIManager;
	}

	/**
	 * Serializes the domain object with JSONParser and posts it to /inspectionForm. If
	 * serialization throws IOException, the error is logged and the request is still sent, but
	 * without any content set by this method. The reply is parsed back into InspectionForm.
	 */
	@Override
	public MizeResponse<InspectionForm> postInspectionForm(InspectionForm inspectionForm) {
		logger.info("MZPDIManagerImpl::postInspectionForm():enter");
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/inspectionForm");
		logger.info("MZPDIManagerImpl::postInspectionForm():Services.SAVE_DETAILS"+ "/inspectionForm");
		try {
			String jsonRequest = new JSONParser<InspectionForm>().convertDomainToJson(inspectionForm);
			network.setContent(jsonRequest);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();

		}
		network.setRequestType("POST");
		// The request is only sent here; every setter above just fills the request object before
		// this point.
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<InspectionForm>().covertJsonToDomain(response.getData());
	}

	/**
	 * Sends the caller's query map unchanged with a GET to /generic/entity/templatesByEntity. The
	 * raw response data goes straight to the parser, so what an empty or failed reply turns into
	 * is decided by JSONParser.
	 */
	@Override
	public MizeResponse<SavedSearchItem> getSavedSearch(Map<String, String> queryParameters) {
		MZNetworkRequest network = new MZNetworkRequest();
		network.setQueryParameters(queryParameters);
		setCommonParameters(network);
		network.setServiceURL("/generic/entity/templatesByEntity");
		network.setRequestType("GET");
		MZNetworkResponse response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<SavedSearchItem>().covertJsonToDomain(response.getData());
	}

	/**
	 * Follows the same GET-and-parse steps as getSavedSearch, but against
	 * /generic/entity/template, and parses the reply into SavedSearchDetailItem.
	 */
	@Override
	public MizeResponse<SavedSearchDetailItem> getSavedSearchItem(Map<String, String> queryParameters) {
		MZNetworkRequest network = new MZNetworkRequest();
		network.setQueryParameters(queryParameters);
		setCommonParameters(network);
		network.setServiceURL("/generic/entity/template");
		network.setRequestType("GET");
		MZNetworkResponse response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<SavedSearchDetailItem>().covertJsonToDomain(response.getData());
	}

	/**
	 * Returns the same SavedSearchDetailItem type as getSavedSearchItem but reads from
	 * /generic/entitySearch. Query parameters are set after the path, which is harmless because
	 * nothing is sent until processRequest.
	 */
	@Override
	public MizeResponse<SavedSearchDetailItem> getSearchAttributes(Map<String, String> queryParameters) {
		MZNetworkRequest network = new MZNetworkRequest();
		setCommonParameters(network);
		network.setServiceURL("/generic/entitySearch");
		network.setQueryParameters(queryParameters);
		network.setRequestType("GET");
		MZNetworkResponse response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<SavedSearchDetailItem>().covertJsonToDomain(response.getData());
	}

	/**
	 * Uses the same /inspectionForm path as postInspectionForm but with GET. The form to fetch is
	 * identified only through the query map, so the map must carry whatever key the service
	 * expects.
	 */
	@Override
	public MizeResponse<InspectionForm> getInspectionFormDetailsByID(Map<String, String> queryParameters) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/inspectionForm");
		network.setQueryParameters(queryParameters);
		network.setRequestType("GET");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<InspectionForm>().covertJsonToDomain(response.getData());
	}

	/**
	 * Posts the caller's string to /catalog/cache/refresh unchanged. Unlike its neighbours, this
	 * method wraps the whole exchange in a catch for Exception. Any failure while building,
	 * sending or parsing therefore returns null instead of throwing, so callers must null-check
	 * the result.
	 */
	@Override
	public MizeResponse<CatalogItem> getCatalog(String catalogRequest) {
		MizeResponse<CatalogItem> mizeResponse;
		try {
			MZNetworkRequest network = new MZNetworkRequest();
			MZNetworkResponse response;
			setCommonParameters(network);
			network.setServiceURL("/catalog/cache/refresh");
			network.setRequestType("POST");
			network.setContent(catalogRequest);
			response = NetworkFactory.getNetworkManager().processRequest(network);
			mizeResponse = new JSONParser<CatalogItem>().covertJsonToDomain(response.getData());
		}
		catch(Exception ex){
			ex.printStackTrace();
			mizeResponse = null;
		}
		return mizeResponse;
	}


	/**
	 * Sends the same GET /inspectionForm request as getInspectionFormDetailsByID. The only
	 * difference is that the reply is parsed as FormItem instead of InspectionForm.
	 */
	@Override
	public MizeResponse<FormItem> getPdiItemDetails(Map<String, String> queryParameters) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/inspectionForm");
		network.setQueryParameters(queryParameters);
		network.setRequestType("GET");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<FormItem>().covertJsonToDomain(response.getData());
	}

	/**
	 * Identical to the one-argument form except that the caller supplies the path; passing
	 * "/inspectionForm" reproduces that overload exactly.
	 */
	@Override
	public MizeResponse<FormItem> getPdiItemDetails(Map<String, String> queryParameters,String serviceUrl) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL(serviceUrl);
		network.setQueryParameters(queryParameters);
		network.setRequestType("GET");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<FormItem>().covertJsonToDomain(response.getData());
	}

	/**
	 * Posts the caller's search body to the generic search endpoint.
	 */
	@Override
	public MizeResponse<FormItem> getPdiSerialNumber(String serialNumberRequest) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		// The paging values travel inside the path string, not the query map, so they are sent
		// exactly as written: pageIndex 0 and pageSize 0.
		network.setServiceURL("/generic/searchResults?pageIndex=0&pageSize=0");
		network.setContent(serialNumberRequest);
		network.setRequestType("POST");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<FormItem>().covertJsonToDomain(response.getData());
	}

	/**
	 * Fetches a form definition with a GET to /inspectionForm/definition and parses the reply as
	 * FormItem.
	 */
	@Override
	public MizeResponse<FormItem> getFormDefinition(Map<String, String> queryParameters) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/inspectionForm/definition");
		network.setQueryParameters(queryParameters);
		network.setRequestType("GET");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<FormItem>().covertJsonToDomain(response.getData());
	}

	/**
	 * Sets only the content type. Methods that need another type, such as multipart uploads or
	 * downloads, call setContentType again after this.
	 */
	private void setCommonParameters(MZNetworkRequest network) {
		network.setContentType("application/json");
	}

	/**
	 * Takes a body that is already JSON, so unlike the domain-object overload there is no
	 * serialization step and no IOException path.
	 */
	@Override
	public MizeResponse<InspectionForm> postInspectionForm(String inspectionFormRequest) {

		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/inspectionForm");
		network.setContent(inspectionFormRequest);
		network.setRequestType("POST");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<InspectionForm>().covertJsonToDomain(response.getData());

	}

	/**
	 * Attaches an Apache HttpClient StringEntity through setContentStringEntity instead of
	 * setContent, so the caller builds the body entity and its encoding.
	 */
	@Override
	public MizeResponse<InspectionForm> postInspectionForm(StringEntity entity) {

		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/inspectionForm");
		network.setContentStringEntity(entity);
		network.setRequestType("POST");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<InspectionForm>().covertJsonToDomain(response.getData());

	}

	/**
	 * Besides the usual setup, sets Accept, Accept-Language and Connection headers. It also copies
	 * the transport success flag onto the MizeResponse, so callers can tell a failed call from an
	 * empty result.
	 */
	@Override
	public MizeResponse<BrandItem> getBrands() {

		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/brands/user");
		network.setRequestType("GET");
		network.setAccept("application/json");
		network.setAcceptLanguage("en-US,en;q=0.8");
		network.setConnection("keep-alive");
		network.setContentType("application/json");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		MizeResponse<BrandItem> mizeResponse = new JSONParser<BrandItem>().covertJsonToDomain(response.getData());
		// Done after parsing because the parser builds the MizeResponse; the flag comes from the
		// network response, not from the parsed JSON.
		mizeResponse.setNetworkCallSuccess(response.getIsNetworkCallSuccess());
		return mizeResponse;

	}

	/**
	 * Same headers and success flag as the no-argument getBrands, but the path comes from the
	 * caller.
	 */
	@Override
	public MizeResponse<BrandItem> getBrands(String serviceUrl) {

		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL(serviceUrl);
		network.setRequestType("GET");
		network.setAccept("application/json");
		network.setAcceptLanguage("en-US,en;q=0.8");
		network.setConnection("keep-alive");
		network.setContentType("application/json");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		MizeResponse<BrandItem> mizeResponse = new JSONParser<BrandItem>().covertJsonToDomain(response.getData());
		mizeResponse.setNetworkCallSuccess(response.getIsNetworkCallSuccess());
		return mizeResponse;

	}

	/**
	 * Adds the caller's query map to the caller-chosen path; otherwise it matches the one-argument
	 * getBrands.
	 */
	@Override
	public MizeResponse<BrandItem> getBrands(String serviceUrl, Map<String, String> queryParameters) {

		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL(serviceUrl);
		network.setQueryParameters(queryParameters);
		network.setRequestType("GET");
		network.setAccept("application/json");
		network.setAcceptLanguage("en-US,en;q=0.8");
		network.setConnection("keep-alive");
		network.setContentType("application/json");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		MizeResponse<BrandItem> mizeResponse = new JSONParser<BrandItem>().covertJsonToDomain(response.getData());
		mizeResponse.setNetworkCallSuccess(response.getIsNetworkCallSuccess());
		return mizeResponse;

	}

	/**
	 * Follows the brand-lookup pattern with the same headers and success flag, but parses the
	 * reply as ModelItem.
	 */
	@Override
	public MizeResponse<ModelItem> getModels(String serviceUrl) {

		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL(serviceUrl);
		network.setRequestType("GET");
		network.setAccept("application/json");
		network.setAcceptLanguage("en-US,en;q=0.8");
		network.setConnection("keep-alive");
		network.setContentType("application/json");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		MizeResponse<ModelItem> mizeResponse = new JSONParser<ModelItem>().covertJsonToDomain(response.getData());
		mizeResponse.setNetworkCallSuccess(response.getIsNetworkCallSuccess());
		return mizeResponse;

	}

	/**
	 * Sends the caller's path and query map with the brand-lookup headers, parses the reply as
	 * LatLongItem and copies the transport success flag.
	 */
	@Override
	public MizeResponse<LatLongItem> getLatLongs(String serviceUrl, Map<String, String> queryParameters) {

		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL(serviceUrl);
		network.setQueryParameters(queryParameters);
		network.setRequestType("GET");
		network.setAccept("application/json");
		network.setAcceptLanguage("en-US,en;q=0.8");
		network.setConnection("keep-alive");
		network.setContentType("application/json");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		MizeResponse<LatLongItem> mizeResponse = new JSONParser<LatLongItem>().covertJsonToDomain(response.getData());
		mizeResponse.setNetworkCallSuccess(response.getIsNetworkCallSuccess());
		return mizeResponse;

	}

	/**
	 * Same steps as getLatLongs, with the result typed as LocationItem.
	 */
	@Override
	public MizeResponse<LocationItem> getLocations(String serviceUrl, Map<String, String> queryParameters) {

		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL(serviceUrl);
		network.setQueryParameters(queryParameters);
		network.setRequestType("GET");
		network.setAccept("application/json");
		network.setAcceptLanguage("en-US,en;q=0.8");
		network.setConnection("keep-alive");
		network.setContentType("application/json");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		MizeResponse<LocationItem> mizeResponse = new JSONParser<LocationItem>().covertJsonToDomain(response.getData());
		mizeResponse.setNetworkCallSuccess(response.getIsNetworkCallSuccess());
		return mizeResponse;

	}

	/**
	 * Copies the success flag like the brand lookups but sets none of their extra headers, and
	 * reads from the fixed path /product/category/byTenant.
	 */
	@Override
	public MizeResponse<CategoryItem> getCategories(Map<String, String> queryParameters) {

		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/product/category/byTenant");
		network.setQueryParameters(queryParameters);
		network.setRequestType("GET");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		MizeResponse<CategoryItem> mizeResponse = new JSONParser<CategoryItem>().covertJsonToDomain(response.getData());
		mizeResponse.setNetworkCallSuccess(response.getIsNetworkCallSuccess());
		return mizeResponse;

	}

	/**
	 * Variant of getCategories where the caller supplies the path instead of the fixed one.
	 */
	@Override
	public MizeResponse<CategoryItem> getCategories(String serviceUrl, Map<String, String> queryParameters) {

		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL(serviceUrl);
		// The queryParameters argument is set on the request along with the given service URL.
		network.setQueryParameters(queryParameters);
		network.setRequestType("GET");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		MizeResponse<CategoryItem> mizeResponse = new JSONParser<CategoryItem>().covertJsonToDomain(response.getData());
		mizeResponse.setNetworkCallSuccess(response.getIsNetworkCallSuccess());
		return mizeResponse;

	}

	/**
	 * Posts the caller's string to /form/definition/applicableForms and parses the reply as a list
	 * of InspectionFormItem.
	 */
	@Override
	public MizeResponse<InspectionFormItem> getInspectionForms(String inspectionFormRequest) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/form/definition/applicableForms");
		network.setContent(inspectionFormRequest);
		network.setRequestType("POST");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<InspectionFormItem>().covertJsonToDomain(response.getData());
	}

	/**
	 * Serializes a FormEntityRequest the same way postInspectionForm serializes its form. A failed
	 * serialization is logged and the request still goes out.
	 */
	@Override
	public MizeResponse<FormEntity> doGetFormSyncValues(FormEntityRequest formEntityRequest) {

		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/entityGroup/entityStatus");

		try {
			String jsonRequest = new JSONParser<FormEntityRequest>().convertDomainToJson(formEntityRequest);
			network.setContent(jsonRequest);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();

		}
		network.setRequestType("POST");
		// Reads the body back from the request after serialization, so the log shows exactly what
		// is about to be sent.
		logger.info("the jsonrequest" + network.getContent());
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<FormEntity>().covertJsonToDomain(response.getData());
	}

	/**
	 * Posts a prebuilt ByteArrayBody to /attachment/file.
	 */
	@Override
	public MizeResponse<MZUploadFile> uploadAttachment(ByteArrayBody bin) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/attachment/file");
		network.setRequestType("POST");
		network.setFileBody(bin);
		// Replaces the JSON type set by setCommonParameters with multipart, using the fixed
		// boundary text given here.
		network.setContentType("multipart/form-data; boundary=" + "---------------------------");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<MZUploadFile>().covertJsonToDomain(response.getData());
	}

	/**
	 * Same multipart upload as uploadAttachment(ByteArrayBody), but sent to /import/file.
	 */
	@Override
	public MizeResponse<MZUploadFile> uploadFileAttachment(ByteArrayBody bin) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/import/file");
		network.setRequestType("POST");
		network.setFileBody(bin);
		network.setContentType("multipart/form-data; boundary=" + "---------------------------");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<MZUploadFile>().covertJsonToDomain(response.getData());
	}

	/**
	 * Passes raw bytes and a file name instead of a prebuilt ByteArrayBody, posting to
	 * /import/file with the same multipart type.
	 */
	@Override
	public MizeResponse<MZUploadFile> uploadFileAttachment(byte[] bin, String fileName) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/import/file");
		network.setRequestType("POST");
		network.setBytes(bin);
		network.setFileName(fileName);
		network.setContentType("multipart/form-data; boundary=" + "---------------------------");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<MZUploadFile>().covertJsonToDomain(response.getData());
	}

	/**
	 * Byte-array upload to /attachment/file. It sets the name before the bytes, the reverse of the
	 * import variant; both values are in place before sending either way.
	 */
	@Override
	public MizeResponse<MZUploadFile> uploadAttachment(byte[] bin, String fileName) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/attachment/file");
		network.setRequestType("POST");
		network.setFileName(fileName);
		network.setBytes(bin);
		network.setContentType("multipart/form-data; boundary=" + "---------------------------");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<MZUploadFile>().covertJsonToDomain(response.getData());
	}

	/**
	 * GETs /attachment/file with the marker content type "download" and reads the reply from
	 * getStream instead of parsing getData. The returned MizeResponse is always non-null. Its
	 * items are set to a one-element list only when the network call succeeded and no exception
	 * was thrown; otherwise the items stay unset.
	 */
	@Override
	public MizeResponse<FileAttachment> downloadAttachment(Map<String, String> queryParameters) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/attachment/file");
		network.setRequestType("GET");
		network.setQueryParameters(queryParameters);
		network.setContentType("download");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		MizeResponse<FileAttachment> mizeResponse = new MizeResponse<>();

		if (response.getIsNetworkCallSuccess()) {

			FileAttachment fileAttachment = new FileAttachment();
			try {
				fileAttachment.setInputStream(response.getStream());

				// The name is taken back from the request's own query map under generatedFileName;
				// if the caller did not supply that key, the attachment name is null.
				fileAttachment.setFileName(network.getQueryParameters().get("generatedFileName"));

				List<FileAttachment> fileAttachmentList = new ArrayList<FileAttachment>();

				// add the file attachment to the list.
				fileAttachmentList.add(fileAttachment);

				mizeResponse.setItems(fileAttachmentList);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mizeResponse;
	}

	/**
	 * Download overload that can change the host and takes the path from the caller. The base URL
	 * is replaced only when name is non-null; otherwise the request keeps the base it was built
	 * with.
	 */
	@Override
	public MizeResponse<FileAttachment> downloadAttachment(Map<String, String> queryParameters, String name, String url) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		if(name != null)
			network.setBaseURL(name);
		network.setServiceURL(url);
		network.setRequestType("GET");
		network.setQueryParameters(queryParameters);
		network.setContentType("download");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		MizeResponse<FileAttachment> mizeResponse = new MizeResponse<>();
		if (response.getIsNetworkCallSuccess()) {
			FileAttachment fileAttachment = new FileAttachment();
			try {
				fileAttachment.setInputStream(response.getStream());
				// Builds the name from the id query parameter. For example, id "42" gives
				// "42.pdf", and a missing id gives "null.pdf" through string concatenation.
				fileAttachment.setFileName(network.getQueryParameters().get("id") + ".pdf");
				List<FileAttachment> fileAttachmentList = new ArrayList<FileAttachment>();
				// add the file attachment to the list.
				fileAttachmentList.add(fileAttachment);
				mizeResponse.setItems(fileAttachmentList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mizeResponse;
	}

	/**
	 * Always sets the base URL from name but sets no service path of its own. The result is built
	 * the same way as the one-argument download, with the name read from generatedFileName.
	 */
	@Override
	public MizeResponse<FileAttachment> downloadAttachment(Map<String, String> queryParameters, String name) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setBaseURL(name);
		network.setRequestType("GET");
		network.setQueryParameters(queryParameters);
		network.setContentType("download");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		MizeResponse<FileAttachment> mizeResponse = new MizeResponse<>();

		if (response.getIsNetworkCallSuccess()) {

			FileAttachment fileAttachment = new FileAttachment();
			try {
				fileAttachment.setInputStream(response.getStream());

				fileAttachment.setFileName(network.getQueryParameters().get("generatedFileName"));

				List<FileAttachment> fileAttachmentList = new ArrayList<FileAttachment>();

				// add the file attachment to the list.
				fileAttachmentList.add(fileAttachment);

				mizeResponse.setItems(fileAttachmentList);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mizeResponse;
	}

	/**
	 * Loads services.properties from a path relative to the process working directory into a new
	 * Properties object. On an IOException, including a missing file, the error is logged and the
	 * new Properties stays empty.
	 */
	private static void loadProperties(){
		properties = new Properties();
		try {
			FileInputStream fis = new FileInputStream("src/test/resources/services.properties");
			properties.load(fis);
		} catch (IOException e) {
			logger.error("services.properties are not loaded",e);
			e.printStackTrace();
		}

	}


	/**
	 * GETs /catalog/cache/retrieve with the Accept-Language and Connection headers. It prints the
	 * raw reply to standard output before parsing it as CatalogItem.
	 */
	@Override
	public MizeResponse<CatalogItem> getInspectionLocationTypes(Map<String, String> queryParameters) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/catalog/cache/retrieve");
		network.setAcceptLanguage("en-US,en;q=0.8");
		network.setConnection("keep-alive");
		network.setContentType("application/json");
		network.setRequestType("GET");
		network.setQueryParameters(queryParameters);
		response = NetworkFactory.getNetworkManager().processRequest(network);
		JSONParser<CatalogItem> parser = new JSONParser<CatalogItem>();
		// Printed before parsing, so the raw text appears even when parsing later fails.
		System.out.println("Result : " + response.getData());
		return parser.covertJsonToDomain(response.getData());
	}

	/**
	 * Same header set and print-then-parse steps as getInspectionLocationTypes, against
	 * /retrieve/childBusinessEntity, typed as ChildBusinessEntity.
	 */
	@Override
	public MizeResponse<ChildBusinessEntity> getLocationNumbers(Map<String, String> queryParameters) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/retrieve/childBusinessEntity");
		network.setAcceptLanguage("en-US,en;q=0.8");
		network.setConnection("keep-alive");
		network.setContentType("application/json");
		network.setRequestType("GET");
		network.setQueryParameters(queryParameters);
		response = NetworkFactory.getNetworkManager().processRequest(network);
		JSONParser<ChildBusinessEntity> parser = new JSONParser<ChildBusinessEntity>();
		System.out.println("Result : " + response.getData());
		return parser.covertJsonToDomain(response.getData());
	}

	/**
	 * Same steps against /businessentity, with the reply typed as ParentBusinessEntity.
	 */
	@Override
	public MizeResponse<ParentBusinessEntity> getLocationName(Map<String, String> queryParameters) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/businessentity");
		network.setAcceptLanguage("en-US,en;q=0.8");
		network.setConnection("keep-alive");
		network.setContentType("application/json");
		network.setRequestType("GET");
		network.setQueryParameters(queryParameters);
		response = NetworkFactory.getNetworkManager().processRequest(network);
		JSONParser<ParentBusinessEntity> parser = new JSONParser<ParentBusinessEntity>();
		System.out.println("Result : " + response.getData());
		return parser.covertJsonToDomain(response.getData());
	}

	/**
	 * Posts the caller's body unchanged to /changePassword1 and parses the reply as
	 * ChangePasswordResult.
	 */
	@Override
	public MizeResponse<ChangePasswordResult> changePassword(String changePasswordRequest) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/changePassword1");
		network.setContent(changePasswordRequest);
		network.setRequestType("POST");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<ChangePasswordResult>().covertJsonToDomain(response.getData());
	}

	/**
	 * Posts the caller's body unchanged to /forgotPassword1 and parses the reply as
	 * ForgotPasswordResult.
	 */
	@Override
	public MizeResponse<ForgotPasswordResult> forgotPassword(String forgotPasswordRequest) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/forgotPassword1");
		network.setContent(forgotPasswordRequest);
		network.setRequestType("POST");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<ForgotPasswordResult>().covertJsonToDomain(response.getData());
	}

	/**
	 * GETs /applicationFormats with the extra headers and prints the reply. The parser is not tied
	 * to a domain class, so the result is a raw MizeResponse that callers must cast.
	 */
	@Override
	public MizeResponse getDateFormat(Map<String, String> queryParameters) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/applicationFormats");
		network.setAcceptLanguage("en-US,en;q=0.8");
		network.setConnection("keep-alive");
		network.setContentType("application/json");
		network.setRequestType("GET");
		network.setQueryParameters(queryParameters);
		response = NetworkFactory.getNetworkManager().processRequest(network);
		JSONParser parser = new JSONParser<>();
		System.out.println("Result : " + response.getData());
		return parser.covertJsonToDomain(response.getData());
	}

	/**
	 * Posts the caller's body to /applicationFormat/refresh and parses the reply as DateFormat.
	 */
	@Override
	public MizeResponse<DateFormat> getUpdatedDateFormat(String dateFormatRequest) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/applicationFormat/refresh");
		network.setContent(dateFormatRequest);
		network.setRequestType("POST");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<DateFormat>().covertJsonToDomain(response.getData());
	}

	/**
	 * Posts the caller's body to /generic/searchResultsCount and returns an untyped MizeResponse.
	 * It shares this endpoint with getMyBranchPDICount, so which count comes back depends on the
	 * body string.
	 */
	@Override
	public MizeResponse getMyPDICount(String getCountRequest) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		network.setServiceURL("/generic/searchResultsCount");
		network.setContent(getCountRequest);
		network.setRequestType("POST");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser().covertJsonToDomain(response.getData());
	}

	/**
	 * Branch-level count request; it uses the same endpoint and raw parser as getMyPDICount.
	 */
	@Override
	public MizeResponse getMyBranchPDICount(String getBranchCountRequest) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/generic/searchResultsCount");
		network.setContent(getBranchCountRequest);
		network.setRequestType("POST");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser().covertJsonToDomain(response.getData());
	}

	/**
	 * Posts the caller's body to /businessEntity/reference and parses the reply as BusinessEntity.
	 */
	@Override
	public MizeResponse<BusinessEntity> getCustomerDetails(String customerDetailRequest) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/businessEntity/reference");
		network.setContent(customerDetailRequest);
		network.setRequestType("POST");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<BusinessEntity>().covertJsonToDomain(response.getData());
	}

	/**
	 * Posts the caller's body to /entityXRef/retrievexref and returns an untyped MizeResponse.
	 */
	@Override
	public MizeResponse getFormType(String formTypeRequest) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/entityXRef/retrievexref");
		network.setContent(formTypeRequest);
		network.setRequestType("POST");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser().covertJsonToDomain(response.getData());
	}

	/**
	 * GETs /supportrequest/retrieve with the extra headers, prints the raw reply, and parses it as
	 * ServiceEntity.
	 */
	@Override
	public MizeResponse<ServiceEntity> getServiceRequests(Map<String, String> queryParameters) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/supportrequest/retrieve");
		network.setAcceptLanguage("en-US,en;q=0.8");
		network.setConnection("keep-alive");
		network.setContentType("application/json");
		network.setRequestType("GET");
		network.setQueryParameters(queryParameters);
		response = NetworkFactory.getNetworkManager().processRequest(network);
		JSONParser<ServiceEntity> parser = new JSONParser<ServiceEntity>();
		System.out.println("Result : " + response.getData());
		return parser.covertJsonToDomain(response.getData());
	}

	/**
	 * Caller-chosen path variant of getServiceRequests; passing "/supportrequest/retrieve"
	 * reproduces that method.
	 */
	@Override
	public MizeResponse<ServiceEntity> getSupportRequests(Map<String, String> queryParameters,String serviceUrl) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL(serviceUrl);
		network.setAcceptLanguage("en-US,en;q=0.8");
		network.setConnection("keep-alive");
		network.setContentType("application/json");
		network.setRequestType("GET");
		network.setQueryParameters(queryParameters);
		response = NetworkFactory.getNetworkManager().processRequest(network);
		JSONParser<ServiceEntity> parser = new JSONParser<ServiceEntity>();
		System.out.println("Result : " + response.getData());
		return parser.covertJsonToDomain(response.getData());
	}

	/**
	 * Posts to /inspectionForm/equipments, the same path getInspectionEquipments uses. This method
	 * parses the reply as ModelDomain instead of InspectionForm and prints it first.
	 */
	@Override
	public MizeResponse<ModelDomain> getModelAndOtherInfo(String modelRequest) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/inspectionForm/equipments");
		network.setContent(modelRequest);
		network.setRequestType("POST");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		JSONParser<ModelDomain> parser = new JSONParser<ModelDomain>();
		System.out.println("Result : " + response.getData());
		return parser.covertJsonToDomain(response.getData());
	}

	/**
	 * GETs /product/registration with the caller's query map and parses the reply as
	 * ProductRegistration.
	 */
	@Override
	public MizeResponse<ProductRegistration> getProductDetails(Map<String, String> queryParameters) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/product/registration");
		network.setRequestType("GET");
		network.setQueryParameters(queryParameters);
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<ProductRegistration>().covertJsonToDomain(response.getData());
	}

	/**
	 * Sends a GET to /help with no parameters or body and returns an untyped MizeResponse.
	 */
	@Override
	public MizeResponse getHelpUrl() {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/help");
		network.setRequestType("GET");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser().covertJsonToDomain(response.getData());
	}

	/**
	 * The only call here that sends both a body and query parameters in one POST, to
	 * /inspectionForm/serialNumber. The reply is printed and then parsed as SerialDomain.
	 */
	@Override
	public MizeResponse<SerialDomain> getSerialNumberInfo(String serialNumberRequest, Map<String, String> querParameters) {
		MZNetworkRequest network = new MZNetworkRequest();
		MZNetworkResponse response;
		setCommonParameters(network);
		network.setServiceURL("/inspectionForm/serialNumber");
		network.setContent(serialNumberRequest);
		network.setQueryParameters(querParameters);
		network.setRequestType("POST");
		response = NetworkFactory.getNetworkManager().processRequest(network);
		JSONParser<SerialDomain> parser = new JSONParser<SerialDomain>();
		System.out.println("Result : " + response.getData());
		return parser.covertJsonToDomain(response.getData());
	}

	/**
	 * Does no work and returns null, so callers must handle a null result.
	 */
	@Override
	public String getLocalData() {
		return null;
	}

	/**
	 * Returns a null Boolean rather than true or false; a caller that unboxes it into a boolean
	 * gets a NullPointerException.
	 */
	@Override
	public Boolean saveLocal(String requestData) {
		return null;
	}

	/**
	 * Posts to the fixed path /inspectionForm/createQuote through the shared helper.
	 */
	@Override
	public MizeResponse<InspectionForm> createQuoteFromInspection(String inspectionFormRequest) {
		return postInspectionRequest("/inspectionForm/createQuote", inspectionFormRequest);
	}

	@Override
	public MizeResponse<InspectionForm> createSOFromInspection(String inspectionFormRequest, String serviceUrl) {
		// Falls back to /inspectionForm/createSO only when serviceUrl is null; any other value,
		// including an empty string, is used as given.
		return postInspectionRequest(serviceUrl != null ? serviceUrl : "/inspectionForm/createSO", inspectionFormRequest);
	}

	/**
	 * Posts the equipment request through the shared helper, so the reply is typed as
	 * InspectionForm.
	 */
	@Override
	public MizeResponse<InspectionForm> getInspectionEquipments(String equipmentRequest) {
		return postInspectionRequest("/inspectionForm/equipments", equipmentRequest);
	}

	/**
	 * Shared POST routine for the three inspection actions. It follows the same steps as
	 * postInspectionForm(String) with the path as a parameter, so a call with "/inspectionForm"
	 * matches that method.
	 */
	private MizeResponse<InspectionForm> postInspectionRequest(String serviceUrl, String content) {
		MZNetworkRequest network = new MZNetworkRequest();
		setCommonParameters(network);
		network.setServiceURL(serviceUrl);
		network.setContent(content);
		network.setRequestType("POST");
		MZNetworkResponse response = NetworkFactory.getNetworkManager().processRequest(network);
		return new JSONParser<InspectionForm>().covertJsonToDomain(response.getData());
	}
}
