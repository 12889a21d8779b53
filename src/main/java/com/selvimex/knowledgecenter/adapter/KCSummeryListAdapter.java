/*
 * Binds a list of knowledge-center summary records to list rows and handles what each row's icons
 * start. A row's language icon runs a faceted search for the record's languages and shows them in
 * a dialog. Picking a language then does one of three things, depending on the item source held by
 * KnowledgeCenterSpecs: it downloads the book as a zip, fetches the book's index page and opens it
 * in a web view after rewriting its links, or launches a quick search. State carries across these
 * asynchronous steps: the last picked language code, the last fetched HTML document and index URL,
 * and static fields on the fragment that the web view reads.
 */
package com.selvimex.knowledgecenter.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.UpdateListener;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.Filters;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.assests.DashboardRecord;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.search.FacetResponse;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity;
import com.selvimex.knowledgecenter.asynctaskpost.KCGetIndexFileAsyncTaskPost;
import com.selvimex.knowledgecenter.asynctaskpost.KCSearchAsyncTaskPost;
import com.selvimex.knowledgecenter.common.KCHtmlListener;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.knowledgecenter.common.ZipDownloadHandler;
import com.selvimex.knowledgecenter.fragment.KCSummeryListFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import models.UserSessionInfo;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

/**
 * Adapter for the summary list. The online state and the offline-enabled state are read once, at
 * construction, so a connectivity change only shows up in a new adapter. The publication type
 * catalog is also loaded once in the constructor and backs the publication ID checks in every row.
 */
