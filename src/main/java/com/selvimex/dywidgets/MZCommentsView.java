/*
 * Renders a comments widget for a dynamic form. It splits a list of EntityComment records into
 * External, Internal and other-type groups and shows the newest External and Internal text with
 * "View All" links. Each link opens a full-screen dialog where comments can be added. getView
 * binds the inflated views and then calls loadCommentsFromDomain, which takes comments from the
 * constructor list, from a JSON array in the domain data, or from a remote entity-activity fetch.
 * It then runs setCommentsDetails and updateViews in that order. New comments go into the shared
 * commentList and are written back into the hosting MZBaseDyActivity's domain JSON string, or
 * posted as an entity activity.
 */
package com.selvimex.dywidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.home.HomeList;
import com.selvimex.dyadapters.DYCommentsAdapter;
import com.selvimex.dyadapters.DyCommentsByTypeAdapter;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.widget.MZVerticalListView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dynamic-form field that lists, groups and adds comments; getView must be called before any
 * dialog can open, because it binds every TextView and layout that updateViews writes to.
 */
public class MZCommentsView extends MZDynamicView{

	/**
	 * Field metadata; its attributes (attrArr) hold the configuration keys read throughout, such
	 * as commentsType, mapModalKey, hideInternalComments and showInternalComments.
	 */
	MZMetaField fieldObj ;
	MZDomainUtils domUtils ;
	
	ArrayList<MZMetaAttrs> attrArr;
	
	/**
	 * Compared case-insensitively with "other" in updateViews; that value relabels the external
	 * section as plain "Comments".
	 */
	String commentsType;
    /**
     * A non-blank value swaps the External/Internal layout for the per-type list; the value
     * "Technician" also becomes the type of new comments added through the external dialog.
     */
    String commentsSubType ;
	
	LayoutInflater mzInfalter;
	AppCompatActivity mzContext ;
	
	/**
	 * Master list shared by grouping, counting, the per-type adapter and JSON write-back; comments
	 * added in either dialog are appended here, and a remote fetch replaces it.
	 */
	List<EntityComment> commentList;
	
	TextView txt_view_all_external_comments,txt_external_comments,txt_external_comment_desc,txt_view_all_internal_comments,txt_internal_comment_desc;
	MZVerticalListView otherTypeCommentsListView;
	DyCommentsByTypeAdapter otherTypeCmtsAdapter;
	LinearLayout ll_internal_comments,intExtcommentsLayout;
	/**
	 * Resource id given to the inflated root view in getView.
	 */
	int idNum;
	Typeface typeface ;
	
	/**
	 * Read from the attributes in getView, so hasPrivForInternalComments only sees it after
	 * getView has run; "Y" is the last fallback that shows the internal section.
	 */
	private String showInternalComments;
	/**
	 * Set once any comment is added locally; the dialog close listeners then ask the activity to
	 * rebuild its UI.
	 */
	private boolean isDirty;
	/**
	 * Cached sizes of the external and internal lists; updateViews sets them and the click
	 * handlers read them to decide whether a dialog may open.
	 */
	int externalCommentsCount = 0 ,internalCommentsCount = 0 ;
	 /**
	  * Compared with MZBaseDyActivity's EDIT, NEW and VIEW mode constants; -1 until the
	  * constructor sets it, and it matches none of the shown branches.
	  */
	 int  mode = -1;
	DYCommentsAdapter cmtsAdapter = null;
	 
	 /**
	  * Comments grouped by their exact type string, in the order each type first appears in
	  * commentList.
	  */
	 LinkedHashMap<String, ArrayList<EntityComment>> commentsByTypeMap;
	 /**
	  * Same grouping with the Internal and External keys removed; it is null until
	  * setCommentsDetails runs on a non-null commentList.
	  */
	 LinkedHashMap<String, ArrayList<EntityComment>> filteredommentsByTypeMap;
	 /**
	  * Created only when null and then appended to, so every setCommentsDetails call adds to the
	  * existing contents rather than replacing them.
	  */
	 ArrayList<EntityComment> externalCommentsList;
	    ArrayList<EntityComment> internalCommentsList;
	    /**
	     * One list per non-Internal, non-External type, in the same order as
	     * filteredommentsByTypeMap; it is handed to DyCommentsByTypeAdapter.
	     */
	    ArrayList<ArrayList<EntityComment>> cmtTypeList;
	    private String entityCode = null;
	    private String entityStatus = "";
	    private String SbName = "";
	    List entityActivityList;
	    /**
	     * True when the "hideInternalComments" attribute is "Y"; it only takes effect for the
	     * SERVICE_ORDER and SO_DISPATCH groups.
	     */
	    boolean hideInternalComments = false;
	    
	    /**
	     * Switches loading and saving to the remote entity-activity service; the constructor sets
	     * it only when domain data is present, the attribute IsEntityActivity is "Y", entityType
	     * and entityCode are non-null, and the branding tenant check does not match.
	     */
	    private boolean isEntityActivity;
    
