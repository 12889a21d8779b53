/*
 * Provides an email compose screen for an entity, hosted by the entity-activity screen that it
 * reaches through that screen's static getInstance(). onCreateView wires the views, reads the
 * launch arguments, fills the priority and email-type spinners from catalogs and starts an
 * asynchronous fetch of the entity's email templates. onCreateOptionsMenu turns two of the host's
 * action-bar icons into Send and Add-attachment buttons. Picked files go through
 * AttachmentManager, optionally through the image editor, and are then uploaded; each upload
 * result is added to the shared attachments list and shown in the list view. Send validates the
 * form, packs the fields, checkboxes and attachments into one EntityActivity with a Notification,
 * and posts it through EntityActivityHandler.
 */
package com.selvimex.entityactivity.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentFullScreenActivity;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.notification.Notification;
import com.selvimex.domain.notification.NotificationDefinition;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.activity.EmailTemplatesActivity;
import com.selvimex.entityactivity.adapter.EntityActivityAttachmentsListAdapter;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZVerticalListView;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two classes share the name EntityActivity: the unqualified one is the imported domain object
 * that gets serialized and posted, while the fully qualified
 * com.selvimex.entityactivity.activity.EntityActivity is the host screen, used for its context,
 * action bar views and failure handling.
 */
public class EANewEmailFragment extends Fragment {
	LinearLayout ll_email_templates;
    EditText edt_activity_email_to, edt_activity_email_subject,edt_activity_email_compose;
    TextView txt_activity_email_to,txt_activity_email_sub, txt_activity_email_template_icon,txt_activity_email_templates;
    Typeface typeface_images;
    /**
     * Parallel lists filled by retrieveAllEmailNotifications: entry i of the ids list belongs to
     * entry i of the codes list, and both are passed together to the template picker.
     */
    ArrayList<String> strArrayTemplates,strArrayTemplatesIds;
    /**
     * Holds the fragment arguments; the send and template requests read entityId, entityType,
     * entityCode and entityStatus from it, and do nothing when those are missing.
     */
    Bundle extras;
    EntityActivity entityActivityDomain;
    String entityTypeId;
    AsyncTaskListener sendMailListner;
    private LinearLayout spinnerLayout,commentsLayout;
    private CheckBox notifyCheckBox;
    private CheckBox ea_email_skip_sub_check;
    private CheckBox ea_email_notify;
    private CheckBox ea_email_group_email;
    private Spinner prioritySpinner;
    private LinearLayout ll_email_type;
    TextView email_type_SpinnerIcon;
    private EditText et_comments;
    private boolean isFromCart;
	private CheckBox entityAsAttach;
    /**
     * Counts attachment fetches that have finished for one multi-select pick; it is reset before
     * each such pick and checked against a cap of 25.
     */
    int countAttachment=0;
    /**
     * Set when a file in a multi-select pick fails the size check, so the pick loop stops handing
     * out further items.
     */
    boolean isLimitReached= false;
	public BitmapManager bitmapManager;
	private EntityActivityAttachmentsListAdapter attachmentsListAdapter;
	MZVerticalListView mz_vertical_list_view_email;
	/**
	 * Attachments already uploaded for this email; each successful upload adds one, and the whole
	 * list goes into the notification on send.
	 */
	List<EntityAttachment> attachments;
	String bomVersion;
	boolean isEmailReplay= false,isFromPartsCatalog = false;
	/**
	 * Template notifications returned by the server; recreated on each onCreateView so a rebuilt
	 * view does not append the same templates twice.
	 */
	List<Notification> notificationsList;
	Properties entityActivityProperties;
	/**
	 * Backing lists for the two spinners; a spinner position is used directly as an index into its
	 * list, so each list must stay the one handed to that spinner's adapter.
	 */
	ArrayList<CatalogEntryCaches> colorCatalogEntryCaches=null, emailTypeCatalogEntryCaches=null;
	Spinner spinner_email_type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every view lookup below must come before the argument handling, because the arguments
		// decide which of these views are shown or hidden.
		View view = inflater.inflate(R.layout.fragment_ea_new_email, container, false);
        // Icon glyphs such as the template and spinner icons are drawn from this asset font, so
        // their text is a character from the font rather than readable words.
        typeface_images = Typeface.createFromAsset(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
		ll_email_templates = (LinearLayout) view.findViewById(R.id.ll_email_templates);
		ll_email_type=(LinearLayout) view.findViewById(R.id.ll_email_type);
		commentsLayout = (LinearLayout) view.findViewById(R.id.ll_activity_email_comments);
		spinnerLayout = (LinearLayout)view. findViewById(R.id.ll_activity_email_priority);
		prioritySpinner = (Spinner) view.findViewById(R.id.spnr_activity_email_compose);
		spinner_email_type=(Spinner) view.findViewById(R.id.spinner_email_type);
		email_type_SpinnerIcon=(TextView) view.findViewById(R.id.email_type_SpinnerIcon);
		et_comments = (EditText) view.findViewById(R.id.et_activity_email_comments);
		notifyCheckBox=((CheckBox) view.findViewById(R.id.cb_activity_email_compose));
		ea_email_skip_sub_check = (CheckBox) view.findViewById(R.id.ea_email_skip_sub_check);
		ea_email_notify = (CheckBox) view.findViewById(R.id.ea_email_notify);
		ea_email_group_email = (CheckBox) view.findViewById(R.id.ea_email_group_email);
		entityAsAttach=(CheckBox) view.findViewById(R.id.ea_email_entity_as_attch);
		mz_vertical_list_view_email = (MZVerticalListView) view.findViewById(R.id.mz_vertical_list_view_email);
		// setExpanded(true) is called on the custom list view; its effect is defined by
		// MZVerticalListView, and setAdapterToListView relies on this view for every refresh.
		mz_vertical_list_view_email.setExpanded(true);

		mz_vertical_list_view_email.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object obj = view.getTag(R.id.iv_attachment_thumbnail);
				openAttachment(position, obj);
			}
		});
		// Notify is on by default; its state decides the notify flag that is sent, except in cart
		// mode, where the cart's own notify checkbox decides it.
		ea_email_notify.setChecked(true);
		// The email-type row is shown only for the "company" group; the same group check at send
		// time is the only place the selected email type is read.
		if(CommonUtilities.getInstance().getGroupName(getActivity()).equalsIgnoreCase("company")) {
			ll_email_type.setVisibility(View.VISIBLE);
		}
		email_type_SpinnerIcon.setTypeface(typeface_images);
		// Tapping the icon opens the email-type spinner's dropdown, as if the spinner itself had
		// been tapped.
		email_type_SpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spinner_email_type.performClick();
			}
		});
        notificationsList=new ArrayList<Notification>();
		entityActivityProperties = CommonUtilities.getInstance().getServiceProperties(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "entityActivity_services.properties");
		bitmapManager = new BitmapManager(com.selvimex.entityactivity.activity.EntityActivity.getInstance());
		attachments = new ArrayList<EntityAttachment>();
		txt_activity_email_to=((TextView) view.findViewById(R.id.txt_activity_email_to));
		txt_activity_email_sub=((TextView) view.findViewById(R.id.txt_activity_email_sub));
		txt_activity_email_template_icon=((TextView) view.findViewById(R.id.txt_activity_email_template_icon));
		txt_activity_email_templates=((TextView) view.findViewById(R.id.txt_activity_email_templates));
        edt_activity_email_to=((EditText) view.findViewById(R.id.edt_activity_email_to));
        edt_activity_email_subject=((EditText) view.findViewById(R.id.edt_activity_email_subject));
        edt_activity_email_compose=((EditText) view.findViewById(R.id.edt_activity_email_compose));
        txt_activity_email_template_icon.setTypeface(typeface_images);
		extras = getArguments();
        // Every argument below is optional; getBoolean returns false for a missing key, so an
        // email launched without flags behaves as a plain non-cart, non-reply compose.
        if(getArguments()!=null){
            entityTypeId=getArguments().getString("activityTypeId");
            isFromCart = getArguments().getBoolean("IS_FROM_CART");
			isFromPartsCatalog=getArguments().getBoolean("IS_PARTS_CATALOG");
			bomVersion = getArguments().getString("version");
            // Cart mode shows the priority spinner, the cart notify checkbox and the comments box;
            // only in this mode are their values read at send time.
            if(isFromCart){
                spinnerLayout.setVisibility(View.VISIBLE);
                notifyCheckBox. setVisibility(View.VISIBLE);
                commentsLayout.setVisibility(View.VISIBLE);
            }
			isEmailReplay=getArguments().getBoolean("IS_EMAIL_REPLY");
			if(getArguments().getBoolean("IS_HIDE_EMAIL_TEMPLATES"))
			ll_email_templates.setVisibility(View.GONE);
			// A reply hides the skip-subscription, notify and group-email checkboxes and the
			// email-type row; their state is still read at send, so the notify default of checked
			// set above stays in effect.
			if(isEmailReplay) {
				ea_email_skip_sub_check.setVisibility(View.GONE);
				ea_email_notify.setVisibility(View.GONE);
				ea_email_group_email.setVisibility(View.GONE);
				ll_email_type.setVisibility(View.GONE);
			}
        }

        // The template picker opens only once the asynchronous template fetch has produced at
        // least one code; before that, or when no template qualifies, the tap does nothing.
        ll_email_templates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(strArrayTemplates!=null && strArrayTemplates.size()>0) {
					Intent intent = new Intent(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), EmailTemplatesActivity.class);
					intent.putExtra("TEMPLATES_LIST", strArrayTemplates);
					intent.putExtra("TEMPLATES_IDS_LIST", strArrayTemplatesIds);
					// Request code 2087 marks the template picker; onActivityResult reads the
					// chosen code and id back under this number.
					startActivityForResult(intent, 2087);
					com.selvimex.entityactivity.activity.EntityActivity.getInstance().overridePendingTransition(R.anim.slide_from_right, R.anim.utils_slide_in_left);
				}
			}
		});
		// Both spinners are filled synchronously from locally stored catalogs, so they are ready
		// before any send can read their positions.
		setPrioritySpinnerAdapter();
		setEmailTypeSpinnerAdapter();
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_actionbar_title.setText("Email");
        com.selvimex.entityactivity.activity.EntityActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();
			}
		});

		setHasOptionsMenu(true);
		// The template fetch is asynchronous; its result may arrive after the TO_EMAIL and SUBJECT
		// arguments below are applied, and an auto-loaded template then overwrites those fields.
		retrieveAllEmailNotifications();
		if(getArguments()!=null && getArguments().getString("TO_EMAIL")!=null){
			edt_activity_email_to.setText(getArguments().getString("TO_EMAIL"));
		}
		if(getArguments()!=null && getArguments().getString("SUBJECT")!=null){
			edt_activity_email_subject.setText(getArguments().getString("SUBJECT"));
		}
		return view;
	}

	/**
	 * Loads the "ActivityPriority" catalog, takes the entries of its first item, passes the list
	 * through addEmptyValues and selects the default position. Any exception is only printed,
	 * which leaves the spinner without an adapter; the cart send path then reads no priority only
	 * if the position is -1.
	 */
	private void setPrioritySpinnerAdapter(){
		try {
			colorCatalogEntryCaches = new ArrayList<>();
			List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ActivityPriority", (AppCompatActivity)getActivity());
			if(catalogItems != null && catalogItems.size() != 0){
				// Only the first catalog item is used; with no items the list starts empty before
				// addEmptyValues runs.
				colorCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
			}

			// The returned list replaces the field, so the field and the adapter share the same
			// list and positions line up for the lookup at send time.
			colorCatalogEntryCaches=CatalogUtils.getInstance().addEmptyValues(colorCatalogEntryCaches);
			CatalogAdapter colorCatalogAdapter = new CatalogAdapter((AppCompatActivity)getActivity(), colorCatalogEntryCaches);
			prioritySpinner.setAdapter(colorCatalogAdapter);
			prioritySpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(colorCatalogEntryCaches));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same steps as the priority spinner, using the "ActivitySubType" catalog; the entry code of
	 * the selected position becomes the activity subtype at send time for the company group.
	 */
	private void setEmailTypeSpinnerAdapter(){
		try {
			emailTypeCatalogEntryCaches = new ArrayList<>();
			List<CatalogItem> catalogItems = CatalogUtils.getInstance().getCatalogsFromDB("ActivitySubType", (AppCompatActivity)getActivity());
			if(catalogItems != null && catalogItems.size() != 0){
				emailTypeCatalogEntryCaches.addAll(catalogItems.get(0).getCatalogEntryCaches());
			}

			emailTypeCatalogEntryCaches=CatalogUtils.getInstance().addEmptyValues(emailTypeCatalogEntryCaches);
			CatalogAdapter emailTypeCatalogAdapter = new CatalogAdapter((AppCompatActivity)getActivity(), emailTypeCatalogEntryCaches);
			spinner_email_type.setAdapter(emailTypeCatalogAdapter);
			spinner_email_type.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(emailTypeCatalogEntryCaches));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens the full-screen viewer with the adapter's whole attachment list as JSON, plus the
	 * tapped item's URL as SELECTED_IMAGE when it has one; nothing opens before the first upload
	 * creates an adapter.
	 */
	private void openAttachment(int position, Object obj) {
		if(attachmentsListAdapter!=null && attachmentsListAdapter.getAttachmentList()!=null ) {
			Bundle extras = new Bundle();
			extras.putString("ENTITY_ATTACHMENT", new Gson().toJson(attachmentsListAdapter.getAttachmentList()));
			if(attachmentsListAdapter.getAttachmentList().get(position).getUrl() != null) {
				extras.putString("SELECTED_IMAGE", attachmentsListAdapter.getAttachmentList().get(position).getUrl());
			}
			Intent fullscreenintent = new Intent(getActivity(), AttachmentFullScreenActivity.class);
			fullscreenintent.putExtras(extras);
			getActivity().startActivity(fullscreenintent);
		}
	}
	/**
	 * Reuses two of the host screen's action-bar icons: txt_attachment_icon gets the send glyph
	 * and txt_filter_icon gets the attachment glyph, and both get new click listeners every time
	 * the menu is created.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu,inflater);
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setVisibility(View.VISIBLE);
		// A reply hides the attachment icon, so replies cannot add files from this screen.
		if(isEmailReplay) {
			com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_filter_icon.setVisibility(View.GONE);
		}else{
			com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_filter_icon.setVisibility(View.VISIBLE);
		}
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setText(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.icon_email_send));
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_filter_icon.setText(com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.icon_attachments));
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_attachment_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Send path: nothing is posted unless validation passes and the arguments carry
				// entityCode, entityId and entityType. entityId is parsed with Long.parseLong, so
				// it must be numeric text.
				if(validateEmail()) {

					// The shared filter selection and search criteria are cleared before sending.
					EntityActivityUtils.getInstance().setSelctedFilters(null);
					EntityActivityUtils.getInstance().setSearchCriteria(null);
					if(extras!=null && extras.getString("entityCode")!=null && extras.getString("entityId")!=null && extras.getString("entityType")!=null) {
						entityActivityDomain=new EntityActivity();
						entityActivityDomain.setEntityType(extras.getString("entityType"));
						entityActivityDomain.setEntityId(Long.parseLong(extras.getString("entityId")));
						entityActivityDomain.setEntityCode(extras.getString("entityCode"));
						entityActivityDomain.setEntityStatus(extras.getString("entityStatus"));
						if(isFromCart){
							List<EntityComment> commentslist=new ArrayList<EntityComment>();
							EntityComment entityComment=new EntityComment();
							if(CommonUtilities.getInstance().getGroupName(getActivity()).equalsIgnoreCase("company")) {
								entityComment.setComments("Internal");
							}else {
								entityComment.setComments("External");
							}
							entityComment.setComments(et_comments.getText().toString());
							commentslist.add(entityComment);
							entityActivityDomain.setComments(commentslist);
							if (notifyCheckBox.isChecked()) {
								entityActivityDomain.setNotify("Y");
							}
							else {
								entityActivityDomain.setNotify("N");
							}
							// -1 is the AdapterView value for no selection; otherwise the position
							// indexes colorCatalogEntryCaches, and the entry code of that item
							// becomes the priority.
							if (prioritySpinner != null && prioritySpinner.getSelectedItemPosition() != -1) {
								if (colorCatalogEntryCaches != null) {
									String code = colorCatalogEntryCaches.get(prioritySpinner.getSelectedItemPosition()).getEntryCode();
									entityActivityDomain.setPriority(String.valueOf(code));
								}
							}
						}

						// activityTypeId from the arguments becomes the activity id; it must also
						// be numeric text for Long.parseLong.
						if(entityTypeId!=null){
							entityActivityDomain.setId(Long.parseLong(entityTypeId));
						}
						entityActivityDomain.setType("Email");
                        // Parts-catalog emails leave the subtype unset; every other email starts
                        // as "External", which the email-type spinner can replace for the company
                        // group.
                        if (!isFromPartsCatalog) {
                            entityActivityDomain.setSubType("External");
                        }
						// This value is not final; the notify checkbox further down overwrites
						// it.
						entityActivityDomain.setNotify("Y");

						Notification notification=new Notification();
						// Version is sent only when a non-empty version string came in the
						// arguments; it must parse as a long.
						if(bomVersion != null && !bomVersion.isEmpty()){
							entityActivityDomain.setVersion(Long.parseLong(bomVersion));
						}
						notification.setType("E-mail");
						// The entity-as-attachment checkbox maps to "Y" or "N" on the
						// notification, and is treated as "N" when the view is missing.
						if(entityAsAttach != null && entityAsAttach.isChecked()){
							notification.setEntityAsAttachment("Y");
						}else {
							notification.setEntityAsAttachment("N");
						}
						notification.setNotificationTo(edt_activity_email_to.getText().toString());
						// The attachment list is attached only when something has been uploaded;
						// an empty list leaves the notification's attachments unset.
						if(attachments!=null&&attachments.size()>0){
							notification.setAttachments(attachments);
						}

						List<NotificationDefinition> defnList = new ArrayList<NotificationDefinition>();

						NotificationDefinition definition = new NotificationDefinition();
						// Body and subject are run through getEncodedJson before they are stored
						// in a single notification definition, which is the only definition sent.
						definition.setBody(CommonUtilities.getInstance().getEncodedJson(edt_activity_email_compose.getText().toString()));
						definition.setSubject(CommonUtilities.getInstance().getEncodedJson(edt_activity_email_subject.getText().toString()));
						defnList.add(definition);
						notification.setDefns(defnList);
						entityActivityDomain.setNotification(notification);
						// Success needs a response with items and meta whose status equals
						// "SUCCESS" ignoring case; the form and attachments are then cleared and
						// the screen goes back. A response with meta but no items, or any other
						// status, goes to the host's handleFailureData; a null response or one
						// without meta shows nothing.
						sendMailListner = new AsyncTaskListener() {
							@Override
							public void OnTaskStarted() {

							}

							@Override
							public void OnTaskInProgress(int progress) {

							}

							@Override
							public void OnTaskCompleted(MizeResponse response) {
								System.out.println("casey----save---" + response);
								if (response != null && response.getItems() != null && response.getMeta()!=null) {
									if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
										CommonUtilities.getInstance().showDialog(getActivity(), null, "Info","Email sent Successfully", "Ok");
										edt_activity_email_subject.setText("");
										edt_activity_email_to.setText("");
										edt_activity_email_compose.setText("");
										attachments = new ArrayList<EntityAttachment>();
										// A fresh empty adapter is kept, but it is not set on the
										// list view, and the screen closes straight after.
										attachmentsListAdapter = new EntityActivityAttachmentsListAdapter((AppCompatActivity) getActivity(), new ArrayList<EntityAttachment>(), true);
										com.selvimex.entityactivity.activity.EntityActivity.getInstance().onBackPressed();
									} else {
										com.selvimex.entityactivity.activity.EntityActivity.getInstance().handleFailureData(response.getMeta());
									}
								}else if (response != null && response.getMeta()!=null) {
									com.selvimex.entityactivity.activity.EntityActivity.getInstance().handleFailureData(response.getMeta());
								}
							}
						};

						// Makes sure the notification exists before the skip-subscription and
						// group-email flags are written to it.
						if(entityActivityDomain.getNotification()==null){
							Notification notification1=new Notification();
							entityActivityDomain.setNotification(notification1);
						}
						// For the company group the selected email type's entry code becomes the
						// subtype, overriding the "External" default; the selected position
						// indexes emailTypeCatalogEntryCaches.
						if(emailTypeCatalogEntryCaches != null && CommonUtilities.getInstance().getGroupName(getActivity()).equalsIgnoreCase("company")){
							if(emailTypeCatalogEntryCaches.get(spinner_email_type.getSelectedItemPosition())!=null){
								entityActivityDomain.setSubType(emailTypeCatalogEntryCaches.get(spinner_email_type.getSelectedItemPosition()).getEntryCode());
							}
						}
						// The notify flag is set three times on this path: from notifyCheckBox in
						// the cart branch, then "Y" above, then here. Whatever was set earlier,
						// the shown checkbox's state is the value that gets sent: the cart's
						// notifyCheckBox in cart mode, ea_email_notify otherwise.
						if (isFromCart ? notifyCheckBox.isChecked() : ea_email_notify.isChecked()) {
							entityActivityDomain.setNotify("Y");
						}
						else {
							entityActivityDomain.setNotify("N");
						}

						// The skip-subscription and group-email checkboxes each map to "Y" or "N"
						// on the notification, whether they are visible or hidden.
						if (ea_email_skip_sub_check.isChecked()) {
							entityActivityDomain.getNotification().setSkipSubscriptionCheck("Y");
						}
						else {
							entityActivityDomain.getNotification().setSkipSubscriptionCheck("N");
						}

						if (ea_email_group_email.isChecked()) {
							entityActivityDomain.getNotification().setIsGroupEmail("Y");
						}
						else {
							entityActivityDomain.getNotification().setIsGroupEmail("N");
						}

						// The whole domain object is serialized with Gson and handed to the save
						// call under the "postString" key; sendMailListner receives the outcome.
						String post_data = new Gson().toJson(entityActivityDomain);
						Bundle bundle = new Bundle();
						bundle.putString("postString", post_data);
						EntityActivityHandler.getInstance().saveEntityActivity((AppCompatActivity) getActivity(), bundle, sendMailListner, false);
					}
				}
			}
		});
		// The attachment icon opens the attachment chooser; its result comes back under request
		// code 0.
		com.selvimex.entityactivity.activity.EntityActivity.getInstance().txt_filter_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToPickPhoto();
			}
		});
	}

	private boolean validateEmail(){
		String emailText = edt_activity_email_to.getText().toString();
		String[] mailIds = null;
		if(emailText!=null && !emailText.trim().isEmpty()) {
			if (emailText.contains(",") || emailText.contains(";")) {
				if(emailText.contains(";")) {
					emailText = emailText.replaceAll(";" , ",");
				}
				if(emailText.contains(",")) {
					mailIds = emailText.split(",");
				}
			}else{
				mailIds = new String[1];
				mailIds[0] = emailText;
			}
		}
		// A blank To field shows the address toast and returns before the subject is checked.
		if (emailText.isEmpty() || edt_activity_email_to.getText().toString().trim().length() == 0) {
			Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(),R.string.EMAIL_TO_FAILED, Toast.LENGTH_LONG).show();
			return false;
		} else {
			boolean subjectChk = true;
			// A blank subject shows its own toast but does not return yet, so an invalid address
			// can show a second toast after it.
			if (edt_activity_email_subject.getText().toString().isEmpty() || edt_activity_email_subject.getText().toString().trim().length() == 0) {
				Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(),R.string.EMAIL_SUBJECT_FAILED, Toast.LENGTH_LONG).show();
				subjectChk = false;
			}
			// emailChk starts false and becomes true only when an address passes, so a list of
			// blank entries such as ",," fails with an empty failedMailId in the toast.
			boolean emailChk = false;
			String failedMailId = "";
			if(mailIds != null && mailIds.length > 0) {
				for (int i = 0; i < mailIds.length; i++) {
					if (mailIds[i] != null && !mailIds[i].trim().isEmpty()) {
						boolean emailToText = CommonUtilities.getInstance().validEmail(mailIds[i]);
						if(emailToText) {
							emailChk = true;
						}else{
							emailChk = false;
							failedMailId = mailIds[i];
							break;
						}
					}
				}
			}
			if(emailChk){
				return subjectChk;
			}else {
				Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.EMAIL_TO_FAILED) + " " + failedMailId, Toast.LENGTH_LONG).show();
				return false;
			}
		}
	}
	/**
	 * Request code 0 ties the chooser result to the attachment branch in onActivityResult.
	 */
	private void goToPickPhoto() {
		startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(com.selvimex.entityactivity.activity.EntityActivity.getInstance()), 0);
	}

	/**
	 * Handles three request codes: 2087 for a picked template, 0 for the attachment chooser and
	 * 1099 for the image editor. They are checked one after another, and each result matches at
	 * most one. Any exception or OutOfMemoryError is caught and only printed, so a failed pick
	 * leaves the email unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
            // The picker must return both the template code and id; the pair is then used to load
            // that template into the form.
            if(requestCode == 2087 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("ACTIVITY_EMAIL_TEMPLATE_CODE") && data.hasExtra("ACTIVITY_EMAIL_TEMPLATE_ID")) {
                retrieveSelectedTemplateData(data.getStringExtra("ACTIVITY_EMAIL_TEMPLATE_CODE"),data.getStringExtra("ACTIVITY_EMAIL_TEMPLATE_ID"));
            }
            if (requestCode == 0) {
                if (resultCode == com.selvimex.entityactivity.activity.EntityActivity.getInstance().RESULT_OK) {
					// With the image-annotation feature enabled, a single picked image goes to the
					// editor first and is uploaded only after the editor returns under 1099;
					// otherwise files are fetched and uploaded directly.
					boolean imgFeatureIncluded = AccessControlManager.getInstance().isFeatureIncluded(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), "FEATURE_IMAGE_ANNOTATION");
					if(( data != null && data.getData()!=null) || ( data != null && data.getClipData() != null)){
						// Multi-select results come as ClipData. Both counters are reset here so
						// the cap of 25 and the size stop apply per pick, not across picks.
						if(data.getClipData() != null && data.getClipData().getItemCount() > 0){
							countAttachment = 0;
							isLimitReached = false;

							for (int i=0; i< data.getClipData().getItemCount(); i++){
								String fileExtn = FileUtils.getFileExtension(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), data.getClipData().getItemAt(0).getUri());
								// Only a pick of exactly one image with one of the listed
								// extensions goes to the editor. The editor reads from the file
								// path when FileUtils resolves one, falls back to the content URI,
								// and writes its output to a new image file.
								if(data.getClipData().getItemCount() == 1 && fileExtn != null && imgFeatureIncluded && (fileExtn.equalsIgnoreCase("png")|| fileExtn.equalsIgnoreCase("jpg") || fileExtn.equalsIgnoreCase("jpeg") || fileExtn.equalsIgnoreCase("gif") || fileExtn.equalsIgnoreCase("bmp"))){
									File oldFile = FileUtils.getFile(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), data.getClipData().getItemAt(0).getUri());
									String uri = oldFile == null ? data.getClipData().getItemAt(0).getUri().toString() : Uri.fromFile(oldFile).toString();
									Uri saveImageUri = Uri.fromFile(FileUtils.createImageFile(com.selvimex.entityactivity.activity.EntityActivity.getInstance()));
									startEditImageActivity(uri, saveImageUri.toString(), 1099);
								}else {
									AttachmentManager.getInstance().fetchAttachment(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), data.getClipData().getItemAt(i).getUri(), new AttachmentListener() {
										@Override
										public void onAttachmentFetchingStarted() {

										}

										@Override
										public void onAttachmentFetchingCompleted(AttachmentDetails attachment) {
											// The count rises as each fetch completes. The 26th
											// and later completions show the limit dialog instead
											// of uploading. Files that fail the size check (a size
											// of 50 or more, in whatever unit getFileSize uses)
											// show a warning and set the stop flag.
											countAttachment++;
											if(countAttachment <= 25) {
												if (attachment.getFileSize() < 50) {
													uploadAttachment(attachment.getFile_path(), attachment.getBytes(), attachment.getFileName(), attachment.getFileExtension());
												} else {
													Utils.getInstance().showAttachmentSizeWarning(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), attachment.getFileSize());
													isLimitReached = true;
												}
											}else{
												CommonUtilities.getInstance().showDialog(com.selvimex.entityactivity.activity.EntityActivity.getInstance(),null, com.selvimex.entityactivity.activity.EntityActivity.getInstance().getString(R.string.REGISTRATION_INFO),com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.MAX_ATTACH_LIMIT_MSG)+"25"+
														com.selvimex.entityactivity.activity.EntityActivity.getInstance().getResources().getString(R.string.ATTACHMENTS), com.selvimex.entityactivity.activity.EntityActivity.getInstance().getString(R.string.REGISTRATION_OK));
											}
										}
									});
								}
								// The loop stops early only if a callback has already set the flag
								// by the time this item's iteration ends.
								if(isLimitReached){
									break;
								}
							}
						}else if(data.getData() != null){
							try {
								String fileExtn = FileUtils.getFileExtension(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), data.getData());
								if(imgFeatureIncluded && fileExtn != null && (fileExtn.equalsIgnoreCase("png")|| fileExtn.equalsIgnoreCase("jpg") || fileExtn.equalsIgnoreCase("jpeg") || fileExtn.equalsIgnoreCase("gif") || fileExtn.equalsIgnoreCase("bmp"))){
									File oldFile = FileUtils.getFile(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), data.getData());
									String uri = oldFile == null ? data.getData().toString() : Uri.fromFile(oldFile).toString();
									Uri saveImageUri = Uri.fromFile(FileUtils.createImageFile(com.selvimex.entityactivity.activity.EntityActivity.getInstance()));
									startEditImageActivity(uri, saveImageUri.toString(), 1099);
								}else {
									AttachmentManager.getInstance().fetchAttachment(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), data, new AttachmentListener() {
										@Override
										public void onAttachmentFetchingStarted() {

										}

										@Override
										public void onAttachmentFetchingCompleted(AttachmentDetails attachment) {
											if (attachment.getFileSize() < 50) {
												uploadAttachment(attachment.getFile_path(), attachment.getBytes(), attachment.getFileName(), attachment.getFileExtension());
											} else {
												Utils.getInstance().showAttachmentSizeWarning(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), attachment.getFileSize());
											}
										}
									});
								}
							}catch (Exception ex){
								ex.printStackTrace();
							}
						}
					} else {
						if (AttachmentManager.getInstance().getImageFile() != null && AttachmentManager.getInstance().getImageFile().exists()) {
							try {
								if(imgFeatureIncluded){
									Uri uri =  AttachmentManager.getInstance().getMakePhotoUri();
									Uri saveImageUri = Uri.fromFile(FileUtils.createImageFile(getActivity()));
									startEditImageActivity(uri.toString(), saveImageUri.toString(), 1099);
								}else{
									fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
								}
							}catch (Exception ex){
								fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
							}
						} else if (AttachmentManager.getInstance().getVideoFile() != null && AttachmentManager.getInstance().getVideoFile().exists()) {
							fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
						}
					}
                }
            }

			// The editor returns the path it saved to under "extra_output", the same key set in
			// startEditImageActivity; that edited file is what gets fetched and uploaded.
			if(requestCode == 1099 && data != null && data.getStringExtra("extra_output")!= null){
				AttachmentManager.getInstance().fetchAttachment(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), Uri.parse(data.getStringExtra("extra_output")), new AttachmentListener() {
					@Override
					public void onAttachmentFetchingStarted() {

					}

					@Override
					public void onAttachmentFetchingCompleted(AttachmentDetails attachment) {
						if (attachment.getFileSize() < 50){
							uploadAttachment(attachment.getFile_path(), attachment.getBytes(), attachment.getFileName(), attachment.getFileExtension());
						}else {
							Utils.getInstance().showAttachmentSizeWarning(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), attachment.getFileSize());
						}
					}
				});
			}
		}catch (Exception ex){
			System.out.println("exception in adding photo: "+ex.getMessage());
		}catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
	}
	/**
	 * Fetches a camera photo or video by URI and uploads it when it passes the size check,
	 * otherwise shows the size warning.
	 */
	private void fetchAttachment(Uri imageUri) {

		AttachmentManager.getInstance().fetchAttachment(getActivity(), imageUri, new AttachmentListener() {
			@Override
			public void onAttachmentFetchingStarted() {

			}

			@Override
			public void onAttachmentFetchingCompleted(AttachmentDetails attachment) {
				if (attachment.getFileSize() < 50) {
					uploadAttachment(attachment.getFile_path(), attachment.getBytes(), attachment.getFileName(), attachment.getFileExtension());
				} else {
					Utils.getInstance().showAttachmentSizeWarning(getActivity(), attachment.getFileSize());
				}
			}
		});
	}

	/**
	 * Uploads the bytes through bitmapManager. When the status is SUCCESS, the first returned item
	 * is read as MZUploadFile and turned into an attachment whose URL is the generated file name.
	 * The bytes are also saved locally under that name, and the list view is rebuilt.
	 */
	public void uploadAttachment(String filePath, final byte[] bytes, final String fileName, final String extn) {
		System.out.println("attach...filename === "+fileName);

		BitmapUploadListener bitmapUploadListener = new BitmapUploadListener() {
			@Override
			public void onBitmapUploadTaskStarted() {

			}

			@Override
			public void OnBitmapUploadTaskCompleted(MizeResponse response) {
				try {
					Gson gson = new Gson();
					if (response != null) {
						if (response.getMeta() != null && response.getMeta().getStatus() != null) {
							if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
								if (response.getItems() != null) {
									String jsonStr = gson.toJson(response.getItems());
									JSONArray jsonArray = new JSONArray(jsonStr);
									JSONObject uploadResult = jsonArray.getJSONObject(0);

									String uploadResultJson = uploadResult.toString();
									MZUploadFile uploadFile = new Gson().fromJson(uploadResultJson, MZUploadFile.class);
									EntityAttachment attachment = new EntityAttachment();
									attachment.setType("Activity");
									attachment.setUrl(uploadFile.getGeneratedFileName());
									// The display name keeps the user's file name but takes the
									// extension from the generated name: "photo" with a generated
									// name ending in ".jpg" becomes "photo.jpg".
									String fileExt = FilenameUtils.getExtension(uploadFile.getGeneratedFileName());
									attachment.setName(fileName+"."+fileExt);
									attachments.add(attachment);

									String uploadGenFileName = uploadFile.getGeneratedFileName();
									String encodedFileName = CommonUtilities.getInstance().getEncodedFileName(uploadGenFileName);

									System.out.println("attach...uploadGenFile filename === "+encodedFileName);
									bitmapManager.copyInputStreamToFile(getActivity(), bytes, uploadFile.getGeneratedFileName());

									setAdapterToListView(attachments);
								}
							}else{
								com.selvimex.entityactivity.activity.EntityActivity.getInstance().handleFailureData(response.getMeta());
							}
						}else{
							Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(),R.string.FILE_UPLOAD_FAILURE_MSG, Toast.LENGTH_LONG).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		};

		bitmapManager.uploadBitmap(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), filePath, fileName, extn, bitmapUploadListener);
	}
	/**
	 * Builds a new adapter on every call instead of updating the old one; openAttachment reads the
	 * list through this latest adapter.
	 */
	private void setAdapterToListView(List<EntityAttachment> entityAttachments){
		attachmentsListAdapter = new EntityActivityAttachmentsListAdapter((AppCompatActivity)getActivity(), entityAttachments, true);
		mz_vertical_list_view_email.setAdapter(attachmentsListAdapter);
	}
	/**
	 * An empty source URI only shows a toast. Otherwise the source goes in both "file_path" and
	 * "intent_uri", and imagePath goes in "extra_output", which the editor hands back for the 1099
	 * branch.
	 */
	private void startEditImageActivity(final String uri, final String imagePath, int requestCode) {
		if(TextUtils.isEmpty(uri)) {
			Toast.makeText(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), R.string.no_choose, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), EditImageActivity.class);
			intent.putExtra("file_path", uri);
			intent.putExtra("extra_output", imagePath);
			intent.putExtra("intent_uri", uri);
			startActivityForResult(intent, requestCode);
		}
	}

	//code to get the templates data

    private void retrieveAllEmailNotifications() {
        if(entityActivityProperties!=null && entityActivityProperties.getProperty("entityActivity_email_retrieveAllNotifications")!=null) {
            if(extras!=null && extras.getString("entityId")!=null && extras.getString("entityType")!=null) {
                EntityActivity entityActivity = new EntityActivity();
                entityActivity.setEntityType(extras.getString("entityType"));
                entityActivity.setEntityId(Long.parseLong(extras.getString("entityId")));
                entityActivity.setNotificationType("E-mail");
                String post_data = new Gson().toJson(entityActivity);
                String servicePathQuery = entityActivityProperties.getProperty("entityActivity_email_retrieveAllNotifications");

                final Bundle bundle = new Bundle();
                bundle.putString("POST_DATA", post_data);
                bundle.putString("SERVICE_URL", servicePathQuery);

                AsyncTaskListener listener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        System.out.println("casey---id--"+response);
                        // Only the first returned activity's notifications are used. A null
                        // response or missing items hides the templates row.
                        if (response != null && response.getItems() != null) {
                            String jsonStr = new Gson().toJson(response.getItems());
                           EntityActivity[] entityactivityArray = new Gson().fromJson(jsonStr, EntityActivity[].class);
                            if(entityactivityArray !=null && entityactivityArray.length>0 && entityactivityArray[0].getNotifications()!=null) {
                                notificationsList.addAll(entityactivityArray[0].getNotifications());
                                if (notificationsList.size() > 0) {
									strArrayTemplates=new ArrayList<String>();
									strArrayTemplatesIds=new ArrayList<String>();
                                    // A template is listed only if it has a code and an id of 0 or
                                    // more. If none qualify, both lists stay empty but the row
                                    // stays visible, and the tap check in onCreateView keeps it
                                    // inert.
                                    for(Notification note:notificationsList){
                                        if(note.getCode()!=null && note.getId()>=0){
											strArrayTemplates.add(note.getCode());
											strArrayTemplatesIds.add(String.valueOf(note.getId()));
                                        }
                                    }

									String strCode=null,strId=null;
									if(strArrayTemplates!=null && strArrayTemplates.size()>0) {
										strCode=strArrayTemplates.get(0);
									}
									if(strArrayTemplatesIds!=null && strArrayTemplatesIds.size()>0) {
										strId=strArrayTemplatesIds.get(0);
									}
								    // For one client setting reported by Utils, the first listed
								    // template is loaded into the form straight away;
								    // retrieveSelectedTemplateData ignores a null code or id,
								    // which covers an empty list.
								    if(Utils.getInstance().isAClient("bluestar")) {
										retrieveSelectedTemplateData(strCode, strId);
									}

                                }else{
                                    ll_email_templates.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            ll_email_templates.setVisibility(View.GONE);
                        }
                    }
                };

                EntityActivityHandler.getInstance().getEntityActivtyManager().retrieveEmailNotifications(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), bundle, listener, false);
            }
        }
    }

    /**
     * Fetches one template by code and id, then fills To, subject and body from the first
     * definition of the returned notification. It returns at once on a null code or id, and the id
     * must parse as a long.
     */
    private void retrieveSelectedTemplateData( final String strTemplateCode,final String strTemplateId) {
		if(strTemplateCode==null || strTemplateId==null){
			return;
		}
        if(entityActivityProperties!=null && entityActivityProperties.getProperty("entityActivity_retrieve_notification")!=null&&strTemplateCode!=null) {
            if(extras!=null && extras.getString("entityId")!=null && extras.getString("entityType")!=null) {
                EntityActivity entityActivity = new EntityActivity();
                entityActivity.setEntityType(extras.getString("entityType"));
                entityActivity.setEntityId(Long.parseLong(extras.getString("entityId")));
                entityActivity.setNotificationType("E-mail");
				Notification notification=new Notification();
				notification.setId(Long.parseLong(strTemplateId));
				notification.setCode(strTemplateCode);
				entityActivity.setNotification(notification);
                String post_data = new Gson().toJson(entityActivity);

                final Bundle bundle = new Bundle();
                bundle.putString("POST_DATA", post_data);
                bundle.putString("SERVICE_URL", entityActivityProperties.getProperty("entityActivity_retrieve_notification"));

                AsyncTaskListener listener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse response) {
                        System.out.println("casey---id--"+response);
                        if (response != null && response.getItems() != null) {
                            String jsonStr = new Gson().toJson(response.getItems());
                            EntityActivity[] entityactivityArray = new Gson().fromJson(jsonStr, EntityActivity[].class);
                            if(entityactivityArray !=null && entityactivityArray.length>0 && entityactivityArray[0].getNotification()!=null) {
                                Notification notification=entityactivityArray[0].getNotification();
                                // Each field is overwritten only when the template supplies a
                                // value, so To and subject typed earlier survive a template that
                                // leaves them out.
                                if(notification.getNotificationTo()!=null){
                                    edt_activity_email_to.setText(notification.getNotificationTo());
                                }
                                if(notification.getDefns()!=null&&notification.getDefns().get(0)!=null&&notification.getDefns().get(0).getSubject()!=null){
                                    edt_activity_email_subject.setText(notification.getDefns().get(0).getSubject());
                                }
                                if(notification.getDefns()!=null&&notification.getDefns().get(0)!=null&&notification.getDefns().get(0).getBody()!=null){
                                    String strTemplatehtmlBody=notification.getDefns().get(0).getBody();
									// "&nbsp;" is turned into a plain space before the HTML is
									// converted to styled text for the editor.
									strTemplatehtmlBody= strTemplatehtmlBody.replace("&nbsp;"," ");
									edt_activity_email_compose.setText(Html.fromHtml(strTemplatehtmlBody));
                                }
                            }
					}
					}
				};

                EntityActivityHandler.getInstance().getEntityActivtyManager().retrieveEmailNotifications(com.selvimex.entityactivity.activity.EntityActivity.getInstance(), bundle, listener, false);
            }
        }
    }

	public boolean isMultipleMailIdsExisting(String mailId){
		if(mailId != null && !mailId.trim().isEmpty() && (mailId.contains(",") || mailId.contains(";"))){
			return true;
		}else {
			return false;
		}
	}

}
