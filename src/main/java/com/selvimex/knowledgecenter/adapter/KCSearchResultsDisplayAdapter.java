/*
 * Shows knowledge-center search results as list cards and lets the user save, update or delete
 * offline copies of each result. For each row, getView reuses or inflates the card, generateRow
 * fills the title, summary and footer from the item's attributes using the header, body and footer
 * key lists, and applyBranding styles the text. Each row has a download icon whose state in the
 * row's ViewHolder (0, 1 or 2) picks what a tap does: open a folder chooser, open an update/delete
 * dialog, or retry at once. startDownloadOrUpdateDocument hands the work to DownloadHtmlManager,
 * which passes the holder back on completion so the icon can be updated. The saved documents are
 * kept in offlineDocumentsList and are reloaded from CouchbaseHandler while rows are bound and
 * after a delete.
 */
package com.selvimex.knowledgecenter.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties;
import com.selvimex.domain.globalsearch.DisplayKeys;
import com.selvimex.domain.globalsearch.Key;
import com.selvimex.domain.globalsearch.SearchCardData;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * getCount and generateRow read kcResultList directly, so the list given to updateResults decides
 * which rows are counted and bound.
 */
public class KCSearchResultsDisplayAdapter extends ArrayAdapter<HomeList>{

	private AppCompatActivity activity;
	private int rowLayout;
	private ArrayList<HomeList> kcResultList;
	private HashMap<String, String> labelNamesMap;
	String jsonString;
	private DisplayKeys displayKeys;
	public DialogAdapter dialogAdapter;
	
	
	public MZKnowledgeCenterBrandProperties mzKCBrandProperties = new MZKnowledgeCenterBrandProperties();
	/**
	 * Branding defaults, used when the brand properties give null or an empty string. Colors are
	 * hex strings for Color.parseColor and sizes are strings for Float.parseFloat in
	 * applyBranding.
	 */
	String titleIconColor = "#15537C";
	String titleIconSize = "14.0";
	String titleColor = "#15537C";
	String titleSize = "14.0";
	String summaryTxtColor = "#5C5E60";
	String summaryTxtSize = "12.0";
	String detailsTxtColor = "#5C5E60";
	String detailsTxtSize = "10.0";
	/**
	 * Starts from the USER_PREF value IS_HIDE_SUMMARY and can later be set by updateShowSummary.
	 * When true, generateRow sets the summary view to GONE.
	 */
	boolean isSummaryHidden = false;
	/**
	 * When true, generateRow hides the title icon and the footer details line.
	 */
	private boolean isAgcoClient;
	/**
	 * When true, the title becomes the header value followed by " - " and the addlTitle_string
	 * attribute.
	 */
	private boolean isAdditionalTitle;

