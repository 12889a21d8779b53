/*
 * A screen for the comments of one entity activity: it loads and lists the comments, posts new
 * ones, and shares or tags an activity with hotspot participants through bottom sheets.
 * onCreateView turns the arguments into fields and a display mode, wires the listeners and, when
 * an activity id is given, calls retriveCommentDetails to fill externalCommentsList. Send goes
 * through saveCommentsToEntityActivity, whose success callback refreshes the list and renders the
 * response. The sheets share selectedParticipants, the notify check boxes and the
 * newEntityActivity draft. A long press opens a contextual bar whose Share item opens the options
 * sheet for that comment.
 */
package com.selvimex.entityactivity.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.AccessDetails;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.ShareDetails;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.domain.search.SearchEntityAdditionalAttribute;
import com.selvimex.dyadapters.DYCommentsAdapter;
import com.selvimex.dywidgets.MZCommentsView;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.HotSpotActionAsyncTask;
import com.selvimex.entityactivity.common.ActivityOptionsList;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

public class EANewCommentsFragment extends Fragment  {

	ListView list_view_comments;
	TextView cmtstitle;
	EditText edt_comment_send;
	/**
	 * externalCommentsList backs the visible list and holds every comment the list shows,
	 * including non-External ones when ACTIVITY_SAVE access is allowed. The long-press handler
	 * indexes it by list position, so it must stay the list given to the adapter. The comment type
	 * of its first element also decides the type of each new comment.
	 */
	ArrayList<EntityComment> externalCommentsList,internalCommentsList;
	LinearLayout ll_comment_segments, ll_external_cmts, ll_internal_cmts,ll_comment_send;
	TextView tv_external_cmts, tv_internal_cmts,txt_send,txt_new_option;
	/**
	 * Replaced by a new adapter on every render rather than updated in place.
	 */
	DYCommentsAdapter cmtsAdapter = null;
	/**
	 * Id of the activity whose comments are shown. It is null until the first successful save
	 * returns one; after that, saves update that activity and the new-share icon is hidden.
	 */
	String activity_type_id;
	/**
	 * Display mode. It is -1 before the arguments are read. Modes 4 and 5 show the send row and
	 * let Send add a local copy of the comment at once. Mode 3 is the read-only case.
	 */
	int mode = -1;
	/**
	 * Kept next to externalCommentsList when comments are added or loaded. A refresh after a save
	 * replaces it with the list that retrieveListOfEntityComments delivers.
	 */
	List<EntityComment> commentList;
	List entityActivityList;
	MZCommentsView mzCommentsView;
	private LinearLayout layoutComments;
	/**
	 * SbName is filled from the "entityType" argument and is sent as the entity type of each saved
	 * comment. entityStatus starts empty in case the argument is absent.
	 */
	private String entityCode = null,entityActivityTypeId = null,entityStatus = "",SbName = "";;
	/**
	 * The segment toggles switch comment_type between "External" and "Internal"; it starts as
	 * "External".
	 */
	private String comment_type = "External",entityId = null,entityType = null;
	/**
	 * Draft share activity built in the options sheet while no activity exists yet. The first save
	 * uses it as its base model, and it pre-checks the boxes when the sheet is opened again.
	 */
	private EntityActivity newEntityActivity = null;
	/**
	 * Both are taken from the first loaded activity. subType "External" stops long-press selection
	 * and the options menu; retrieveEntityCode is sent as the code of share and tag actions.
	 */
	private String subType = null,retrieveEntityCode = null;
	/**
	 * Non-null only while the contextual bar for a selected comment is showing.
	 */
	private ActionMode mActionMode = null;
	private String selectedCommentId;
	private View selectedCommentView;
	/**
	 * Hotspot names checked in the options sheet. It starts as {"External"} and is replaced by an
	 * empty set each time a sheet is built.
	 */
	private HashSet<String> selectedParticipants;
	LinearLayout ll_main;
	TextView back_arraow_cmtstitle; 
	/**
	 * Comma-joined hotspots from the loaded activity's access details. The options sheet excludes
	 * these names when it lists options to share with.
	 */
	private String hotSpotValues = null;
    private List<ShareDetails> resShareDetails = null;
    /**
     * isViewModeOnly forces mode 3 and hides the send row. isFromPartsCatalog hides the send row
     * once a comment exists and leaves hotspots and access details out of prepared actions.
     */
    private boolean isViewModeOnly = false,isFromPartsCatalog = false;
	/**
	 * onCreateView sets this to true, so Send always posts the comment to the server.
	 */
	private boolean isEntityActivity;
	/**
	 * Parsed as a long and sent as the version of prepared share and tag actions.
	 */
	private String bomVersion;
	TextView txt_option_tag,txt_option_share,txt_option_history;
	TextView txt_option_tag_icon,txt_option_share_icon,txt_option_history_icon;
	/**
	 * Font from the assets, applied to the icon and dropdown text views of the screen and of each
	 * bottom sheet.
	 */
	Typeface typeface_images;
	TextView tv_header_dropdown,tv_options_header_dropdown;
	LinearLayout ll_action_items;
	TextView tv_header_name;
	
