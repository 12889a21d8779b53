/*
 * Builds the summary screen for one record's comments and file attachments, inside
 * GlobalAttachmentsCommentsActivity, whose singleton supplies the domain object, the header
 * attributes, the shared image map and the editability check. onCreateView binds the views, wires
 * navigation, fills the external comment rows, the latest internal comment, the header fields and
 * the horizontal strip of attachment tiles. It then picks a privilege by entity name that decides
 * whether internal comments are shown and whether the screen is editable. Call order matters:
 * setProductDetails writes the activity's statusCode before isEditable reads it, and
 * displayCommentsDetails fills the counts that the read-only relabelling uses afterwards.
 */
package com.selvimex.channelconnect.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.GlobalAttachmentsCommentsActivity;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;
import com.selvimex.domain.attachmentandcomments.GlobalAttributes;
import com.selvimex.domain.attachmentandcomments.GlobalComment;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.home.Attributes;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import models.UserSessionInfo;

public class AttachmentAndCommentsResultFragment extends Fragment {

    /**
     * Icon font loaded from the app assets in onCreateView; it is applied to the glyph text views
     * and to the play overlay of each attachment tile, so it has to be loaded before
     * displayAttachmentDetails runs.
     */
    Typeface typeFace;
    private LinearLayout llmainLayout, imagesLayout;
    private BitmapManager bitmapManager;
    private HorizontalScrollView hscrollView;
    /**
     * Picks the click action for attachment tiles: true opens the file through
     * ViewProjector.showInWebView, false takes the unsupported-type check or the encoded-name
     * openFile path.
     */
    private boolean showInWebView = false;
    TextView txt_add_external_comments_img,txt_external_comments,txt_internal_comments,txt_files,txt_sb_img,txt_internal_comment_desc, txt_internal_comment_date_time, txt_view_all_internal_comments, txt_view_all_external_comments, txt_add_file_img, txt_view_all_files, txt_add_internal_comments_img, txt_selected_product, txt_selected_product_entity_name, txt_selected_product_status;
    LinearLayout ll_add_external_comments, ll_add_internal_comments, attachFileLayout,ll_internal_comments,ll_external_cmts,ll_sb_icon,ll_kc_attchment_icon,ll_internal_view_add_layout;
    /**
     * Counts of External and Internal comments, filled by displayCommentsDetails and read again
     * when the screen turns out to be read-only, so the "View All (n)" labels keep the same
     * numbers.
     */
    int externalCommentsCount=0;
    int internalCommentsCount=0;
    GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain;
    /**
     * Starts false and is set only by the entity-name branches in onCreateView; it drives both the
     * read-only relabelling and the menu clearing in onPrepareOptionsMenu.
     */
    boolean isEditable = false;
    /**
     * Returns the text after the last dot, or "" when there is no dot or the only dot is the first
     * character. Examples: "report.final.pdf" gives "pdf", ".profile" gives "", and "name." gives
     * "" because the substring after the trailing dot is empty. A null name throws, since
     * lastIndexOf is called on it directly.
     */
    public static String getFileExtension(String file_name) {
        return (file_name.lastIndexOf(".") == -1 || file_name.lastIndexOf(".") == 0) ? "" : file_name.substring(file_name.lastIndexOf(".") + 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself; every field lookup below depends on initializeViews running right
        // after this.
        View prodDetailsView = inflater.inflate(R.layout.fragment_attachment_and_comments_result, container, false);
        initializeViews(prodDetailsView);

        // The title uses the localized label when the helper has one for the resource key, and
        // otherwise falls back to the fixed English text.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS)) != null) {
            GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS)));
        } else {
            GlobalAttachmentsCommentsActivity.getInstance().text_actionbar_title.setText("Attachments & Comments");
        }

        GlobalAttachmentsCommentsActivity.getInstance().relativeLayoutSave.setVisibility(View.VISIBLE);
        GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setText(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.arrow_left8));//left
        // When the screen was opened from the knowledge flow, back clears that flag on the
        // activity and finishes it; otherwise back swaps the search fragment into the same content
        // frame, so the user stays inside the activity.
        if(GlobalAttachmentsCommentsActivity.getInstance().isFromKO){
            GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalAttachmentsCommentsActivity.getInstance().isFromKO=false;
                    GlobalAttachmentsCommentsActivity.getInstance().finish() ;
                }
            });
        }
        else {
            GlobalAttachmentsCommentsActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AttachmentCommentsSearchFragment searchFragment = new AttachmentCommentsSearchFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_attachments_comments, getFragmentManager(), getFragmentManager().beginTransaction(), searchFragment);
                }
            });
        }
        // Replaces the activity's image map with an empty one each time the view is built, so
        // tiles and byte arrays from an earlier display do not linger; displayAttachmentDetails
        // refills it below.
        GlobalAttachmentsCommentsActivity.getInstance().setmMapImages(new HashMap<>());
        typeFace = Typeface.createFromAsset(GlobalAttachmentsCommentsActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

        // The domain object is cached in a field here, before the display methods run, because
        // displayCommentsDetails, setProductDetails and displayAttachmentDetails all read the
        // field instead of asking the activity again.
        globalAttachmentAndCommentsDomain = GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain();
        // Only the list sizes are compared: if the domain holds 2 attachments and the activity's
        // main list holds 3, the domain takes the main list; lists of equal size are left
        // untouched even if their entries differ.
        if(globalAttachmentAndCommentsDomain!=null && globalAttachmentAndCommentsDomain.getAttachments()!=null && GlobalAttachmentsCommentsActivity.getInstance().getMainAttachments()!=null && globalAttachmentAndCommentsDomain.getAttachments().size()!=GlobalAttachmentsCommentsActivity.getInstance().getMainAttachments().size()){
            globalAttachmentAndCommentsDomain.setAttachments(GlobalAttachmentsCommentsActivity.getInstance().getMainAttachments());
        }

        txt_view_all_external_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment type is stored in the activity's static field before the move, so it
                // is already in place when the new GlobalCommentsFragment is created; the view-all
                // and add controls for one type set the same value and open the same fragment.
                GlobalAttachmentsCommentsActivity.globalCommentType = "External";
                GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalCommentsFragment());
            }
        });
        txt_view_all_internal_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalAttachmentsCommentsActivity.globalCommentType = "Internal";
                GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalCommentsFragment());
            }
        });
        // Tapping the add area for external comments does exactly what the external "View All"
        // link does: same type value, same target fragment.
        ll_add_external_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalAttachmentsCommentsActivity.globalCommentType = "External";
                GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalCommentsFragment());
            }
        });

        ll_add_internal_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalAttachmentsCommentsActivity.globalCommentType = "Internal";
                GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalCommentsFragment());
            }
        });

        // Both the files link and the attach area open GlobalAddAttachmentsFragment; no type value
        // is needed because files are not split by type.
        txt_view_all_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalAddAttachmentsFragment());
            }
        });

        attachFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new GlobalAddAttachmentsFragment());
            }
        });

        // The tile row is built in code rather than taken from the layout, and it has to exist
        // before displayAttachmentDetails calls addBitMap, which appends to it. A LinearLayout
        // defaults to horizontal orientation, so tiles sit side by side inside the horizontal
        // scroll view.
        imagesLayout = new LinearLayout(getActivity());
        imagesLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imagesLayout.setHorizontalScrollBarEnabled(true);
        hscrollView.addView(imagesLayout);

        // These text views show glyphs from the icon font rather than plain letters, so the
        // typeface must be set for them to render as icons.
        txt_add_external_comments_img.setTypeface(typeFace);
        txt_add_internal_comments_img.setTypeface(typeFace);
        txt_add_file_img.setTypeface(typeFace);
        txt_sb_img.setTypeface(typeFace);
        // Order here: comments first (sets the counts and the initial labels), then header details
        // (sets statusCode on the activity), then attachments (builds tiles using the typeface and
        // the tile row created above).
        displayCommentsDetails();
        setProductDetails();
        displayAttachmentDetails();

        // Registers the fragment for the menu callbacks below, which clear the menu.
        setHasOptionsMenu(true);

        // Each known entity name selects its own tab glyph, internal-comments privilege and edit
        // privilege pair. Without the internal privilege, handleViews hides the internal section
        // and renames the external header to plain "Comments"; with it, the external header gets
        // its localized label. The matching is case-insensitive.
        if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain() != null) {
            if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("ProductRegistration")) {
                txt_sb_img.setText(getResources().getString(R.string.sb_registration));
                if (!AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(),"REGISTRATION_INTERNAL_COMMENTS",null, null)) {
                   handleViews();
                }else{
                    if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS))!=null){
                        txt_external_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)));
                    }
                }
                // isEditable gets the edit privilege name, the status privilege name and the
                // statusCode that setProductDetails stored a few lines earlier; calling this
                // before setProductDetails would pass a stale or empty status.
                isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("REGISTRATION_EDIT", "REGISTRATION_EDIT_STATUS", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
            }
             else if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("PlanRegistration")) {
                txt_sb_img.setText(getResources().getString(R.string.sb_registration));
                if (!AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(),"REGISTRATION_INTERNAL_COMMENTS",null, null)) {
                   handleViews();
                }else{
                    if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS))!=null){
                        txt_external_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)));
                    }
                }
                isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("REGISTRATION_EDIT", "REGISTRATION_EDIT_STATUS", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
            } else if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("PurchaseOrder")) {

                txt_sb_img.setText(getResources().getString(R.string.sb_parts_order));
                if (!AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(),"PARTS_ORDER_INTERNAL_COMMENTS",null, null)) {
                   handleViews();
                }else{
                    if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS))!=null){
                        txt_external_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)));
                    }
                }
                isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("SB_PARTS_ORDER", "ORDER_EDIT_STATUS", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
            } else if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("ServicePlan")) {
                txt_sb_img.setText(getResources().getString(R.string.sb_plans));
                if (!AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(),"SERVICEPLAN_INTERNAL_COMMENTS",null, null)) {
                    handleViews();
                }else{
                    if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS))!=null){
                        txt_external_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)));
                    }
                }
                isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("SB_SERVICE_PLAN_EDIT", "SERVICE_PLAN_EDIT_STATUS", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
            } else if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("ProductSupport")) {
                txt_sb_img.setText(getResources().getString(R.string.sb_support));
                if (!AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(),"SUPPORT_INTERNAL_COMMENTS",null, null)) {
                    handleViews();
                }else{
                    if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS))!=null){
                        txt_external_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)));
                    }
                }
                isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("SUPPORT_EDIT", "SUPPORT_EDIT_STATUS", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
            } else if (GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName() != null && GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttachmentAndCommentsDomain().getEntityName().equalsIgnoreCase("Claim")) {
                txt_sb_img.setText(getResources().getString(R.string.sb_warranty));
                if (!AccessControlManager.getInstance().isAccessAllowed(GlobalAttachmentsCommentsActivity.getInstance(),"WARRANTY_CLAIM_INTERNAL_COMMENTS",null, null)) {
                    handleViews();
                }else{
                    if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS))!=null){
                        txt_external_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_EXTERNAL_COMMENTS)));
                    }
                }
                isEditable = GlobalAttachmentsCommentsActivity.getInstance().isEditable("WARRANTY_CLAIM_EDIT", "WARRANTY_CLAIM_EDIT_STATUS", GlobalAttachmentsCommentsActivity.getInstance().statusCode);
            } else if(GlobalAttachmentsCommentsActivity.getInstance().isFromKO && AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "ENABLE_GLOBAL_ATTCHMENTS_COMMENTS_FOR_KO")){
                handleViews();
                txt_sb_img.setText(getResources().getString(R.string.sb_knowledge));
                txt_selected_product_status.setVisibility(View.GONE);
                isEditable = true;
            } else {
                isEditable = true;
            }
        } else {
            // Without a domain object the knowledge-flow case also needs the client feature flag.
            // If it does not apply, internal comments are hidden for users who are not logged in
            // or whose business entity type is not "company". isEditable stays false on this path.
            if(AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "FEATURE_AGCO_CLIENT") && GlobalAttachmentsCommentsActivity.getInstance().isFromKO && AccessControlManager.getInstance().isFeatureIncluded(GlobalAttachmentsCommentsActivity.getInstance(), "ENABLE_GLOBAL_ATTCHMENTS_COMMENTS_FOR_KO")){
                handleViews();
                txt_sb_img.setText(getResources().getString(R.string.sb_knowledge));
                txt_selected_product_status.setVisibility(View.GONE);
                isEditable = true;
            }else{
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
                // A logged-in user with no session info or no business entity does not match
                // either side of this test, so internal comments stay visible for them.
                if (!CommonUtilities.getInstance().isLogeedin(getActivity()) || (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && !userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("company"))) {
                    handleViews();
                    txt_sb_img.setText(getResources().getString(R.string.sb_knowledge));
                    txt_selected_product_status.setVisibility(View.GONE);
                }
            }

        }
        // In read-only mode the combined "View All (n) / Add ..." labels set earlier are
        // overwritten with plain "View All (n)". For example, 3 external comments, 1 internal
        // comment and no attachments give "View All (3)", "View All (1)" and "View All (0)".
        if(!isEditable){
            localLabelForViewAll(txt_view_all_external_comments,externalCommentsCount);
            localLabelForViewAll(txt_view_all_internal_comments,internalCommentsCount);
            if(globalAttachmentAndCommentsDomain!=null && globalAttachmentAndCommentsDomain.getAttachments()!=null && globalAttachmentAndCommentsDomain.getAttachments().size()>0){
                localLabelForViewAll(txt_view_all_files,globalAttachmentAndCommentsDomain.getAttachments().size());
            }else{
                localLabelForViewAll(txt_view_all_files,0);
            }
        }
        // Runs last so the localized internal-comments and files headers replace whatever text the
        // layout supplied; when a label is missing the layout text stays.
        displayLocalLabels();
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "HIDE_GLOBAL_ATTACHMENTS_COMMENTS_HEADER")){
            ll_sb_icon.setVisibility(View.GONE);
        }
        // The attachment icon row is hidden every time, whatever the entity or the flags.
        ll_kc_attchment_icon.setVisibility(View.GONE);
        return prodDetailsView;
    }

    /**
     * In read-only mode every menu item is removed each time the menu is prepared, so no action
     * stays reachable even if another component added items after creation.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) { // Read only permission
        super.onPrepareOptionsMenu(menu);
        if(!isEditable){
            menu.clear();
        }

    }
    /**
     * Clears every item as soon as the menu is created, including any added by super, so this
     * fragment contributes no menu entries.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    /**
     * Writes the plain "View All (n)" form, with no add suffix; used only for read-only screens.
     */
    public void localLabelForViewAll(TextView textview,int text){
         textview.setText(getViewAllLocalText(text));
    }

    /**
     * Builds the localized "View All" prefix followed by the count in brackets. The fallback
     * prefix ends with a space, giving "View All (5)". A localized label is joined directly, so a
     * label without a trailing space is followed straight by the bracket.
     */
    public String getViewAllLocalText(int text){
        String firstText="";
        if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_VIEW_ALL))!=null){
            firstText=LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_VIEW_ALL));
        }else{
            firstText="View All ";
        }
        firstText=firstText+"("+String.valueOf(text)+")";
        return firstText;
    }

    /**
     * Joins the view-all text and the add-comment label with " / "; with fallbacks and 2 comments
     * the result is "View All (2) / Add Comment ".
     */
    public void localLabelForViewAllOrAddComments(TextView textview,int text){
        String secondText =getViewAllLocalText(text);
       if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ADD_COMMENTS))!=null){
           secondText=secondText+" / "+LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ADD_COMMENTS));
       }else{
           secondText=secondText+" / "+"Add Comment ";
       }
        textview.setText(secondText);
    }

    /**
     * Same pattern for files; with fallbacks and 4 attachments the result is "View All (4) / Add
     * Attachment ".
     */
    public void localLabelForViewAllOrAddFiles(TextView textview,int text){
         String secondText =getViewAllLocalText(text);
        if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ADD_FILES))!=null){
            secondText=secondText+" / "+LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_ADD_FILES));
        }else{
            secondText=secondText+" / "+"Add Attachment ";
        }
       textview.setText(secondText);
    }

    /**
     * Only replaces a header when a localized value exists; otherwise the text from the layout is
     * left as it is.
     */
    public void displayLocalLabels(){
        if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_INTERNAL_COMMENTS))!=null){
            txt_internal_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_INTERNAL_COMMENTS)));
        }
        if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_FILES))!=null){
            txt_files.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_FILES)));
        }
    }

    /**
     * Hides both the internal comment preview and its view/add controls, and renames the external
     * section, since it is then the only comment list on screen.
     */
    private void handleViews() {
        ll_internal_comments.setVisibility(View.GONE);
        ll_internal_view_add_layout.setVisibility(View.GONE);
        if(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMMENTS))!=null){
            txt_external_comments.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_COMMENTS)));
        }else{
            txt_external_comments.setText("Comments");
        }
    }

    /**
     * Reads only the first GlobalAttributes entry. Every attribute name must be non-null, because
     * a switch on a null String throws NullPointerException. Names not listed below are ignored.
     */
    public void setProductDetails() {
        GlobalAttributes[] myAttribute = GlobalAttachmentsCommentsActivity.getInstance().getGlobalAttributes();
        if (myAttribute != null && myAttribute.length > 0) {
            Attributes[] attribute = myAttribute[0].getAttributes();
            for (int i = 0; i < attribute.length; i++) {
                String name = attribute[i].getName();
                String value = attribute[i].getValue();
                // The six status keys all write the same text view and the activity's statusCode,
                // so if several are present the last one in array order wins. For example,
                // master_Status "Pending" followed by master_StatusName "Draft" leaves statusCode
                // "Draft".
                switch (name) {
                    case "master_Id":
                        if (value != null) {
                            txt_selected_product.setText(value);
                        }
                        break;
                    // The raw value is set first and then possibly replaced by
                    // displayLocaleLabelsForStatus, so unknown statuses still show their raw text,
                    // while statusCode always keeps the raw value rather than the localized label.
                    case "master_StatusName":
                        if (value != null) {
                            txt_selected_product_status.setText(value);
                            displayLocaleLabelsForStatus(value);
                            GlobalAttachmentsCommentsActivity.getInstance().statusCode = value;
                        }
                        break;
                    case "master_Status":
                        if (value != null) {
                            txt_selected_product_status.setText(value);
                            displayLocaleLabelsForStatus(value);
                            GlobalAttachmentsCommentsActivity.getInstance().statusCode = value;
                        }
                        break;
                    case "master_InspectionStatusName":
                        if (value != null) {
                            txt_selected_product_status.setText(value);
                            displayLocaleLabelsForStatus(value);
                            GlobalAttachmentsCommentsActivity.getInstance().statusCode = value;
                        }
                        break;
                    case "master_EntityStatus":
                        if (value != null) {
                            txt_selected_product_status.setText(value);
                            displayLocaleLabelsForStatus(value);
                            GlobalAttachmentsCommentsActivity.getInstance().statusCode = value;
                        }
                        break;
                    case "master_EntityStatusName":
                        if (value != null) {
                            txt_selected_product_status.setText(value);
                            displayLocaleLabelsForStatus(value);
                            GlobalAttachmentsCommentsActivity.getInstance().statusCode = value;
                        }
                        break;
                    case "master_StatusCodeName":
                        if (value != null) {
                            txt_selected_product_status.setText(value);
                            displayLocaleLabelsForStatus(value);
                            GlobalAttachmentsCommentsActivity.getInstance().statusCode = value;
                        }
                        break;
                }
            }
            // This reads globalAttachmentAndCommentsDomain, so it runs only when attributes
            // are present and the domain object was loaded.
            if(globalAttachmentAndCommentsDomain!=null && globalAttachmentAndCommentsDomain.getEntityName()!=null){
                txt_selected_product_entity_name.setText(globalAttachmentAndCommentsDomain.getEntityName());
            }
        }
    }
    /**
     * Creates the BitmapManager used later by displayAttachmentDetails and caches every view
     * reference the other methods use; it must run before any of them, or those fields are null.
     */
    private void initializeViews(View prodDetailsView) {
        bitmapManager = new BitmapManager(GlobalAttachmentsCommentsActivity.getInstance());
        llmainLayout = (LinearLayout) prodDetailsView.findViewById(R.id.ll_main_layout);
        hscrollView = (HorizontalScrollView) prodDetailsView.findViewById(R.id.hrScrollView);
        txt_internal_comment_desc = (TextView) prodDetailsView.findViewById(R.id.txt_internal_comment_desc);
        txt_internal_comment_date_time = (TextView) prodDetailsView.findViewById(R.id.txt_internal_comment_date_time);
        txt_add_external_comments_img = (TextView) prodDetailsView.findViewById(R.id.txt_add_external_comments_img);
        txt_add_internal_comments_img = (TextView) prodDetailsView.findViewById(R.id.txt_add_internal_comments_img);
        txt_add_file_img = (TextView) prodDetailsView.findViewById(R.id.txt_add_file_img);
        txt_view_all_external_comments = (TextView) prodDetailsView.findViewById(R.id.txt_view_all_external_comments);
        txt_view_all_internal_comments = (TextView) prodDetailsView.findViewById(R.id.txt_view_all_internal_comments);
        txt_selected_product = (TextView) prodDetailsView.findViewById(R.id.txt_selected_product);
        txt_view_all_files = (TextView) prodDetailsView.findViewById(R.id.txt_view_all_files);
        txt_external_comments = (TextView) prodDetailsView.findViewById(R.id.txt_external_comments);
        txt_selected_product_entity_name = (TextView) prodDetailsView.findViewById(R.id.txt_selected_product_entity_name);
        txt_internal_comments = (TextView) prodDetailsView.findViewById(R.id.txt_internal_comments);
        txt_files = (TextView) prodDetailsView.findViewById(R.id.txt_files);
        txt_selected_product_status = (TextView) prodDetailsView.findViewById(R.id.txt_selected_product_status);
        ll_add_external_comments = (LinearLayout) prodDetailsView.findViewById(R.id.ll_add_external_comments);
        ll_add_internal_comments = (LinearLayout) prodDetailsView.findViewById(R.id.ll_add_internal_comments);
        attachFileLayout = (LinearLayout) prodDetailsView.findViewById(R.id.attach_File_layout);
        ll_internal_comments = (LinearLayout) prodDetailsView.findViewById(R.id.ll_internal_comments);
        ll_kc_attchment_icon = (LinearLayout) prodDetailsView.findViewById(R.id.kc_attchment_icon);
        ll_internal_view_add_layout = (LinearLayout) prodDetailsView.findViewById(R.id.ll_internal_view_add_layout);
        ll_external_cmts = (LinearLayout) prodDetailsView.findViewById(R.id.ll_external_cmts);
        ll_sb_icon = (LinearLayout) prodDetailsView.findViewById(R.id.ll_sb_icon);
        txt_sb_img = (TextView) prodDetailsView.findViewById(R.id.txt_sb_img);

    }

    /**
     * Matching is case-insensitive. A status replaces the raw text only when its localized label
     * exists. "Rejected" is always shown as given, and both "NeedInfo" and "Need Info" map to one
     * label. Any other value keeps the raw text set by the caller.
     */
    private void displayLocaleLabelsForStatus(String value) {
        if (value.equalsIgnoreCase("Draft")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_DRAFT)) != null) {
                txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_DRAFT)));
            }
        } else if (value.equalsIgnoreCase("Deleted")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_DELETED)) != null) {
                txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_DELETED)));
            }
        } else if (value.equalsIgnoreCase("Stolen")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_STOLEN)) != null) {
                txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_STOLEN)));
            }
        } else if (value.equalsIgnoreCase("Rejected")) {
            txt_selected_product_status.setText(value);
        } else if (value.equalsIgnoreCase("Transferred")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_TRANSFER)) != null) {
                txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_TRANSFER)));
            }
        } else if (value.equalsIgnoreCase("Replaced")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_REPLACE)) != null) {
                txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_REPLACE)));
            }
        } else if (value.equalsIgnoreCase("ReOpen")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_REOPEN)) != null) {
                txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_REOPEN)));
            }
        } else if (value.equalsIgnoreCase("Registered")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_REGISTERED)) != null) {
                txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_REGISTERED)));
            }
        } else if (value.equalsIgnoreCase("Pending")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PENDING)) != null) {
                txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_PENDING)));
            }
        } else if (value.equalsIgnoreCase("NeedInfo") || value.equalsIgnoreCase("Need Info")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_NEED_INFO_STATUS)) != null) {
                txt_selected_product_status.setText(LocalizationHelper.getInstance().getLabelDisplayValue(GlobalAttachmentsCommentsActivity.getInstance().getResources().getString(R.string.LABEL_NEED_INFO_STATUS)));
            }
        }
    }

    /**
     * Does nothing with comments unless the domain, its list and at least one entry exist;
     * otherwise both comment links get the count 0 form.
     */
    private void displayCommentsDetails() {
        if(globalAttachmentAndCommentsDomain!=null && globalAttachmentAndCommentsDomain.getComments()!=null && globalAttachmentAndCommentsDomain.getComments().size()>0){
            externalCommentsCount=getNoOfComments("External");
            internalCommentsCount=getNoOfComments("Internal");
            if(externalCommentsCount>0){
                if(globalAttachmentAndCommentsDomain!=null && globalAttachmentAndCommentsDomain.getComments()!=null && globalAttachmentAndCommentsDomain.getComments().size()>0) {
                    for(int i =0;i<globalAttachmentAndCommentsDomain.getComments().size();i++){
                        // Every External comment (type matched case-insensitively, null types
                        // skipped) gets its own inflated row appended in list order, with null
                        // text or date shown as empty.
                        if(globalAttachmentAndCommentsDomain.getComments().get(i).getCommentType()!=null && globalAttachmentAndCommentsDomain.getComments().get(i).getCommentType().equalsIgnoreCase("External")){
                            LayoutInflater inflater = LayoutInflater.from(getActivity());
                            // Inflated without a parent, so the row is not attached here; addView
                            // below places it in the external comments container.
                            View linearlayout = inflater.inflate(R.layout.global_comment_row, null);
                            TextView txt_external_comment_desc = (TextView)linearlayout.findViewById(R.id.txt_external_comment_desc);
                            TextView txt_external_comment_date_time = (TextView)linearlayout.findViewById(R.id.txt_external_comment_date_time);
                            txt_external_comment_desc.setText(globalAttachmentAndCommentsDomain.getComments().get(i).getComments()!=null? globalAttachmentAndCommentsDomain.getComments().get(i).getComments():"");
                            txt_external_comment_date_time.setText(globalAttachmentAndCommentsDomain.getComments().get(i).getCreatedDate()!=null? globalAttachmentAndCommentsDomain.getComments().get(i).getCreatedDate():"");
                            ll_external_cmts.addView(linearlayout);
                        }
                    }
                    localLabelForViewAllOrAddComments(txt_view_all_external_comments,externalCommentsCount);
                }
            }else{
                localLabelForViewAllOrAddComments(txt_view_all_external_comments,0);
            }
            // Only one internal comment is previewed. The loop index i runs from 1 to the list
            // size and reads position size - i, which walks the list from the end: with 3 comments
            // it checks positions 2, 1, 0 and stops at the first Internal one.
            if(internalCommentsCount>0){
                // Show the most recent internal comment
                for(int i =1;i<=globalAttachmentAndCommentsDomain.getComments().size();i++){
                    if(globalAttachmentAndCommentsDomain.getComments().get(globalAttachmentAndCommentsDomain.getComments().size()-i).getCommentType()!=null && globalAttachmentAndCommentsDomain.getComments().get(globalAttachmentAndCommentsDomain.getComments().size()-i).getCommentType().equalsIgnoreCase("Internal")){
                        txt_internal_comment_desc.setText(globalAttachmentAndCommentsDomain.getComments().get(globalAttachmentAndCommentsDomain.getComments().size()-i).getComments());
                        txt_internal_comment_date_time.setText(globalAttachmentAndCommentsDomain.getComments().get(globalAttachmentAndCommentsDomain.getComments().size()-i).getCreatedDate());
                        // The internal link label is set inside the loop, right before break;
                        // internalCommentsCount > 0 guarantees at least one match, so the label is
                        // always written on this path.
                        localLabelForViewAllOrAddComments(txt_view_all_internal_comments,internalCommentsCount);
                        break;
                    }
                }
            }else{
                localLabelForViewAllOrAddComments(txt_view_all_internal_comments,0);
            }
        }else {
            // Reached when the domain or its comment list is missing or empty; both links still
            // get the combined "View All (0) / Add Comment" text.
            localLabelForViewAllOrAddComments(txt_view_all_external_comments,0);
            localLabelForViewAllOrAddComments(txt_view_all_internal_comments,0);
        }
    }

    /**
     * Counts comments whose type equals the argument, ignoring case and skipping null types. For
     * types [External, internal, null, External], "External" gives 2 and "Internal" gives 1. Needs
     * a non-null domain and comment list, which displayCommentsDetails checks before calling.
     */
    public int getNoOfComments(String type){
        int count =0;
        for(int i =0;i<globalAttachmentAndCommentsDomain.getComments().size();i++) {
            if (globalAttachmentAndCommentsDomain.getComments().get(i).getCommentType() != null && globalAttachmentAndCommentsDomain.getComments().get(i).getCommentType().equalsIgnoreCase(type)) {
               count++;
            }
        }
        return count;
    }

    /**
     * Builds one tile per attachment in list order and records each tile's bytes in the activity's
     * image map; an empty or missing list only sets the files link to the count 0 form.
     */
    private void displayAttachmentDetails() {
        if(globalAttachmentAndCommentsDomain!=null && globalAttachmentAndCommentsDomain.getAttachments()!=null && globalAttachmentAndCommentsDomain.getAttachments().size()>0) {
            localLabelForViewAllOrAddFiles(txt_view_all_files,globalAttachmentAndCommentsDomain.getAttachments().size());
            for (int i = 0; i < globalAttachmentAndCommentsDomain.getAttachments().size(); i++) {
                // The image test here uses FileUtils.getExtension on the URL, while addBitMap
                // checks again with getFileExtension on the same URL; the bytes are decoded only
                // when that second check also finds an image type.
                String attachment = FileUtils.getExtension(globalAttachmentAndCommentsDomain.getAttachments().get(i).getUrl());
                if (attachment.equalsIgnoreCase("png") || attachment.equalsIgnoreCase("jpg") || attachment.equalsIgnoreCase("jpeg") || attachment.equalsIgnoreCase("gif")) {
                    // When BitmapManager cannot return a bitmap for the URL, the attachment gets
                    // no tile and no map entry, so fewer tiles than the "View All" count can
                    // appear.
                    Bitmap attachmentsNewBmp = bitmapManager.getAttachment(GlobalAttachmentsCommentsActivity.getInstance(), globalAttachmentAndCommentsDomain.getAttachments().get(i).getUrl());
                    if (attachmentsNewBmp != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The bitmap is re-encoded as JPEG at quality 100 so that the same byte
                        // array can go both to the tile builder and to the shared map.
                        attachmentsNewBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] imagebytes = stream.toByteArray();
                        addBitMap(imagebytes, globalAttachmentAndCommentsDomain.getAttachments().get(i).getName(), globalAttachmentAndCommentsDomain.getAttachments().get(i).getUrl());
                        // Image entries are keyed by attachment URL.
                        GlobalAttachmentsCommentsActivity.getInstance().getmMapImages().put(globalAttachmentAndCommentsDomain.getAttachments().get(i).getUrl(), imagebytes);
                    }
                } else {
                    // Non-image tiles do not need pixel data; this 10-byte array is handed over
                    // unread because addBitMap chooses a drawable by extension instead of decoding
                    // it.
                    byte[] imagebytes = new byte[10];
                    addBitMap(imagebytes, globalAttachmentAndCommentsDomain.getAttachments().get(i).getName(), globalAttachmentAndCommentsDomain.getAttachments().get(i).getUrl());
                    // Non-image entries are keyed by attachment name, not by URL.
                    GlobalAttachmentsCommentsActivity.getInstance().getmMapImages().put(globalAttachmentAndCommentsDomain.getAttachments().get(i).getName(), imagebytes);
                }
            }
        }
        else{
            localLabelForViewAllOrAddFiles(txt_view_all_files,0);
        }
    }

    /**
     * fileName is the display name and generatedFileName is the attachment URL; the extension
     * check, the video path and the open action all use generatedFileName. Any exception is caught
     * and printed, and because the tile is added to the row only at the end, a failure leaves that
     * attachment without a tile while the remaining ones are still built.
     */
    public void addBitMap(byte[] bytes, final String fileName, final String generatedFileName) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            GlobalAttachmentsCommentsActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The tile side is one fifth of the screen width in pixels: a 1080-pixel-wide display
            // gives 216, so about five tiles fit across before the row scrolls.
            int size = metrics.widthPixels / 5; // Set as required with respect to screen sizes.
            FrameLayout.LayoutParams InparamsnotificationImage = null;
            final FrameLayout frameLayout = new FrameLayout(GlobalAttachmentsCommentsActivity.getInstance());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            final ImageView thumbView = new ImageView(GlobalAttachmentsCommentsActivity.getInstance());
            // The 200 by 200 size here is replaced on the following lines by the computed size;
            // only the 20-pixel margins on each side survive, spacing the tiles apart.
            InparamsnotificationImage = new FrameLayout.LayoutParams(200, 200);
            InparamsnotificationImage.setMargins(20, 20, 20, 20);
            thumbView.setLayoutParams(InparamsnotificationImage);
            thumbView.getLayoutParams().width = size;
            thumbView.getLayoutParams().height = size;
            thumbView.requestLayout();
            FrameLayout.LayoutParams innerParams = null;
            final FrameLayout innerFrameLayout = new FrameLayout(GlobalAttachmentsCommentsActivity.getInstance());
            innerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            innerParams.gravity = Gravity.CENTER;
            innerFrameLayout.setLayoutParams(innerParams);
            // A centered, semi-transparent gray glyph from the icon font, drawn over the
            // thumbnail; its container starts hidden and is made visible only for video types.
            TextView overlayView = new TextView(GlobalAttachmentsCommentsActivity.getInstance());
            overlayView.setText(GlobalAttachmentsCommentsActivity.getInstance().getString(R.string.PLAY_IMAGE));
            overlayView.setTypeface(typeFace);
            overlayView.setTextSize(30);
            overlayView.setPadding(10, 10, 10, 10);
            overlayView.setGravity(Gravity.CENTER);
            overlayView.setTextColor(Color.GRAY);
            overlayView.setAlpha(0.8f);
            FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            overlayParams.gravity = Gravity.CENTER;
            overlayView.setLayoutParams(overlayParams);
            innerFrameLayout.addView(overlayView);
            innerFrameLayout.setVisibility(View.GONE);
            String file_extension = getFileExtension(generatedFileName);
            // Decision table: image extensions draw the decoded bytes, known document types get a
            // fixed drawable, video types get a thumbnail plus the play overlay, mov gets a
            // colored tile plus the overlay, and everything else gets the default image and a tag.
            // The comparisons ignore case.
            if (file_extension.equalsIgnoreCase("png") || file_extension.equalsIgnoreCase("jpg") || file_extension.equalsIgnoreCase("jpeg") || file_extension.equalsIgnoreCase("gif")) {
                // The bytes are decoded by BitmapManager.bytesToBitMap with 240 and 240 as
                // arguments and then scaled to exactly 200 by 200, so the bitmap has one fixed
                // size whatever the source dimensions; the view's computed size decides how large
                // it is drawn.
                Bitmap notificationAttachmentsNewBmp = (BitmapManager.bytesToBitMap(bytes, 240, 240));
                notificationAttachmentsNewBmp = Bitmap.createScaledBitmap(notificationAttachmentsNewBmp, 200, 200, true);
                thumbView.setImageBitmap(notificationAttachmentsNewBmp);
                thumbView.setImageBitmap(notificationAttachmentsNewBmp);
            } else if (file_extension.equalsIgnoreCase("txt")) {
                thumbView.setImageResource(R.drawable.registration_txt2);
            } else if (file_extension.equalsIgnoreCase("docx") || file_extension.equalsIgnoreCase("doc")) {
                thumbView.setImageResource(R.drawable.registration_dox2);
            } else if (file_extension.equalsIgnoreCase("pdf")) {
                thumbView.setImageResource(R.drawable.registration_pdf2);
            } else if (file_extension.equalsIgnoreCase("xlsx") || file_extension.equalsIgnoreCase("xls")) {
                thumbView.setImageResource(R.drawable.registration_xls2);
            } else if (file_extension.equalsIgnoreCase("css")) {
                thumbView.setImageResource(R.drawable.registration_css2);
            } else if (file_extension.equalsIgnoreCase("xml")) {
                thumbView.setImageResource(R.drawable.registration_xml2);
            } else if ((file_extension.equalsIgnoreCase("mp4")) || (file_extension.equalsIgnoreCase("vob")) || (file_extension.equalsIgnoreCase("mkv")) || (file_extension.equalsIgnoreCase("FLV")) || (file_extension.equalsIgnoreCase("3gp")) || (file_extension.equalsIgnoreCase("avi")) || (file_extension.equalsIgnoreCase("3g2"))) {
                Bitmap bmThumbnail;
                // The thumbnail is read from the app's private files directory joined with the
                // generated name. If no such file exists there or it cannot be read,
                // createVideoThumbnail returns null and the tile shows only the play overlay.
                bmThumbnail = ThumbnailUtils.createVideoThumbnail(GlobalAttachmentsCommentsActivity.getInstance().getFilesDir().getPath().toString() + "/" + generatedFileName, MediaStore.Video.Thumbnails.MICRO_KIND);
                thumbView.setImageBitmap(bmThumbnail);
                innerFrameLayout.setVisibility(View.VISIBLE);
            } else if (file_extension.equalsIgnoreCase("mov")) { // mov files get a plain colored tile with the play overlay

                thumbView.setBackgroundColor(Color.rgb(132, 112, 255));
                innerFrameLayout.setVisibility(View.VISIBLE);
            } else if (file_extension.equalsIgnoreCase("ppt") || file_extension.equalsIgnoreCase("pptx") || file_extension.equalsIgnoreCase("pptm")) {
                thumbView.setImageResource(R.drawable.registration_ppt);
            }
              else { // unsupported type: the tag makes the click show an "unsupported file" message
                thumbView.setImageResource(R.drawable.default_img);
                thumbView.setTag(R.drawable.default_img);
            }

            // The listener captures both names and the view itself, so each tile opens its own
            // attachment.
            thumbView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (showInWebView) {
                        ViewProjector.getInstance().showInWebView(fileName, generatedFileName, GlobalAttachmentsCommentsActivity.getInstance());
                    }else{
                        // The default_img tag is set only for unsupported extensions, so this test
                        // alone separates them; those tiles show a localized "unsupported file"
                        // toast instead of trying to open anything.
                        if ((thumbView.getTag() != null) && ((int) thumbView.getTag() == R.drawable.default_img)) {
                            Toast.makeText(GlobalAttachmentsCommentsActivity.getInstance(), LocalizationHelper.getInstance().getLocaleString(GlobalAttachmentsCommentsActivity.getInstance(), R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE), Toast.LENGTH_SHORT).show();
                        } else {
                            // The generated name is encoded by CommonUtilities before
                            // ViewProjector opens it; the display name is used only on the web
                            // view path.
                            String encodeFileName = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
                            ViewProjector.getInstance().openFile(encodeFileName, GlobalAttachmentsCommentsActivity.getInstance());
                        }
                    }
                }
            });
            // The thumbnail is added before the overlay container, so the overlay draws on top of
            // it within the frame.
            frameLayout.addView(thumbView);
            frameLayout.addView(innerFrameLayout);

            // Adding to the tile row is the last step in the try block, which is why a failure
            // earlier in the method leaves no partial tile behind.
            imagesLayout.addView(frameLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
