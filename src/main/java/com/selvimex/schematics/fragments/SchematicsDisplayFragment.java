package com.selvimex.schematics.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.enhancedschematics.EnhancedSchematics;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.parser.JSONParser;
import com.selvimex.schematics.R;
import com.selvimex.schematics.activity.SchematicsGlobalResultDisplayActivity;
import com.selvimex.schematics.asynctask.SchematicsDetailsTask;
import com.selvimex.schematics.asynctask.SchematicsDetailsTaskListener;
import com.selvimex.schematics.common.CreateSvgDomain;
import com.selvimex.schematics.common.JsHandler;
import com.selvimex.schematics.common.SchematicsDataHandler;
import com.selvimex.schematics.common.SchematicsSpecs;
import com.selvimex.web.MizeAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.TextNode;

public class SchematicsDisplayFragment extends Fragment implements
		SchematicsDetailsTaskListener {
	View view;
	ActionBar actionBar;
	WebView webViewDisplaySchematic;
	String generatedFileName;
	String fileName;
	String accessUrl;
	String searchedText;
	Bundle extras;
	Typeface typeFace;
	String htmlData;
	Spinner spinner_searched_text;
	TextView txt_searched_dropdown_img;
	TextView globalSearchIcon;
	Button btn_zoom_out;
	boolean isZoomOutClicked = false;
	boolean isAlreadyZoomed = false;
	LinearLayout ll_entity_type_spinner;
	LinearLayout ll_zoom_spinner;
	String tempSearchedText=null;
	public Map<String, byte[]> mMapImages;
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_schematics_display, container,
				false);
		
		 typeFace = Typeface
				.createFromAsset(
						SchematicsSpecs.getInstance().activityInstance.getAssets(),
						"fonts/" + "ccmize.ttf");
		setHasOptionsMenu(true);
		mMapImages=new HashMap<String, byte[]>();
			actionBar = SchematicsSpecs.getInstance().activityInstance.getSupportActionBar();
			Button btn_Back = (Button) actionBar.getCustomView().findViewById(
					R.id.back_arrow);
			EditText et_SearchField = (EditText) actionBar.getCustomView()
					.findViewById(R.id.searchfield);
			Button btn_ClearText = (Button) actionBar.getCustomView()
					.findViewById(R.id.button_clear_txt);
			LinearLayout ll_dynamic_keywords = (LinearLayout) actionBar
					.getCustomView().findViewById(
							R.id.layout_dynamic_keywords_display);
			ll_dynamic_keywords.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout ll_edit_text = (LinearLayout) actionBar.getCustomView()
					.findViewById(R.id.ll_edit_text);
			btn_Back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						NavigationHandler navigation = NavigationHandler
								.getInstance();
						FragmentTransaction trans = getFragmentManager()
								.beginTransaction();
						Fragment fragment = null;
						fragment = new SchematicsSearchFragment();
						navigation.navigateToFragment(R.id.display_result,
								getFragmentManager(), trans, fragment);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			btn_Back.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_back_arrow_color));
			btn_ClearText.setTextColor(SchematicsSpecs.getInstance().activityInstance.getResources().getColor(R.color.action_bar_clear_text_color));
			TextView txt = (TextView) actionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
			txt.setVisibility(View.VISIBLE);
			et_SearchField.setVisibility(View.GONE);
			ll_dynamic_keywords.setVisibility(View.VISIBLE);
			spinner_searched_text = ((Spinner) view
					.findViewById(R.id.spinner_searched_text));

			txt_searched_dropdown_img = (TextView) view
					.findViewById(R.id.txt_searched_dropdown_img);
			txt_searched_dropdown_img.setTypeface(typeFace);
			btn_zoom_out=(Button)view.findViewById(R.id.btn_zoom_out);
			ll_entity_type_spinner = (LinearLayout) view
					.findViewById(R.id.ll_entity_type_spinner);
			ll_zoom_spinner = (LinearLayout) view.findViewById(R.id.ll_zoom_spinner);
			
			
			// Zoom out is currently disabled
			btn_zoom_out.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		
			ll_entity_type_spinner.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					spinner_searched_text.performClick();
				}
			});
			
			spinner_searched_text
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							if(isZoomOutClicked){
								webViewDisplaySchematic=null;
								setWebViewData(SchematicsDisplayFragment.this.view);
								new RenderSVGTask().execute();
							}
						
							else{
						
							String whole_textSearch_text = (String) parent.getItemAtPosition(position);
							if(whole_textSearch_text!=null&&!whole_textSearch_text.isEmpty()){
								if(isAlreadyZoomed){
									tempSearchedText=whole_textSearch_text;
									isAlreadyZoomed=false;
								}
							else if(tempSearchedText!=null&&tempSearchedText.equalsIgnoreCase(whole_textSearch_text)){
									webViewDisplaySchematic.findNext(true);
									}else{
										webViewDisplaySchematic.findAllAsync(whole_textSearch_text);
										webViewDisplaySchematic.findNext(true);
										tempSearchedText=whole_textSearch_text;
									}
							
							}
							
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {}
					});
			setWebViewData(view);
			progressDialog = new ProgressDialog(SchematicsGlobalResultDisplayActivity.getInstance());
			String localised_loadingplswait_text= LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
			if(localised_loadingplswait_text==null){
				progressDialog.setMessage("Loading Please wait...");	
			}else{
				progressDialog.setMessage(localised_loadingplswait_text);
			}
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			webViewDisplaySchematic.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
							System.out.println("sam webview progress closing");
						}
					
					if(!isZoomOutClicked){
						List<String> searchedTextContent=new ArrayList<String>();
						String whole_textSearch_text=null;
						for(int i=0;EnhancedSchematics.getInstance().searchedTextContentHashMap!=null&&i<EnhancedSchematics.getInstance().searchedTextContentHashMap.size();i++){
							if (EnhancedSchematics.getInstance().searchedTextContentHashMap!=null&&EnhancedSchematics.getInstance().searchedTextContentHashMap.get(i)!=null&&
									EnhancedSchematics.getInstance().searchedTextContentHashMap.get(i).getCurrentElement()!=null&&EnhancedSchematics.getInstance().searchedTextContentHashMap.get(i).getCurrentElement().childNodes()!=null&&
									EnhancedSchematics.getInstance().searchedTextContentHashMap.get(i).getCurrentElement().childNodes().get(0) != null) {
							whole_textSearch_text = ((TextNode) EnhancedSchematics
									.getInstance().searchedTextContentHashMap
									.get(i)
									.getCurrentElement()
									.childNodes()
									.get(0)).getWholeText();
							
							if(whole_textSearch_text!=null&&!whole_textSearch_text.isEmpty()){
								
								if (i == 0) {
									isAlreadyZoomed=true;
									webViewDisplaySchematic.findAllAsync(whole_textSearch_text);
									webViewDisplaySchematic.findNext(true);
									for (int j = 0; j < 6; j++) {
										webViewDisplaySchematic.zoomIn();
									}		
								}
								searchedTextContent.add(whole_textSearch_text);
							}	
						}
					}
					ArrayAdapter adapter=new ArrayAdapter(SchematicsSpecs.getInstance().activityInstance,  R.layout.custom_spinner_layout, searchedTextContent);
					spinner_searched_text.setAdapter(adapter);	
							
					}
					else{
						isZoomOutClicked=false;
						String whole_textSearch_text=null;
						if (spinner_searched_text.getSelectedItemPosition()>=0) {
							whole_textSearch_text = ((TextNode) EnhancedSchematics
									.getInstance().searchedTextContentHashMap
									.get(spinner_searched_text.getSelectedItemPosition())
									.getCurrentElement()
									.childNodes()
									.get(0)).getWholeText();
							
							
							if(whole_textSearch_text!=null&&!whole_textSearch_text.isEmpty()){
										isAlreadyZoomed=true;
										webViewDisplaySchematic.findNext(true);
										webViewDisplaySchematic.findAllAsync(whole_textSearch_text);
										webViewDisplaySchematic.zoomBy(6);
								}	
							
						
					}
					}
				}
			});
			
		
			// Set WebChromeClient
			webViewDisplaySchematic .setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, final JsResult result) {
					String alertText=message.replace(" ", "");
					alertText = alertText.replace(":", " : ");	    
					StringBuilder builder = new StringBuilder(alertText);	    
					// Blank out every other line break in the alert text
					int lineBreakCount = 0;
					for (int i = 0; i < alertText.length(); i++) {
						if (alertText.charAt(i) == '\n') {
							if (lineBreakCount % 2 == 0) {
					builder.setCharAt(i, '\u0000');
							}
							lineBreakCount++;
							}
					}	
					new AlertDialog.Builder(
							SchematicsSpecs.getInstance().activityInstance).setTitle("Enhanced Schematics")
							.setMessage(builder)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.confirm();
										}
									}).setCancelable(false).create().show();
					return true;
				}
			});
		
			extras = SchematicsDataHandler.getInstance().getBundle();
			if (extras != null) {
				System.out.println("sam svg bundle" + extras);
				bitmapManager= new BitmapManager(SchematicsSpecs.getInstance().activityInstance);
				accessUrl=extras.getString("ACCESS_URL");
				fileName=extras.getString("FILE_NAME");
				searchedText=extras.getString("SEARCHED_TEXT");
				System.out.println("sam svg fileName" + fileName);
				if(fileName.contains(".")){
					txt.setText(fileName.substring(0, fileName.lastIndexOf(".")));	
				}else{
					txt.setText(fileName);	
				}
				generatedFileName = fileName;
				if(accessUrl!=null){
					downloadAttachments();
				}
			}
		return view;
	}

	private JsHandler _jsHandler;

	
	public void getSchematicsDetails(String actionStr) {
		Bundle task_params = new Bundle();
		task_params.putString("ACCESS_URL", actionStr);
		
			SchematicsDetailsTask detailsTask = new SchematicsDetailsTask(this);
			detailsTask.getSchematicsDetails(SchematicsSpecs
					.getInstance().activityInstance, task_params);
	
	}



	public void setWebViewData(View view) {
		webViewDisplaySchematic = (WebView) view.findViewById(R.id.webViewDisplaySchematic);
		WebSettings webSettings = webViewDisplaySchematic.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webViewDisplaySchematic.setVerticalScrollBarEnabled(false);
		webViewDisplaySchematic.setHorizontalScrollBarEnabled(false);
		webViewDisplaySchematic.getSettings().setDisplayZoomControls(false);

		webViewDisplaySchematic.getSettings().setDomStorageEnabled(true);
		
		webViewDisplaySchematic.getSettings().setJavaScriptEnabled(true);
		webViewDisplaySchematic.getSettings().setBuiltInZoomControls(true);
		webSettings.setMinimumFontSize(2);
		webViewDisplaySchematic.setInitialScale(1);
		_jsHandler = new JsHandler(SchematicsGlobalResultDisplayActivity.getInstance(), webViewDisplaySchematic);
		webViewDisplaySchematic.addJavascriptInterface(_jsHandler, "JsHandler");
	}


	@Override
	public void onSchematicsDetailsTaskCompleted(MizeResponse mizeResp) {
		if (mizeResp != null && mizeResp.getMeta() != null && 
				mizeResp.getMeta().getStatus() != null &&
				mizeResp.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
			

			if (mizeResp.getItems() != null) {

				Gson gson = new Gson();
				String json = gson.toJson(mizeResp.getItems());

				try {
					 
					JSONArray jsonArray = new JSONArray(json);
					JSONObject jsonObj = jsonArray.getJSONObject(0);
					
					jsonObj.toString();
				
					}
			
			catch (JSONException e) {
				e.printStackTrace();
			}
				
			}
		}
		else if (mizeResp != null && mizeResp.getMeta() != null) {
			handleServiceFailure(mizeResp.getMeta());
		}
		}

	@Override
	public void onSchematicsDetailsTaskProgress(int progress) {
		
	}

	private void handleServiceFailure(ResponseMeta meta){
		if(meta!= null && meta.getAppMessages()!= null && meta.getAppMessages().size() > 0){
			String appMessage = "";
			for(int i=0; i<meta.getAppMessages().size(); i++){
				appMessage = appMessage + meta.getAppMessages().get(i).getShortDesc() + "\n"; 	 
			}
			CommonUtilities.getInstance().showDialog(SchematicsSpecs.getInstance().activityInstance, null, "Info", appMessage, "Ok");
		}	
	}

	private BitmapManager bitmapManager;
	@Override
	public void onSchematicsDetailsTaskStarted() {
	}
	
	
	private void downloadAttachments(){
		new DownloadAttachment().executeOnExecutor(MizeAsyncTask.THREAD_POOL);	
	}
	public void saveAttachments(){
		try{
		
			Iterator<Entry<String, byte[]>> iterator=mMapImages.entrySet().iterator();
			int count=0;
			while(iterator.hasNext()){
			    Entry<String, byte[]> entry=iterator.next();
				bitmapManager.copyInputStreamToFile(SchematicsSpecs.getInstance().activityInstance,entry.getValue(), entry.getKey());
				if(count==0){
					showImage(entry.getValue(),entry.getKey());
				}
				System.out.println("##entryValue:" + entry.getValue() + ","
						+ entry.getKey());
				count++;
			}
		}catch(Exception e){
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}
	
	public void showImage(byte[] entryValue,String encodedFileName){
			if(entryValue.length>0){
        	 ByteArrayInputStream bArrayinputStream = new ByteArrayInputStream(
                     entryValue);
        		 htmlData=EnhancedSchematics.getInstance().getSchematicHtmlData(SchematicsSpecs.getInstance().activityInstance, bArrayinputStream,this.searchedText);
        	 
	}}
	
	public void downloadAttachment(String url,String fileName) {
		createSvgFileName(url, fileName);
	}
	
public void createSvgFileName(String mediaUrl, String fileName) {
		
	try {
		MZNetworkRequest networkRequest= new MZNetworkRequest();
		 CreateSvgDomain csd = new CreateSvgDomain();
		 csd.setName(fileName);
		 csd.setUrl(mediaUrl);
		networkRequest.setContent(new Gson().toJson(csd));
		networkRequest.setServiceURL("/schematics/createSvg");
		networkRequest.setRequestType("POST");
		String content = null;
		
			MZNetworkResponse networkResponse= NetworkFactory.getNetworkManager().processRequest(networkRequest);
			if(networkResponse != null)
				content = networkResponse.getData();
			
			if(content != null){
				JSONParser<MizeResponse> parser= new JSONParser<MizeResponse>();
				MizeResponse mizeResp= parser.covertJsonToDomain(content);
				JSONObject obj=null;
				if(mizeResp != null && mizeResp.getMeta() != null 
						&& mizeResp.getMeta().getStatus() != null &&
						mizeResp.getMeta().getStatus().equalsIgnoreCase
						("SUCCESS")){
					if (mizeResp.getItems() != null&&mizeResp.getItems().get(0)!=null) {
						
							String json = new Gson().toJson(mizeResp.getItems().get(0));
						 obj = new JSONObject(json);
						if(obj.getString("name")!=null&&obj.getString("url")!=null){
						FileAttachment fileAttachment=bitmapManager.downloadImage(obj.getString("url"),new File(obj.getString("name")).getName());
						if(fileAttachment!=null){	
							String localName = new File(fileAttachment.getFileName().replaceAll("%20", " ")).getName();
							if(!localName.isEmpty()&&!localName.equals(".")&&!localName.equals("..")){
							mMapImages.put(localName, fileAttachment.getInputStream());
							}
							}
						}
					}
				}
				}
	} catch (JSONException e) {
		e.printStackTrace();
	}
					
			}
private class DownloadAttachment extends AsyncTask<Void, Void, Void> {
	 ProgressDialog progress;
    @Override
    protected void onPreExecute() {  
    	progress= new ProgressDialog(SchematicsSpecs.getInstance().activityInstance);
    	progress.setMessage("Loading Please wait...");
    	progress.setIndeterminate(false);
    	progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progress.setCancelable(false);
    	progress.show();
 }

    @Override
    protected void onPostExecute(Void result) {
 super.onPostExecute(result); 
 progress.dismiss();
 new RenderSVGTask().execute();
	}
	@Override
protected Void doInBackground(Void... params) {
	try {
	 	String[] text=null;
	    	if(accessUrl!=null){
	    		text = accessUrl
						.split("=");
	    		if(text!=null&&text.length>1){
	    		 		downloadAttachment(text[1],
	    		text[1]);
	    		}
	    	}
	} catch (Exception e) {
        e.printStackTrace();
    }
    return null;
}
 
}

		private class RenderSVGTask extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() {
				progressDialog.show();
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				webViewDisplaySchematic.loadDataWithBaseURL(
						"file:///android_asset/", htmlData, "text/html",
						"UTF-8", null);	
				if(searchedText!=null&&!searchedText.isEmpty()){
					ll_zoom_spinner.setVisibility(View.VISIBLE);
				}else{
					ll_zoom_spinner.setVisibility(View.GONE);	
				}
		}	

	@Override
	protected Void doInBackground(Void... params) {
		try {
			saveAttachments();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.schematics_menu, menu);
	
		LinearLayout btn_global_search=(LinearLayout) menu.findItem(R.id.global_search).getActionView();
		globalSearchIcon=(TextView)btn_global_search.findViewById(R.id.text_search_icon);
		globalSearchIcon.setText(SchematicsSpecs.getInstance().activityInstance.getResources()
				.getString(R.string.LIST_IMAGE));
		globalSearchIcon.setTypeface(typeFace);
		globalSearchIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					NavigationHandler navigation = NavigationHandler
							.getInstance();
					FragmentTransaction trans = getFragmentManager()
							.beginTransaction();
					SchematicsRecentsFragment fragment = new SchematicsRecentsFragment();
					navigation.navigateToFragment(R.id.display_result,
							getFragmentManager(), trans, fragment);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		 CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
	}

}