    /**
     * Captures the activity, metadata, domain data, initial comments and form mode, and derives
     * the configuration flags; views are not touched here, since they exist only after getView.
     */
    public MZCommentsView(AppCompatActivity tContext,MZMetaField fObj,MZDomainUtils domUtilss,List<EntityComment> _commentList, int mode) {
        
        mzContext = tContext;
        
        mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        fieldObj = fObj;
        
        // Loads the icon font used for the dialog's back-arrow glyph; the asset must exist under
        // this path.
        typeface = Typeface.createFromAsset(tContext.getAssets(), "fonts/ccmize.ttf");
        
        if(fObj !=null)
            attrArr =  fObj.getAttrs();
        
        domUtils = domUtilss;
        commentList = _commentList;
        this.mode =  mode;
        
        // Without domain utilities no entity fields or attribute flags are read, so entityCode
        // stays null, isEntityActivity stays false and hideInternalComments stays false.
        if (domUtilss != null) {
            entityCode = domUtilss.getValue("entityCode");
            entityStatus =  domUtilss.getValue("entityStatus");
            SbName = domUtilss.getValue("entityType");
            // attrArr is null when fObj was null; these lookups then go to
            // MZDomainUtils.getValueFrmAttrs with a null list.
            commentsType = MZDomainUtils.getValueFrmAttrs("commentsType", attrArr);
            // Case-insensitive match, so "y" and "Y" both hide internal comments for service-order
            // groups.
            if(MZDomainUtils.getValueFrmAttrs("hideInternalComments", attrArr)!=null && MZDomainUtils.getValueFrmAttrs("hideInternalComments", attrArr).equalsIgnoreCase("Y"))
                hideInternalComments = true;

            commentsSubType= MZDomainUtils.getValueFrmAttrs("commentsSubType", attrArr);
            // When the configured cloud tenant code equals this value, case-insensitively, the
            // empty branch runs and entity-activity mode stays off whatever the attributes say.
            if ((CXBranding.getInstance().getCxCloudConfigSource() != null
                    &&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null)
                    && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){

            }else {
                // Both the attribute and non-null entity type and code are needed; for example,
                // IsEntityActivity "Y" with a null entityCode leaves the flag false.
                if (MZDomainUtils.getValueFrmAttrs("IsEntityActivity", attrArr) != null
                        && MZDomainUtils.getValueFrmAttrs("IsEntityActivity", attrArr). equalsIgnoreCase("Y")) {
                    if (SbName != null && entityCode != null) {
                        isEntityActivity = true;
                    }
                }
            }
        }
       
    }
    /**
     * Two-stage asynchronous load: fetch the entity's activity list, convert it to HomeList rows,
     * then fetch the comments behind those rows. The listener is always called exactly once,
     * either with the newly fetched list or, when the first call fails or returns no items, with
     * the current commentList.
     */
    private  void  retrieveEntityActivityList(final AppCompatActivity activity,final String entityCode, final String SbName, final UpdateListener listener, final boolean isShowDialog){

        final AsyncTaskListener taskListener= new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {

                // Only a SUCCESS status with items moves on to the second fetch; any other
                // response falls through to the final callback.
                if(response!=null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                    if(response.getItems() !=null){
                        // Kept as raw items; nothing else in this class reads this field.
                        entityActivityList =  response.getItems();
                        ArrayList<HomeList> arrayList = EntityActivityHandler.getInstance().getEntityActivtyCommentsHomeList(response.getItems());
                        // The second-stage result replaces commentList before the caller's
                        // listener runs, so setCommentsDetails and updateViews see the fetched
                        // comments.
                        EntityActivityHandler.getInstance().retrieveListOfEntityComments(mzContext, arrayList, new UpdateListener() {
                            @Override
                            public void updateFinished(Object result) {
                                commentList = (List<EntityComment>) result;
                                listener.updateFinished(commentList);
                            }
                        }, isShowDialog);
                        // Returning here prevents the fall-through callback from firing a second
                        // time with the old list.
                        return;
                    }
                }
                listener.updateFinished(commentList);
            }

            @Override
            public void OnTaskInProgress(int percent) {

            }

            @Override
            public void OnTaskStarted() {

            }
        };
        // Starts the first stage; isShowDialog is passed to both stages to control any progress
        // dialog.
        EntityActivityHandler.getInstance().retrieveEntityActivityList(activity, entityCode, SbName,taskListener,
                isShowDialog);
    }

    /**
     * Decides where commentList comes from, then always ends with setCommentsDetails followed by
     * updateViews. Grouping must come first because updateViews reads the lists and cmtTypeList it
     * builds.
     */
    private void loadCommentsFromDomain(){

       if(isEntityActivity){
           // The entity type is passed as an empty string here, not as SbName; the view refreshes
           // only after the asynchronous callback, so the widget first appears without comment
           // data.
           retrieveEntityActivityList(mzContext, entityCode, "", new UpdateListener() {
               @Override
               public void updateFinished(Object result) {
                   setCommentsDetails();
                   updateViews();
               }
           }, false);

       }else{
           // mapModalKey names the domain JSON array holding the comments; when it is set, that
           // array overrides the list given to the constructor.
           String mapModalKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr);
           if (mapModalKey != null) {
               // A missing array leaves the constructor's commentList unchanged; both branches
               // still refresh the views.
               JSONArray canComeReason_json = domUtils.getJSArrayValue(mapModalKey);
               if (canComeReason_json != null) {

                   Gson gson = new Gson();
                   Type listType = new TypeToken<ArrayList<EntityComment>>() {
                   }.getType();
                   // Gson builds the list from the array's JSON text using the captured generic
                   // type, so each element becomes an EntityComment.
                   commentList = gson.fromJson(canComeReason_json.toString(), listType);

                   setCommentsDetails();
                   updateViews();
               } else {
                   setCommentsDetails();
                   updateViews();
               }
           } else {
               setCommentsDetails();
               updateViews();
           }
       }
    }

    /**
     * Builds the type groups and the external and internal lists from commentList; a null
     * commentList leaves every derived field as it was.
     */
    private void setCommentsDetails(){
        if (commentList != null) {
        
        	// A new map on each call, unlike the external and internal lists, which persist and
        	// are appended to.
        	commentsByTypeMap = new LinkedHashMap<>();
        	        		
            // Quadratic grouping: for every type not yet seen as a key, the inner loop gathers all
            // comments of that type. With types [External, Note, External], the map becomes
            // External=[c1,c3], Note=[c2].
            for (EntityComment tempComment : commentList) {
            	
            	String cmctTypt = tempComment.getCommentType();
            	
            	// Comments with a null type are never grouped. The key check is exact while the
            	// inner match ignores case, so "Note" and "note" each get their own key, both
            	// holding every note.
            	if(cmctTypt != null && !commentsByTypeMap.containsKey(cmctTypt)){
            		
            		ArrayList<EntityComment> lsitComments = new ArrayList<>();
            		
            		// Also visits the current comment, so each group contains the comment that
            		// created it.
            		for (EntityComment tempComment1 : commentList) {
                    	if(cmctTypt.equalsIgnoreCase(tempComment1.getCommentType())){
                    		lsitComments.add(tempComment1);
                    	}
                    		
                    }
            		
            		commentsByTypeMap.put(cmctTypt, lsitComments);
            		
            	}
            	
                
            }
            
            // For External Comments
            
            if (externalCommentsList == null) {
                // Created lazily so updateViews can count it even when no External group exists.
                externalCommentsList = new ArrayList<EntityComment>();
            }

            // For Internal Comments
            if (internalCommentsList == null) {
                internalCommentsList = new ArrayList<EntityComment>();
            }
            
            // Exact key "External"; a group stored under "external" is neither copied here nor
            // shown as an other type, because the filter step ignores case.
            if(commentsByTypeMap.containsKey("External") && commentsByTypeMap.get("External") != null && commentsByTypeMap.get("External").size() >0){
            	
            	externalCommentsList.addAll(commentsByTypeMap.get("External"));
            }
            
            if(commentsByTypeMap.containsKey("Internal") && commentsByTypeMap.get("Internal") != null && commentsByTypeMap.get("Internal").size() >0){
            	
            	internalCommentsList.addAll(commentsByTypeMap.get("Internal"));
            	
            } 
            
            // Also rebuilds cmtTypeList as a side effect, which updateViews passes to the per-type
            // adapter.
            filteredommentsByTypeMap =  getFilteredommentsByTypeMap(commentsByTypeMap);
            
            int othcmtsCnt = 0;
            if(filteredommentsByTypeMap != null)
            	othcmtsCnt =  filteredommentsByTypeMap.size();
        }
    }
    
    
    /**
     * Copies every group except Internal and External, compared case-insensitively, into a new
     * ordered map and fills cmtTypeList in the same order; it returns null and leaves cmtTypeList
     * untouched for a null input.
     */
    private LinkedHashMap<String, ArrayList<EntityComment>> getFilteredommentsByTypeMap(LinkedHashMap<String, ArrayList<EntityComment>> inCmtsMap){
    	
    	LinkedHashMap<String, ArrayList<EntityComment>> retMap = null;
    	
    	if(inCmtsMap != null){
    		
    		// Reset on every call, so stale groups from a previous load do not carry over.
    		cmtTypeList = new ArrayList<ArrayList<EntityComment>>();
    		
    		retMap = new LinkedHashMap<>();
    		
    		Iterator<String> itr  = inCmtsMap.keySet().iterator();
    		
    		while(itr.hasNext()){
    			
    			String value = itr.next();
    			
    			if(!value.equalsIgnoreCase("Internal") && !value.equalsIgnoreCase("External")){
    				
    				retMap.put(value, inCmtsMap.get(value));
    				
    				cmtTypeList.add(inCmtsMap.get(value));
    			}
    			
    		}
    		
    	}
    	
    	return  retMap;
    }
    
    /**
     * Records the subtype before building, so updateViews chooses the per-type list when the value
     * is non-blank.
     */
    public View getView(int idNum ,String commentsSubType) throws UIException {

        this.commentsSubType =  commentsSubType;

        return getView(idNum);
    }
    
    /**
     * Inflates the widget, tags it with idNum, binds the child views and starts loading. The root
     * view is returned before an asynchronous entity-activity load has finished filling it.
     */
    @Override
    public View getView(int idNum)  throws UIException{
    	
    	this.idNum = idNum;
    	
        // Inflated without a parent, so the caller must attach the returned view.
        View singleFileNameCtrl = mzInfalter.inflate(R.layout.mzcomments_view, null);

        singleFileNameCtrl.setId(idNum);

        // Read here rather than in the constructor; hasPrivForInternalComments depends on it
        // having been set first.
        showInternalComments = MZDomainUtils.getValueFrmAttrs("showInternalComments" , attrArr);
        
        intExtcommentsLayout =  (LinearLayout) singleFileNameCtrl.findViewById(R.id.intExtcommentsLayout);
        ll_internal_comments = (LinearLayout) singleFileNameCtrl.findViewById(R.id.ll_internal_comments);
        
        otherTypeCommentsListView = (MZVerticalListView) singleFileNameCtrl.findViewById(R.id.otherTypeCommentsListView);
        
        txt_external_comments = (TextView) singleFileNameCtrl.findViewById(R.id.txt_external_comments);
        txt_view_all_external_comments = (TextView) singleFileNameCtrl.findViewById(R.id.txt_view_all_external_comments);
        txt_external_comment_desc = (TextView) singleFileNameCtrl.findViewById(R.id.txt_external_comment_desc);
        
        txt_internal_comment_desc = (TextView) singleFileNameCtrl.findViewById(R.id.txt_internal_comment_desc);
        txt_view_all_internal_comments = (TextView) singleFileNameCtrl.findViewById(R.id.txt_view_all_internal_comments);

        // Runs after every findViewById above, since updateViews writes to these views, possibly
        // immediately.
        loadCommentsFromDomain();

        return singleFileNameCtrl;

    }
    
    /**
     * Fills labels, previews and click handlers, picks which layout is visible, and shows or hides
     * the internal section by privilege. Any exception is caught and printed, so a failure part
     * way leaves the remaining views in their inflated state.
     */
    private void updateViews() {
        try {
        	
        	// A null list counts as zero; the click guards below later compare these cached
        	// values.
        	externalCommentsCount = (externalCommentsList != null) ? externalCommentsList.size() : 0;
        	
        	internalCommentsCount = (internalCommentsList != null) ? internalCommentsList.size() : 0;
        	
        	UserSessionInfo uInfo =  CommonUtilities.getInstance().getUserSessionInfo(mzContext);

            // Links read "View All (n)", with " / Add Comments " added in edit or new mode.
            localLabelForViewAllOrAddComments(txt_view_all_external_comments, externalCommentsCount, mode);
            localLabelForViewAllOrAddComments(txt_view_all_internal_comments, internalCommentsCount, mode);

            // The preview shows the last list element, i.e. the most recently added comment; for 3
            // comments that is index 2.
            txt_external_comment_desc.setText((externalCommentsCount == 0) ? "No External Comments" : externalCommentsList.get(externalCommentsCount - 1).getComments());
            txt_internal_comment_desc.setText((internalCommentsCount == 0) ? "No Internal Comments" : internalCommentsList.get(internalCommentsCount - 1).getComments());

            // Two cases relabel the external section as "Comments": commentsType "other", or a
            // signed-in user whose business entity type code is something other than "company".
            if(commentsType !=null && commentsType.equalsIgnoreCase("other")){
                txt_external_comments.setText("Comments");
                txt_external_comment_desc.setText((externalCommentsCount == 0) ? "No Comments" : externalCommentsList.get(externalCommentsCount - 1).getComments());
            }else if(uInfo!= null && uInfo.getBusinessEntity() != null
                    && uInfo.getBusinessEntity().getTypeCode() != null
                    && !uInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company")){
                txt_external_comments.setText("Comments");
                txt_external_comment_desc.setText((externalCommentsCount == 0) ? "No Comments" : externalCommentsList.get(externalCommentsCount - 1).getComments());
            } else{

            }

            // Opens the external-comments dialog. The listener captures fields rather than copies,
            // so later sends see the updated lists and counts.
            txt_view_all_external_comments.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // In view mode with no external comments, the tap does nothing; edit and new
                    // modes always open the dialog so a first comment can be added.
                    if (externalCommentsCount > 0 || mode == MZBaseDyActivity.EDIT_MODE_CONSTATNT  || mode == MZBaseDyActivity.NEW_MODE_CONSTATNT) {

                        // Full-screen dialog reusing one layout for both comment kinds; only the
                        // title, list and saved type differ.
                        final Dialog dialog = new Dialog(mzContext, R.style.FullScreenDialogTheme);
                        dialog.setContentView(R.layout.mzcomments_details_view);
                        ListView list_view_comments = (ListView) dialog.findViewById(R.id.list_view_comments);

                        // The adapter wraps the live externalCommentsList, so appending to it and
                        // calling notifyDataSetChanged is enough to show a new entry.
                        cmtsAdapter = new DYCommentsAdapter(mzContext, externalCommentsList);
                        list_view_comments.setAdapter(cmtsAdapter);

                        //------ Buttons
                        TextView back_arraow_cmtstitle = (TextView) dialog.findViewById(R.id.back_arraow_cmtstitle);
                        LinearLayout ll_main = (LinearLayout) dialog.findViewById(R.id.ll_main);

                        back_arraow_cmtstitle.setTypeface(typeface);

                        back_arraow_cmtstitle.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                            }
                        });
                        // Same title rule as the section label: "Comments" for commentsType
                        // "other" or a user whose entity type is not "company", otherwise
                        // "External Comments".
                        UserSessionInfo uInfo =  CommonUtilities.getInstance().getUserSessionInfo(mzContext);
                        TextView cmtstitle = (TextView) dialog.findViewById(R.id.cmtstitle);
                        cmtstitle.setText("External Comments");
                        if(commentsType !=null && commentsType.equalsIgnoreCase("other")){
                            cmtstitle.setText("Comments");
                        }else if(uInfo!= null && uInfo.getBusinessEntity() != null
                                && uInfo.getBusinessEntity().getTypeCode() != null
                                && !uInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company")){
                            cmtstitle.setText("Comments");
                        } else{

                        }
                        //========= Setting Header Color =========//
                       CXBranding.getInstance().setActionBarColor(mzContext, ll_main);
                        CXBranding.getInstance().setActionBarTitleColor(mzContext, back_arraow_cmtstitle);
                        CXBranding.getInstance().setActionBarTitleColor(mzContext, cmtstitle);

                        // Declared final so the send handler can read and clear it.
                        final EditText edt_comment_send = (EditText) dialog.findViewById(R.id.edt_comment_send);
                        LinearLayout ll_comment_send = (LinearLayout) dialog.findViewById(R.id.ll_comment_send);

                        // The send row appears only in edit or new mode; any other mode value
                        // leaves the layout's default visibility.
                        if (mode == MZBaseDyActivity.EDIT_MODE_CONSTATNT || mode == MZBaseDyActivity.NEW_MODE_CONSTATNT) {
                            ll_comment_send.setVisibility(View.VISIBLE);
                        } else if (mode == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                            ll_comment_send.setVisibility(View.GONE);
                        }

                        TextView txt_send = (TextView) dialog.findViewById(R.id.txt_send);

                        // Adds the typed comment. In entity-activity mode it is posted remotely,
                        // and in edit or new mode it is also added locally and written to the
                        // domain JSON, so both can happen for one tap.
                        txt_send.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The remote save clears the text field only in its asynchronous
                                // success callback, so the local step below still reads the same
                                // text.
                                if (isEntityActivity){
                                    saveCommentsToEntityActivity(edt_comment_send,  "External");
                                }
                                if (mode == MZBaseDyActivity.EDIT_MODE_CONSTATNT || mode == MZBaseDyActivity.NEW_MODE_CONSTATNT) {
                                    String text = edt_comment_send.getText().toString().trim();
                                    // Whitespace-only input is ignored, since the text is trimmed
                                    // before the length check.
                                    if (edt_comment_send != null && text.length() > 0) {

                                        EntityComment entitycomment = new EntityComment();
                                        entitycomment.setComments(text);
                                        String userName = CommonUtilities.getInstance().getUserSessionInfo(mzContext).getName();
                                        entitycomment.setCreatedByUser(userName);
                                        SimpleDateFormat tDtObj = CommonUtilities.getInstance().getDateFormat(mzContext, "DateTime");
                                        tDtObj = (tDtObj == null) ? CommonUtilities.getInstance().getDefaultDateFormat()
                                                : tDtObj;
                                        entitycomment.setCreatedDate(tDtObj.format(new Date()));
                                        entitycomment.setCommentType("External");
                                        // With subtype "Technician" the comment is stored under
                                        // that type while still being shown in the external list.
                                        if (commentsSubType != null && commentsSubType.equalsIgnoreCase("Technician")) {
                                            entitycomment.setCommentType(commentsSubType);
                                        }

                                        // When the list was null, a fresh list and adapter are
                                        // built because the dialog adapter points at the old
                                        // reference; otherwise the existing adapter is refreshed
                                        // in place.
                                        if (externalCommentsList == null) {
                                            externalCommentsList = new ArrayList<EntityComment>();
                                            externalCommentsList.add(entitycomment);

                                            cmtsAdapter = new DYCommentsAdapter(mzContext, externalCommentsList);
                                            list_view_comments.setAdapter(cmtsAdapter);
                                        } else {
                                            externalCommentsList.add(entitycomment);

                                            cmtsAdapter.notifyDataSetChanged();
                                        }

                                        edt_comment_send.setText("");

                                        if (entitycomment.getComments() != null) {
                                        	
                                        	
                                        	if (commentList == null)
                                        		commentList = new ArrayList<EntityComment>();
                                            

                                            commentList.add(entitycomment);
                                        }
                                        // Marks the form changed both locally, for the close
                                        // listeners, and on the activity, so the host knows there
                                        // are unsaved edits.
                                        isDirty = true;
                                        if (mzContext instanceof MZBaseDyActivity)
                                            ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;

                                        // Serialises the whole commentList and writes it under
                                        // mapModalKey in the activity's domain JSON, then rebuilds
                                        // domUtils from the new string so later reads see the
                                        // added comment.
                                        try {
                                            /**
                                             * if you update List<EntityComment> call below code
                                             */
                                            if (mzContext != null
                                                    && mzContext instanceof MZBaseDyActivity
                                                    && ((MZBaseDyActivity) mzContext).domObjJSonString != null
                                                    && domUtils != null) {

                                                // Re-reading the activity's current JSON first keeps
                                                // edits made elsewhere in the form since this view
                                                // was built.
                                                domUtils = MZDomainUtils
                                                        .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                                                        .setValueAndRetUpdateJSONArray(
                                                                MZDomainUtils.getValueFrmAttrs("mapModalKey",
                                                                        attrArr),
                                                                new Gson().toJson(commentList),
                                                                new JSONObject(
                                                                        ((MZBaseDyActivity) mzContext).domObjJSonString))
                                                        .toString();

                                                // The stored string is replaced, so domUtils is
                                                // recreated to match it; the close listeners pass
                                                // this instance to the open field-group dialogs.
                                                domUtils = MZDomainUtils
                                                        .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                                            }

                                        } catch (JSONException e) {

                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                        });

                        // After dismissal: rebuilds the host UI if anything was added, then
                        // refreshes whichever field-group dialog is still showing with the updated
                        // domain data.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                try {

                                    // Skipped when nothing was added, so just opening and closing
                                    // the dialog does not rebuild the activity's UI.
                                    if (isDirty && mzContext instanceof MZBaseDyActivity) {
                                        ((MZBaseDyActivity) mzContext).updateUI();
                                    }

                                    	
                                    
                                    // Both field-group dialog kinds are checked on their own; each
                                    // refreshes only if present, has a current group, and is
                                    // visible.
                                    if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null
                                            && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog != null
                                            && ((MZBaseDyActivity) mzContext).curFieldGrp != null && mzContext instanceof MZBaseDyActivity
                                            && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
                                        		((MZBaseDyActivity) mzContext).showingFieldGroupDialog
                                                    .updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
                                    }
                                    
                                    
                                    if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null
                                            && ((MZBaseDyActivity) mzContext).curFGFieldGrp != null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog != null
                                            && mzContext instanceof MZBaseDyActivity
                                            && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()) {
                                        ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog
                                                .updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFGFieldGrp);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                dialog.dismiss();
                            }
                        });

                        // A back press cancels the dialog; Android then dismisses it as well, so
                        // the dismiss listener above also runs after this one.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {

                                try {

                                    if (isDirty && mzContext instanceof MZBaseDyActivity) {
                                        ((MZBaseDyActivity) mzContext).updateUI();
                                    }

                                    if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null
                                            && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog != null
                                            && ((MZBaseDyActivity) mzContext).curFieldGrp != null
                                            && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
                                        ((MZBaseDyActivity) mzContext).showingFieldGroupDialog
                                                .updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
                                    }

                                    if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null
                                            && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog != null
                                            && ((MZBaseDyActivity) mzContext).curFGFieldGrp != null && mzContext instanceof MZBaseDyActivity
                                            && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()) {
                                        ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog
                                                .updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFGFieldGrp);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.cancel();
                            }
                        });

                        dialog.show();

                        dialog.setCancelable(true);
                    }
                }
            });

            // Opens the internal-comments dialog, mirroring the external one with the Internal
            // list, the fixed "Internal Comments" title and no Technician override.
            txt_view_all_internal_comments.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Same guard as the external link: view mode with zero internal comments opens
                    // nothing.
                    if (internalCommentsCount > 0 || mode == MZBaseDyActivity.EDIT_MODE_CONSTATNT  || mode == MZBaseDyActivity.NEW_MODE_CONSTATNT) {
                        final Dialog dialog = new Dialog(mzContext, R.style.FullScreenDialogTheme);
                        dialog.setContentView(R.layout.mzcomments_details_view);
                        ListView list_view_comments = (ListView) dialog.findViewById(R.id.list_view_comments);

                        // The shared cmtsAdapter field now points at this dialog's adapter; only
                        // one comments dialog is expected to be open at a time.
                        cmtsAdapter = new DYCommentsAdapter(mzContext, internalCommentsList);
                        list_view_comments.setAdapter(cmtsAdapter);

                        //------ Buttons
                        TextView back_arraow_cmtstitle = (TextView) dialog.findViewById(R.id.back_arraow_cmtstitle);
                        LinearLayout ll_main = (LinearLayout) dialog.findViewById(R.id.ll_main);

                        back_arraow_cmtstitle.setTypeface(typeface);

                        back_arraow_cmtstitle.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                            }
                        });

                        TextView cmtstitle = (TextView) dialog.findViewById(R.id.cmtstitle);
                        cmtstitle.setText("Internal Comments");

                        //========= Setting Header Color =========//
                       CXBranding.getInstance().setActionBarColor(mzContext, ll_main);
                        CXBranding.getInstance().setActionBarTitleColor(mzContext, back_arraow_cmtstitle);
                        CXBranding.getInstance().setActionBarTitleColor(mzContext, cmtstitle);

                        final EditText edt_comment_send = (EditText) dialog.findViewById(R.id.edt_comment_send);
                        LinearLayout ll_comment_send = (LinearLayout) dialog.findViewById(R.id.ll_comment_send);

                        if (mode == MZBaseDyActivity.EDIT_MODE_CONSTATNT || mode == MZBaseDyActivity.NEW_MODE_CONSTATNT) {
                            ll_comment_send.setVisibility(View.VISIBLE);
                        } else if (mode == MZBaseDyActivity.VIEW_MODE_CONSTATNT) {
                            ll_comment_send.setVisibility(View.GONE);
                        }

                        TextView txt_send = (TextView) dialog.findViewById(R.id.txt_send);

                        txt_send.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Posts to the entity-activity service with type "Internal" before
                                // the optional local add below.
                                if (isEntityActivity){
                                    saveCommentsToEntityActivity(edt_comment_send,  "Internal");
                                }

                                if (mode == MZBaseDyActivity.EDIT_MODE_CONSTATNT || mode == MZBaseDyActivity.NEW_MODE_CONSTATNT) {
                                    String text = edt_comment_send.getText().toString().trim();
                                    if (edt_comment_send != null && text.length() > 0) {

                                        EntityComment entitycomment = new EntityComment();
                                        entitycomment.setComments(text);
                                        String userName = CommonUtilities.getInstance().getUserSessionInfo(mzContext).getName();
                                        entitycomment.setCreatedByUser(userName);
                                        SimpleDateFormat tDtObj = CommonUtilities.getInstance().getDateFormat(mzContext, "DateTime");
                                        tDtObj = (tDtObj == null) ? CommonUtilities.getInstance().getDefaultDateFormat()
                                                : tDtObj;
                                        entitycomment.setCreatedDate(tDtObj.format(new Date()));
                                        // Always "Internal"; commentsSubType does not affect
                                        // internal comments.
                                        entitycomment.setCommentType("Internal");

                                        if (internalCommentsList == null) {
                                            internalCommentsList = new ArrayList<EntityComment>();
                                            internalCommentsList.add(entitycomment);
                                            cmtsAdapter = new DYCommentsAdapter(mzContext, internalCommentsList);
                                            list_view_comments.setAdapter(cmtsAdapter);
                                        } else {
                                            internalCommentsList.add(entitycomment);

                                            cmtsAdapter.notifyDataSetChanged();
                                        }

                                        edt_comment_send.setText("");

                                        // The comment joins commentList so the JSON write-back
                                        // below includes it with all existing comments.
                                        if (commentList == null)
                                            commentList = new ArrayList<EntityComment>();

                                        commentList.add(entitycomment);
                                        isDirty = true;
                                        if (mzContext instanceof MZBaseDyActivity)
                                            ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;

                                        // Same write-back as in the external dialog: store under
                                        // mapModalKey and rebuild domUtils from the updated
                                        // string.
                                        try{
                                            if ( mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).domObjJSonString != null
                                                    && domUtils != null) {

                                                domUtils = MZDomainUtils
                                                        .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);

                                                ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils
                                                        .setValueAndRetUpdateJSONArray(
                                                                MZDomainUtils.getValueFrmAttrs("mapModalKey",
                                                                        attrArr),new Gson().toJson(commentList),
                                                                new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString))

                                                        .toString();

                                                domUtils = MZDomainUtils
                                                        .getInstance(((MZBaseDyActivity) mzContext).domObjJSonString);
                                            }
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                        });

                        // Unlike the external dialog's listeners, these are not wrapped in
                        // try/catch, so an exception from updateUI or a refresh reaches the dialog
                        // callback.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                if (isDirty && mzContext instanceof MZBaseDyActivity) {
                                    ((MZBaseDyActivity) mzContext).updateUI();
                                }

                                if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null
                                        && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog != null
                                        && ((MZBaseDyActivity) mzContext).curFieldGrp != null && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
                                    ((MZBaseDyActivity) mzContext).showingFieldGroupDialog
                                            .updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
                                }

                                if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null
                                        && ((MZBaseDyActivity) mzContext).curFGFieldGrp != null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog != null
                                        && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()) {
                                    ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFGFieldGrp);
                                }
                                dialog.dismiss();
                            }
                        });

                        // Runs on a back press, before Android dismisses the dialog and triggers
                        // the dismiss listener.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {

                                if (isDirty && mzContext instanceof MZBaseDyActivity) {
                                    ((MZBaseDyActivity) mzContext).updateUI();
                                }

                                if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog != null
                                        && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog != null
                                        && ((MZBaseDyActivity) mzContext).curFieldGrp != null && ((MZBaseDyActivity) mzContext).showingFieldGroupDialog.dialog.isShowing()) {
                                    ((MZBaseDyActivity) mzContext).showingFieldGroupDialog
                                            .updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFieldGrp);
                                }

                                if (mzContext instanceof MZBaseDyActivity && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog != null
                                        && ((MZBaseDyActivity) mzContext).curFGFieldGrp != null && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog != null
                                        && ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.fgDialog.isShowing()) {
                                    ((MZBaseDyActivity) mzContext).showingFGFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mzContext).curFGFieldGrp);
                                }
                                dialog.cancel();
                            }
                        });

                        dialog.show();

                        dialog.setCancelable(true);

                    }
                }
            });
            
            // Expanded mode lets the list size itself to all of its rows inside the form.
            otherTypeCommentsListView.setExpanded(true);
            
            // Built from the cmtTypeList of the last grouping; in entity-activity mode this runs
            // after the fetch, otherwise before getView returns.
            otherTypeCmtsAdapter = new DyCommentsByTypeAdapter(mzContext, fieldObj, cmtTypeList,commentList, domUtils, mode);
            
            otherTypeCommentsListView.setAdapter(otherTypeCmtsAdapter);
            // A non-blank subtype shows only the per-type list; a null or blank one shows only the
            // External/Internal layout.
            if(commentsSubType != null && commentsSubType.trim().length()>0){
				intExtcommentsLayout.setVisibility(View.GONE);
				otherTypeCommentsListView.setVisibility(View.VISIBLE);
			}else {
				intExtcommentsLayout.setVisibility(View.VISIBLE);
				otherTypeCommentsListView.setVisibility(View.GONE);
			}

            // Privilege checks use the host activity's SB_NAME, so the host must be an
            // MZBaseDyActivity; a failed cast is caught by the method's catch and leaves the
            // internal section as inflated.
            boolean  hasPrivForInternalComments =  hasPrivForInternalComments(((MZBaseDyActivity)mzContext).SB_NAME);

            if (hasPrivForInternalComments) {
                ll_internal_comments.setVisibility(View.VISIBLE);
            } else {
                ll_internal_comments.setVisibility(View.GONE);
            }
            
            
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Posts one comment as an EntityActivity of type "Comment" with subtype commentType. On
     * success it shows a confirmation, reloads the activity list and clears the field; on failure
     * it does nothing visible.
     */
    private void saveCommentsToEntityActivity(final EditText comntEditText, final String commentType){

        final AsyncTaskListener taskListener= new AsyncTaskListener() {
            @Override
            public void OnTaskCompleted(MizeResponse response) {
                System.out.println("tester----MzCommentsView save---"+response);
                // Success needs a non-null response, items, meta and a SUCCESS status; otherwise
                // the text stays in the field.
                if(response!=null && response.getItems() !=null && response.getMeta()!=null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                    CommonUtilities.getInstance().showDialog(mzContext,null,"Info","Comment Saved Successfully","Ok");
                    // The reload's callback only logs, so the refreshed commentList is not pushed
                    // to the adapters or previews here.
                    retrieveEntityActivityList(mzContext, entityCode, "", new UpdateListener() {
                        @Override
                        public void updateFinished(Object result) {
                            System.out.println("tester MzCommentsView comments saved succesfully.........");
                        }
                    }, false);
                   comntEditText.setText("");
                }
            }

            @Override
            public void OnTaskInProgress(int percent) {

            }

            @Override
            public void OnTaskStarted() {

            }
        };



        // Blank or whitespace-only text shows a short toast instead of posting.
        if (comntEditText!=null && comntEditText.getText()!=null && !comntEditText.getText().toString().trim().isEmpty()) {
            Bundle postBundle = new Bundle();
            EntityComment entityComment = new EntityComment();
            ArrayList<EntityComment> comntList = new ArrayList<>();

            entityComment.setComments(comntEditText.getText().toString().trim());
            entityComment.setCommentType(commentType);
            comntList.add(entityComment);

            EntityActivity entityActivity = new EntityActivity();
            entityActivity.setEntityCode(entityCode);
            entityActivity.setEntityType(SbName);
            // entityCode must be a decimal number, since Long.valueOf throws NumberFormatException
            // otherwise; it is sent both as code and as id.
            entityActivity.setEntityId(Long.valueOf(entityCode));
            entityActivity.setType("Comment");
            entityActivity.setSubType(commentType);
            entityActivity.setEntityStatus(entityStatus);

            entityActivity.setComments(comntList);
            // The activity goes to the handler as JSON under the "postString" bundle key.
            postBundle.putString("postString", new Gson().toJson(entityActivity));
            EntityActivityHandler.getInstance().saveEntityActivity(mzContext, postBundle, taskListener, false);

        }else{
            Toast.makeText(mzContext,"Comment can not be empty...", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Decides whether the internal-comments section is visible. Known service, quote, parts and
     * warranty groups map to their own access-control keys. Some registration and report groups
     * are shown when the resolved name is "Company". Anything else falls back to the
     * showInternalComments attribute.
     */
    private boolean hasPrivForInternalComments(String groupName){

        // The local SbName here is the resolved group name and shadows the field of the same name.
        String SbName = CommonUtilities.getInstance().getGroupName(mzContext,groupName);
        boolean showInternal = false;

        // Only these two groups honour hideInternalComments; for example, SO_DISPATCH with the
        // flag set returns false before any access check.
        if(groupName.equalsIgnoreCase("SERVICE_ORDER") || groupName.equalsIgnoreCase("SO_DISPATCH")){

            if(hideInternalComments)
                return false;

            // SERVICE_QUOTE below uses this same service-order privilege key.
            return  AccessControlManager.getInstance().isAccessAllowed(mzContext, "SERVICE_ORDER_INTERNAL_COMMENTS", null, null);
        }else if(groupName.equalsIgnoreCase("SERVICE_QUOTE")){
            return  AccessControlManager.getInstance().isAccessAllowed(mzContext, "SERVICE_ORDER_INTERNAL_COMMENTS", null, null);
        }else if(groupName.equalsIgnoreCase("PARTS_ORDER")){
            return  AccessControlManager.getInstance().isAccessAllowed(mzContext, "PARTS_ORDER_INTERNAL_COMMENTS", null, null);
        } else if(groupName.equalsIgnoreCase("SB_WARRANTY")){
            return  AccessControlManager.getInstance().isAccessAllowed(mzContext, "WARRANTY_CLAIM_INTERNAL_COMMENTS", null, null);
        }

        else if (SbName.equalsIgnoreCase("Company")
                    && groupName.equalsIgnoreCase("BULK_REGISTRATION")) {
            // Granted with no access-control check when the resolved name is "Company"; the same
            // holds for the three branches that follow.
            showInternal = true;

        } else if (SbName.equalsIgnoreCase("Company")
                    && groupName.equalsIgnoreCase("BULK_REGISTRATION_BY_INVOICE")) {
            showInternal = true;

            } else if (SbName.equalsIgnoreCase("Company")
                    && groupName.equalsIgnoreCase("SB_REGISTRATION")) {
            showInternal = true;
        } else if (SbName.equalsIgnoreCase("Company")
                    && groupName.equalsIgnoreCase("ReportTime")) {
        
        showInternal = true;
        } else if(showInternalComments != null
                    && showInternalComments.equalsIgnoreCase("Y")){
        // Last fallback: the "showInternalComments" attribute read in getView, matched
        // case-insensitively against "Y".
        showInternal = true;
        }

        else {
            showInternal = false;
        }
        return showInternal;
    }
    
    /**
     * Example: size 3 in edit mode gives "View All (3) / Add Comments ", with the trailing space;
     * in view mode just "View All (3)".
     */
    public void localLabelForViewAllOrAddComments(TextView tv, int size, int mode) {

        String commentViewAll = getViewAllLocalText(size);
        if (mode == MZBaseDyActivity.EDIT_MODE_CONSTATNT || mode == MZBaseDyActivity.NEW_MODE_CONSTATNT) {
            commentViewAll += " / Add Comments ";
        }
        tv.setText(commentViewAll);
    }

    /**
     * Returns "View All (n)"; for size 0 this is "View All (0)".
     */
    public String getViewAllLocalText(int size) {

        String s = "View All";

        return s + " (" + String.valueOf(size) + ")";
    }

    /**
     * Counts commentList entries whose type equals commentType, ignoring case and skipping null
     * types; it returns 0 when the list is null. With types [External, external, null], "EXTERNAL"
     * gives 2.
     */
    public int getNoOfComments(String commentType) {

        int cnt = 0;
        
        if(commentList !=null){
        	
        	for (int i = 0; i < commentList.size(); i++) {

                if (commentList.get(i).getCommentType() != null) {
                    String tempString = commentList.get(i).getCommentType();

                    if (tempString.equalsIgnoreCase(commentType)) {
                        cnt++;
                    }
                }

            }
        	
        }
        

        return cnt;
    }

    /**
     * Returns the live list, including comments added through the dialogs.
     */
    public List<EntityComment> getCommentList() {
        return commentList;
    }

    /**
     * Replaces the reference only; the grouped lists and views change on the next
     * setCommentsDetails and updateViews, not here.
     */
    public void setCommentList(List<EntityComment> commentList) {
        this.commentList = commentList;
    }
    
    private void updateCommentsList(){
    	

    }
}