	//for notify
	LinearLayout ll_notify;
	TextView tv_notify_heading;
	/**
	 * These fields are rebound by initializeBottomSheetOptions to the boxes of the most recently
	 * built options sheet.
	 */
	private CheckBox chk_email,chk_alert,chk_push;
	LinearLayout ll_notify_desc;
	EditText et_description;
	private Button btn_action;
	/**
	 * Three separate sheets. Each builder dismisses the others before it creates its own dialog.
	 */
	Dialog bottomSheetHotSpotOptions, bottomSheetHotSpotOptionsmenu, bottomSheetWithActivityHistory;
	TextView tv_header_history_dropdown;
	LinearLayout ll_history_items;
	LinearLayout ll_ea_option_tag,ll_ea_option_share,ll_ea_option_history;
	/**
	 * Contextual bar for the comment selected by a long press. Share is the only item it leaves
	 * visible, and finishing the bar always clears the selection.
	 */
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.ea_actionmode_menu, menu);
            
            
    		// Tag and history are hidden, so the bar offers only sharing the selected comment.
    		MenuItem item_ea_tag = menu.findItem(R.id.ea_tag);
    		item_ea_tag.setVisible(false);
    		MenuItem item_ea_history = menu.findItem(R.id.ea_history);
            item_ea_history.setVisible(false);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.ea_share) {
                // The selected comment's id is sent as the comment id of an action on an existing
                // activity (isNewComment false).
                if (getSelectedCommentId() != null) {
                    String selectedAction = getActivity().getResources().getString(R.string.label_option_share);
                    displayHotspotOptionsInBottomSheet(activity_type_id, getSelectedCommentId(), hotSpotValues, selectedAction, false);
                    // Finishing runs onDestroyActionMode, which clears the highlight and the
                    // stored selection.
                    mActionMode.finish(); // Action picked, so close the CAB
                } 
                return true;
            }
            return false;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            try {
                // deSelectItem restores the normal card colours. The finally block clears the
                // stored selection even if that fails, so the next long press starts fresh.
                deSelectItem(getSelectedCommentId(), getSelectedCommentView());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                setSelectedCommentId(null);
                setSelectedCommentView(null);
                mActionMode = null;
            }
        }
    };

	/**
	 * Inflates the layout, reads the arguments into fields, derives the mode, sets up the host
	 * action bar and the listeners, and starts loading comments when an activity id was passed.
	 * The mode and activity id must be set before displayFieldsOptionsBasedOnFeaturesAndConditions
	 * runs, since it reads both.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mzcomments_details_view, container, false);
		resShareDetails = null;
		// Must be loaded before initializeLayouViews, which applies this font to the new-share
		// icon.
		typeface_images = Typeface.createFromAsset(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
		initializeLayouViews(view);
		
		// Starts with External selected, so a share draft built on the first Send with no sheet
		// opened targets {External}.
		selectedParticipants = new HashSet<String>();
		HashSet<String> newSet = new HashSet<String>();
		newSet.add("External");
		setSelectedParticipants(newSet);
		
		if (getArguments() != null) {
			activity_type_id = getArguments().getString("activityTypeId");
			isFromPartsCatalog = getArguments().getBoolean("IS_PARTS_CATALOG");
			entityCode = getArguments().getString("entityCode");
			bomVersion = getArguments().getString("version");
			entityId = getArguments().getString("entityId");
			entityStatus = getArguments().getString("entityStatus");
			entityType = getArguments().getString("entityType");
			SbName = getArguments().getString("entityType");
			// Mode rules, traced: "new" gives 4 whatever the other flags say; "edit" with
			// DISABLE_REPLY_COMMENT_OPTION true gives 3, otherwise 4. IS_VIEW_MODE true then
			// overrides either result to 3.
			String mode_res = getArguments().getString("ACTIVITY_TYPE_MODE");
			if (mode_res.equalsIgnoreCase("new")) {
				mode = 4;
			} else {
				if (getArguments().getBoolean("DISABLE_REPLY_COMMENT_OPTION")) {
					mode = 3;
				} else {
					mode = 4;
				}
			}
			isViewModeOnly = getArguments().getBoolean("IS_VIEW_MODE", false);
			if (isViewModeOnly) {
				mode = 3;
			}
		}
		
		String json_menu = EntityActivityUtils.getInstance().getActivityOptionsFromLocalDB((AppCompatActivity)getActivity(), entityType);
		if (json_menu != null) {
			try {
				Gson gson = new Gson();
				ActivityOptionsList activityOptions = gson.fromJson(json_menu, ActivityOptionsList.class);
				if (activityOptions != null && activityOptions.getActivityOptionsList() != null && activityOptions.getActivityOptionsList().size() > 0) {
					for (int inc = 0; inc < activityOptions.getActivityOptionsList().size(); inc++) {
						SearchEntityAdditionalAttribute item = activityOptions.getActivityOptionsList().get(inc);
						if (item != null) {
							String hotSpotName = item.getHotspotName();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		isEntityActivity = true;
		// The title is set on the host activity's action bar, whose back arrow is wired to the
		// host's onBackPressed.
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_actionbar_title.setText(getResources().getString(R.string.activity_comment_txt_str));
       
		// The fragment's own header row is hidden, but it still gets branding colours.
		ll_main.setVisibility(View.GONE);
		cmtstitle.setText(getResources().getString(R.string.activity_comment_txt_str));
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();
			}
		});
		CXBranding.getInstance().setActionBarColor(com.selvimex.entityactivity.activity.EntityActivity.getInstance(),ll_main);
		CXBranding.getInstance().setActionBarTitleColor(com.selvimex.entityactivity.activity.EntityActivity.getInstance(),back_arraow_cmtstitle);
		CXBranding.getInstance().setActionBarTitleColor(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), cmtstitle);
		displayFieldsOptionsBasedOnFeaturesAndConditions();
		
		// Reuses a list kept from an earlier view of this fragment instance and creates one only
		// when none exists.
		if (commentList == null) {
			commentList = new ArrayList<EntityComment>();
		}
		
		ll_external_cmts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Acts only when the type changes: the tapped segment gets the selected-corner
				// drawable and border colour, the other gets no background and white text.
				if (!comment_type.equalsIgnoreCase("External")) {
					ll_external_cmts.setBackground(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getDrawable(R.drawable.segment_selected_corner));
					tv_external_cmts.setTextColor(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getColor(R.color.ea_comment_segment_border));
					ll_internal_cmts.setBackground(null);
					tv_internal_cmts.setTextColor(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getColor(R.color.white));
					comment_type = "External";
				}
			}
		});
		ll_internal_cmts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!comment_type.equalsIgnoreCase("Internal")) {
					ll_internal_cmts.setBackground(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getDrawable(R.drawable.segment_selected_corner));
					tv_internal_cmts.setTextColor(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getColor(R.color.ea_comment_segment_border));
					ll_external_cmts.setBackground(null);
					tv_external_cmts.setTextColor(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getColor(R.color.white));
					comment_type = "Internal";
				}
			}
		});
		// Opens the share sheet in new-comment mode with no ids. Its Done button only stores a
		// draft in newEntityActivity, which the next Send posts together with the comment.
		txt_new_option.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String selectedAction = getActivity().getResources().getString(R.string.label_option_share);
				displayHotspotOptionsInBottomSheet(null, null, null, selectedAction, true);
			}
		});
		list_view_comments.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The tapped position indexes externalCommentsList directly. The event is consumed
				// in every case, and selection is skipped when the loaded activity's subType is
				// External.
				if (externalCommentsList != null && position >= 0 && externalCommentsList.get(position) != null && externalCommentsList.get(position).getId() != null) {
					if (subType == null || (subType != null && !subType.equalsIgnoreCase("External"))) {
						selectItem(externalCommentsList.get(position).getId(), view);
					}
	                return true;
				}
                return true;
            }
        });
		txt_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				// The server save runs first. saveCommentsToEntityActivity reads the text field at
				// call time, before the local-copy branch below clears it.
				if (isEntityActivity == true) {
					// An existing comment fixes the type. Otherwise, while the new-share icon is
					// still visible (no activity yet), a Share draft is built from the current
					// participants before saving with the segment's type.
					if (externalCommentsList != null && externalCommentsList.size() > 0 && externalCommentsList.get(0).getCommentType() != null) {
						saveCommentsToEntityActivity(edt_comment_send, externalCommentsList.get(0).getCommentType());
					} else {

						if (txt_new_option.getVisibility() == View.VISIBLE) {
							EntityActivity newAction = prepareEntityActivityForRespectedAction(null, null, "Share", true);
							setNewEntityActivity(newAction);
						}
						saveCommentsToEntityActivity(edt_comment_send, comment_type);
					}
				}
				// Modes 4 and 5 add a local copy straight away, stamped with the session user's
				// name and the current time in the user's timezone when one is set.
				if (mode == 4 || mode == 5) {
					String comments = edt_comment_send.getText().toString().trim();
					if (edt_comment_send != null && comments.length() > 0) {
						EntityComment cmtsItem = new EntityComment();
						cmtsItem.setComments(comments);
						cmtsItem.setCreatedByUser(CommonUtilities.getInstance().getUserSessionInfo(com.selvimex.entityactivity.activity.EntityActivity.getInstance()).getName());
						SimpleDateFormat df = CommonUtilities.getInstance().getDateFormat(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "DateTime");
						// Falls back to the default format when no DateTime format is configured.
						if (df == null) {
							df = CommonUtilities.getInstance().getDefaultDateFormat();
						}
						if (CommonUtilities.getInstance().getUserSessionInfo(com.selvimex.entityactivity.activity.EntityActivity.getInstance()).getTimezone() != null) {
							df.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(com.selvimex.entityactivity.activity.EntityActivity.getInstance()).getTimezone()));
						}
						String currentDate = df.format(new Date());
						cmtsItem.setCreatedDate(currentDate);
						// The type is set only when sharing inside activities is disabled,
						// matching the rule in saveCommentsToEntityActivity.
						if (!CommonUtilities.getInstance().isEnableShareInActivity(getActivity())) {
							if (externalCommentsList != null && externalCommentsList.size() > 0 && externalCommentsList.get(0).getCommentType() != null) {
								cmtsItem.setCommentType(externalCommentsList.get(0).getCommentType());
							} else {
								cmtsItem.setCommentType(comment_type);
							}
						}

						if (externalCommentsList == null) {
							externalCommentsList = new ArrayList<EntityComment>();
							externalCommentsList.add(cmtsItem);
						} else {
							externalCommentsList.add(cmtsItem);
						}
						// Renders with the appended item, then clears the input so the same text
						// is not sent twice.
						renderCommentsView();
						edt_comment_send.setText("");
						commentList.add(cmtsItem);
					}
				}
			}
		});
		// With an existing activity, comments are loaded from the server and the new-share icon is
		// hidden, because an existing activity is shared through the long-press bar.
		if (activity_type_id != null) {
			retriveCommentDetails(activity_type_id);
			txt_new_option.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Menu sheet with Tag, Share and History entries. Tag and Share each open the options sheet
	 * for the given hotspot value and activity. Tag is hidden for a new comment or when the
	 * hotspot value contains "Private", and History is hidden for a new comment.
	 */
	private void displayHotspotOptionsMenuInBottomSheet(final String hotspotValue, final String actitvityId, final boolean isNewComment) {

		if (bottomSheetHotSpotOptions != null) {
			bottomSheetHotSpotOptions.dismiss();
		}
		bottomSheetHotSpotOptionsmenu = new BottomSheetDialog(getActivity());
		bottomSheetHotSpotOptionsmenu.setContentView(R.layout.hotspot_options_menu);
		initializeBottomSheetOptionsMenuViews(bottomSheetHotSpotOptionsmenu);

		if (isNewComment) {
			ll_ea_option_tag.setVisibility(View.GONE);
		} else {
			if (EntityActivityUtils.getInstance().isHotSpotExist(hotspotValue, "Private")) {
				ll_ea_option_tag.setVisibility(View.GONE);
			}
		}

		if (isNewComment) {
			ll_ea_option_history.setVisibility(View.GONE);
		}
		// Clears the participants so the next sheet starts from only the boxes it checks itself.
		setSelectedParticipants(new HashSet<String>());
		ll_ea_option_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String selectedAction = getActivity().getResources().getString(R.string.label_option_tag);
				displayHotspotOptionsInBottomSheet(actitvityId, null, hotspotValue, selectedAction, isNewComment);
			}
		});
		ll_ea_option_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String selectedAction = getActivity().getResources().getString(R.string.label_option_share);
				displayHotspotOptionsInBottomSheet(actitvityId, null, hotspotValue, selectedAction, isNewComment);
			}
		});
		ll_ea_option_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// History loads asynchronously, so the menu is dismissed at once and the history
				// sheet appears when the response arrives.
				processAndDisplayRespectedHistoryInBottomSheet(actitvityId);
				bottomSheetHotSpotOptionsmenu.dismiss();
			}
		});
		tv_options_header_dropdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomSheetHotSpotOptionsmenu.dismiss();
			}
		});
		bottomSheetHotSpotOptionsmenu.setCancelable(true);
		bottomSheetHotSpotOptionsmenu.show();
	}


	/**
	 * Fetches the activity by id and keeps its share details in resShareDetails. The finally block
	 * shows the history sheet even when the call fails; the sheet then shows the last stored
	 * details, or the no-history row if there are none. A null id starts no request and shows
	 * nothing.
	 */
	private void processAndDisplayRespectedHistoryInBottomSheet(String actitvityId) {

        AsyncTaskListener asynctaskListener = new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
				
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                            Gson gson = new Gson();
                            EntityActivity resActivity = gson.fromJson(gson.toJson(mizeResponse.getItems().get(0)), EntityActivity.class);
                            if (resActivity != null) {
                                resShareDetails = resActivity.getShareDetails();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    displayRespectedHistoryInBottomSheet(resShareDetails);
                }
			}
		};
		if (actitvityId != null) {
			EntityActivityHandler.getInstance().retrieveDetailsFromId((AppCompatActivity) getActivity(), actitvityId, asynctaskListener, true);
		}
    }
    /**
     * Builds the history sheet with one row per non-null entry. Share entries list their hotspots,
     * and every other action is shown as a tag.
     */
    private void displayRespectedHistoryInBottomSheet(List<ShareDetails> details) {

        // The async callback can arrive after the fragment has been detached; then there is no
        // activity to build a dialog with.
        if (getActivity() == null) {
            return;
        }
        if (bottomSheetHotSpotOptions != null) {
            bottomSheetHotSpotOptions.dismiss();
        }
        if (bottomSheetHotSpotOptionsmenu != null) {
            bottomSheetHotSpotOptionsmenu.dismiss();
        }
        bottomSheetWithActivityHistory = new BottomSheetDialog(getActivity());
        bottomSheetWithActivityHistory.setContentView(R.layout.hotspot_history);
        initializeBottomSheetHistory(bottomSheetWithActivityHistory);
        try {

            // A null or empty list produces the single "no history found" row instead.
            if (details != null && details.size() > 0) {

                for (ShareDetails detail : details) {
                    if (detail != null) {
                        ll_history_items.setVisibility(View.VISIBLE);
                        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View historyItem = vi.inflate(R.layout.hotspot_history_item, null);
                        TextView tv_history_item = (TextView) historyItem.findViewById(R.id.tv_history_item);
                        String comments = null;
                        // Blank comments add no suffix; otherwise the row ends with " : " and the
                        // comment.
                        if (detail.getComments() != null && !detail.getComments().trim().isEmpty()) {
                            comments = " : " + detail.getComments();
                        }
                        // getAction() must be non-null here, or the catch below swallows the error
                        // and the sheet never shows. Share entries without access details are
                        // skipped and add no row.
                        if (detail.getAction().equalsIgnoreCase("Share")) {
                            if (detail.getAccessDetails() != null && detail.getAccessDetails().size() > 0) {
                                String sharedTo = "";
                                // Hotspots are joined with commas in the order of the list.
                                // Example: {A} then {B} gives "{A},{B}", and entries with a null
                                // hotspot are skipped.
                                for (AccessDetails accessDetails : detail.getAccessDetails()) {
                                    if (accessDetails != null && accessDetails.getHotSpot() != null) {
                                        if (sharedTo != null && !sharedTo.trim().isEmpty()) {
                                            sharedTo = sharedTo + "," + accessDetails.getHotSpot();
                                        } else {
                                            sharedTo = accessDetails.getHotSpot();
                                        }
                                    }
                                }
                                if (sharedTo != null && !sharedTo.trim().isEmpty() && sharedTo.contains(",") && sharedTo.endsWith(",")) {
                                    sharedTo = sharedTo.substring(0, sharedTo.lastIndexOf(","));
                                }
                                // Row text example: "user" on the first line, then "Shared To
                                // {A},{B} on <date> : note". The user line is left out when the
                                // name is blank.
                                StringBuffer sb = new StringBuffer();
                                if (detail.getCreatedByUser() != null && !detail.getCreatedByUser().trim().isEmpty()) {
                                    sb.append(detail.getCreatedByUser());
                                }
                                sb.append("\nShared To " + sharedTo);
                                sb.append(" on " + detail.getCreatedDate());
                                if (comments != null) {
                                    sb.append(comments);
                                }
                                tv_history_item.setText(sb.toString());
                            } else {
                                continue;
                            }
                        } else {
                            StringBuffer sb = new StringBuffer();
                            if (detail.getCreatedByUser() != null && !detail.getCreatedByUser().trim().isEmpty()) {
                                sb.append(detail.getCreatedByUser());
                            }
                            // The name is followed by a line break, as in share rows.
                            sb.append("\nTagged on " + detail.getCreatedDate());
                            if (comments != null) {
                                sb.append(comments);
                            }
                            tv_history_item.setText(sb.toString());
                        }
                        ll_history_items.addView(historyItem);
                    }
                }
            } else {
                ll_history_items.setVisibility(View.VISIBLE);
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View historyItem = vi.inflate(R.layout.hotspot_history_item, null);
                TextView tv_history_item = (TextView) historyItem.findViewById(R.id.tv_history_item);
                String noHistoryFound = getActivity().getResources().getString(R.string.msg_no_history_found);
                tv_history_item.setText(noHistoryFound);
                ll_history_items.addView(historyItem);
            }
            tv_header_history_dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheetWithActivityHistory.dismiss();
                }
            });
            bottomSheetWithActivityHistory.setCancelable(true);
            // design_bottom_sheet is the Material container frame; setting its behaviour to
            // expanded shows every row without dragging.
            FrameLayout bottomSheet = (FrameLayout) bottomSheetWithActivityHistory.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetWithActivityHistory.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Builds the share or tag sheet. It adds one checkbox per hotspot option not already in
	 * hotspotValue, pre-checks boxes, restores the notify boxes for a draft, and wires the action
	 * button. For a new comment the button only stores a draft; otherwise it posts the action
	 * immediately.
	 */
	public void displayHotspotOptionsInBottomSheet(final String activityId, final String commentId ,final String hotspotValue, final String selectedAction, final boolean isNewComment) {

		if (bottomSheetHotSpotOptionsmenu != null) {
			bottomSheetHotSpotOptionsmenu.dismiss();
		}
		bottomSheetHotSpotOptions = new BottomSheetDialog(getActivity());
		bottomSheetHotSpotOptions.setContentView(R.layout.hotspot_options);
		initializeBottomSheetOptions(bottomSheetHotSpotOptions, selectedAction, isNewComment);
		// Participants are rebuilt from the boxes checked in this sheet.
		setSelectedParticipants(new HashSet<String>());
		
		if (entityType != null && !entityType.trim().isEmpty()) {
			List<String> listOfHotspotOptions = EntityActivityUtils.getInstance().excludeListOfExistingHotspotOptions((AppCompatActivity) getActivity(), entityType, hotspotValue);
			if (listOfHotspotOptions != null && listOfHotspotOptions.size() > 0) {
				for (int i = 0; i < listOfHotspotOptions.size(); i++) {
					if (listOfHotspotOptions.get(i) != null) {
						LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View hotspotOption = vi.inflate(R.layout.hotspot_option_item, null);
						CheckBox hotspotOptionCheckBox = (CheckBox) hotspotOption.findViewById(R.id.chk_box_participant);
						hotspotOptionCheckBox.setText(listOfHotspotOptions.get(i));
						hotspotOptionCheckBox.setOnClickListener(new View.OnClickListener() {// Listening for checkbox
							@Override
							public void onClick(View view) {
								onParticipantSelection(view);
							}
						});
						// Rows are appended in list order, so the second loop finds the box for
						// entry i at child i.
						ll_action_items.addView(hotspotOption, ll_action_items.getChildCount());
					}
				}
				for (int i = 0; i < listOfHotspotOptions.size(); i++) {
					if (listOfHotspotOptions.get(i) != null && ll_action_items.getChildCount() > 0 && ll_action_items.getChildAt(i) != null) {
						CheckBox cb = (CheckBox) ll_action_items.getChildAt(i).findViewById(R.id.chk_box_participant);
						// A new comment with a draft re-checks the boxes whose "{name}" appears in
						// the draft's notificationTo; for example, "{A},{B}" clicks A and B.
						// Otherwise, options that are configured as defaults are clicked.
						// performClick toggles the box and runs onParticipantSelection, which
						// fills the participant set.
						if (isNewComment && getNewEntityActivity() != null && getNewEntityActivity().getNotification() != null && getNewEntityActivity().getNotification().getNotificationTo() != null) {
							if (listOfHotspotOptions.get(i) != null && !listOfHotspotOptions.get(i).trim().isEmpty()) {
								if (getNewEntityActivity().getNotification().getNotificationTo().contains("{" + listOfHotspotOptions.get(i) + "}")) {
									cb.performClick();
								}
							}
						} else {
							if (EntityActivityUtils.getInstance().isActivityDefault((AppCompatActivity) getActivity(), listOfHotspotOptions.get(i), entityType)) {
								cb.performClick();
							}
						}
					}
				}
 			}
		}

        if (isNewComment) {
            // The notify boxes are restored from the draft's definitions by type string; any other
            // type is ignored. The description row is hidden for new comments.
            if (getNewEntityActivity() != null && getNewEntityActivity().getNotification() != null && getNewEntityActivity().getNotification().getDefns() != null && getNewEntityActivity().getNotification().getDefns().size() > 0) {
                for (NotificationDefinition notificationDefnRes : getNewEntityActivity().getNotification().getDefns()) {
                    if (notificationDefnRes != null && notificationDefnRes.getNotificationType() != null) {
                        switch (notificationDefnRes.getNotificationType()) {
                            case "E-mail":
                                chk_email.setChecked(true);
                                break;
                            case "Push":
                                chk_push.setChecked(true);
                                break;
                            case "Notify":
                                chk_alert.setChecked(true);
                                break;
                        }
                    }
                }
            }
            ll_notify_desc.setVisibility(View.GONE);
        }
		
		tv_header_dropdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomSheetHotSpotOptions.dismiss();
			}
		});
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new comment keeps the built action only when it has an action name, which
                // happens only if at least one participant was selected. An existing activity
                // posts the action at once for activity_type_id and the selected comment.
                if (isNewComment) {
                    EntityActivity newAction = prepareEntityActivityForRespectedAction(activityId, commentId, selectedAction, isNewComment);
                    if (newAction != null && newAction.getAction() != null) {
                        setNewEntityActivity(newAction);
                    }
                } else {
                    processRespectedAction(activity_type_id, commentId, selectedAction, false);
                }
                bottomSheetHotSpotOptions.dismiss();
            }
        });
		bottomSheetHotSpotOptions.setCancelable(true);
		FrameLayout bottomSheet = (FrameLayout) bottomSheetHotSpotOptions.findViewById(R.id.design_bottom_sheet);
		BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
		bottomSheetHotSpotOptions.show();
	}

	/**
	 * view is the clicked checkbox; its parent row is searched so that the row's own box is read.
	 * Checking External makes it the only participant and unchecks and disables every other box.
	 * Unchecking External re-enables them all. Example: {A,B} plus External gives {External}, with
	 * A and B cleared.
	 */
	public void onParticipantSelection(View view) {

		View parentView = (View) view.getParent();

		CheckBox cb = (CheckBox) parentView.findViewById(R.id.chk_box_participant);
		boolean checked = cb.isChecked();
		if (checked) {
				selectedParticipants.add(cb.getText().toString());
				setSelectedParticipants(selectedParticipants);
				if (cb.getText().toString().equalsIgnoreCase("External")) {
					// setChecked does not fire the click listener, so the set is cleared directly
					// instead of relying on the unchecked boxes.
					getSelectedParticipants().clear();
					selectedParticipants.add(cb.getText().toString());
					setSelectedParticipants(selectedParticipants);
					if (ll_action_items.getChildCount() > 0) {
						for (int i = 0; i < ll_action_items.getChildCount(); i++) {
							CheckBox cbItem = (CheckBox) ll_action_items.getChildAt(i).findViewById(R.id.chk_box_participant);
							if (!cbItem.getText().toString().equalsIgnoreCase("External")) {
								cbItem.setChecked(false);
								cbItem.setEnabled(false);
								cbItem.setFocusable(false);
							}
						}
					}
				}
		} else {

			if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {
				if (getSelectedParticipants().contains(cb.getText().toString())) {
					getSelectedParticipants().remove(cb.getText().toString());
					if (cb.getText().toString().equalsIgnoreCase("External")) {
						if (ll_action_items.getChildCount() > 0) {
							for (int i = 0; i < ll_action_items.getChildCount(); i++) {
								CheckBox cbItem = (CheckBox) ll_action_items.getChildAt(i).findViewById(R.id.chk_box_participant);
								cbItem.setEnabled(true);
								cbItem.setFocusable(true);
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Binds the history fields to the newly built dialog. The close icon is brought to the front
	 * so the item rows do not cover it.
	 */
	private void initializeBottomSheetHistory(Dialog bottoomSheetHistory) {

        ll_history_items = (LinearLayout) bottoomSheetHistory.findViewById(R.id.ll_history_items);
        tv_header_history_dropdown = (TextView) bottoomSheetHistory.findViewById(R.id.tv_header_history_dropdown);
        tv_header_history_dropdown.setTypeface(typeface_images);
        tv_header_history_dropdown.bringToFront();

    }

    /**
     * Rebinds the shared fields to this menu dialog. Listeners set afterwards use whichever menu
     * sheet was built last.
     */
    public void initializeBottomSheetOptionsMenuViews(Dialog bottoomSheetOptionsMenu) {

        ll_ea_option_tag = (LinearLayout) bottoomSheetOptionsMenu.findViewById(R.id.ll_ea_option_tag);
        ll_ea_option_share = (LinearLayout) bottoomSheetOptionsMenu.findViewById(R.id.ll_ea_option_share);
        ll_ea_option_history = (LinearLayout) bottoomSheetOptionsMenu.findViewById(R.id.ll_ea_option_history);
        txt_option_tag = (TextView) bottoomSheetOptionsMenu.findViewById(R.id.txt_option_tag);
        txt_option_share = (TextView) bottoomSheetOptionsMenu.findViewById(R.id.txt_option_share);
        txt_option_history = (TextView) bottoomSheetOptionsMenu.findViewById(R.id.txt_option_history);
        txt_option_tag_icon = (TextView) bottoomSheetOptionsMenu.findViewById(R.id.txt_option_tag_icon);
        txt_option_share_icon = (TextView) bottoomSheetOptionsMenu.findViewById(R.id.txt_option_share_icon);
        txt_option_history_icon = (TextView) bottoomSheetOptionsMenu.findViewById(R.id.txt_option_history_icon);
		tv_options_header_dropdown = (TextView) bottoomSheetOptionsMenu.findViewById(R.id.tv_options_header_dropdown);
		txt_option_tag_icon.setTypeface(typeface_images);
		txt_option_share_icon.setTypeface(typeface_images);
		txt_option_history_icon.setTypeface(typeface_images);
		tv_options_header_dropdown.setTypeface(typeface_images);
		tv_options_header_dropdown.bringToFront();
	}

	/**
	 * Rebinds the sheet fields, including the notify boxes and the description that
	 * prepareEntityActivityForRespectedAction reads.
	 */
	public void initializeBottomSheetOptions(Dialog bottoomSheetMenu, String selectedAction, boolean isNewComment) {

		ll_action_items = (LinearLayout) bottoomSheetMenu.findViewById(R.id.ll_action_items);
		tv_header_name = (TextView) bottoomSheetMenu.findViewById(R.id.tv_header_name);
		tv_header_dropdown = (TextView) bottoomSheetMenu.findViewById(R.id.tv_header_dropdown);
        tv_header_dropdown.setTypeface(typeface_images);
        tv_header_dropdown.bringToFront();

        //for notify
        ll_notify = (LinearLayout) bottoomSheetMenu.findViewById(R.id.ll_notify);
        tv_notify_heading = (TextView)bottoomSheetMenu.findViewById(R.id.tv_notify_heading);
        chk_email = (CheckBox) bottoomSheetMenu.findViewById(R.id.chk_email);
        chk_alert = (CheckBox) bottoomSheetMenu.findViewById(R.id.chk_alert);
        chk_push = (CheckBox) bottoomSheetMenu.findViewById(R.id.chk_push);
        ll_notify_desc = (LinearLayout) bottoomSheetMenu.findViewById(R.id.ll_notify_desc);
        et_description = (EditText) bottoomSheetMenu.findViewById(R.id.et_description);
        btn_action = (Button) bottoomSheetMenu.findViewById(R.id.btn_action);
        tv_header_name.setText(selectedAction);

        // A new comment shows "Done" because pressing it only stores a draft; otherwise the button
        // carries the action's own label.
        if (isNewComment) {
            btn_action.setText("Done");
        } else {
            btn_action.setText(selectedAction);
        }

	}

	private void initializeLayouViews(View view) {
		list_view_comments = (ListView)view.findViewById(R.id.list_view_comments);
		back_arraow_cmtstitle = (TextView)view.findViewById(R.id.back_arraow_cmtstitle);
		ll_main =(LinearLayout)view.findViewById(R.id.ll_main);
		ll_comment_segments = (LinearLayout) view.findViewById(R.id.ll_comment_segments);
		ll_external_cmts = (LinearLayout) view.findViewById(R.id.ll_external_cmts);
		ll_internal_cmts = (LinearLayout) view.findViewById(R.id.ll_internal_cmts);
		tv_external_cmts = (TextView) view.findViewById(R.id.tv_external_cmts);
		tv_internal_cmts = (TextView) view.findViewById(R.id.tv_internal_cmts);
		edt_comment_send = (EditText) view.findViewById(R.id.edt_comment_send);
		ll_comment_send = (LinearLayout) view.findViewById(R.id.ll_comment_send);
		txt_send = (TextView) view.findViewById(R.id.txt_send);
		txt_new_option = (TextView) view.findViewById(R.id.txt_new_option);
		txt_new_option.setTypeface(typeface_images);
		txt_new_option.setVisibility(View.VISIBLE);
		// The new-share icon is hidden for one client check or when the DISABLE_ACTVT_HOTSPOT
		// feature is included; another client check relabels Send with the save string.
		if (Utils.getInstance().isAClient("bluestar")
				|| AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "DISABLE_ACTVT_HOTSPOT")) {
			txt_new_option.setVisibility(View.GONE);
		}
		if (Utils.getInstance().isAClient("HP")) {
			String addLabel = getActivity().getResources().getString(R.string.STRING_SAVE);
			txt_send.setText(addLabel);
		}

		cmtstitle= (TextView)view. findViewById(R.id.cmtstitle);
	}

    /**
     * Builds the action for the current selection, serialises it to JSON and posts it with
     * HotSpotActionAsyncTask. Nothing is sent when no participant was selected, because the
     * builder then returns null. On success, the shared search filters are cleared and the host
     * navigates back.
     */
    private void processRespectedAction(final String currentActivityTypeId, String childActivityTypeId, final String selectedAction, boolean isNewComment) {

        EntityActivity newAction = new EntityActivity();
        newAction = prepareEntityActivityForRespectedAction(currentActivityTypeId, childActivityTypeId, selectedAction, isNewComment);
        if (newAction != null && newAction.getAction() != null) {
			try {
				String action = newAction.getAction();
				Gson gson = new Gson();
				String chartDataPostString = gson.toJson(newAction);
				if (chartDataPostString != null && !chartDataPostString.trim().isEmpty()) {

					AsyncTaskListener asynclistener = new AsyncTaskListener() {
						
						@Override
						public void OnTaskStarted() {
							
						}
						
						@Override
						public void OnTaskInProgress(int progress) {
							
						}
						
						@Override
						public void OnTaskCompleted(MizeResponse mizeResponse) {

							if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

								EntityActivityUtils.getInstance().setSelctedFilters(null);
								EntityActivityUtils.getInstance().setSearchCriteria(null);

								com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();
							}


						}
					};

					Bundle bundleDetails = new Bundle();
					bundleDetails.putString("postString", chartDataPostString);

					// The URL comes from entityActivity_services.properties: "Tag" uses
					// activity_action_tag, and any other action uses activity_action_share. An
					// empty action leaves service_url out of the bundle.
					if (!action.isEmpty()) {
						String actionTypeUrl = null;
						Properties properties = null;
						properties = CommonUtilities.getInstance().getServiceProperties(getActivity(), "entityActivity_services.properties");
						if (action.equalsIgnoreCase("Tag")) {
							if (properties.getProperty("activity_action_tag") != null) {
								actionTypeUrl = properties.getProperty("activity_action_tag");
							}
						} else {
							if (properties.getProperty("activity_action_share") != null) {
								actionTypeUrl = properties.getProperty("activity_action_share");
							}
						}
						bundleDetails.putString("service_url", actionTypeUrl);
					}

					HotSpotActionAsyncTask hotSpotActAsyncTask = new HotSpotActionAsyncTask((AppCompatActivity) getActivity(), bundleDetails, asynclistener);
					hotSpotActAsyncTask.execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

    /**
     * Turns the selected participants and notify boxes into an EntityActivity and returns null
     * when no participant is selected. Each participant p adds an AccessDetails with hotspot "{p}"
     * and is appended to notificationTo, following the HashSet's iteration order. Example: {A,B}
     * with e-mail checked gives notificationTo "{A},{B}" and one E-mail definition to it.
     * Exceptions are printed; the result is then null, or the partly built activity if the failure
     * came after it was created.
     */
    private EntityActivity prepareEntityActivityForRespectedAction(String activityId, String commentId, String selectedAction, boolean isNewComment) {

		EntityActivity newAction = null;
		try {
			if (getSelectedParticipants() != null && getSelectedParticipants().size() > 0) {

				Iterator<String> mIter = getSelectedParticipants().iterator();
				if (mIter != null) {

					Notification notification = new Notification();
					AccessDetails accessDetails;
					List<AccessDetails> listOfAccessDetails = new LinkedList<AccessDetails>();
					String notificationTo = null;
					while (mIter.hasNext()) {
						accessDetails = new AccessDetails();
						Object eachParticipant = mIter.next();
						if (eachParticipant != null) {
							// In the parts catalog no hotspot, access detail or recipient is
							// recorded; only the notification flags are set.
							if (!isFromPartsCatalog) {
							if (!eachParticipant.toString().trim().isEmpty()) {
								if (notificationTo != null) {
									notificationTo = notificationTo + "," + "{" + eachParticipant.toString().trim() + "}";
								} else {
									notificationTo = "{" + eachParticipant.toString().trim() + "}";
								}
								accessDetails.setHotSpot("{" + eachParticipant.toString().trim() + "}");
							}
								}
						}
						if (!isFromPartsCatalog) {
							listOfAccessDetails.add(accessDetails);
						}
						if (notificationTo != null) {
							if (!isFromPartsCatalog && notificationTo.trim().endsWith(",")) {
								notificationTo = notificationTo.substring(0, notificationTo.lastIndexOf(","));
							}
							notification.setNotificationTo(notificationTo);
						}

						notification.setIsActive("Y");
						notification.setEntityAsAttachment("N");
						notification.setIsDefault("N");
					}

					List<NotificationDefinition> listOfNotificationDefns = new LinkedList<NotificationDefinition>();
					NotificationDefinition notificationDefnEmail = null, notificationDefnPush = null, notificationDefnNotify = null;
					// One definition per checked box, added in the order e-mail, push, notify.
					// Each copies notificationTo when it is not blank.
					if (chk_email != null && chk_email.isChecked()) {
						notificationDefnEmail = new NotificationDefinition();
						notificationDefnEmail.setNotificationType("E-mail");
						if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
							notificationDefnEmail.setNotificationTo(notification.getNotificationTo());
						}
						notificationDefnEmail.setIsActive("Y");
						notificationDefnEmail.setGroupEntities("N");
					}
					if (chk_push != null && chk_push.isChecked()) {
						notificationDefnPush = new NotificationDefinition();
						notificationDefnPush.setNotificationType("Push");
						if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
							notificationDefnPush.setNotificationTo(notification.getNotificationTo());
						}
						notificationDefnPush.setIsActive("Y");
						notificationDefnPush.setGroupEntities("N");
					}
					if (chk_alert != null && chk_alert.isChecked()) {
						notificationDefnNotify = new NotificationDefinition();
						notificationDefnNotify.setNotificationType("Notify");
						if (notification.getNotificationTo() != null && !notification.getNotificationTo().trim().isEmpty()) {
							notificationDefnNotify.setNotificationTo(notification.getNotificationTo());
						}
						notificationDefnNotify.setIsActive("Y");
						notificationDefnNotify.setGroupEntities("N");
					}


					if (notificationDefnEmail != null) {
						listOfNotificationDefns.add(notificationDefnEmail);
					}
					if (notificationDefnPush != null) {
						listOfNotificationDefns.add(notificationDefnPush);
					}
					if (notificationDefnNotify != null) {
						listOfNotificationDefns.add(notificationDefnNotify);
					}

					notification.setDefns(listOfNotificationDefns);

					newAction = new EntityActivity();
					newAction.setEntityType(entityType);
					newAction.setEntityCode(entityCode);
					if (bomVersion != null && !bomVersion.isEmpty()) {
						// A non-numeric version throws here and is caught by the outer handler,
						// leaving the result null.
						newAction.setVersion(Long.parseLong(bomVersion));
					}
					if (et_description != null) {
						String description = et_description.getText() != null ? et_description.getText().toString().trim() : "";
						newAction.setNote(description);
					}
					newAction.setNotify("N");
					// The notify flag becomes "Y" only when at least one notify box was checked.
					if (notification.getDefns() != null && notification.getDefns().size() > 0) {
						newAction.setNotify("Y");
					}
					newAction.setIsQueueAssign("Y");
					newAction.setIsQueueDelete("N");
					SimpleDateFormat df = CommonUtilities.getInstance().getDateFormat(getActivity(), "DateTime");
					if (df == null) {
						df = CommonUtilities.getInstance().getDefaultDateFormat();
					}
					String currentDate = df.format(new Date());
					newAction.setDate(currentDate);
					newAction.setAction(selectedAction);
					// Only actions on an existing activity carry its code, entity id and comment
					// id. A parse failure is printed and leaves that one field unset.
					if (!isNewComment) {
						if (retrieveEntityCode != null) {
							newAction.setCode(retrieveEntityCode);
						}
						if (entityId != null) {
							try {
								newAction.setEntityId(Long.parseLong(entityId));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (commentId != null) {
							try {
								newAction.setCommentId(Long.parseLong(commentId));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					newAction.setNotification(notification);
					newAction.setAccessDetails(listOfAccessDetails);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newAction;
	}

	/**
	 * Decides which rows are visible. Modes 4 and 5 show the send row; mode 3 hides it only when
	 * DISABLE_REPLY_COMMENT_OPTION is true; view-only mode always hides it. The type segments
	 * appear only with ACTIVITY_SAVE access, no non-blank activity id, a mode other than 3 and the
	 * FEATURE_TRIMBLE_CLIENT feature. The method runs again after each refresh because the mode
	 * can change.
	 */
	private void displayFieldsOptionsBasedOnFeaturesAndConditions() {
		if (mode == 4 || mode == 5) {
			ll_comment_send.setVisibility(View.VISIBLE);
		} else if (mode == 3) {

			if (getArguments() != null && getArguments().getBoolean("DISABLE_REPLY_COMMENT_OPTION", false)) {
				ll_comment_send.setVisibility(View.GONE);
			}
		}

		if (isViewModeOnly) {
			ll_comment_send.setVisibility(View.GONE);
		}
		if (AccessControlManager.getInstance().isAccessAllowed(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "ACTIVITY_SAVE", null, null)) {
			if ((activity_type_id != null && (activity_type_id == null || !activity_type_id.trim().isEmpty())) || mode == 3) {
				ll_comment_segments.setVisibility(View.GONE);
			} else {
				if (AccessControlManager.getInstance().isFeatureIncluded(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
					ll_comment_segments.setVisibility(View.VISIBLE);
				} else {
					ll_comment_segments.setVisibility(View.GONE);
				}
			}
		} else {
			ll_comment_segments.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loads one activity by id and shows its comments. An empty or null id only shows a toast.
	 * Only the first returned activity is used, and nothing renders when it has no comment list.
	 */
	private void retriveCommentDetails(String activityId) {
		
		AsyncTaskListener callback = new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
				// Creates the lists when the task starts, so the completion handler can append to
				// them.
				if (externalCommentsList == null) {
					externalCommentsList = new ArrayList<EntityComment>();
				}
				if (commentList == null) {
					commentList = new ArrayList<EntityComment>();
				}
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				System.out.println("alex---id--"+mizeResponse);
				if(mizeResponse !=null && mizeResponse.getItems() !=null ){
					String mData = new Gson().toJson(mizeResponse.getItems());
					Bundle mBundle = new Bundle();
					mBundle.putString("CommentsJSON",mData);
					// Items are turned back into JSON and parsed as an EntityActivity array.
					EntityActivity[] mType = new Gson().fromJson(mData,EntityActivity[].class);
					if(mType !=null && mType.length>0 && mType[0].getComments()!=null){
						subType = mType[0].getSubType();
						retrieveEntityCode = mType[0].getCode();
						
						// subType "External" turns off the options menu.
						if (subType != null && (subType == null || subType.equalsIgnoreCase("External"))) {
							setHasOptionsMenu(false);
						} else {
							setHasOptionsMenu(true);
						}
						
						List<AccessDetails> listOfAccessDetails = new LinkedList<AccessDetails>();
						listOfAccessDetails = mType[0].getAccessDetails();
						if (listOfAccessDetails != null && listOfAccessDetails.size() > 0) {
							for (AccessDetails accessDetails : listOfAccessDetails) {
								if (accessDetails != null && accessDetails.getHotSpot() != null) {
									// Appends to any earlier value, so the field accumulates
									// hotspots across loads.
									hotSpotValues = hotSpotValues != null ? hotSpotValues + "," + accessDetails.getHotSpot() : accessDetails.getHotSpot();
								}
							}
						}
						
						if(mType[0].getComments().size()>0){
							for (int i = 0; i < mType[0].getComments().size(); i++) {
								EntityComment entityComment = mType[0].getComments().get(i);
								// External comments are always listed; the others only when the
								// user has ACTIVITY_SAVE access.
								if(entityComment !=null && "External".equalsIgnoreCase(entityComment.getCommentType())){
									externalCommentsList.add(entityComment);
									commentList.add(entityComment);
								}else{
									boolean isRoleBasedExternalCommentDisplayFeatureAllowed = AccessControlManager.getInstance().isAccessAllowed(
										com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "ACTIVITY_SAVE", null, null);
									if (isRoleBasedExternalCommentDisplayFeatureAllowed) {
										externalCommentsList.add(entityComment);
										commentList.add(entityComment);
									}
								}
							}
						}	
						if (AccessControlManager.getInstance().isFeatureIncluded(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")) {
							renderCommentsView(mType[0]);
						} else {
							renderCommentsView(mType[0]);
						}
					}
						
				}
			}
		};
		if(activityId != null && !activityId.isEmpty()){
			EntityActivityHandler.getInstance().retrieveDetailsFromId((AppCompatActivity)getActivity(), activityId, callback, false);
		}else{
			Toast.makeText(getActivity(), "Invalid Comment Id", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs only after setHasOptionsMenu(true); hides the host's filter and attachment icons while
	 * these comments are shown.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	        com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_filter_icon.setVisibility(View.GONE);
	        com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setVisibility(View.GONE);
	}
  	  
	/**
	 * Rebuilds the adapter over externalCommentsList, passing this fragment. In the parts catalog
	 * the send row is hidden once any comment exists.
	 */
	private void renderCommentsView() {

			cmtsAdapter = new DYCommentsAdapter(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), externalCommentsList, EANewCommentsFragment.this);
			list_view_comments.setAdapter(cmtsAdapter);
			cmtsAdapter.notifyDataSetChanged();

			if (isFromPartsCatalog) {
				if (externalCommentsList != null && externalCommentsList.size() > 0) {
					ll_comment_send.setVisibility(View.GONE);
				}
			}
	}

	/**
	 * Same as the other render overload, but the adapter receives the loaded activity instead of
	 * this fragment.
	 */
	private void renderCommentsView(EntityActivity mItem) {

		cmtsAdapter = new DYCommentsAdapter(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), externalCommentsList, mItem);
		list_view_comments.setAdapter(cmtsAdapter);
		cmtsAdapter.notifyDataSetChanged();

		if (isFromPartsCatalog) {
			if (externalCommentsList != null && externalCommentsList.size() > 0) {
				ll_comment_send.setVisibility(View.GONE);
			}
		}
	}
	 	
/**
 * Posts the typed text as a Comment-type activity. The draft share activity is used as the base
 * model when one exists, and the current id is included when known. Blank input only shows a
 * toast. entityId must hold a number, since Long.valueOf parses it.
 */
private void saveCommentsToEntityActivity(final EditText edt_comment_send, final String commentTypeRes) {
		
		AsyncTaskListener callback = new AsyncTaskListener() {
			
			@Override
			public void OnTaskStarted() {
				
			}
			
			@Override
			public void OnTaskInProgress(int progress) {
				
			}
			
			@Override
			public void OnTaskCompleted(final MizeResponse mizeResponse) {
				System.out.println("sam----MzCommentsView save---"+mizeResponse);
				if(mizeResponse !=null && mizeResponse.getItems()!=null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
					
					// On the first save there is no id yet. It is taken from the response, and the
					// new-share icon is hidden, so later saves update this activity.
					if (activity_type_id == null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
						try {
							Gson gson = new Gson();
							EntityActivity resActivity = gson.fromJson(gson.toJson(mizeResponse.getItems().get(0)), EntityActivity.class);
							if (resActivity.getId() != null) {
								activity_type_id = Long.toString(resActivity.getId());
								if (txt_new_option != null) {
									txt_new_option.setVisibility(View.GONE);
								}
							}
							renderCommentsView(resActivity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (Utils.getInstance().isAClient("HP")) {
						Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "Comment Saved Successfully", Toast.LENGTH_SHORT).show();
					} else {
						CommonUtilities.getInstance().showDialog(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), null, "Info", "Comment Saved Successfully", "Ok");
					}

					// The refresh callback ignores its result and renders the save response again;
					// commentList is replaced inside retrieveEntityActivityList.
					retrieveEntityActivityList(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), entityId, entityType, new UpdateListener() {
						@Override
						public void updateFinished(Object result) {

							Gson gson = new Gson();
							EntityActivity resActivity = gson.fromJson(gson.toJson(mizeResponse.getItems().get(0)), EntityActivity.class);
                            System.out.println("sam MzCommentsView comments saved succesfully.........");
							renderCommentsView(resActivity);

						}
					}, false);

					edt_comment_send.setText("");
				}else{
					// A failure with metadata is passed to the host for handling; a null response
					// is ignored.
					if(mizeResponse !=null && mizeResponse.getMeta()!=null){
						com.selvimex.entityactivity.activity.EntityActivity.getInstance().handleFailureData(mizeResponse.getMeta());
					}
				}
			}
		};
		
		if(edt_comment_send !=null && edt_comment_send.getText()!=null && !edt_comment_send.getText().toString().trim().isEmpty()){
			EntityComment mItem =  new EntityComment();
			ArrayList<EntityComment> cmtsList = new ArrayList<EntityComment>();
			mItem.setComments(edt_comment_send.getText().toString().trim());
			if (!CommonUtilities.getInstance().isEnableShareInActivity(getActivity())) {
				if (commentTypeRes != null && !commentTypeRes.isEmpty()) {
					mItem.setCommentType(commentTypeRes);
				} else {
					mItem.setCommentType(comment_type);
				}
			}
			cmtsList.add(mItem);
			EntityActivity defaultModel;
			// The draft is changed in place, so the fields set below also stay on
			// newEntityActivity for later saves.
			if (getNewEntityActivity() != null) {
				defaultModel = getNewEntityActivity();
			} else {
				defaultModel = new EntityActivity();
			}
			if (activity_type_id != null) {
				defaultModel.setId(Long.parseLong(activity_type_id));
			}
			defaultModel.setEntityCode(entityCode);
			defaultModel.setEntityType(SbName);
			defaultModel.setEntityId(Long.valueOf(entityId));
			defaultModel.setType("Comment");
			defaultModel.setNotify("Y");
			if (!CommonUtilities.getInstance().isEnableShareInActivity(getActivity())) {
				// The sub type is set only when sharing inside activities is disabled, matching
				// the comment type rule above.
				defaultModel.setSubType(commentTypeRes);
			}
			defaultModel.setEntityStatus(entityStatus);
			defaultModel.setComments(cmtsList);
			
			Bundle bundle = new Bundle();
			bundle.putString("postString", new Gson().toJson(defaultModel));

			EntityActivityUtils.getInstance().setSelctedFilters(null);
			EntityActivityUtils.getInstance().setSearchCriteria(null);
			EntityActivityHandler.getInstance().saveEntityActivity(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), bundle, callback, false);
		}else{
			Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "Comment can not be empty...", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Reloads every activity of the record and keeps the raw items. It fetches their comments and
	 * passes the result to listener through commentList. The mode and visibility are re-applied
	 * straight away, without waiting for the comments to arrive.
	 */
	private void retrieveEntityActivityList(final AppCompatActivity currentActivity, String recId, String recType, final UpdateListener listener, final boolean hideProgress) {

		AsyncTaskListener taskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {

				if (mizeResponse != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {

					entityActivityList = mizeResponse.getItems();
					ArrayList<HomeList> listOfEntityActivtyComments = EntityActivityHandler.getInstance().getEntityActivtyCommentsHomeList(mizeResponse.getItems());
					EntityActivityHandler.getInstance().retrieveListOfEntityComments(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), listOfEntityActivtyComments, new UpdateListener() {
						@Override
						public void updateFinished(Object result) {
							commentList = (List<EntityComment>) result;
							listener.updateFinished(commentList);
						}
					}, hideProgress);

					// The disable-reply argument forces read-only mode after every refresh, even
					// when the view started in mode 4.
					if (getArguments() != null && getArguments().getBoolean("DISABLE_REPLY_COMMENT_OPTION", false)) {
						mode = 3;
					}

					displayFieldsOptionsBasedOnFeaturesAndConditions();
				}
			}
		};
		EntityActivityHandler.getInstance().retrieveEntityActivityList(currentActivity, recId, recType, taskListener, hideProgress);
	}

	/**
	 * @return the selectedParticipants
	 */
	public HashSet<String> getSelectedParticipants() {
		return selectedParticipants;
	}

	/**
	 * @param selectedParticipants the selectedParticipants to set
	 */
	public void setSelectedParticipants(HashSet<String> selectedParticipants) {
		this.selectedParticipants = selectedParticipants;
	}

	/**
	 * @return the newEntityActivity
	 */
	public EntityActivity getNewEntityActivity() {
		return newEntityActivity;
	}

	/**
	 * @param newEntityActivity the newEntityActivity to set
	 */
	public void setNewEntityActivity(EntityActivity newEntityActivity) {
		this.newEntityActivity = newEntityActivity;
	}

	public String getSelectedCommentId() {
		return this.selectedCommentId;
	}

	public void setSelectedCommentId(String selectedCommentId) {
		this.selectedCommentId = selectedCommentId;
	}

	public View getSelectedCommentView() {
		return this.selectedCommentView;
	}

	public void setSelectedCommentView(View selectedCommentView) {
		this.selectedCommentView = selectedCommentView;
	}

	/**
	 * commentView must come from DYCommentsAdapter, because its tag is cast to that adapter's
	 * ViewHolder. The colour arguments are resource ids.
	 */
	public void setColorForSelectedCard(String commentId, View commentView, int containerColorRes, int cmtBodyColorRes, int userColorRes) {
		if (commentId != null) {
			if (commentView != null) {
		        DYCommentsAdapter.ViewHolder holder = (DYCommentsAdapter.ViewHolder) commentView.getTag();
		        LinearLayout container = holder.ll_comment_body;
		        TextView cmtBody = holder.txt_comment_body;
		        TextView user = holder.txt_comment_user;

				if (container != null) {
					container.setBackgroundColor(getActivity().getResources().getColor(containerColorRes));
				}
				if (cmtBody != null) {
					cmtBody.setTextColor(getActivity().getResources().getColor(cmtBodyColorRes));
				}
				if (user != null) {
					user.setTextColor(getActivity().getResources().getColor(userColorRes));
				}
			}
		}
	}

	/**
	 * Tapping the selected comment again clears it and closes the bar. Otherwise the old card is
	 * reset and the old bar finished before the new card is highlighted. The id and view are
	 * recorded only after that finish, because finishing runs onDestroyActionMode, which clears
	 * them.
	 */
	public void selectItem(String commentId, View commentView) {
		if (isSameItemSelected(commentId, commentView)) {
			deSelectItem(getSelectedCommentId(), getSelectedCommentView());
			mActionMode.finish();
		} else {
			deSelectItem(getSelectedCommentId(), getSelectedCommentView());
			if (mActionMode != null) {
				mActionMode.finish();
			}
			if (commentId != null) {
				if (commentView != null) {

					LinearLayout container = (LinearLayout) commentView.findViewById(R.id.ll_comment_body);
					TextView cmtBody = (TextView) commentView.findViewById(R.id.txt_comment_body);
					TextView user = (TextView) commentView.findViewById(R.id.txt_comment_user);

					if (container != null) {
						// Highlighted cards get the header colour with white text, and
						// deSelectItem restores a white card with gray text.
						container.setBackgroundColor(getActivity().getResources().getColor(R.color.activity_bottom_optins_header));
					}
					if (cmtBody != null) {
						cmtBody.setTextColor(getActivity().getResources().getColor(R.color.white));
					}
					if (user != null) {
						user.setTextColor(getActivity().getResources().getColor(R.color.white));
					}

					setSelectedCommentId(commentId);
					setSelectedCommentView(commentView);
					if (mActionMode != null) {
						mActionMode = null;
						mActionMode = getActivity().startActionMode(mActionModeCallback);
					} else {
						mActionMode = getActivity().startActionMode(mActionModeCallback);
					}
				}
			}
		}
	}

	public void deSelectItem(String commentId, View commentView) {
		if (commentId != null) {
			if (commentView != null) {

				LinearLayout container = (LinearLayout) commentView.findViewById(R.id.ll_comment_body);
				TextView cmtBody = (TextView) commentView.findViewById(R.id.txt_comment_body);
				TextView user = (TextView) commentView.findViewById(R.id.txt_comment_user);

				if (container != null) {
					container.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
				}
				if (cmtBody != null) {
					cmtBody.setTextColor(getActivity().getResources().getColor(R.color.gray));
				}
				if (user != null) {
					user.setTextColor(getActivity().getResources().getColor(R.color.gray));
				}
			}
		}
	}


	/**
	 * Compares only the ids, ignoring case; the view argument does not affect the result.
	 */
	public boolean isSameItemSelected(String commentId, View commentView) {
		boolean isSelectedItem = false;
		if (getSelectedCommentId() != null && commentId != null) {
			if (commentId.equalsIgnoreCase(getSelectedCommentId())) {
				isSelectedItem = true;
			}
		}
		return isSelectedItem;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mActionMode != null) {
			mActionMode.finish();
		}
		if (bottomSheetHotSpotOptionsmenu != null) {
			bottomSheetHotSpotOptionsmenu.dismiss();
		}
		if (bottomSheetHotSpotOptions != null) {
			bottomSheetHotSpotOptions.dismiss();
		}
	}
}