public class KCSummeryListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	AppCompatActivity context;
	/**
	 * Stored by reference as passed in. getCount treats null as an empty list, while getItem and
	 * displayInfo index the list directly.
	 */
	List<DashboardRecord> dashboardRecordList;
	View.OnClickListener downLoadIconListner;
	Typeface typeFace;
	/**
	 * True when the list shows downloaded books. Rows then show the language parsed from the
	 * stored file name and never show the download icon. Only the four-argument constructor sets
	 * this flag.
	 */
	private boolean isFromDwlds;
	/**
	 * Holder of the row bound last. displayInfo receives its holder as a parameter, so the
	 * listeners it creates keep their own row's views instead of whatever this field points to
	 * later.
	 */
	ViewHolder viewHolder;
	/**
	 * displayInfo shows a download icon only when this flag and isOfflineEnabled are both true and
	 * isFromDwlds is false.
	 */
	boolean isOnline;
	private boolean isOfflineEnabled = false;
	/**
	 * Last non-empty index URL returned to either getIndexHtmlFile callback.
	 */
	String indexURl = "";
	private List<com.couchbase.lite.Document> mOfflineDocsList;
	/**
	 * Language picked last in the language dialog for a manual source. openBook writes it, and
	 * both getSearchRequestForKnowledgeObj overloads read it for their language filter, so a
	 * search built later uses whichever pick came last.
	 */
	String languageCode = "";
	Document htmlDocument;
	/**
	 * Entries of the first PublicationType catalog in the local catalog store. The list is filled
	 * once per adapter and only read after that.
	 */
	ArrayList<CatalogEntryCaches>publicationTypeEntryCaches = new ArrayList<>();
	/**
	 * Builds stored file names and downloads book zips. displayInfo uses it to find a row's stored
	 * document, and openBook uses it to start a download.
	 */
	ZipDownloadHandler zipDownloadHandler;

	/**
	 * Adds the downloads flag to the setup the other constructor does. The icon font is loaded
	 * from the activity held by KnowledgeCenterSpecs, not from context, so that activity must
	 * already be set when the adapter is built.
	 */
	public KCSummeryListAdapter(AppCompatActivity context,
			List<DashboardRecord> dashboardRecordList, boolean isFromDwlds, View.OnClickListener downLoadIconListner) {
		this.dashboardRecordList = dashboardRecordList;
		this.context = context;
		this.isFromDwlds=isFromDwlds;
		inflater = LayoutInflater.from(context);
		this.downLoadIconListner = downLoadIconListner;
		isOfflineEnabled = CouchbaseHandler.getInstance()
				.isOfflineEnableForSB(context, KnowledgeCenterSpecs.getInstance().getItemSrc());
		isOnline = ConnectionManager.getInstance().isInternetAvailable(context);
		typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
		getPublicationTypeValues();
		zipDownloadHandler = new ZipDownloadHandler();
	}

	/**
	 * Same setup without the downloads flag, which then stays false, so rows behave as the online
	 * browse list.
	 */
	public KCSummeryListAdapter(AppCompatActivity context,
								List<DashboardRecord> dashboardRecordList, View.OnClickListener downLoadIconListner) {
		this.dashboardRecordList = dashboardRecordList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.downLoadIconListner = downLoadIconListner;
		isOfflineEnabled = CouchbaseHandler.getInstance()
				.isOfflineEnableForSB(context, KnowledgeCenterSpecs.getInstance().getItemSrc());
		isOnline = ConnectionManager.getInstance().isInternetAvailable(context);
		typeFace = Typeface.createFromAsset(KnowledgeCenterSpecs.getInstance().getActivityInstance().getAssets(), "fonts/ccmize.ttf");
		getPublicationTypeValues();
		zipDownloadHandler = new ZipDownloadHandler();
	}


	/**
	 * Copies the entries of the first returned catalog only. A null or empty result leaves the
	 * cache empty, which makes every publication ID count as unknown in isPublicationIdExist.
	 */
	private void getPublicationTypeValues(){

		new CatalogUtils();
		List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("PublicationType", KnowledgeCenterSpecs.getInstance().getActivityInstance());
		if(catalogItems!=null&&catalogItems.size()!=0) {
			publicationTypeEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
		}
	}


	/**
	 * A null list reports zero rows, so the list view renders empty instead of failing.
	 */
	@Override
	public int getCount() {
		if (dashboardRecordList != null)
			return dashboardRecordList.size();
		else
			return 0;
	}

	/**
	 * Unlike getCount, this indexes the list directly, so it expects a non-null list and a
	 * position within range.
	 */
	@Override
	public Object getItem(int position) {
		return dashboardRecordList.get(position);
	}

	/**
	 * Row IDs are plain positions, so an ID follows the slot, not the record, when the list
	 * changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycles convertView through the ViewHolder stored in its tag. The icon font is reapplied
	 * and all row content is rebound on every call, because a recycled row still carries the
	 * previous record's text, visibility and listeners.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.kc_summery_list_row, null);
			viewHolder.kc_brandNameValue = (TextView) convertView.findViewById(R.id.kc_brandNameValue);
			viewHolder.language = (TextView) convertView.findViewById(R.id.kc_language_value);
			viewHolder.language_text = (TextView) convertView.findViewById(R.id.kc_language_txt);
			viewHolder.kc_category_value = (TextView) convertView.findViewById(R.id.kc_category_value);
			viewHolder.kc_series_value = (TextView) convertView.findViewById(R.id.kc_series_value);
			viewHolder.kc_count_value = (TextView) convertView.findViewById(R.id.kc_count_value);
			viewHolder.kc_languageIcon = (TextView) convertView.findViewById(R.id.kc_languageIcon);
			viewHolder.kc_dwnld_icon = (TextView) convertView.findViewById(R.id.kc_dwnld_Icon);
			viewHolder.bookIcon = (TextView) convertView.findViewById(R.id.bookIcon);
			viewHolder.kc_publication_id_value = (TextView) convertView.findViewById(R.id.kc_publication_id_value);
			viewHolder.kc_publication_id_info_icon = (TextView) convertView.findViewById(R.id.kc_publication_id_info_icon);
			viewHolder.kc_ll_pub__id_value = (LinearLayout) convertView.findViewById(R.id.kc_ll_pub__id_value);
			viewHolder.ll_summery_info = (LinearLayout) convertView.findViewById(R.id.ll_summery_info);
			// Storing the holder as the tag lets the else branch skip the child view lookups on
			// reuse.
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.kc_languageIcon.setTypeface(typeFace);
		viewHolder.bookIcon.setTypeface(typeFace);
		viewHolder.kc_dwnld_icon.setTypeface(typeFace);
		viewHolder.kc_publication_id_info_icon.setTypeface(typeFace);
		displayInfo(viewHolder, position);
		// Header labels are looked up and set on every bind, because the holder keeps only the
		// value and icon views.
		displayLocaleLabels(convertView);
		return convertView;
	}

	/**
	 * Caches one row's child views. One instance is created per inflated row and reused through
	 * the row's tag.
	 */
	public class ViewHolder {
		TextView kc_brandNameValue;
		TextView language;
		TextView language_text;
		TextView kc_category_value;
		TextView kc_series_value;
		TextView kc_count_value;
		TextView kc_languageIcon;
		TextView kc_dwnld_icon;
		TextView bookIcon;
		TextView kc_publication_id_info_icon;
		TextView kc_publication_id_value;
		LinearLayout kc_ll_pub__id_value;
		LinearLayout ll_summery_info;
	}

	/**
	 * Binds one record to a holder in stages: the downloads-mode language, per-source hiding of
	 * count and book icon, text and background, the publication ID block, the download icon state,
	 * then click listeners. A later stage can override visibility set by an earlier one, so the
	 * download icon is hidden first and shown again only when every condition for it holds.
	 */
	private void displayInfo(final ViewHolder viewHolder, final int position) {
		DashboardRecord selectedRecord = dashboardRecordList.get(position);

        viewHolder.kc_dwnld_icon.setVisibility(View.GONE);

		if (isFromDwlds) {
			String formattedFilenameWithExt = selectedRecord.getSeriesPublications();
			if (formattedFilenameWithExt != null && formattedFilenameWithExt.lastIndexOf("||") != -1) {
				// The language code is the text after the last "||" in the stored series
				// publication string. For example, "B1||S1||OM||en_US" gives "||en_US", and
				// removing the separator leaves "en_US", which is then localized for display.
				String languageCode = formattedFilenameWithExt.substring(formattedFilenameWithExt.lastIndexOf("||")).replace("||", "");
				String language = LocalizationHelper.getInstance().getLocaleString(languageCode, "");
				viewHolder.language.setText(language);
			}
			viewHolder.bookIcon.setVisibility(View.GONE);
			viewHolder.kc_languageIcon.setVisibility(View.GONE);
			viewHolder.language.setVisibility(View.VISIBLE);
		}


		// These four manual sources show no topic count or book icon. Other sources leave these
		// two views as they are.
		if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
			viewHolder.kc_count_value.setVisibility(View.GONE);
			viewHolder.bookIcon.setVisibility(View.GONE);
		}

		if (dashboardRecordList != null && dashboardRecordList.size() > 0 && dashboardRecordList.get(position) != null) {
			// Fields are cleared first, so a recycled row does not keep the previous record's
			// values when a getter below returns null.
			viewHolder.kc_brandNameValue.setText("");
			viewHolder.kc_category_value.setText("");
			viewHolder.kc_series_value.setText("");
			viewHolder.kc_count_value.setText("");
			viewHolder.kc_publication_id_value.setText("");
			viewHolder.kc_dwnld_icon.setText("");
			if (dashboardRecordList.get(position) != null) {
				viewHolder.kc_brandNameValue.setText(dashboardRecordList.get(position).getBrandName() != null ? dashboardRecordList.get(position).getBrandName() : "");
				viewHolder.kc_category_value.setText(dashboardRecordList.get(position).getMachineType() != null ? dashboardRecordList.get(position).getMachineType() : "");
				viewHolder.kc_series_value.setText(dashboardRecordList.get(position).getSeriesName() != null ? dashboardRecordList.get(position).getSeriesName() : "");
				viewHolder.kc_count_value.setText(String.valueOf(dashboardRecordList.get(position).getCount()));

				// A record with a zero count gets a grey background and loses its download icon.
				// The online check further down also hides the icon for a zero count.
				if(dashboardRecordList.get(position).getCount()==0){
					viewHolder.ll_summery_info.setBackgroundColor(context.getResources().getColor(R.color.gray_bg));
					viewHolder.kc_dwnld_icon.setVisibility(View.GONE);
				}
				else{
					viewHolder.ll_summery_info.setBackgroundColor(context.getResources().getColor(R.color.white));
				}

				// The publication ID block depends on the ID. "ALL" hides the block. An ID found
				// in the PublicationType cache gets a tappable value and an info icon. Any other
				// ID is shown as plain text, with its click listener removed and no info icon. A
				// null ID leaves the block untouched.
				if(dashboardRecordList.get(position).getPublicationID()!=null){
					if(dashboardRecordList.get(position).getPublicationID().equalsIgnoreCase("ALL")){
						viewHolder.kc_ll_pub__id_value.setVisibility(View.GONE);
					}
					else{
						if(isPublicationIdExist(dashboardRecordList.get(position).getPublicationID())) {
							viewHolder.kc_ll_pub__id_value.setVisibility(View.VISIBLE);
							viewHolder.kc_publication_id_info_icon.setVisibility(View.VISIBLE);
							// The info icon and the value both open the same description dialog
							// for this row's ID.
							viewHolder.kc_publication_id_info_icon.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showPublicationInfoDialog(dashboardRecordList.get(position).getPublicationID());
								}
							});
							viewHolder.kc_publication_id_value.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showPublicationInfoDialog(dashboardRecordList.get(position).getPublicationID());
								}
							});
						}
						else{
							viewHolder.kc_ll_pub__id_value.setVisibility(View.VISIBLE);
							viewHolder.kc_publication_id_value.setVisibility(View.VISIBLE);
							// The listener is cleared because this row may be reused from one that
							// showed a known ID and kept its listener.
							viewHolder.kc_publication_id_value.setOnClickListener(null);
							viewHolder.kc_publication_id_info_icon.setVisibility(View.GONE);
						}
					}
					viewHolder.kc_publication_id_value.setText(dashboardRecordList.get(position).getPublicationID() != null ? dashboardRecordList.get(position).getPublicationID() : "");
				}

			}
		}

		// The download icon needs a connection, offline storage enabled for this item source, and
		// a list that is not the downloads list. When shown, its glyph reflects whether a stored
		// document with the record's formatted file name already exists in Couchbase.
		if(isOnline && isOfflineEnabled&&!isFromDwlds) {
			viewHolder.kc_dwnld_icon.setVisibility(View.VISIBLE);
			viewHolder.language_text.setVisibility(View.GONE);
			UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(context);
			userSessionInfo.getLocale().getLanguageCode2();
			userSessionInfo.getLocale().getCountryCode2();

			if(selectedRecord!=null) {
				if(selectedRecord.getSeriesPublications()!=null && selectedRecord.getCount()!=0){
					// The lookup key is the zip handler's formatted name for this record, checked
					// within the current item source.
					String formattedFilenameWithExt = zipDownloadHandler.getFormattedFilename(context,dashboardRecordList.get(position));

					com.couchbase.lite.Document existingDocument = CouchbaseHandler.getInstance().getDocumentIfExist(formattedFilenameWithExt,KnowledgeCenterSpecs.getInstance().getItemSrc());

					if(existingDocument!=null){
						// The done glyph also disables the click, because the listener below
						// forwards only when the text equals the download glyph.
						viewHolder.kc_dwnld_icon.setText(context.getResources().getString(R.string.ICON_DOWNLOAD_DONE));
					}
					else{
						viewHolder.kc_dwnld_icon.setText(context.getResources().getString(R.string.ICON_DOWNLOAD));
					}
				}
				else{
					// Records with no series publications, or with a zero count, get no download
					// icon.
					viewHolder.kc_dwnld_icon.setVisibility(View.GONE);
				}
			}
		} else {
			viewHolder.kc_dwnld_icon.setVisibility(View.GONE);
		}

		// The record is placed on the clicked view's tag before forwarding, so the outer listener
		// can read which record to download. Clicks on a row that is already downloaded stop at
		// the glyph comparison.
		viewHolder.kc_dwnld_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setTag(dashboardRecordList.get(position));
				if(downLoadIconListner != null && viewHolder.kc_dwnld_icon.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.ICON_DOWNLOAD)))
					downLoadIconListner.onClick(v);
			}
		});

		// The series code is preferred as the search key, with the series name as fallback. If
		// both are missing, the click does nothing.
		viewHolder.kc_languageIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dashboardRecordList!=null&&dashboardRecordList.size()>0&&dashboardRecordList.size()>=position&&dashboardRecordList.get(position)!=null) {
					String code = dashboardRecordList.get(position).getSeriesCode();
					String name = dashboardRecordList.get(position).getSeriesName();
					if (code != null) {
						getKnowledgeLanguages(dashboardRecordList.get(position), code, viewHolder);
					} else if (name != null) {
						getKnowledgeLanguages(dashboardRecordList.get(position), name, viewHolder);
					}
				}
			}
		});
	}

	/**
	 * Case-insensitive linear search over the cached entry codes. Entries with a null code are
	 * skipped, and an empty cache gives false.
	 */
	private boolean isPublicationIdExist(String entryCode){

		if(publicationTypeEntryCaches!=null&&publicationTypeEntryCaches.size()>0){
			for(int i=0;i<publicationTypeEntryCaches.size();i++){

				if(publicationTypeEntryCaches.get(i).getEntryCode()!=null && publicationTypeEntryCaches.get(i).getEntryCode().equalsIgnoreCase(entryCode))
					return true;
			}
		}
		return false;
	}

	/**
	 * Shows a dialog without a title bar, holding the localized heading and the name of the first
	 * cached entry whose code matches the ID (case ignored). With no match, the description keeps
	 * its layout text. Any exception thrown while building the dialog is printed, and the dialog
	 * is not shown.
	 */
	private void showPublicationInfoDialog(String publicationId){
		try{
			final Dialog dialog;
			dialog = new Dialog(KnowledgeCenterSpecs.getInstance().getActivityInstance());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.kc_publication_id_info_dialog);

			TextView pub_id_title = (TextView) dialog.findViewById(R.id.title_pub_id);
			TextView pub_id_desc = (TextView) dialog.findViewById(R.id.pub_id_desc_value);

			pub_id_title.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.label_common_publication_ids, R.string.common_publication_ids));

			if(publicationId!=null&&publicationTypeEntryCaches!=null&&publicationTypeEntryCaches.size()>0){

				for(int i=0;i<publicationTypeEntryCaches.size();i++){

					if(publicationTypeEntryCaches.get(i).getEntryCode().equalsIgnoreCase(publicationId)){
						pub_id_desc.setText(publicationTypeEntryCaches.get(i).getEntryName());
						break;
					}
				}
			}
			dialog.show();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Asks the search service which languages exist for one series. The request filters by series
	 * key, document type and, when present, publication ID, and asks only for the languageCodes
	 * facet, whose per-language counts fill the dialog. The post runs on the shared thread pool.
	 * The listener then either continues with the result or shows the server's messages.
	 */
	private void getKnowledgeLanguages(final DashboardRecord selectedRecord, String code, final ViewHolder viewHolder) {
		try {
			SearchRequest searchRequestObj = new SearchRequest();
			List<SearchRequestAttribute> attriList = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
			// The first attribute has no name, only an empty CONTAINS value. The other request
			// builders in this adapter start the same way.
			searchRequestAttribute1.setCondition("CONTAINS");
			searchRequestAttribute1.setValue("");
			attriList.add(searchRequestAttribute1);

			// for Sub-category Filter
			SearchRequestAttribute searchRequestAttributeSeries = new SearchRequestAttribute();
			searchRequestAttributeSeries.setCondition("EQ");
			searchRequestAttributeSeries.setValue(code);
			searchRequestAttributeSeries.setName("subcategoryNames");
			searchRequestAttributeSeries.setType("STRING");
			attriList.add(searchRequestAttributeSeries);

			// for documentTypes Filter
			SearchRequestAttribute searchRequestAttributeDocType = new SearchRequestAttribute();
			searchRequestAttributeDocType.setCondition("EQ");
			// The document type follows the item source: sb_Faults gives FT, operator manuals give
			// OM, service bulletins give SB, workshop manuals give WSM and assembly instructions
			// give AI. Any other source leaves the value unset.
			if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
				searchRequestAttributeDocType.setValue("FT");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
				searchRequestAttributeDocType.setValue("OM");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
				searchRequestAttributeDocType.setValue("SB");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
				searchRequestAttributeDocType.setValue("WSM");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
				searchRequestAttributeDocType.setValue("AI");
			}
			searchRequestAttributeDocType.setName("documentTypes");
			searchRequestAttributeDocType.setType("STRING");
			attriList.add(searchRequestAttributeDocType);


			if(selectedRecord!=null&&selectedRecord.getPublicationID()!=null) {
				// Publication Id
				SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("publicationIds");
				searchRequestAttribute.setType("STRING");
				searchRequestAttribute.setCondition("EQ");
				searchRequestAttribute.setValue(selectedRecord.getPublicationID());
				attriList.add(searchRequestAttribute);
			}

			List<String> facet = new ArrayList<String>();
			facet.add("languageCodes");

			searchRequestObj.setFacets(facet);
			searchRequestObj.setAttributes(attriList);
			searchRequestObj.setEntityName("KnowledgeLanguage");
			AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
				@Override
				public void OnTaskStarted() {

				}

				@Override
				public void OnTaskCompleted(MizeResponse responseObject) {
					// Success needs a non-null meta whose status equals SUCCESS, ignoring case.
					// Anything else goes to handleFailureData.
					if(responseObject!=null&&responseObject.getMeta()!=null&&responseObject.getMeta().getStatus()!=null&&responseObject.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){

						Gson gson = new Gson();
						if (responseObject.getItems() != null) {
							// Items arrive as generic objects, so they are serialized back to JSON
							// and parsed as HomeList[] to reach typed facets.
							String itemsString = gson.toJson(responseObject.getItems());
							if (itemsString != null) {
								HomeList[] lstResponse = gson.fromJson(itemsString, HomeList[].class);
								handleKnowledgeLanguageSuccess(selectedRecord, lstResponse, viewHolder);
							}
						}
					}
					else {
						// A null response passes no meta, so no message is shown.
						handleFailureData(responseObject != null ? responseObject.getMeta() : null);
					}
				}

				@Override
				public void OnTaskInProgress(int progressPercentage) {

				}
			};

			Gson gson1 = new Gson();
			int printPageSize = 0, pageIndex = 0;
			Bundle params = new Bundle();
			params.putString("postString", gson1.toJson(searchRequestObj));
			params.putInt("pageSize", printPageSize);
			params.putInt("pageIndex", pageIndex);

			// The task runs with the activity from KnowledgeCenterSpecs. The listener fires after
			// this method has returned, so exceptions thrown there are not caught by this try
			// block.
			new KCSearchAsyncTaskPost(KnowledgeCenterSpecs.getInstance().activityInstance, params,
					asyncTaskListener).executeOnExecutor(
					AsyncTaskManager.THREAD_POOL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the first HomeList. It opens the language dialog for each facet named
	 * languageCodes (case ignored) and skips a facet whose value map is null. An empty response
	 * shows nothing.
	 */
	private void handleKnowledgeLanguageSuccess(final DashboardRecord selectedRecord, HomeList lstResponse[], final ViewHolder viewHolder) {
		try {
			if (lstResponse != null && lstResponse.length > 0) {

				FacetResponse[] facetResponseObj = lstResponse[0].getFacets();

				if (facetResponseObj != null && facetResponseObj.length > 0) {
					for (int i = 0; i < facetResponseObj.length; i++) {
						if (facetResponseObj[i] != null && facetResponseObj[i].getName()!= null && facetResponseObj[i].getName().equalsIgnoreCase("languageCodes")) {
							Map<String, Long> languageMapObj = facetResponseObj[i].getValues();

							if (languageMapObj != null) {
								showLanguagesInfo(selectedRecord, languageMapObj, viewHolder);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the language-to-count map into a list, so a position selects the same entry in both
	 * the icon-click and row-tap paths. The list follows the map's iteration order.
	 */
	private void showLanguagesInfo(final DashboardRecord selectedRecord, Map<String, Long> languageMapObj, final ViewHolder viewHolder) {
		try{
			Set<Map.Entry<String,Long>> entries = languageMapObj.entrySet();
			final ArrayList<Map.Entry<String,Long>> listOfEntry = new ArrayList<Map.Entry<String,Long>>(entries);

			final Dialog dialog;
			dialog = new Dialog(KnowledgeCenterSpecs.getInstance().getActivityInstance());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.kc_language_display_layout);

			ListView languageListView = (ListView) dialog.findViewById(R.id.languageListView);
			TextView seriesValue = (TextView) dialog.findViewById(R.id.seriesValue);
			TextView lanCodeTxt = (TextView) dialog.findViewById(R.id.lanCodeTxt);
			TextView topicCountTxt = (TextView) dialog.findViewById(R.id.topicsTxt);
			TextView seriesTxt = (TextView) dialog.findViewById(R.id.seriesTxt);
			TextView publicationIdTxt = (TextView) dialog.findViewById(R.id.publicationIdTxt);
			TextView pub_id_value = (TextView) dialog.findViewById(R.id.publicationIdValue);


			lanCodeTxt.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.LOCALE_LANGUAGE_CODE, R.string.LANGUAGE_CODE));
			topicCountTxt.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.LOCALE_TOPICS, R.string.TOPICS));
			seriesTxt.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.PF_LABEL_SERIES, R.string.series) + ":");
			publicationIdTxt.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.LOCALE_PUBLICATION_ID, R.string.PUBLICATION_ID) + ":");

			// For operator and workshop manuals the topic header is hidden. INVISIBLE keeps the
			// header's space in the layout.
			if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
				topicCountTxt.setVisibility(View.INVISIBLE);
			} else {
				topicCountTxt.setVisibility(View.VISIBLE);
			}

			if(selectedRecord!=null&&selectedRecord.getSeriesName()!=null)
				seriesValue.setText(selectedRecord.getSeriesName());

			if(selectedRecord!=null&&selectedRecord.getPublicationID()!=null) {
				// For "ALL" the publication ID value is left blank, in line with the row, which
				// hides the ID block for "ALL".
				if(selectedRecord.getPublicationID().equalsIgnoreCase("ALL")){
					pub_id_value.setText("");
				}
				else {
					pub_id_value.setText(selectedRecord.getPublicationID());
				}
			}

			// The language adapter reports its clicked row through the view tag, which must be an
			// Integer position. That icon path downloads the book, while a row tap, wired below,
			// opens it online.
			KCLanguageInfoAdapter kcLanguageInfoAdapter = new KCLanguageInfoAdapter(KnowledgeCenterSpecs.getInstance().getActivityInstance(), listOfEntry,selectedRecord, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openBook(listOfEntry, (Integer) v.getTag(), dialog, selectedRecord, viewHolder,true);
				}
			});

			languageListView.setAdapter(kcLanguageInfoAdapter);

			dialog.show();
			languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
					openBook(listOfEntry, i, dialog, selectedRecord, viewHolder,false);
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the tapped language entry and routes it. For the four manual sources, an icon tap
	 * downloads the book and a row tap fetches its index page, and both store the chosen code in
	 * languageCode first. Other sources start a quick search with the picked language.
	 */
	private void openBook(ArrayList<Map.Entry<String,Long>>listOfEntry,int position,Dialog dialog,DashboardRecord selectedRecord,ViewHolder viewHolder,boolean iconClick){
		if((listOfEntry!=null&&listOfEntry.size()>0)&&listOfEntry.size()>=position&&listOfEntry.get(position)!=null) {
			Map.Entry<String,Long> selectedEntry = listOfEntry.get(position);
			if(selectedEntry!=null&&selectedEntry.getKey()!=null) {
				String languageCode = selectedEntry.getKey();
				if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
					if(iconClick){
						// Icon click downloads the book in the chosen language
						this.languageCode = languageCode.replace("-","_");

						// Hyphens become underscores for downloads, so "en-US" is stored as
						// "en_US". The record is then limited to this single language before the
						// download starts.
						Set<String> languageSet = new HashSet<>();
						languageSet.add(this.languageCode);
						String seriesPublications = selectedRecord.getSeriesPublications();
						String seriesTypeName = CouchbaseHandler.getInstance().getSBTypeNameFromSBSrc(KnowledgeCenterSpecs.getInstance().getItemSrc());
						// A record with no series publications gets a value built from the brand
						// code, the series code and the source's type name, each followed by "||".
						// For example, B1, S1 and T give "B1||S1||T||". The value is written back
						// to the record, so later binds and downloads see it.
						if(seriesPublications==null){
							seriesPublications = selectedRecord.getBrandCode()+"||"+selectedRecord.getSeriesCode()+"||"+seriesTypeName+"||";
							seriesPublications = seriesPublications.trim();
							selectedRecord.setSeriesPublications(seriesPublications);
						}
						selectedRecord.setLanguages(languageSet);
						// The dialog is cancelled before the download starts. When the handler
						// reports back, notifyDataSetChanged rebinds the rows, so the download
						// glyph is checked again against Couchbase.
						dialog.cancel();

						zipDownloadHandler.getIndexHtmlFile(context,selectedRecord,new UpdateListener() {
							@Override
							public void updateFinished(Object result) {
								notifyDataSetChanged();
							}
						});
					}
					else {
						// A row tap keeps the code exactly as the facet returned it, hyphens
						// included, and passes it to the index fetch.
						this.languageCode = languageCode;
						getIndexHtmlFile(selectedRecord, languageCode, false, viewHolder);
					}
				} else {
					// Other sources do not store the pick, and they leave the dialog open while
					// the search activity starts.
					performQuickSearch(selectedRecord, languageCode);
				}
			}
		}
	}

	/**
	 * Title for the web view. Each known item source gets its localized label, any other source
	 * gets its raw string, and the result is null when no source is set.
	 */
	private String getLocalizationString() {
		if(KnowledgeCenterSpecs.getInstance().getItemSrc()!=null) {
			if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults"))
				return LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Fault_Codes), context.getString(R.string.fault_codes));
			else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS"))
				return LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Operator_Manuals), context.getString(R.string.operator_manuals));
			else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins"))
				return LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_serviceBulletin), context.getString(R.string.service_bulletins));
			else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS"))
				return LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Workshop_Manuals), context.getString(R.string.workshop_manuals));
			else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions"))
				return LocalizationHelper.getInstance().getLocaleString(context.getString(R.string.KC_Label_Assembly_Instructions), context.getString(R.string.assembly_instructions));
			else
				return KnowledgeCenterSpecs.getInstance().getItemSrc();
		}
		return null;
	}

	/**
	 * Fetches and rewrites the index page off the main thread while a spinner that cannot be
	 * cancelled is shown, then opens the web view with the collected links. It is started with
	 * execute, which the platform runs serially by default, while the post tasks use the shared
	 * pool.
	 */
	private class DownloadImageTask extends
			AsyncTask<String, ArrayList<String>, ArrayList<String>> {
		private ProgressDialog progressDialog;
		private DashboardRecord mSelectedRecord;

		public DownloadImageTask(DashboardRecord selectedRecord) {
			this.mSelectedRecord = selectedRecord;
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			// Only the first parameter is read, and both callers pass exactly the index URL.
			return getUrlFromHtml(params[0],mSelectedRecord);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(KnowledgeCenterSpecs.getInstance().getActivityInstance());
			String kcLoadingText = LocalizationCommonMessages.getInstance()
					.getLocalised_loadingplswait_text();
			// Falls back to a fixed English message when no localized loading text exists.
			if (kcLoadingText == null) {
				progressDialog.setMessage("Loading Please wait...");
			} else {
				progressDialog.setMessage(kcLoadingText);
			}

			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);

			// The spinner is not shown over an activity that is finishing.
			if (!KnowledgeCenterSpecs.getInstance().getActivityInstance().isFinishing()
					&& progressDialog != null)
				progressDialog.show();
		}


		@Override
		protected void onPostExecute(ArrayList<String> list) {
			try {
				// Dismissal is skipped when the activity is finishing.
				if (progressDialog != null && !KnowledgeCenterSpecs.getInstance().getActivityInstance().isFinishing()) {
					progressDialog.dismiss();
				}

				// An empty list, from a failed fetch or a page with no absolute list links, just
				// closes the spinner and opens nothing.
				if(list!=null&&list.size()>0) {

					Gson gson = new Gson();
					Intent globalSearchResultViewIntent = new Intent(
							KnowledgeCenterSpecs.getInstance().getActivityInstance(),
							KCIndexWebViewActivity.class);
					SearchRequest searchRequest = getSearchRequestForKnowledgeObj(mSelectedRecord);
					String searchRequestStr = gson.toJson(searchRequest);
					globalSearchResultViewIntent.putExtra("search_request", searchRequestStr);
					// The full link list and the rewritten page travel through static fields on
					// the fragment. The first link, the search and the title travel as intent
					// extras.
					KCSummeryListFragment.LIST_OF_URLS = gson.toJson(list);
					globalSearchResultViewIntent.putExtra("inner_url", list.get(0));
					globalSearchResultViewIntent.putExtra("title", getLocalizationString());
					// htmlDocument is shared adapter state written by the last background fetch, so
					// overlapping fetches can leave the page of a different record here.
					if(htmlDocument!=null)
						KCSummeryListFragment.DOCUMENT = htmlDocument.toString();

					KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(globalSearchResultViewIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Variant for stored document properties. It maps brandCode, seriesCode (sent as
	 * subcategoryNames) and publicationID into the bundle, along with the language and the
	 * source's document type, then posts it. A non-empty URL from the callback starts the page
	 * fetch for selectedRecord. With a null map the bundle stays empty, including the language.
	 */
	public void getIndexHtmlFile(Map<String,String> documentProperties,String languageCode,DashboardRecord selectedRecord) {
		try {
			final DashboardRecord finalSelectedRecord = selectedRecord;
			KCHtmlListener htmlCallbackListener = new KCHtmlListener() {

				@Override
				public void onTaskCompleted(String url) {
					
					// A null or empty URL ends the flow without any message.
					if(url!=null&&!url.isEmpty()) {
						indexURl = url;
						DownloadImageTask downloadImageTask = new DownloadImageTask(finalSelectedRecord);
						downloadImageTask.execute(url);
					}
				}
			};
			Bundle params = new Bundle();

			if(documentProperties!=null){
				if(documentProperties.get("brandCode")!=null)
					params.putString("brandCode", documentProperties.get("brandCode"));
				if(documentProperties.get("seriesCode")!=null)
					params.putString("subcategoryNames", documentProperties.get("seriesCode"));
				if(documentProperties.get("publicationID")!=null)
					params.putString("publicationID", documentProperties.get("publicationID"));
				if(languageCode!=null)
					params.putString("languageCode", languageCode);

				// Service bulletins and any other source add no documentTypes entry here.
				if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
					params.putString("documentTypes", "OM");
				} else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
					params.putString("documentTypes", "WSM");
				} else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
					params.putString("documentTypes", "FT");
				} else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
					params.putString("documentTypes", "AI");
				}

			}

			new KCGetIndexFileAsyncTaskPost(context,
					htmlCallbackListener, params).executeOnExecutor(
					AsyncTaskManager.THREAD_POOL);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as the map variant, but the brand, series and publication values are read from the
	 * record.
	 */
	public void getIndexHtmlFile(DashboardRecord selectedRecord,String languageCode,boolean isFromServiceBulletinList,ViewHolder viewHolder) {
		try {
			final DashboardRecord finalSelectedRecord = selectedRecord;
			KCHtmlListener htmlCallbackListener = new KCHtmlListener() {

				@Override
				public void onTaskCompleted(String url) {
					
					if(url!=null&&!url.isEmpty()) {
						indexURl = url;
						DownloadImageTask downloadImageTask = new DownloadImageTask(finalSelectedRecord);
						downloadImageTask.execute(url);
					}
				}
			};

			Bundle params = new Bundle();

			if(selectedRecord!=null){
				if(selectedRecord.getBrandCode()!=null)
					params.putString("brandCode", selectedRecord.getBrandCode());
				if(selectedRecord.getSeriesCode()!=null)
					params.putString("subcategoryNames", selectedRecord.getSeriesCode());
				if(selectedRecord.getPublicationID()!=null)
					params.putString("publicationID", selectedRecord.getPublicationID());
				if(languageCode!=null)
					params.putString("languageCode", languageCode);

				if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
					params.putString("documentTypes", "OM");
				} else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
					params.putString("documentTypes", "WSM");
				} else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
					params.putString("documentTypes", "FT");
				} else if (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
					params.putString("documentTypes", "AI");
				}

			}

			new KCGetIndexFileAsyncTaskPost(context,
					htmlCallbackListener, params).executeOnExecutor(
					AsyncTaskManager.THREAD_POOL);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the background thread. It downloads the page with the app cookie, retitles it,
	 * repoints one stylesheet and tags absolute links in list items, returning those links in
	 * document order. Any exception is printed and the links gathered so far are returned, so a
	 * failed fetch yields an empty list.
	 */
	private ArrayList<String> getUrlFromHtml(String htmlUrl,DashboardRecord selectedRecord) {
		int i=0;
		ArrayList<String>listOfUrl = new ArrayList<>();
		try {
			// The page is fetched with the app cookie on a background thread; the parsed document
			// is kept in htmlDocument so onPostExecute can hand its rewritten HTML to the fragment.
			htmlDocument = Jsoup.connect(htmlUrl)
					.header("Cookie", CommonUtilities.getInstance().getAppCookie(KnowledgeCenterSpecs.getInstance().getActivityInstance()))
					.get();
			if (htmlDocument!=null) {

				// The first child of the first h1 with class titlebar becomes the series name,
				// plus " - " and the publication ID unless the ID is ALL. For series "S200" and ID
				// "P12", the title reads "S200 - P12". A first child that is not a text node
				// raises a ClassCastException, which the generic catch turns into an empty result.
				Elements h1Elemnts = htmlDocument.select("h1.titlebar");
				if(h1Elemnts!=null&&h1Elemnts.size()>0&&h1Elemnts.get(0)!=null){
					Element element = h1Elemnts.get(0);

					if(element!=null&&element.childNodes()!=null&&element.childNodes().size()>0&&element.childNodes().get(0)!=null){
						TextNode textNode =(TextNode)element.childNodes().get(0);
						if(textNode!=null){
							String seriesName = "";

							if(selectedRecord!=null){
								if(selectedRecord.getSeriesName()!=null)
									seriesName = selectedRecord.getSeriesName();

								if(selectedRecord.getPublicationID()!=null){
									if(selectedRecord.getPublicationID().equalsIgnoreCase("ALL")){
										seriesName+="";
									}
									else {
										seriesName += " - " + selectedRecord.getPublicationID();
									}
								}
							}
							textNode.text(seriesName);
						}
					}
				}

				// Inside head, the first link whose href equals the fixed stylesheet name (case
				// ignored) is repointed to an absolute stylesheet address, and the loop stops
				// there. Every other link keeps its href.
				Elements headElemets = htmlDocument.select("head");
				Elements styleSheetElements = null;
				if(headElemets!=null) {
					styleSheetElements = headElemets.select("link");

					if(styleSheetElements!=null) {
						for(Element element:styleSheetElements){
							if(element.attr("href")!=null&&element.attr("href").equalsIgnoreCase("AGCOTopic.v3.css")){

								String linkUrl = "https://styles.example/styles/Topic.v3.css";
								//Override Css Link Attribute
								element.attr("href", linkUrl);
								break;
							}
						}
					}
				}

				// Links inside list items
				Elements elements = htmlDocument.select("li");
				Elements linkElements =new Elements();

				if(elements!=null) {

					// Anchors with an href anywhere inside list items are collected. Anchors
					// outside li elements are left unchanged and never reach the returned list.
					linkElements = elements.select("a[href]");
				}


				if(linkElements!=null&&linkElements.size()>0) {
					// Only hrefs starting with http, which includes https, are rewritten. The
					// suffix index i counts all collected anchors, not just absolute ones: with a
					// relative first anchor and an absolute second anchor with href H, the second
					// becomes H + "_kcref_1" with id "1". The returned list holds the same
					// suffixed strings the page now carries.
					for ( i = 0; i < linkElements.size(); i++) {
						if(linkElements.get(i).attr("href").startsWith("http"))
						{
							System.out.println("html urls--------------- "+ linkElements.get(i).attr("href"));
							listOfUrl.add(linkElements.get(i).attr("href")+"_kcref_"+i);
							String constantUri = linkElements.get(i).attr("href")+"_kcref_"+i;
							linkElements.get(i).attr("href", constantUri);
							// The inline style removes the link underline.
							linkElements.get(i).attr("style", "text-decoration:none");
							linkElements.get(i).attr("id", i+"");

						}
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return listOfUrl;
	}

	/**
	 * Builds the all-languages search for a stored document's properties; the language filter uses
	 * the languageCode field set by the last language pick, not a parameter.
	 */
	private SearchRequest getSearchRequestForKnowledgeObj(Map<String,String> documentProperties) {
		SearchRequest searchRequestObj = new SearchRequest();
		try {
			List<SearchRequestAttribute> attriList = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
			searchRequestAttribute1.setCondition("CONTAINS");
			searchRequestAttribute1.setValue("");
			attriList.add(searchRequestAttribute1);

			// for Sub-category Filter
			SearchRequestAttribute searchRequestAttributeSeries = new SearchRequestAttribute();
			searchRequestAttributeSeries.setCondition("EQ");
			// Without a seriesCode, the series attribute is still added, with no value.
			if(documentProperties!=null) {
				if(documentProperties.get("seriesCode")!=null)
					searchRequestAttributeSeries.setValue(documentProperties.get("seriesCode"));
			}
			searchRequestAttributeSeries.setName("subcategoryNames");
			searchRequestAttributeSeries.setType("STRING");
			attriList.add(searchRequestAttributeSeries);

			// for documentTypes Filter
			SearchRequestAttribute searchRequestAttributeDocType = new SearchRequestAttribute();
			searchRequestAttributeDocType.setCondition("EQ");
			if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
				searchRequestAttributeDocType.setValue("FT");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
				searchRequestAttributeDocType.setValue("OM");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
				searchRequestAttributeDocType.setValue("SB");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
				searchRequestAttributeDocType.setValue("WSM");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
				searchRequestAttributeDocType.setValue("AI");
			}
			searchRequestAttributeDocType.setName("documentTypes");
			searchRequestAttributeDocType.setType("STRING");
			attriList.add(searchRequestAttributeDocType);

			// for Language Filter
			SearchRequestAttribute searchRequestAttributeLan = new SearchRequestAttribute();
			searchRequestAttributeLan.setCondition("EQ");
			searchRequestAttributeLan.setValue(languageCode);
			searchRequestAttributeLan.setName("languageCodes");
			searchRequestAttributeLan.setType("STRING");
			attriList.add(searchRequestAttributeLan);


			if(documentProperties!=null&&documentProperties.get("publicationID")!=null) {
				// Publication Id
				SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("publicationIds");
				searchRequestAttribute.setType("STRING");
				searchRequestAttribute.setCondition("EQ");
				searchRequestAttribute.setValue(documentProperties.get("publicationID"));
				attriList.add(searchRequestAttribute);
			}

			// The all-languages search asks for brand, category, subcategory and model facets. It
			// is narrowed by brand, machine type and series filters built from whichever
			// properties are present.
			List<String> facet = new ArrayList<String>();
			facet.add("brandNames");
			facet.add("categoryNames");
			facet.add("subcategoryNames");

			facet.add("models");
			searchRequestObj.setFacets(facet);

			List<Filters> listOfFilters = new ArrayList<Filters>();
			if(documentProperties!=null){
				if(documentProperties.get("brandCode")!=null)
					listOfFilters.add(new Filters("FILTERBRAND", documentProperties.get("brandCode")));
				if(documentProperties.get("machineTypeCode")!=null)
					listOfFilters.add(new Filters("FILTERCATEGORY", documentProperties.get("machineTypeCode")));
				if(documentProperties.get("seriesCode")!=null)
					listOfFilters.add(new Filters("FILTERSERIES", documentProperties.get("seriesCode")));
			}

			searchRequestObj.setFilters(listOfFilters);
			searchRequestObj.setAttributes(attriList);
			searchRequestObj.setEntityName("KnowledgeAllLanguages");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchRequestObj;

	}



	/**
	 * Builds the search passed to the web view; the language filter reads the languageCode field,
	 * which the last language pick in the dialog sets.
	 */
	private SearchRequest getSearchRequestForKnowledgeObj(DashboardRecord selectedRecord) {
		SearchRequest searchRequestObj = new SearchRequest();
		try {
			List<SearchRequestAttribute> attriList = new ArrayList<SearchRequestAttribute>();
			SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
			searchRequestAttribute1.setCondition("CONTAINS");
			searchRequestAttribute1.setValue("");
			attriList.add(searchRequestAttribute1);

			// for Sub-category Filter
			SearchRequestAttribute searchRequestAttributeSeries = new SearchRequestAttribute();
			searchRequestAttributeSeries.setCondition("EQ");
			// A record without a series code still adds the series attribute, with no value.
			// Unlike performQuickSearch, there is no fallback to the series name.
			if(selectedRecord!=null) {
				if(selectedRecord.getSeriesCode()!=null)
					searchRequestAttributeSeries.setValue(selectedRecord.getSeriesCode());
			}
			searchRequestAttributeSeries.setName("subcategoryNames");
			searchRequestAttributeSeries.setType("STRING");
			attriList.add(searchRequestAttributeSeries);

			// for documentTypes Filter
			SearchRequestAttribute searchRequestAttributeDocType = new SearchRequestAttribute();
			searchRequestAttributeDocType.setCondition("EQ");
			if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
				searchRequestAttributeDocType.setValue("FT");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
				searchRequestAttributeDocType.setValue("OM");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
				searchRequestAttributeDocType.setValue("SB");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
				searchRequestAttributeDocType.setValue("WSM");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
				searchRequestAttributeDocType.setValue("AI");
			}
			searchRequestAttributeDocType.setName("documentTypes");
			searchRequestAttributeDocType.setType("STRING");
			attriList.add(searchRequestAttributeDocType);

			// for Language Filter
			SearchRequestAttribute searchRequestAttributeLan = new SearchRequestAttribute();
			searchRequestAttributeLan.setCondition("EQ");
			// This runs from onPostExecute after a row tap, where openBook stored the facet code
			// unchanged.
			searchRequestAttributeLan.setValue(languageCode);
			searchRequestAttributeLan.setName("languageCodes");
			searchRequestAttributeLan.setType("STRING");
			attriList.add(searchRequestAttributeLan);


			if(selectedRecord!=null&&selectedRecord.getPublicationID()!=null) {
				// Publication Id
				SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("publicationIds");
				searchRequestAttribute.setType("STRING");
				searchRequestAttribute.setCondition("EQ");
				searchRequestAttribute.setValue(selectedRecord.getPublicationID());
				attriList.add(searchRequestAttribute);
			}

			List<String> facet = new ArrayList<String>();
			facet.add("brandNames");
			facet.add("categoryNames");
			facet.add("subcategoryNames");

			facet.add("models");
			searchRequestObj.setFacets(facet);

			// Filters are added only for non-null codes, so a record with only a series code
			// yields a single FILTERSERIES entry.
			List<Filters> listOfFilters = new ArrayList<Filters>();
			if(selectedRecord!=null){
				if(selectedRecord.getBrandCode()!=null)
					listOfFilters.add(new Filters("FILTERBRAND", selectedRecord.getBrandCode()));
				if(selectedRecord.getMachineTypeCode()!=null)
					listOfFilters.add(new Filters("FILTERCATEGORY", selectedRecord.getMachineTypeCode()));
				if(selectedRecord.getSeriesCode()!=null)
					listOfFilters.add(new Filters("FILTERSERIES", selectedRecord.getSeriesCode()));
			}

			searchRequestObj.setFilters(listOfFilters);
			searchRequestObj.setAttributes(attriList);
			searchRequestObj.setEntityName("KnowledgeAllLanguages");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchRequestObj;

	}

	/**
	 * Builds the same all-languages search as getSearchRequestForKnowledgeObj, with two
	 * differences: the language comes from the parameter, and the series name is used when the
	 * code is missing. It then opens the global search result screen as a quick search, with the
	 * request serialized as JSON.
	 */
	public void performQuickSearch(DashboardRecord selectedRecord,String languageCode) {
		try {
			SearchRequest searchRequestObj = new SearchRequest();

			List<SearchRequestAttribute> attriList = new ArrayList<>();
			SearchRequestAttribute searchRequestAttribute1 = new SearchRequestAttribute();
			searchRequestAttribute1.setCondition("CONTAINS");
			searchRequestAttribute1.setValue("");
			attriList.add(searchRequestAttribute1);

			// for Sub-category Filter
			SearchRequestAttribute searchRequestAttributeSeries = new SearchRequestAttribute();
			searchRequestAttributeSeries.setCondition("EQ");

			// With neither a series code nor a series name, the series attribute is sent without a
			// value.
			if(selectedRecord!=null&&selectedRecord.getSeriesCode()!=null)
				searchRequestAttributeSeries.setValue(selectedRecord.getSeriesCode());
			else if(selectedRecord!=null&&selectedRecord.getSeriesName()!=null)
				searchRequestAttributeSeries.setValue(selectedRecord.getSeriesName());

			searchRequestAttributeSeries.setName("subcategoryNames");
			searchRequestAttributeSeries.setType("STRING");
			attriList.add(searchRequestAttributeSeries);

			// for documentTypes Filter
			SearchRequestAttribute searchRequestAttributeDocType = new SearchRequestAttribute();
			searchRequestAttributeDocType.setCondition("EQ");
			// Same source-to-type mapping as in getKnowledgeLanguages.
			if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_Faults")) {
				searchRequestAttributeDocType.setValue("FT");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS")) {
				searchRequestAttributeDocType.setValue("OM");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_ServiceBulletins")) {
				searchRequestAttributeDocType.setValue("SB");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS")) {
				searchRequestAttributeDocType.setValue("WSM");
			}
			else if(KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("sb_assembly_instructions")) {
				searchRequestAttributeDocType.setValue("AI");
			}
			searchRequestAttributeDocType.setName("documentTypes");
			searchRequestAttributeDocType.setType("STRING");
			attriList.add(searchRequestAttributeDocType);

			// for Language Filter
			SearchRequestAttribute searchRequestAttributeLan = new SearchRequestAttribute();
			searchRequestAttributeLan.setCondition("EQ");
			searchRequestAttributeLan.setValue(languageCode);
			searchRequestAttributeLan.setName("languageCodes");
			searchRequestAttributeLan.setType("STRING");
			attriList.add(searchRequestAttributeLan);


			if(selectedRecord!=null&&selectedRecord.getPublicationID()!=null) {
				// Publication Id
				SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
				searchRequestAttribute.setName("publicationIds");
				searchRequestAttribute.setType("STRING");
				searchRequestAttribute.setCondition("EQ");
				searchRequestAttribute.setValue(selectedRecord.getPublicationID());
				attriList.add(searchRequestAttribute);
			}


			List<String> facet = new ArrayList<>();
			facet.add("brandNames");
			facet.add("categoryNames");
			facet.add("subcategoryNames");

			facet.add("models");
			searchRequestObj.setFacets(facet);

			List<Filters> listOfFilters = new ArrayList<>();
			if(selectedRecord!=null){
				if(selectedRecord.getBrandCode()!=null)
					listOfFilters.add(new Filters("FILTERBRAND", selectedRecord.getBrandCode()));
				if(selectedRecord.getMachineTypeCode()!=null)
					listOfFilters.add(new Filters("FILTERCATEGORY", selectedRecord.getMachineTypeCode()));
				if(selectedRecord.getSeriesCode()!=null)
					listOfFilters.add(new Filters("FILTERSERIES", selectedRecord.getSeriesCode()));
			}

			searchRequestObj.setFilters(listOfFilters);
			searchRequestObj.setAttributes(attriList);
			searchRequestObj.setEntityName("KnowledgeAllLanguages");


			// The screen is started from the activity held by KnowledgeCenterSpecs. The extras
			// mark it as a global quick search that did not come from work items.
			Intent globalSearchResultViewIntent = new Intent(
					KnowledgeCenterSpecs.getInstance().getActivityInstance(),
					GlobalSearchResultDisplayActivity.class);
			Bundle modelToActivityBundle = new Bundle();
			modelToActivityBundle.putString("type_of_search", "global_search");
			modelToActivityBundle.putBoolean("IS_QUICK_SEARCH", true);
			Gson gson = new Gson();
			modelToActivityBundle.putString("search_request",
					gson.toJson(searchRequestObj));
			modelToActivityBundle.putBoolean("IS_IT_FROM_WORK_ITEMS", false);
			globalSearchResultViewIntent.putExtras(modelToActivityBundle);
			KnowledgeCenterSpecs.getInstance().getActivityInstance().startActivity(globalSearchResultViewIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Joins the short description of every app message, each followed by a newline, so messages A
	 * and B become "A\nB\n", and shows them in one info dialog. A null meta or an empty message
	 * list shows nothing.
	 */
	public void handleFailureData(ResponseMeta meta) {
		try {
			String errorMsg ="";
			if(meta!=null&&meta.getAppMessages()!=null&&meta.getAppMessages().size()>0){

				for(int i=0;i<meta.getAppMessages().size();i++){
					errorMsg=errorMsg + meta.getAppMessages().get(i).getShortDesc()+"\n";
				}
				CommonUtilities.getInstance().showDialog(KnowledgeCenterSpecs.getInstance().activityInstance,null,
						KnowledgeCenterSpecs.getInstance().activityInstance.getString(R.string.info),
						errorMsg,
						KnowledgeCenterSpecs.getInstance().activityInstance.getString(R.string.KC_LABEL_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the four header labels from the localization helper, each with a resource string as
	 * fallback.
	 */
	private void displayLocaleLabels(View convertView) {
		TextView brandNameTxt = (TextView) convertView.findViewById(R.id.kc_brandNameTxt);
		TextView categoryTxt = (TextView) convertView.findViewById(R.id.kc_category_txt);
		TextView languagestxt = (TextView) convertView.findViewById(R.id.kc_language_txt);
		TextView publicationIdTxt = (TextView) convertView.findViewById(R.id.kc_publication_id_txt);
		languagestxt.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.locale_languages, R.string.languages));
		brandNameTxt.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.locale_label_brand, R.string.label_brand));
		categoryTxt.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.LOCALE_MACHINE_TYPE, R.string.MACHINE_TYPE));
		publicationIdTxt.setText(LocalizationHelper.getInstance().getLocaleString(KnowledgeCenterSpecs.getInstance().getActivityInstance(), R.string.LOCALE_PUBLICATION_ID, R.string.PUBLICATION_ID));
	}

	/**
	 * Public hook for callers to rebind every visible row, which checks the download glyphs and
	 * backgrounds again.
	 */
	public void refreshList(){
		notifyDataSetChanged();
	}

	/**
	 * Builds a name from the given name and the session's language and country codes. Slashes and
	 * commas become underscores, and all spaces are removed. For "A/B, C" with en and US, "A/B, C
	 * || en_US" becomes "A_B_C||en_US".
	 */
	private String getFormattedFilename(String name){
		UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(context);
		String languauge = userSessionInfo.getLocale().getLanguageCode2();
		String coutry = userSessionInfo.getLocale().getCountryCode2();
		String formattedFileName = (name +" || "+ languauge +"_" + coutry).replaceAll("[/,]","_").trim();
		formattedFileName = formattedFileName.replace(" ","");
		return formattedFileName;
	}
}
