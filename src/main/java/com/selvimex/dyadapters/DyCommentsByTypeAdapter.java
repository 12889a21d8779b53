/*
 * Shows comments grouped by type as list rows, each with a header, the latest comment and a "View
 * All" link that opens a full-screen dialog listing that group's comments through
 * DYCommentsAdapter. In edit or new mode the dialog also accepts new comments: each one is
 * appended to its group and to the shared all-comments list, and the whole list is written back as
 * JSON into the hosting activity's domain string. getView fills per-row fields that all rows
 * share, and each click listener restores its own row's values into them. A dirty flag set when a
 * comment is added makes closing the dialog ask the activity to refresh its UI.
 */
package com.selvimex.dyadapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.dywidgets.MZActivity;
import com.selvimex.dywidgets.MZBaseDyActivity;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DyCommentsByTypeAdapter extends BaseAdapter{

	AppCompatActivity context;
	MZMetaField fieldObj;
	Typeface typeface;
	ArrayList<MZMetaAttrs> attrArr;
	/**
	 * Flat list of every comment across all groups; each new comment is added here, and the full
	 * list is what gets serialized back to the activity.
	 */
	List<EntityComment> allCommentList;
	MZDomainUtils domUtils;
	TextView txt_view_all_type_comments;
	TextView txt_type_comment_desc;
	TextView txt_type_comments;
	/**
	 * One inner list per row; the constructor makes sure there is at least one group, which may be
	 * empty.
	 */
	ArrayList<ArrayList<EntityComment>> cmtTypeList;
	LayoutInflater inflater;
	List<EntityComment> typeCommentsList;
	int typeCommentsCount = 0;
	/**
	 * Compared against the MZBaseDyActivity mode constants: edit and new allow adding comments,
	 * and view mode hides the input bar.
	 */
	int mode = -1;
	DYCommentsAdapter cmtsAdapter = null;
	/**
	 * Set when a comment is added and never cleared in this class, so every later dialog close
	 * refreshes the activity UI.
	 */
	private boolean isDirty;
	String typeStr = "";
	String commentsType;
	String commentsSubType;

	public DyCommentsByTypeAdapter(
			AppCompatActivity context,
			MZMetaField fieldObj,
			ArrayList<ArrayList<EntityComment>> cmtTypeList,
			List<EntityComment> allCommentList,
			MZDomainUtils domUtils,
			int mode) {
		super();
		this.context = context;
		this.cmtTypeList = cmtTypeList;
		this.mode = mode;
		this.fieldObj = fieldObj;
		typeface = Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
		if(fieldObj != null){
			attrArr = fieldObj.getAttrs();
		}
		this.allCommentList = allCommentList;
		this.domUtils = domUtils;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both values come from the field's attributes and steer the header text chosen in
		// getView.
		this.commentsType = MZDomainUtils.getValueFrmAttrs("commentsType", attrArr);
		this.commentsSubType = MZDomainUtils.getValueFrmAttrs("commentsSubType", attrArr);
		// A null or empty group list becomes a single empty group, so the list still shows one row
		// reading "No ... Comments" with a working link.
		if(cmtTypeList == null || cmtTypeList.size() == 0){
			this.cmtTypeList = initializeDummyCommentsType(cmtTypeList);
		}
	}

	private ArrayList<ArrayList<EntityComment>> initializeDummyCommentsType(
			ArrayList<ArrayList<EntityComment>> cmtTypeList2) {
		ArrayList<ArrayList<EntityComment>> arrList = new ArrayList<ArrayList<EntityComment>>();
		arrList.add(new ArrayList<EntityComment>());
		
		return arrList;
	}

	@Override
	public int getCount() {
		// After the constructor this list is non-null with at least one entry, so the count is at
		// least 1.
		if(cmtTypeList != null){
			return this.cmtTypeList.size();
		}
		return 1;
		
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the group list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The group for this row is kept in fields shared by all rows; the click listener puts
		// this row's values back into them when clicked.
		typeCommentsList = this.cmtTypeList.get(position);		
		typeCommentsCount = typeCommentsList != null ? typeCommentsList.size() : 0;

		if(typeCommentsList != null && typeCommentsList.size() > 0){
			// The header type comes from the first comment's own type; an empty group falls back
			// to the configured sub type.
			typeStr = typeCommentsList.get(0).getCommentType();
		}else{
			typeStr = commentsSubType;
		}
		
		if(commentsType != null && commentsType.equalsIgnoreCase("Other")){
			typeStr = "";
		}
		
		// Checked after the "Other" rule, so a Technician sub type wins: type "Other" with sub
		// type "Technician" still gives "Technician comments".
		if(commentsSubType != null && commentsSubType.equalsIgnoreCase("Technician")){
			typeStr = "Technician";
		}
		
		// A fresh row view is inflated on every call and convertView is not reused, so the view
		// fields always point at the newest row's views.
		View vi = inflater.inflate(R.layout.comments_bytype_item_layout, parent,false);
		txt_view_all_type_comments = (TextView)vi.findViewById(R.id.txt_view_all_type_comments);
		txt_type_comment_desc =	(TextView)vi.findViewById(R.id.txt_type_comment_desc);
		txt_type_comments =	(TextView)vi.findViewById(R.id.txt_type_comments);
		txt_type_comments.setText(typeStr + " comments");
		// Shows the last comment in the group; with 3 comments that is index 2.
		txt_type_comment_desc.setText(typeCommentsCount == 0 ? "No "+typeStr+"  Comments" : typeCommentsList.get(typeCommentsCount-1).getComments());
		localLabelForViewAllOrAddComments(txt_view_all_type_comments,typeCommentsCount,mode);
		// Final copies capture this row's values, because by the time a click arrives the shared
		// fields hold whichever row was built last.
		final List<EntityComment> rowCommentsList = typeCommentsList;
		final int rowCommentsCount = typeCommentsCount;
		final String rowTypeStr = typeStr;
		
		txt_view_all_type_comments.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				typeCommentsList = rowCommentsList;
				typeCommentsCount = rowCommentsCount;
				typeStr = rowTypeStr;
				// In view mode a group with no comments opens nothing; in every other case the
				// dialog opens.
				if(typeCommentsCount > 0 || mode == MZBaseDyActivity.EDIT_MODE_CONSTATNT || mode == MZBaseDyActivity.NEW_MODE_CONSTATNT){
					final Dialog dialog = new Dialog(context,R.style.FullScreenDialogTheme);
					dialog.setContentView(R.layout.mzcomments_details_view);					
					final ListView list_view_comments = (ListView)dialog.findViewById(R.id.list_view_comments);					
					// The dialog adapter wraps the same list object as the row's group, so
					// comments appended below show up in both after a notify.
					cmtsAdapter = new DYCommentsAdapter(context, typeCommentsList);
					list_view_comments.setAdapter(cmtsAdapter);				
					final TextView back_arraow_cmtstitle = (TextView)dialog.findViewById(R.id.back_arraow_cmtstitle);
					back_arraow_cmtstitle.setTypeface(typeface);
					back_arraow_cmtstitle.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Refreshes the rows so the header count and latest-comment text pick
							// up comments added in the dialog.
							notifyDataSetChanged();
						}
					});
					
					final TextView cmtstitle = (TextView)dialog.findViewById(R.id.cmtstitle);
					cmtstitle.setText(typeStr+" Comments");
					
					final EditText edt_comment_send = (EditText)dialog.findViewById(R.id.edt_comment_send);
					final LinearLayout linear_layout_comment_send = (LinearLayout)dialog.findViewById(R.id.ll_comment_send);
					if(mode == MZBaseDyActivity.EDIT_MODE_CONSTATNT || mode == MZBaseDyActivity.NEW_MODE_CONSTATNT){
						linear_layout_comment_send.setVisibility(View.VISIBLE);
					}
					else if(mode == MZBaseDyActivity.VIEW_MODE_CONSTATNT){
						linear_layout_comment_send.setVisibility(View.GONE);
					}
					TextView txt_send = (TextView)dialog.findViewById(R.id.txt_send);
					//Client-specific "Save" label for the send button
					if(Utils.getInstance().isAClient("HP")){
						txt_send.setText(context.getResources().getString(R.string.STRING_SAVE));
					}
					txt_send.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mode == MZBaseDyActivity.EDIT_MODE_CONSTATNT || mode == MZBaseDyActivity.NEW_MODE_CONSTATNT){
								// Trimmed text; blank input adds nothing.
								String strCmt = edt_comment_send.getText().toString().trim();
								if(edt_comment_send != null && strCmt.length() > 0){									
									//Add comments
									EntityComment cmt = new EntityComment();
									cmt.setComments(strCmt);
									cmt.setCreatedByUser(CommonUtilities.getInstance().getUserSessionInfo(context).getName());
									SimpleDateFormat dtFormat = CommonUtilities.getInstance().getDateFormat(context,"DateTime");									
									// Uses the configured "DateTime" format when one exists,
									// otherwise the default format.
									dtFormat = dtFormat != null? dtFormat : CommonUtilities.getInstance().getDefaultDateFormat();
									String dateStr = dtFormat.format(new Date());									
									cmt.setCreatedDate(dateStr);
									cmt.setCommentType(typeStr);
									// With no list to append to, a new list and a new adapter are
									// put into the dialog; otherwise the row's own group list is
									// appended in place.
									if(typeCommentsList == null){
										typeCommentsList = new ArrayList<EntityComment>();
										typeCommentsList.add(cmt);
										cmtsAdapter = new DYCommentsAdapter(context,typeCommentsList);
										list_view_comments.setAdapter(cmtsAdapter);
									}else{
										typeCommentsList.add(cmt);
										cmtsAdapter.notifyDataSetChanged();
									}

									edt_comment_send.setText("");
									// Keeps the flat list in step with the groups; its JSON form
									// is what the activity receives.
									allCommentList.add(cmt);
									isDirty = true;
                                                                     
									try {
										// Rewrites the activity's domain JSON string with the full
										// comment list under the key named by the mapModalKey
										// attribute; this is skipped when the context is not an
										// MZBaseDyActivity or when the string or domUtils is null.
										if(context instanceof MZBaseDyActivity 
										&& (((MZBaseDyActivity)context).domObjJSonString != null && domUtils != null)){
											((MZBaseDyActivity)context).domObjJSonString = domUtils
													.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr), new Gson().toJson(allCommentList),
													new JSONObject(((MZBaseDyActivity)context).domObjJSonString)).toString();
										}
									} catch (JSONException e) {
										// A JSON failure is only logged; the comment stays in both
										// lists, but the activity's string is left unchanged.
										e.printStackTrace();
									}
								}
							}
						}
					});
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Once any comment has been added, closing the dialog asks the hosting
							// MZActivity to redraw.
							if(isDirty && context instanceof MZActivity){
								((MZActivity)context).updateUI();
							}
							dialog.dismiss();
							notifyDataSetChanged();
						}
					});
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							if(isDirty && context instanceof MZActivity){
								((MZActivity)context).updateUI();
							}
							dialog.cancel();
						}
					});
					dialog.show();
					dialog.setCancelable(true);
				}
			}
		});
		return vi;
	}
	
	/**
	 * Builds the link label. For example, a count of 2 in edit mode gives "View All (2) / Add
	 * Comments ", and in view mode just "View All (2)".
	 */
	public void localLabelForViewAllOrAddComments(TextView txtView_ViewAllAddComment, int typeCommentCount, int mode){
		
		String viewAll = getViewAllLocalText(typeCommentCount);
		String viewAllAddComment = viewAll;
		if(mode == MZBaseDyActivity.EDIT_MODE_CONSTATNT || mode == MZBaseDyActivity.NEW_MODE_CONSTATNT){
			viewAllAddComment = viewAll + " / Add Comments ";
		}
		
		txtView_ViewAllAddComment.setText(viewAllAddComment);
	}
	public String getViewAllLocalText(int typeCommentCount){
		
		
		String viewAll = "View All ("+String.valueOf(typeCommentCount)+")";
		
		return viewAll;
	}
}