	/**
	 * Keys taken from displayKeys in the constructor. generateRow compares them case-insensitively
	 * with attribute names.
	 */
	private List<Key> headerList;
	private List<Key> bodyList;
	private List<Key> footerList;
	/**
	 * Holder of the row most recently passed through getView. setDownloadImageForRecords writes to
	 * this field rather than to a parameter, so it must point at the row being bound before
	 * generateRow runs.
	 */
	ViewHolder viewHolder = null;
	Typeface typeFace;
	/**
	 * Set to false when KC_SUMMERY_START_UP is on and the item source is operator or workshop
	 * manuals. The icon is then INVISIBLE, so it keeps its space in the row.
	 */
	private Boolean isDownloadIconReq = true;
	private Boolean isEnableKcOffline = false;
	/**
	 * Documents saved for selectedSB. Left null when the constructor gets null, until
	 * updateOfflineSavedData loads them.
	 */
	List<Document> offlineDocumentsList;
	/**
	 * Read once in the constructor. Selects which saved documents and folders are loaded from
	 * Couchbase.
	 */
	String selectedSB;
	private Boolean isEnableCouchDB =false;
	/**
	 * These row values are copied from the holder in startDownloadOrUpdateDocument. A status-2
	 * retry uses selectedBrand as its fallback brand, so that value comes from the most recent
	 * download call.
	 */
	String resultsummaryText;
	String resultDetailsTxt;
	String selectedID;
	String contentType;
	String selectedBrand;
	/**
	 * Replaces the list that getCount and generateRow read, then redraws the rows.
	 */
	public void updateResults(ArrayList<HomeList> kcResultList) {
		this.kcResultList = kcResultList;
		notifyDataSetChanged();
	}
	/**
	 * Passing true hides the summary on every row at the next bind.
	 */
	public void updateShowSummary(boolean hideSummary){
		this.isSummaryHidden = hideSummary;
		notifyDataSetChanged();
	}
	/**
	 * Reloads the saved documents for selectedSB and redraws. It also runs from generateRow for
	 * each row that has an id.
	 */
	public void updateOfflineSavedData(){
		this.offlineDocumentsList = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);
		notifyDataSetChanged();
	}
	/**
	 * Order matters here: the activity and flags are set first, then the inflater, then the
	 * branding. displayKeys must be non-null because the last three lines call its getters.
	 */
	public KCSearchResultsDisplayAdapter(AppCompatActivity activity, ArrayList<HomeList> kcResultList, HashMap<String, String> labelNamesMap, String jsonString, Typeface mIcoMoonType,
										 List<Document> offlineDocumentsList, DisplayKeys displayKeys) {
		super(activity, R.layout.kc_global_search_card_layout, kcResultList);

		this.activity = activity;
		this.rowLayout = R.layout.kc_global_search_card_layout;
		this.kcResultList = kcResultList;
		this.labelNamesMap = labelNamesMap;
		this.jsonString = jsonString;
		this.displayKeys = displayKeys;
		this.typeFace = mIcoMoonType;
		// The summary flag persists in the private USER_PREF file. A missing key means the summary
		// is shown.
		SharedPreferences preferences = activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		isSummaryHidden = preferences.getBoolean("IS_HIDE_SUMMARY",false);
		isAgcoClient = AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_AGCO_CLIENT");
		isAdditionalTitle = AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_ADDITIONAL_TITLE");
		if(AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT")){
			isSummaryHidden = preferences.getBoolean("IS_HIDE_SUMMARY",false);
		}
		if (offlineDocumentsList != null) {
			this.offlineDocumentsList = offlineDocumentsList;
		}
		selectedSB = CDBOfflineDataHolder.getInstance().getSelectedSBName();
		System.out.println("tomas===== selected SB==="+selectedSB);
		inflater = activity.getLayoutInflater();
		// initBrandPropertiesObject must run first because initBranding reads mzKCBrandProperties.
		initBrandPropertiesObject();
		initBranding();
		// The item source is compared case-insensitively, so "sb_operatormanuals" also turns the
		// download icon off.
		if (AccessControlManager.getInstance().isFeatureIncluded(KnowledgeCenterSpecs.getInstance().getActivityInstance(),"KC_SUMMERY_START_UP") && (KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_OPERATORMANUALS") || KnowledgeCenterSpecs.getInstance().getItemSrc().equalsIgnoreCase("SB_WORKSHOPMANUALS"))) {
			isDownloadIconReq = false;
		}
		if (AccessControlManager.getInstance().isFeatureIncluded(this.activity,"ENABLE_KC_OFFLINE")) {
			isEnableKcOffline = true;
		}
		if (AccessControlManager.getInstance().isFeatureIncluded(activity,"USE_COUCHDB")) {
			isEnableCouchDB = true;
		}
		// The header, body and footer lists stay fixed for the adapter's lifetime. Changing the
		// card layout keys needs a new adapter.
		headerList = this.displayKeys.getHeader();
		bodyList = this.displayKeys.getBody();
		footerList = this.displayKeys.getFooter();
	}

	/**
	 * All rows share one view type, so a recycled view may come from another position and its
	 * holder state, such as downloadedStatus, is set again when the row is bound.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	@Override
	public int getCount() {
		// Only kcResultList's size counts. An empty list shows no rows.
		return kcResultList.size();
	}

	LayoutInflater inflater;
	String selectedaccessurl;

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ViewHolder selected_ViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(rowLayout, parent, false);
			// The viewHolder field is replaced for both new and recycled views, so
			// setDownloadImageForRecords acts on this row.
			viewHolder = new ViewHolder();
			viewHolder.resultsTitleIcon = (TextView) convertView
					.findViewById(R.id.kcResultTitleIcon);
			viewHolder.resultsTitleIcon.setTypeface(typeFace);
			viewHolder.resultsTitleTxt = (TextView) convertView
					.findViewById(R.id.kcResultTitle);
			viewHolder.resultsSummaryTxt = (TextView) convertView
					.findViewById(R.id.kcResultSummary);
			viewHolder.resultsDetailsTxt = (TextView) convertView
					.findViewById(R.id.kcResultDetails);
			viewHolder.fl_status = (FrameLayout) convertView.findViewById(R.id.fl_status);
			viewHolder.downloadimg = (TextView) convertView.findViewById(R.id.img_Status);
			viewHolder.downloadimg.setTypeface(typeFace);
			// These visibilities apply only at inflation. generateRow sets the download icon's
			// visibility again on every bind.
			if (!isEnableKcOffline){
				viewHolder.downloadimg.setVisibility(View.GONE);
			}

			if(!isDownloadIconReq){
				viewHolder.downloadimg.setVisibility(View.INVISIBLE);
			}
			viewHolder.progressimg = (ProgressBar) convertView.findViewById(R.id.progress_Status);
			viewHolder.progressimg.setVisibility(View.GONE);
			// The status frame becomes VISIBLE only with USE_COUCHDB; otherwise it keeps its
			// layout default.
			if(isEnableCouchDB) {
				viewHolder.fl_status.setVisibility(View.VISIBLE);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		selected_ViewHolder = viewHolder;
		// The listener is replaced on each bind, so a recycled view's tap uses the current pos and
		// holder.
		selected_ViewHolder.downloadimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadOrUpdateRecordDocuments(selected_ViewHolder, pos);

			}
		});
		generateRow(viewHolder, pos, convertView);

		applyBranding(viewHolder);

		return convertView;
	}


	/**
	 * Dispatches on the row's downloadedStatus: 0 opens a folder chooser before the first
	 * download, 1 opens an Update/Delete dialog, and 2 retries at once with the saved or last
	 * brand.
	 */
	private void downloadOrUpdateRecordDocuments(final ViewHolder selected_viewHolder, int position) {
		if (selected_viewHolder.downloadedStatus == 0){
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_brandchooser);

			final EditText et_brandname = (EditText) dialog.findViewById(R.id.et_brandname);
			ListView listview = (ListView) dialog.findViewById(R.id.dialog_listview);
			listview.setVisibility(View.VISIBLE);
			// With USE_COUCHDB, the folder names come from the saved documents and are sorted
			// case-insensitively, for example ["beta","Alpha"] becomes ["Alpha","beta"]. If no
			// documents are returned, brandlists and dialogAdapter keep their earlier values.
			if (AccessControlManager.getInstance().isFeatureIncluded(activity, "USE_COUCHDB")) {
				List<Document> docs = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);
				if (docs != null) {
					brandlists = new ArrayList<>(CouchbaseHandler.getInstance().getFolders(docs));
					Collections.sort(brandlists, String.CASE_INSENSITIVE_ORDER);
					dialogAdapter = new DialogAdapter(activity, brandlists);
				}
			} else {
				// Without USE_COUCHDB, brandlists is only created empty when null, so the chooser
				// lists whatever folders it already holds.
				if (brandlists == null) {
					brandlists = new ArrayList<>();
				}
				Collections.sort(brandlists, String.CASE_INSENSITIVE_ORDER);
				dialogAdapter = new DialogAdapter(activity, brandlists);
			}
			listview.setAdapter(dialogAdapter);
			et_brandname.setHint("");


			final TextView ok = (TextView) dialog.findViewById(R.id.ok);
			ok.setText(activity.getResources().getString(R.string.create_folder));

			// Switch the button label depending on whether the typed folder already exists
			new EditTextWatcher(activity, et_brandname, new EditTextChangeListener() {
				@Override
				public void OnEditTextChanged(String newText) {
					// Empty text, or no known folders, leaves the button label as it was. The
					// match is exact and case-sensitive, so "alpha" against "Alpha" keeps the
					// create-folder label.
					if (newText != null && !newText.isEmpty() && brandlists != null && brandlists.size() > 0) {
						boolean isTextMatched = false;
						for (int i = 0; i < brandlists.size(); i++) {
							if (newText.equals(brandlists.get(i))) {
								isTextMatched = true;
								break;
							}
						}
						if (isTextMatched) {
							ok.setText(activity.getResources()
									.getString(R.string.STRING_SAVE));
						} else {
							ok.setText(activity.getResources()
									.getString(R.string.create_folder));
						}
					}
				}

			}, 1000, false);

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping a folder copies its trimmed name into the field, which the watcher
					// then compares against the list.
					et_brandname.setText(brandlists.get(position).toString().trim());

				}
			});
			ok.setText(activity.getResources().getString(R.string.create_folder));
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The empty check uses the untrimmed text, so "  " passes. Trimmed, it becomes
					// "", which startDownloadOrUpdateDocument replaces with "others".
					if (!et_brandname.getText().toString().isEmpty()) {

						startDownloadOrUpdateDocument(selected_viewHolder, et_brandname.getText().toString().trim());
						dialog.dismiss();

					} else {
						Toast.makeText(activity, "please enter folder name", Toast.LENGTH_SHORT).show();
					}
				}
			});

			dialog.show();
		}else if (selected_viewHolder.downloadedStatus == 1) {
			// The brand comes from the holder's savedselectedBrand when this session saved one.
			// Otherwise it is the first folder of the saved document whose id matches
			// case-insensitively. It stays "" when nothing matches, and is later turned into
			// "others".
			String brandname = "";
			if (selected_viewHolder.savedselectedBrand == null) {
				if (AccessControlManager.getInstance().isFeatureIncluded(activity, "USE_COUCHDB")) {
					List<Document> docs = CouchbaseHandler.getInstance().getSBDocuments(selectedSB);
					if (docs != null) {
						for (int i = 0; i < docs.size(); i++) {
							if (selected_viewHolder.selectedID.equalsIgnoreCase(docs.get(i).getProperty("id").toString())) {
								ArrayList<String> foldernames = (ArrayList<String>) docs.get(i).getProperty("folders");
								if (foldernames != null) {
									brandname = foldernames.get(0);
									System.out.println("tomas brand check-------" + brandname + " to the id " + selected_viewHolder.selectedID);
								}
								break;
							}
						}
					}
				}
			} else {
				brandname = selected_viewHolder.savedselectedBrand[0];
			}
			final String finalBrand = brandname;
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_brandchooser);

			final EditText et_brandname = (EditText) dialog.findViewById(R.id.et_brandname);
			// The disabled field shows a fixed message instead of a folder name, so Update always
			// reuses finalBrand.
			et_brandname.setText("Already Downloaded");
			et_brandname.setEnabled(false);
			et_brandname.setTextColor(KnowledgeCenterSpecs.getInstance().activityInstance.getResources().getColor(R.color.black));
			et_brandname.setBackground(null);

			TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
			// The dialog's cancel button is relabelled Delete and opens the folder-delete dialog.
			cancel.setText("Delete");
			cancel.setVisibility(View.VISIBLE);
			TextView ok = (TextView) dialog.findViewById(R.id.ok);
			ok.setText("Update");
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startDownloadOrUpdateDocument(selected_viewHolder, finalBrand);
					dialog.dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteDialog(selected_viewHolder);
					dialog.dismiss();
				}
			});
			dialog.show();

		}else if(selected_viewHolder.downloadedStatus == 2){
			// A retry skips the dialog. Without a saved brand it falls back to the selectedBrand
			// field from the latest download call, and a null brand becomes "others".
			startDownloadOrUpdateDocument(selected_viewHolder, selected_viewHolder.savedselectedBrand != null ? selected_viewHolder.savedselectedBrand[0] : selectedBrand);
		}
	}

	/**
	 * Lists one checkbox per folder of every saved document whose id matches the row. selectedDoc
	 * keeps the last match, and that document is passed to each delete.
	 */
	private void showDeleteDialog(ViewHolder holder) {
		final Dialog checkBoxDialog = new Dialog(activity);
		checkBoxDialog.setContentView(R.layout.checkbox_dialog);
		checkBoxDialog.setTitle("Choose folders to delete");

		LinearLayout ll_checkBox = (LinearLayout) checkBoxDialog.findViewById(R.id.ll_checkbox);
		TextView btn_ok = (TextView) checkBoxDialog.findViewById(R.id.btn_ok);
		TextView btn_cancel = (TextView) checkBoxDialog.findViewById(R.id.btn_cancel);
		TextView error_msg = (TextView) checkBoxDialog.findViewById(R.id.error_message);

		btn_ok.setText("Delete");
		btn_cancel.setText("Cancel");
		Document selectedDoc = null;
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBoxDialog.dismiss();
			}
		});
		// With no saved documents loaded, the dialog shows no checkboxes.
		if (offlineDocumentsList != null) {
			for (int i = 0; i < offlineDocumentsList.size(); i++) {
				if (holder.selectedID.equalsIgnoreCase(offlineDocumentsList.get(i).getProperty("id").toString())) {
					ArrayList<String> foldernames = (ArrayList<String>) offlineDocumentsList.get(i).getProperty("folders");
					selectedDoc = offlineDocumentsList.get(i);
					if (foldernames != null) {
						for (int j = 0; j < foldernames.size(); j++) {
							CheckBox chk_box = new CheckBox(activity);
							chk_box.setText(foldernames.get(j).toString());
							ll_checkBox.addView(chk_box);
						}
					}
				}
			}
		}
		final Document finalSelectedDoc = selectedDoc;
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each checked folder is removed through CouchbaseHandler.deleteDocument, then the
				// saved list is reloaded and the dialog dismissed. An unchecked box shows the
				// error text.
				for (int i = 0; i < ll_checkBox.getChildCount(); i++) {
					if (((CheckBox) ll_checkBox.getChildAt(i)).isChecked()) {
						System.out.println("aaaaaaaaaaaa" + ((CheckBox) ll_checkBox.getChildAt(i)).getText().toString());
						String foldername = ((CheckBox) ll_checkBox.getChildAt(i)).getText().toString();
						CouchbaseHandler.getInstance().deleteDocument(activity, finalSelectedDoc, foldername , offlineDocumentsList);
						updateOfflineSavedData();
						checkBoxDialog.dismiss();
					} else {
						error_msg.setVisibility(View.VISIBLE);
						error_msg.setText("Please select a folder");
					}
				}
			}
		});
		checkBoxDialog.show();
	}


	/**
	 * Folder names shown in the chooser. The field is shared by every dialog this adapter opens,
	 * so it carries over between taps.
	 */
	List<String> brandlists;

	/**
	 * Row adapter for the folder chooser list. getItem returns the position itself, so the click
	 * handler reads names from brandlists instead.
	 */
	private class DialogAdapter extends BaseAdapter {

		private class ViewHolder {
			TextView tv;
		}

		private int rowLayout;
		private AppCompatActivity activity;
		LayoutInflater inflater;
		List<String> list;

		public DialogAdapter(AppCompatActivity activity, List<String> folderlist) {
			this.activity = activity;
			this.list = folderlist;
			rowLayout = R.layout.dialogbrandlistview;
			inflater = activity.getLayoutInflater();
		}

		@Override
		public int getCount() {
			// A null list shows an empty chooser instead of throwing.
			if (list != null) {
				return list.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder hoder;
			if (convertView == null) {
				convertView = inflater.inflate(rowLayout, parent, false);
				hoder = new ViewHolder();
				hoder.tv = (TextView) convertView.findViewById(R.id.dilog_lv_item);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHolder) convertView.getTag();
			}

			// Names are trimmed for display, matching what a tap copies into the field.
			hoder.tv.setText(list.get(position).toString().trim());
			return convertView;
		}
	}


	/**
	 * Copies the row's data from the holder, swaps the icon for the progress bar, and starts the
	 * download. The holder is passed to the manager and comes back as the object in
	 * onDownloadCompleted, which restores the icon for that same row.
	 */
	private void startDownloadOrUpdateDocument(ViewHolder holder, String brandName){

		    resultsummaryText = holder.resultsSummaryTxt.getText()
					.toString();
			resultDetailsTxt = holder.resultsDetailsTxt.getText()
					.toString();
			selectedID = holder.selectedID;
			contentType = holder.selectedContentType;
			selectedBrand = holder.selectedBrand;
			selectedaccessurl = holder.selectedAccessUrl;
			String title = holder.resultsTitleTxt
					.getText().toString();
			holder.progressimg.setVisibility(View.VISIBLE);
			holder.downloadimg.setVisibility(View.GONE);
			// A null or empty brand is saved under the folder "others".
			if (brandName == null || brandName.isEmpty()){
				brandName = "others";
			}
        String[] brandstring = {brandName};
		CommonUtilities.getInstance().getBaseURL(KnowledgeCenterSpecs.getInstance().getActivityInstance());
        // Saving the brand on the holder lets a later status 1 or 2 tap reuse it without a lookup.
        holder.savedselectedBrand = brandstring;
		// The study-book type is resolved from the entity name and passed with the download.
		final String studyBook = CouchbaseHandler.getInstance().getSBTypeValueFromEntityName(KnowledgeCenterSpecs.getInstance().getEntiityName());
		DownloadHtmlManager.getInstance().download(activity, title, studyBook, selectedID, selectedaccessurl, brandName, contentType, resultsummaryText, resultDetailsTxt, holder,new DownloadListener() {
				@Override
				public void onDownloadStarted() {

				}

				@Override
				public boolean onDownloadCompleted(boolean status, Object object) {
					ViewHolder viewHolder = (ViewHolder) object;
					viewHolder.progressimg.setVisibility(View.GONE);
					viewHolder.downloadimg.setVisibility(View.VISIBLE);
					if (status) {
						viewHolder.downloadimg.setText(R.string.ICON_DOWNLOAD_DONE);
						viewHolder.downloadimg.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
						viewHolder.downloadedStatus = 1;
					} else {
						viewHolder.downloadimg.setText(R.string.ICON_WARNING);
						viewHolder.downloadimg.setTextColor(activity.getResources().getColor(R.color.download_failed));
						viewHolder.downloadedStatus = 2;
					}
					return status;
				}

				@Override
				public void onDownloadProgress(Integer integer) {

				}
			});

			notifyDataSetChanged();
		
	}

	/**
	 * Fills one card from the item's attributes: the content-type icon, the id, URL and brand for
	 * the download actions, the download state, then the title, summary and footer.
	 */
	private void generateRow(ViewHolder viewHolder2, int position, View convertView) {
		if(isSummaryHidden){
			viewHolder2.resultsSummaryTxt.setVisibility(View.GONE);
		}else{
			viewHolder2.resultsSummaryTxt.setVisibility(View.VISIBLE);
		}
		if(isAgcoClient){
			viewHolder2.resultsTitleIcon.setVisibility(View.GONE);
		}
		// Each scan below takes the first attribute whose name matches case-insensitively, so
		// every attribute name must be non-null.
		Attributes[] attributes = kcResultList.get(position).getAttributes();
		String contentType = null;
		for (int j = 0; j < attributes.length; j++) {

			if (attributes[j].getName().equalsIgnoreCase("contentType")) {
				contentType = attributes[j].getValue();
				System.out.println("contentType@@@ "+contentType);
				if (contentType != null) {

					// The cases are matched exactly and case-sensitively, and unknown types get
					// the HTML icon. A null or missing contentType leaves the icon text from the
					// view's earlier bind.
					switch (contentType) {
						case "text/html":
							viewHolder2.resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_HTML));
							break;
						case "video":
							viewHolder2.resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_VIDEO));
							break;
						case "pdf":
							viewHolder2.resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_PDF));
							break;
						case "application/pdf":
							viewHolder2.resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_PDF));
							break;
						default:
							viewHolder2.resultsTitleIcon.setText(activity.getResources().getString(R.string.ICON_SEARCH_HTML));
							break;
					}
				}
				break;
			}

		}
		System.out.println("contentType ! "+contentType);
		String selectedId = null;
		for (int j = 0; j < attributes.length; j++){
			if (attributes[j].getName().equalsIgnoreCase("id")) {
				selectedId = attributes[j].getValue();
				break;
			}
		}
		String accessUrl = null;
		for (int j = 0; j < attributes.length; j++){
			if (attributes[j].getName().equalsIgnoreCase("accessURL")) {
				accessUrl = attributes[j].getValue();
				break;
			}
		}
		String selectedBrand = null;
		for (int j = 0; j < attributes.length; j++) {

			if (attributes[j].getName().equalsIgnoreCase("brand_strings")) {
				selectedBrand = attributes[j].getValue();
				break;
			}
		}
		// A result whose accessURL contains "/guidedMap/retrieve" cannot be downloaded, so its
		// icon is made INVISIBLE.
		boolean isGuidedMap = false;
		for (int j = 0; j < attributes.length; j++) {
			if (attributes[j].getName().equalsIgnoreCase("accessURL")) {
				if (attributes[j].getValue() != null && attributes[j].getValue().contains("/guidedMap/retrieve")) {
					isGuidedMap = true;
				}
				break;
			}
		}

		if(isDownloadIconReq && !isGuidedMap){
			viewHolder2.downloadimg.setVisibility(View.VISIBLE);
		}else{
			viewHolder2.downloadimg.setVisibility(View.INVISIBLE);
		}
		// Stored on the holder so the tap handlers and startDownloadOrUpdateDocument read this
		// row's values.
		viewHolder2.selectedID = selectedId;
		viewHolder2.selectedContentType = contentType;
		viewHolder2.selectedBrand = selectedBrand;
		viewHolder2.selectedAccessUrl = accessUrl;

		// Each bind resets the icon to not-downloaded before checking the saved documents, so a
		// recycled view does not keep another row's state. Rows without an id keep the previous
		// icon and status.
		if (selectedId != null) {
				viewHolder2.downloadimg.setText(R.string.ICON_DOWNLOAD);
				viewHolder2.downloadimg.setTextColor(activity.getResources().getColor(R.color.gray));
				viewHolder2.downloadedStatus = 0;
			updateOfflineSavedData();

			if (offlineDocumentsList != null && offlineDocumentsList.size() > 0) {
				checkDownloadImagesForRecords(selectedId);
			}
		}

		Spanned additionalTitle = null;

		if (isAdditionalTitle) {
			for (int j = 0; j < attributes.length; j++) {
				if (attributes[j].getName().equalsIgnoreCase("addlTitle_string") && attributes[j].getValue() != null) {
					String str = attributes[j].getValue();
					additionalTitle = Html.fromHtml(str);
					break;
				}
			}
		}
		// For each header key, the first matching attribute with a value sets the title. Later
		// keys overwrite earlier ones, so with keys [title, name] both present, the name is shown.
		// Joining with " - " uses each Spanned's plain text, so the HTML styling is lost.
		for (int j = 0; j < headerList.size(); j++) {
			for (int i = 0; i < attributes.length; i++) {
				if (headerList.get(j).getKey().equalsIgnoreCase(attributes[i].getName())) {
					if (attributes[i].getValue() != null) {
						String str = attributes[i].getValue();
						Spanned s = Html.fromHtml(str);
						if (isAdditionalTitle) {
							if (additionalTitle != null) {
								viewHolder2.resultsTitleTxt.setText(s + " - " + additionalTitle);
							} else {
								viewHolder2.resultsTitleTxt.setText(s);
							}
						} else {
							viewHolder2.resultsTitleTxt.setText(s);
						}
					}
					break;
				}
			}
		}
		// As with the header, the last body key with a value decides the summary. A null value
		// leaves the text from the earlier bind.
		for (int j = 0; j < bodyList.size(); j++) {
			for (int i = 0; i < attributes.length; i++) {
				if (bodyList.get(j).getKey().equalsIgnoreCase(attributes[i].getName())) {
					if (attributes[i].getValue() != null) {
						String str = attributes[i].getValue();
						Spanned s = Html.fromHtml(str);
						viewHolder2.resultsSummaryTxt.setText(s);
					}
					break;
				}
			}
		}
		// Values that are null or a single space are skipped. For example, A and B give "A | B |
		// ", which the block below trims to its display form.
		String footerText = "";
		for (int j = 0; j < footerList.size(); j++) {
			for (int i = 0; i < attributes.length; i++) {
				if (footerList.get(j).getKey().equalsIgnoreCase(attributes[i].getName())) {
					if (attributes[i].getValue() != null && !attributes[i].getValue().equalsIgnoreCase(" ")) {
						footerText = footerText + attributes[i].getValue() + " | ";
					}
					break;
				}
			}
		}
		if(isAgcoClient){
			viewHolder2.resultsDetailsTxt.setVisibility(View.GONE);
		}else{
			if(footerText != null && !footerText.trim().equalsIgnoreCase("")) {
				// With "A | B | ", trimming gives "A | B |" (length 7), and cutting at the
				// trimmed length 7 - 1 = 6 gives "A | B ".
				String trimmedFooter = footerText.trim();
				String s = trimmedFooter.substring(0, trimmedFooter.length() - 1);
				viewHolder2.resultsDetailsTxt.setText(s);
				viewHolder2.resultsDetailsTxt.setVisibility(View.VISIBLE);
			}else{
				viewHolder2.resultsDetailsTxt.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Checks every saved document, but only the one whose id equals selectedId changes the icon.
	 * Each document must have an "id" property.
	 */
	private void checkDownloadImagesForRecords(String selectedId) {
		if (offlineDocumentsList != null) {
			for(int i =0; i < offlineDocumentsList.size(); i++){
				setDownloadImageForRecords(offlineDocumentsList.get(i).getProperty("id").toString(),selectedId, CouchbaseHandler.getInstance().isSBDocumentDownloaded(offlineDocumentsList.get(i), selectedSB), null);
			}
		}
	}

	/**
	 * true marks the row downloaded (status 1). false keeps the done icon if the row is already at
	 * 1, and otherwise shows the warning and status 2. Because generateRow resets to 0 first, an
	 * incomplete saved document shows as status 2. The only caller passes a null brand.
	 */
	private void setDownloadImageForRecords(String fileId, String selectedId, boolean status, String[] brand) {

		if (fileId.equals(selectedId)) {
			if (status) {
				viewHolder.downloadimg.setText(R.string.ICON_DOWNLOAD_DONE);
				viewHolder.downloadimg.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
				viewHolder.downloadedStatus = 1;
				if (brand != null) {
					viewHolder.savedselectedBrand = brand;
				}
			} else {
				if (viewHolder.downloadedStatus == 1) {
					viewHolder.downloadimg.setText(R.string.ICON_DOWNLOAD_DONE);
					viewHolder.downloadimg.setTextColor(activity.getResources().getColor(R.color.expListGroupHdrColor));
				}else {
					viewHolder.downloadimg.setText(R.string.ICON_WARNING);
					viewHolder.downloadimg.setTextColor(activity.getResources().getColor(R.color.download_failed));
					viewHolder.downloadedStatus = 2;
					if (brand != null) {
						viewHolder.savedselectedBrand = brand;
					}
				}
			}
		}
	}

	/**
	 * Builds a header/body/footer map whose keys are labels from labelNamesMap. The body uses a
	 * LinkedHashMap so its key order is kept, and labels that repeat overwrite earlier entries.
	 */
	private void populateRow(View convertView, int position) {

		LinearLayout mainLayout = (LinearLayout) convertView.findViewById(R.id.mainHomeListLayout);
		convertView.findViewById(R.id.lower_view_in_search);
		DisplayKeys displayObj = new Gson().fromJson(jsonString, DisplayKeys.class);
		List<Key> headerList = displayObj.getHeader();
		List<Key> bodyList = displayObj.getBody();
		List<Key> footerList = displayObj.getFooter();

		SearchCardData searchCard = new SearchCardData();
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();

		Map<String, String> headerTags = new HashMap<>();
		Map<String, String> bodyTags = new LinkedHashMap<>();
		Map<String, String> footerTags = new HashMap<>();


		Attributes[] attributes = kcResultList.get(position).getAttributes();
		for (int j = 0; j < attributes.length; j++) {

			if (attributes[j].getName().equalsIgnoreCase("contentType")) {
				attributes[j].getValue();
				break;
			}

		}
		for(int i=0;i< headerList.size();i++) {
			for (int j = 0; j < attributes.length; j++) {
			if(headerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
					headerTags.put(labelNamesMap.get(headerList.get(i).getKey()), attributes[j].getValue());
					break;
				}

			}
		}

		for(int i=0;i< bodyList.size();i++) {
			for (int j = 0; j < attributes.length; j++) {
				if(bodyList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
					bodyTags.put(labelNamesMap.get(bodyList.get(i).getKey()), attributes[j].getValue());
					break;
				}

			}
		}



		for(int i=0;i<footerList.size();i++) {
			for (int j = 0; j < attributes.length; j++) {
				if(footerList.get(i).getKey().equalsIgnoreCase(attributes[j].getName())){
					footerTags.put(labelNamesMap.get(footerList.get(i).getKey()), attributes[j].getValue());
					break;
				}

			}
		}

		map.put("header", headerTags);
		map.put("body", bodyTags);
		map.put("footer", footerTags);
		System.out.print(map);
		searchCard.setCardData(map);

	}

	/**
	 * Falls back to empty properties, so that initBranding's getters return null and the defaults
	 * stay in place.
	 */
	private void initBrandPropertiesObject()
	{
		mzKCBrandProperties = (MZKnowledgeCenterBrandProperties) KnowledgeCenterSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZKnowledgeCenterBrandProperties");
		if(mzKCBrandProperties == null)
		{
			mzKCBrandProperties = new MZKnowledgeCenterBrandProperties();
		}
	}
	/**
	 * Each value replaces its default only when it is non-null and non-empty.
	 */
	private void initBranding()
	{

		if(mzKCBrandProperties.getResultTitleIconColor() != null && !mzKCBrandProperties.getResultTitleIconColor().equals(""))
			this.titleIconColor = mzKCBrandProperties.getResultTitleIconColor();

		if(mzKCBrandProperties.getResultTitleIconSize() != null && !mzKCBrandProperties.getResultTitleIconSize().equals(""))
			this.titleIconSize = mzKCBrandProperties.getResultTitleIconSize();

		if(mzKCBrandProperties.getResultTitleLabelColor() != null && !mzKCBrandProperties.getResultTitleLabelColor().equals(""))
			this.titleColor = mzKCBrandProperties.getResultTitleLabelColor();

		if(mzKCBrandProperties.getResultTitleLabelSize() != null && !mzKCBrandProperties.getResultTitleLabelSize().equals(""))
			this.titleSize = mzKCBrandProperties.getResultTitleLabelSize();

		if(mzKCBrandProperties.getResultSummaryLabelColor() != null && !mzKCBrandProperties.getResultSummaryLabelColor().equals(""))
			this.summaryTxtColor = mzKCBrandProperties.getResultSummaryLabelColor();

		if(mzKCBrandProperties.getResultSummaryLabelSize() != null && !mzKCBrandProperties.getResultSummaryLabelSize().equals(""))
			this.summaryTxtSize = mzKCBrandProperties.getResultSummaryLabelSize();
		if(mzKCBrandProperties.getResultDetailsLabelColor() != null && !mzKCBrandProperties.getResultDetailsLabelColor().equals(""))
			this.detailsTxtColor = mzKCBrandProperties.getResultDetailsLabelColor();

		if(mzKCBrandProperties.getResultDetailsLabelSize() != null && !mzKCBrandProperties.getResultDetailsLabelSize().equals(""))
			this.detailsTxtSize = mzKCBrandProperties.getResultDetailsLabelSize();

	}


	/**
	 * Both title views take the resource color; the summary and details take the parsed hex
	 * colors. A size that is not a number makes Float.parseFloat throw, and a bad color string
	 * makes Color.parseColor throw.
	 */
	public void applyBranding(ViewHolder viewHolder)
	{
		viewHolder.resultsTitleIcon.setTextColor(activity.getResources().getColor(R.color.kc_recents_title_color));
		viewHolder.resultsTitleIcon.setTextSize(Float.parseFloat(titleIconSize));
		viewHolder.resultsTitleTxt.setTextColor(activity.getResources().getColor(R.color.kc_recents_title_color));
		viewHolder.resultsTitleTxt.setTextSize(Float.parseFloat(titleSize));
		viewHolder.resultsSummaryTxt.setTextColor(Color.parseColor(summaryTxtColor));
		viewHolder.resultsSummaryTxt.setTextSize(Float.parseFloat(summaryTxtSize));
		viewHolder.resultsDetailsTxt.setTextColor(Color.parseColor(detailsTxtColor));
		viewHolder.resultsDetailsTxt.setTextSize(Float.parseFloat(detailsTxtSize));
	}


	/**
	 * Holds the card's views and the per-row data that the tap handlers and download callback
	 * read.
	 */
	class ViewHolder {
		TextView resultsTitleIcon;
		TextView resultsTitleTxt;
		TextView resultsSummaryTxt;
		TextView resultsDetailsTxt;
		FrameLayout fl_status;
		TextView downloadimg;
		ProgressBar progressimg;
		private String selectedID;
		private String selectedContentType;
		private String selectedBrand;
		// 0 = not downloaded, 1 = downloaded, 2 = download failed
		private int downloadedStatus = 0;
		private String selectedAccessUrl;
		/**
		 * A one-element array holding the folder of the latest save, or null until
		 * startDownloadOrUpdateDocument sets it.
		 */
		private String[] savedselectedBrand = null;
	}

	/**
	 * The same strings as the map keys used in populateRow.
	 */
	public static final String SP_LABEL_HEADER = "header";
	public static final String SP_LABEL_BODY = "body";
	public static final String SP_LABEL_FOOTER = "footer";


}
