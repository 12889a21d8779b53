package com.selvimex.pdi.form;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.CountUpdateListener;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntry;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogEntryIntl;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.localization.Locale;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FormFragment extends Fragment {

	// Disables the view and its children, leaving tables, URLs and nested field groups untouched
	private static void enableDisableView(View view, boolean enabled,
			boolean flag) {

		// Views tagged TABLE, URL or NESTED_FIELD_GROUP keep their own enabled state, but their
		// children are still visited by the recursion below.
		if (view.getTag() != null
				&& (view.getTag().equals("TABLE")
						|| view.getTag().equals("URL") || view.getTag().equals(
						"NESTED_FIELD_GROUP"))) {
		} else {
			view.setEnabled(enabled);
			// An EditText is always forced to a non-editable, non-focusable state with a grey
			// background, whatever value enabled holds, so this helper cannot re-enable text
			// fields.
			if (view instanceof EditText) {
				EditText edtView = (EditText) view;
				edtView.setFocusable(false);
				edtView.setClickable(false);
				edtView.setFocusableInTouchMode(false);

				edtView.setEnabled(false);

				// Removing the key listener stops the soft keyboard from editing the text even if
				// focus is somehow regained.
				edtView.setKeyListener(null);
				edtView.setVerticalScrollBarEnabled(true);
				edtView.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
				edtView.setTextColor(InspectionSpecs.getActivityInstance()
						.getResources().getColor(com.selvimex.pdi.R.color.labelTextColor));
			} else if (view instanceof CheckBox) {
				view.setBackgroundResource(R.drawable.grey_border_lightgrey_filled);
			}
		}

		// Recursion runs for every ViewGroup, including skipped tagged ones, so nested descendants
		// of a table or URL view are still changed.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;

			for (int idx = 0; idx < group.getChildCount(); idx++) {
				// The third argument passes enabled, not flag, so children get the flag value
				// equal to enabled; the flag parameter is otherwise unused.
				enableDisableView(group.getChildAt(idx), enabled, enabled);
			}
		}
	}
	
	public static final LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	
	private HashMap<String, String> spinnerArray = new HashMap<String, String>();
	public static HashMap<String, HashMap<String, String>> catalogs = new HashMap<String, HashMap<String, String>>();
	public static HashMap<String, List<CatalogEntryCaches>> catalogEntrys = new HashMap<String, List<CatalogEntryCaches>>();
	private List<CatalogEntryCaches> catalogEntryCache = null;


	public void downloadCatalogs(String catName, int groupIdx, int fol, int num) {

		MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
		MizeResponse output = null;
		
		if(catName==null)
			catName = "";
		
		
		// Only spaces are percent-encoded; a null name becomes empty, and an empty name is sent as
		// "%20", so the same key is used when saving and reading the offline copy.
		if (catName.contains(" ")) {
			catName= catName.replace(" ", "%20");
		}else if(catName.equals("")){
			catName = "%20";
		}
		// Online, the catalog is fetched and cached under the encoded name; offline, the cached
		// copy is read back with that same encoded name. Either way the result goes to
		// setCatalogsOld, which handles a null response.
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			
			String jsonData = null;
			jsonData = postCatalogRequest(catName);

			if (jsonData != null) {
				
				output = mzpdiManager.getCatalog(jsonData);
				MainActivity.getMainActivityInstance().saveCatalog1(catName,
						output);
			}
		} else {
			output = MainActivity.getMainActivityInstance().getCatalog1(
					catName);
		}
		// The argument order here places num into the parameter named i and passes 0 into num;
		// setCatalogsOld then overwrites num from the entry list size.
		setCatalogsOld(catName, groupIdx, fol, output, 0, num);
	
	}
	
	/**
	 * Loads every catalog named by getAllCatalogNameList in one request and fills the static
	 * catalogs and catalogEntrys maps.
	 */
	public void downloadCatalogs() {

		MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
		List<CatalogItem> catalogItems = new ArrayList<CatalogItem>();
		if (MainActivity.getMainActivityInstance().connectedToInternet()) {
			
			String jsonData = null;
			jsonData = postCatalogRequest(getAllCatalogNameList());

			if (jsonData != null) {
				Gson gson = new Gson();
				System.out.println("Catalog PostData...."+jsonData);
				MizeResponse output = mzpdiManager.getCatalog(jsonData);
				// Items are only stored when the response status is SUCCESS (case-insensitive);
				// otherwise setCatalogs still runs, with an empty list, which leaves the static
				// maps unchanged.
				if(output!=null && output.getMeta()!=null && output.getMeta().getStatus()!=null && output.getMeta().getStatus().equalsIgnoreCase("SUCCESS") ){
					
					// The items are round-tripped through JSON so that Gson rebuilds them as typed
					// CatalogItem objects.
					CatalogItem catalogForms[] = gson.fromJson(gson.toJson(output.getItems()), CatalogItem[].class);
					if(catalogForms!=null && catalogForms.length>0){
						for (int i = 0; i < catalogForms.length; i++) {
							// Catalogs are cached under their trimmed name so the offline branch
							// can look them up by the names from getAllCatalogNameList.
							MainActivity.getMainActivityInstance().saveCatalog(catalogForms[i].getCatalogName().trim(), catalogForms[i]);
							catalogItems.add(catalogForms[i]);
						}
					}
				}
			
				
				setCatalogs(catalogItems);
				
			}
		} else {
			// Offline, catalogs with no cached copy are silently left out of the list.
			List<String> catName_list = getAllCatalogNameList();
			CatalogItem cataLogITem = null;
			if(catName_list!=null && catName_list.size()>0){
				for (int i = 0; i < catName_list.size(); i++) {
					cataLogITem = MainActivity.getMainActivityInstance().getCatalog(catName_list.get(i));
					if(cataLogITem!=null){
						catalogItems.add(cataLogITem);
					}
				}
			}
			setCatalogs(catalogItems);
		}

	}
	
	
	/**
	 * Builds the request body for a single catalog: one CatalogNames entry carrying the locale
	 * read from the LANG_CODE and COUNTRY_CODE preferences. Returns null if building it throws.
	 */
	private String postCatalogRequest(String catalogName) {
		String output = null;
		try {

			CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
			List<CatalogNames> catalogNamesList = new ArrayList<CatalogNames>();
			CatalogNames catalogName_obj = null;;
			Locale locale = null;
			CatalogEntryIntl catalogEntryIntl = null;
			List<CatalogEntryIntl> catalogEntryIntl_list = null;
			CatalogEntry catalogEntry = null;
			List<CatalogEntry> CatalogEntry_list = null;

			catalogName_obj = new CatalogNames();
			

			locale = new Locale();
			locale.setLanguageCode(CommonUtilities
					.getInstance().getPreference(_context, "LANG_CODE"));
			locale.setCountryCode(CommonUtilities
					.getInstance().getPreference(_context, "COUNTRY_CODE"));

			catalogEntryIntl = new CatalogEntryIntl();
			catalogEntryIntl.setLocale(locale);

			catalogEntryIntl_list = new ArrayList<CatalogEntryIntl>();
			catalogEntryIntl_list.add(catalogEntryIntl);

			catalogEntry = new CatalogEntry();
			catalogEntry.setCatalogEntryIntl(catalogEntryIntl_list);
			CatalogEntry_list = new ArrayList<CatalogEntry>();
			CatalogEntry_list.add(catalogEntry);

			catalogName_obj.setCatalogName(catalogName.trim());
			
			catalogName_obj.setCatalogEntry(CatalogEntry_list);

			catalogNamesList.add(catalogName_obj);

			catalogNamesArray.setCatalogNames(catalogNamesList);
			Gson gson = new Gson();
			output = gson.toJson(catalogNamesArray);
			System.out.println("CatalogNamesArray post data : " + output);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}
	public static ProgressBar progressBarCount;
	public static TextView tv_progress_count;
	
	/**
	 * Builds the request body for several catalogs. Every name shares the same single CatalogEntry
	 * list, so all of them are requested in one locale. A null or empty list gives a request with
	 * no names.
	 */
	private String postCatalogRequest(List<String> catalogNames) {
		String output = null;
		try {

			CatalogNamesArray catalogNamesArray = new CatalogNamesArray();
			List<CatalogNames> catalogNamesList = new ArrayList<CatalogNames>();
			CatalogNames catalogName_obj = null;;
			Locale locale = null;
			CatalogEntryIntl catalogEntryIntl = null;
			List<CatalogEntryIntl> catalogEntryIntl_list = null;
			CatalogEntry catalogEntry = null;
			List<CatalogEntry> CatalogEntry_list = null;

			
			locale = new Locale();
			locale.setLanguageCode(CommonUtilities
					.getInstance().getPreference(_context, "LANG_CODE"));
			locale.setCountryCode(CommonUtilities
					.getInstance().getPreference(_context, "COUNTRY_CODE"));

			catalogEntryIntl = new CatalogEntryIntl();
			catalogEntryIntl.setLocale(locale);

			catalogEntryIntl_list = new ArrayList<CatalogEntryIntl>();
			catalogEntryIntl_list.add(catalogEntryIntl);

			catalogEntry = new CatalogEntry();
			catalogEntry.setCatalogEntryIntl(catalogEntryIntl_list);
			CatalogEntry_list = new ArrayList<CatalogEntry>();
			CatalogEntry_list.add(catalogEntry);

			if(catalogNames!=null && catalogNames.size()>0){
				for (int i = 0; i < catalogNames.size(); i++) {
					catalogName_obj = new CatalogNames();
					catalogName_obj.setCatalogName(catalogNames.get(i).trim());
					catalogName_obj.setCatalogEntry(CatalogEntry_list);

					catalogNamesList.add(catalogName_obj);
				}
			}
			

			catalogNamesArray.setCatalogNames(catalogNamesList);
			Gson gson = new Gson();
			output = gson.toJson(catalogNamesArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Fills the instance spinnerArray with code-to-name pairs from the first returned item, after
	 * a "0" key mapped to an empty string, which serves as the blank first choice.
	 */
	private void setCatalogsOld(String catName, int groupIdx, int fol,
			MizeResponse output, int num, int i) {

		// Only status "SUCCESS" in exact case is accepted here, unlike the case-insensitive check
		// in downloadCatalogs.
		if (catName != null && output != null && output.getMeta().getStatus().equals("SUCCESS")) {
			Gson gson1 = new Gson();
			String catalog_items = gson1.toJson(output.getItems());
			CatalogItem catalog[] = gson1.fromJson(catalog_items,
					CatalogItem[].class);
			// If the first item has no entry list, num keeps the passed value (0 from
			// downloadCatalogs) and the loop adds nothing.
			if (catalog[0].getCatalogEntryCaches() != null) {
				catalogEntryCache = catalog[0].getCatalogEntryCaches();
				num = catalogEntryCache.size();
			}
			spinnerArray.put("0", "");
			for (int index = 1; index <= num; index++) {
				spinnerArray.put(catalogEntryCache.get(index - 1)
						.getEntryCode(), catalogEntryCache.get(index - 1)
						.getEntryName());

			}
		} else {
			spinnerArray.put("0", "");
			catalogEntryCache = null;
		}

	}
	
	/**
	 * Each catalog gets its own map, starting with the "0" blank key; an entry with the same code
	 * overwrites an earlier one, so the map may hold fewer entries than the list.
	 */
	private void setCatalogs(List<CatalogItem> catalogItems) {
		
		if (catalogItems != null && catalogItems.size() > 0) {
			
			for (int i = 0; i < catalogItems.size(); i++) {
				
				HashMap<String, String> spinnerArray = new HashMap<String, String>();
				spinnerArray.put("0", "");
				List<CatalogEntryCaches> catalogEntryCache = null;
				catalogEntryCache = catalogItems.get(i).getCatalogEntryCaches();
				for (int j = 1; j <= catalogEntryCache.size(); j++) {
					spinnerArray.put(catalogEntryCache.get(j - 1).getEntryCode(),
							catalogEntryCache.get(j - 1).getEntryName());
				}
				
				// Results are keyed by the untrimmed catalog name, while the offline cache uses
				// the trimmed name.
				catalogs.put(catalogItems.get(i).getCatalogName(), spinnerArray);
				catalogEntrys.put(catalogItems.get(i).getCatalogName(), catalogEntryCache);
			}
			
			
		}

	}

	/**
	 * Shared across instances: the index of the field group shown in single-question mode.
	 */
	public static int mFieldGroupIndex = 0;

	/**
	 * Builds the widgets from _fieldData and wraps them as container, then scroll view, then card,
	 * then layout. Any exception while building widgets is printed, and the views built so far are
	 * still used.
	 */
	public LinearLayout generateForm() {
		_widgets = new ArrayList<FormWidget>();
		this._map = new HashMap<String, FormWidget>();

		FormWidget widget;
		try {
			getAppMessages();

			if (MainActivity.getMainActivityInstance().isSingleQuestion
					.toLowerCase().equals("true")) {
				// In single-question mode only the field group at mFieldGroupIndex is rendered
				// when that entry is a fieldGroup; otherwise every field is rendered.
				if (this._fieldData.size() > mFieldGroupIndex
						&& this._fieldData.get(mFieldGroupIndex).getType() != null
						&& this._fieldData.get(mFieldGroupIndex).getType()
								.equals("fieldGroup")) {

					widget = this.getWidget(this._context,
							this._fieldData.get(mFieldGroupIndex),
							mFieldGroupIndex);

					if (null != widget) {
						this._widgets.add(widget);
						// Every widget is stored under the empty key, so _map only ever holds the
						// last widget added.
						this._map.put("", widget);
					}

				} else {

					for (int index = 0; index < this._fieldData.size(); index++) {
						widget = this.getWidget(this._context,
								this._fieldData.get(index), index);

						if (null != widget) {
							this._widgets.add(widget);
							this._map.put("", widget);
						}
					}
				}
			} else {
				// Outside single-question mode the field-group navigation layout is hidden.
				// _fieldGroupsLayout must be set before this call, or the exception stops widget
				// building.
				this._fieldGroupsLayout.setVisibility(View.GONE);
				for (int index = 0; index < this._fieldData.size(); index++) {
					widget = this.getWidget(this._context,
							this._fieldData.get(index), index);

					if (null != widget) {
						this._widgets.add(widget);
						this._map.put("", widget);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("MakeMachine" + e.getMessage());
		}

		// Area for the widgets

		_container = new LinearLayout(this._context);
		_container.setOrientation(LinearLayout.VERTICAL);
		_container.setLayoutParams(defaultLayoutParams);

		this._viewport = new ScrollView(this._context);

		this._viewport.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		this._layout = new LinearLayout(this._context);
		this._layout.setOrientation(LinearLayout.VERTICAL);
		this._layout.setLayoutParams(this.defaultLayoutParams);


		CardView cardView2 = new CardView(this._context);// CardView
		cardView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		cardView2.setRadius(9);
		cardView2.setCardBackgroundColor(this._context.getResources().getColor(
				com.selvimex.pdi.R.color.form_card_view_color));
		cardView2.setMaxCardElevation(15);
		cardView2.setCardElevation(5);

		if (MainActivity.getMainActivityInstance().getInspectionForm() != null && 
				MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner() != null && 
						MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner().getOwnerAddress() != null) {
			
			String atrAddress = CommonUtilities.getInstance()
					.getEntityAddressAsString(
							MainActivity.getMainActivityInstance().getInspectionForm()
									.getEquipmentOwner().getOwnerAddress());
			
			final String atrAddress1 = atrAddress;
			if (atrAddress != null && atrAddress.length() > 0) {
				
				// The customer header is added only for the "hp" client, when the form definition
				// fragment is visible and the context is an InspectionFormActivity.
				if (((FormDefinitionFragment.getInstance().isVisible()) 
						&& ((AppCompatActivity)this._context instanceof InspectionFormActivity)
						&& Utils.getInstance().isAClient("hp")
						)) {
					
					LayoutInflater inflater = ((AppCompatActivity) _context)
							.getLayoutInflater();
					View view = inflater.inflate(
							com.selvimex.pdi.R.layout.hp_customer_info_layout_in_forms, null);
					TextView customerNameHeatherTxtView = (TextView) view
							.findViewById(com.selvimex.pdi.R.id.text_insp_customer_name);
					final TextView inspectionAddressTxtView = (TextView) view
							.findViewById(com.selvimex.pdi.R.id.text_insp_customer_info);
					inspectionAddressTxtView
							.setTypeface(InspectionSpecs.getInstance().typeFace);
					TextView customerNameTxtView = (TextView) view
							.findViewById(com.selvimex.pdi.R.id.text_customer_name);
					TextView customerAddressTxtView = (TextView) view
							.findViewById(com.selvimex.pdi.R.id.text_customer_address);
	
					TextView inspStatusTxtView = (TextView) view
							.findViewById(com.selvimex.pdi.R.id.text_insp_status);
					
					tv_progress_count = (TextView) view.findViewById(com.selvimex.pdi.R.id.tv_progress_count);
					progressBarCount = (ProgressBar) view.findViewById(com.selvimex.pdi.R.id.progressBar1);
					
					inspectionAddressTxtView
							.setOnClickListener(new View.OnClickListener() {
	
								@Override
								public void onClick(View v) {
									final AlertDialog dialog = new AlertDialog.Builder(
											_context)
											.create();
									dialog.setCanceledOnTouchOutside(false);
									dialog.setCancelable(false);
									dialog.setMessage(atrAddress1.trim());
									dialog.setButton("OK",
											new DialogInterface.OnClickListener() {
	
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													if (dialog != null
															&& dialog.isShowing()) {
														dialog.dismiss();
													}
	
												}
											});
	
									if (dialog != null
											&& !dialog.isShowing()
											&& !((AppCompatActivity) _context)
													.isFinishing()) {
										try {
											dialog.show();
											TextView textView = (TextView) dialog
													.findViewById(android.R.id.message);
											textView.setGravity(Gravity.CENTER);
											textView.setTextColor(_context
													.getResources()
													.getColor(
															com.selvimex.pdi.R.color.insp_new_fieldValue_text_color));
										} catch (Exception e) {
											e.printStackTrace();
										}
	
									}
								}
							});
	
					//retrieving inspection percentage count
					if (FormLeftNavigationHelper.getInstance().sectionStatus !=  null && 
							FormLeftNavigationHelper.getInstance().sectionStatus.getText() != null) 
					{
						// After an edit, the left menu is reloaded first, and the progress display
						// is refreshed in the listener once the counts are updated; otherwise the
						// current count text is read right away.
						if(ExpandableListFragment.isEdited)
						{
							
							CountUpdateListener listener = new CountUpdateListener() 
							{
								@Override
								public void onUpdate(){
									String counts = FormLeftNavigationHelper.getInstance().sectionStatus.getText().toString();
									// Counts are read as "done/total", for example "3/10" gives
									// max 10 and progress 3. Text without a "/" only updates the
									// label.
									final String[] countArray = counts.split("/");
									if(countArray.length > 1)
									{
										Handler handler = new Handler();
									handler.post(new Runnable() 
									{
										
										@Override
										public void run() {
											progressBarCount.setMax(Integer.parseInt(countArray[1]));
											progressBarCount.setProgress(Integer.parseInt(countArray[0]));
										}
									});
									}
									tv_progress_count.setText(counts);
								}

								
							};
							
							 FormLeftNavigationHelper.getInstance().loadNewLeftMenu
								(InspectionSpecs.getActivityInstance(), 
									InspectionFormActivity.getInstance().findViewById(
										com.selvimex.pdi.R.id.content_frame_form).getRootView(),
											listener);
						}
						else
						{
							String counts = FormLeftNavigationHelper.getInstance().sectionStatus.getText().toString();
							final String[] countArray = counts.split("/");
							if(countArray.length > 1)
							{
								Handler handler = new Handler();
								handler.post(new Runnable() 
								{
									
									@Override
									public void run() 
									{
										progressBarCount.setMax(Integer.parseInt(countArray[1]));
										progressBarCount.setProgress(Integer.parseInt(countArray[0]));
									}
								});
							}
							tv_progress_count.setText(counts);
						}
					}
					
					// getInspectionForm and getEquipmentOwner were null-checked above, so this
					// chain is reached only when both exist.
					if (MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner()
							.getName() != null) {
	
						customerNameTxtView.setText(MainActivity.getMainActivityInstance()
								.getInspectionForm().getEquipmentOwner().getName());
	
						customerNameHeatherTxtView
								.setText(MainActivity.getMainActivityInstance()
										.getInspectionForm().getEquipmentOwner()
										.getName());
	
					}
	
					inspStatusTxtView.setText("Scheduled");
	
					customerAddressTxtView.setText(atrAddress.trim());
					_container.addView(view);
				}
				
			}
		}

		for (int index = 0; index < this._widgets.size(); index++) {
			this._layout.addView(this._widgets.get(index).getView());
		}

		cardView2.addView(this._layout);
		this._viewport.addView(cardView2);
		this._container.addView(this._viewport);

		// The left menu is loaded only once, guarded by a static flag shared across fragments.
		if(!FormDefinitionFragment.isLeftMenuCalled && _context!=null && _context instanceof InspectionFormActivity){
			FormDefinitionFragment.isLeftMenuCalled = true;
		FormLeftNavigationHelper.getInstance().loadNewLeftMenu(
				InspectionFormActivity.getInstance(),
				InspectionFormActivity.getInstance().frameView.getRootView(),null);
		}
		return this._container;
	}
	
	protected Map<String, FormWidget> _map;
	protected List<Field> _fieldData;
	protected Context _context;
	protected ArrayList<FormWidget> _widgets;

	protected Map<Integer, FormWidget> widgetsMap;
	protected LinearLayout _container;
	protected ScrollView _viewport;
	protected LinearLayout _layout;
	protected LinearLayout _fieldGroupsLayout;

	/**
	 * Like generateForm, but widgets are keyed by field id in insertion order, so each can be
	 * preceded by the heading that getHeadingLayout returns for that id. If two fields share an
	 * id, the later widget replaces the earlier one while keeping the earlier one's position.
	 */
	public LinearLayout generateFailureForm() {
		_widgets = new ArrayList<FormWidget>();
		this._map = new HashMap<String, FormWidget>();
		widgetsMap = new LinkedHashMap<Integer, FormWidget>();

		FormWidget widget;
		try {
			getAppMessages();

			// _fieldGroupsLayout must be non-null here too, or no widgets are built.
			this._fieldGroupsLayout.setVisibility(View.GONE);
			for (int index = 0; index < this._fieldData.size(); index++) {
				widget = this.getWidget(this._context,
						this._fieldData.get(index), index);

				if (null != widget) {
					widgetsMap.put(this._fieldData.get(index).getId(), widget);

					this._map.put("", widget);
				}
			}

		} catch (Exception e) {
			System.out.println("MakeMachine" + e.getMessage());
		}

		// Area for the widgets

		_container = new LinearLayout(this._context);
		_container.setOrientation(LinearLayout.VERTICAL);
		_container.setLayoutParams(defaultLayoutParams);

		this._viewport = new ScrollView(this._context);

		this._viewport.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout linearLayout = new LinearLayout(this._context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(this.defaultLayoutParams);

		this._layout = new LinearLayout(this._context);
		this._layout.setOrientation(LinearLayout.VERTICAL);
		this._layout.setLayoutParams(this.defaultLayoutParams);

		CardView cardView2 = new CardView(this._context);
		cardView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		cardView2.setRadius(9);
		cardView2.setCardBackgroundColor(this._context.getResources().getColor(
				com.selvimex.pdi.R.color.form_card_view_color));

		cardView2.setMaxCardElevation(15);
		cardView2.setCardElevation(5);

		for (Map.Entry<Integer, FormWidget> entry : widgetsMap.entrySet()) {

			View heading = getHeadingLayout(entry.getKey());

			if (heading != null) {

				this._layout.addView(heading);
			}
			this._layout.addView(entry.getValue().getView());
		}

		cardView2.addView(this._layout);
		linearLayout.addView(cardView2);
		this._viewport.addView(linearLayout);

		this._container.addView(this._viewport);
		return this._container;
	}
}
