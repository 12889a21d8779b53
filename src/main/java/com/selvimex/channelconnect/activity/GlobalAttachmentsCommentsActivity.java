/*
 * Hosts the attachments-and-comments screen and publishes itself through a static singleton that
 * fragments, the save helper and async listeners read. onCreate picks one of three flows from the
 * intent extras. The knowledge-item flow parses the KNOWLEDGE_ITEM JSON into the domain object,
 * copies its attachments into mainAttachments and downloads them before showing
 * AttachmentAndCommentsResultFragment. The parts-catalog flow clears EntityActivityUtils' filters
 * and search criteria and shows EASearchResultFragment. Any other intent opens
 * AttachmentCommentsSearchFragment. The Save action calls saveInfo, and
 * GlobalAttachmentsAndCommentsSave writes the saved domain object and attachments back through the
 * public setters.
 */
package com.selvimex.channelconnect.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.asynctaskpost.GlobalAttachmentDownloadAsyncTaskPost;
import com.selvimex.channelconnect.fragment.AttachmentAndCommentsResultFragment;
import com.selvimex.channelconnect.fragment.AttachmentCommentsSearchFragment;
import com.selvimex.channelconnect.fragment.GlobalCommentsFragment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;
import com.selvimex.domain.attachmentandcomments.GlobalAttributes;
import com.selvimex.domain.attachmentandcomments.GlobalComment;
import com.selvimex.domain.attachmentandcomments.KCGlobalAttachmentAndComment;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.entityactivity.common.EntityActivityUtils;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalAttachmentsCommentsActivity extends AppCompatActivity {
    GlobalAttributes[] globalAttributes;
    public static String globalCommentType;
    Typeface typeface;
    public Map<String, byte[]> mMapImages = new HashMap<>();
    public String statusCode = null;
    /**
     * Returns whichever instance was constructed most recently, or null once that instance has
     * been destroyed.
     */
    public static GlobalAttachmentsCommentsActivity getInstance() {
        return globalAttachmentsCommentsActivity;
    }

    /**
     * Assigned in the constructor and cleared in onDestroy only while it still points to the
     * instance being destroyed.
     */
    static GlobalAttachmentsCommentsActivity globalAttachmentsCommentsActivity;
    public TextView text_actionbar_title;
    public TextView text_back_arrow_img;
    public RelativeLayout relativeLayoutSave;
    /**
     * Set from outside through the setter; the save helper clears its text after a successful
     * knowledge-item save.
     */
    private EditText commentsEdiText;

    public EditText getCommentsEdiText() {
        return commentsEdiText;
    }

    public void setCommentsEdiText(EditText commentsEdiText) {
        this.commentsEdiText = commentsEdiText;
    }

    /**
     * Registered from outside; the save helper refreshes it after a save only when it is not null.
     */
    private GlobalCommentsFragment globalCommentsFragment;

    public GlobalCommentsFragment getGlobalCommentsFragment() {
        return globalCommentsFragment;
    }

    public void setGlobalCommentsFragment(GlobalCommentsFragment globalCommentsFragment) {
        this.globalCommentsFragment = globalCommentsFragment;
    }

    public GlobalAttachmentsCommentsActivity() {
        // The singleton is set during construction, so getInstance() already returns this object
        // inside onCreate; constructing a newer instance overwrites it.
        globalAttachmentsCommentsActivity = GlobalAttachmentsCommentsActivity.this;
    }

    List<GlobalComment> newCommentsObj;

    public List<GlobalComment> getNewCommentsObj() {
        return newCommentsObj;
    }

    public void setNewCommentsObj(List<GlobalComment> newCommentsObj) {
        this.newCommentsObj = newCommentsObj;
    }

    public GlobalAttributes[] getGlobalAttributes() {
        return globalAttributes;
    }

    public void setGlobalAttributes(GlobalAttributes[] globalAttributes) {
        this.globalAttributes = globalAttributes;
    }

    /**
     * Set only by the knowledge-item branch of onCreate and reset when back navigation finishes
     * the activity. It selects the IS_KO bundle in saveInfo and the subtype the save helper parses
     * the reply into.
     */
    public boolean isFromKO = false;
    /**
     * Starts empty; it is replaced in the knowledge-item flow and again after a successful
     * knowledge-item save.
     */
    public List<EntityAttachment> mainAttachments = new ArrayList<EntityAttachment>();
    /**
     * Static, so both share fields outlive this instance and are visible to every instance of the
     * class.
     */
    public static boolean isFromShare;
    public static Uri shareFilePath;

    public List<EntityAttachment> getMainAttachments() {
        return mainAttachments;
    }

    public void setMainAttachments(List<EntityAttachment> mainAttachments) {
        this.mainAttachments = mainAttachments;
    }

    public Map<String, byte[]> getmMapImages() {
        return mMapImages;
    }

    public void setmMapImages(Map<String, byte[]> mMapImages) {
        this.mMapImages = mMapImages;
    }

    //GlobalAttachmentAndCommentsDomain
    public GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain;

    public GlobalAttachmentAndCommentsDomain getGlobalAttachmentAndCommentsDomain() {
        return globalAttachmentAndCommentsDomain;
    }

    public void setGlobalAttachmentAndCommentsDomain(GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain) {
        this.globalAttachmentAndCommentsDomain = globalAttachmentAndCommentsDomain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.activity_global_attachments_comments);
        // isFromShare is overwritten on every onCreate, while shareFilePath is assigned only when
        // the extra is present, so an earlier path otherwise stays.
        isFromShare = getIntent().getBooleanExtra("isFromShare", false);
        if (getIntent() != null && getIntent().getStringExtra("SHARE_FILE_PATH") != null) {
            this.shareFilePath = Uri.parse(getIntent().getStringExtra("SHARE_FILE_PATH"));
        }
        // getInstance() is this object here unless another instance has been constructed since.
        typeface = Typeface.createFromAsset(getInstance().getAssets(), "fonts/ccmize.ttf");
        ActionBar actionBar = getSupportActionBar();
        // The default title and home elements are hidden because the custom view inflated below
        // replaces them.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        View customActionBar = LayoutInflater.from(this).inflate(R.layout.profile_actionbar_custom, null);
        text_actionbar_title = (TextView) customActionBar.findViewById(R.id.text_new_reg_actionbar_title);
        text_back_arrow_img = (TextView) customActionBar.findViewById(R.id.text_registration_cross2_Image);
        // The back arrow is a glyph string drawn with the icon font loaded above, not an image.
        text_back_arrow_img.setText(R.string.arrow_left8);
        text_back_arrow_img.setTypeface(typeface);
        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
        CXBranding.getInstance().setActionBarColor(this, customActionBar);
        actionBar.setCustomView(customActionBar);
        actionBar.setDisplayShowCustomEnabled(true);
        if (getIntent() != null) {
            //Handle KO flow for Saving Global Attachments and Comments.
            if (getIntent().getBooleanExtra("IS_KO", false)) {
                isFromKO = true;
                if (getIntent().getStringExtra("KNOWLEDGE_ITEM") != null) {
                    String savedAttInfoStr = getIntent().getStringExtra("KNOWLEDGE_ITEM");
                    if (savedAttInfoStr != null) {
                        Gson gson = new Gson();
                        // The extra is a JSON array and only its first element becomes the domain
                        // object; an empty array leaves the domain object unchanged.
                        KCGlobalAttachmentAndComment objKC[] = gson.fromJson(savedAttInfoStr, KCGlobalAttachmentAndComment[].class);
                        if(objKC!=null && objKC.length>0) {
                            setGlobalAttachmentAndCommentsDomain(objKC[0]);
                        }
                        // Uses the localized label when the lookup returns one; otherwise falls
                        // back to the literal title.
                        if(LocalizationHelper.getInstance().getLabelDisplayValue(this.getInstance().getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS)) != null){
                            this.getInstance().text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.getInstance().getResources().getString(R.string.LABEL_ATTACHMENTS_COMMENTS)));
                        }else{
                            this.getInstance().text_actionbar_title.setText("Attachments & Comments");
                        }
                        if (globalAttachmentAndCommentsDomain != null && globalAttachmentAndCommentsDomain.getAttachments() != null) {
                            Gson gson1 = new Gson();
                            Type entityAttachmentListType = new TypeToken<List<EntityAttachment>>() {
                            }.getType();
                            // A JSON round trip converts the domain object's attachments into an
                            // EntityAttachment list, the same conversion the save helper applies
                            // to a successful reply.
                            mainAttachments = gson1.fromJson(gson1.toJson(getGlobalAttachmentAndCommentsDomain().getAttachments()), entityAttachmentListType);
                        }
                        // Runs even when parsing left the domain object null; the result fragment
                        // is shown only after this download completes.
                        downloadAttachments();
                    }
                }
            } else if (getIntent().getBooleanExtra("IS_PARTS_CATALOG", false)) {

                if (getIntent().getStringExtra("title") != null) {
                    text_actionbar_title.setText(getIntent().getStringExtra("title"));
                }
                // Clears filters and criteria left in the EntityActivityUtils singleton so the
                // search fragment starts fresh; all intent extras are passed on.
                EntityActivityUtils.getInstance().setSelctedFilters(null);
                EntityActivityUtils.getInstance().setSearchCriteria(null);
                getInstance().moveToFragment(new EASearchResultFragment(), getIntent().getExtras());
            } else {
                Bundle bundle = getIntent().getExtras();
                // The default flow forwards every intent extra to the search fragment.
                moveToFragment(new AttachmentCommentsSearchFragment(), bundle);
            }
        } else {
            moveToFragment(new AttachmentCommentsSearchFragment());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance's reference from being cleared when an older instance
        // is destroyed.
        if (globalAttachmentsCommentsActivity == this) {
            globalAttachmentsCommentsActivity = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so portrait is forced each time the activity comes back while
        // the feature is included.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * @param fragment as Parameter in moveToFragment method
     */
    public void moveToFragment(Fragment fragment) {
        // Navigation exceptions are logged and swallowed, so the current fragment stays on screen.
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            navigationHandler.navigateToFragment(R.id.content_frame_attachments_comments, getSupportFragmentManager(), ft, fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void moveToFragment(Fragment fragment, Bundle bundle) {
        try {
            NavigationHandler navigationHandler = NavigationHandler.getInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Same as the one-argument form, but the Bundle is passed to NavigationHandler along
            // with the fragment.
            navigationHandler.navigateToFragment(R.id.content_frame_attachments_comments, getSupportFragmentManager(), ft, fragment, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // With at most one back-stack entry the activity finishes and nothing else runs.
        if (this.getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            isFromKO = false;
            finish();
            return;
        }
        // With two or more back-stack entries, an IS_FROM_SO extra closes the whole activity;
        // without it the default back action runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getBoolean("IS_FROM_SO")) {
            isFromKO = false;
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Set Application theme.
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BaseActionBarTheme);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The Save action is added only when there are no extras or IS_FROM_GLOBAL_ACTIVITY is
        // false or absent, since getBoolean returns false for a missing key.
        if (this.getIntent().getExtras() == null || (this.getIntent().getExtras() != null && !getIntent().getExtras().getBoolean("IS_FROM_GLOBAL_ACTIVITY"))) {
            menuInflater.inflate(R.menu.global_attachments_comments_save, menu);
            View actionView = menu.findItem(R.id.attachments_comments_save).getActionView();
            TextView btnSave = (TextView) actionView.findViewById(R.id.btn_save);

            // If the localized label is null, the button keeps the text from the menu layout.
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getResources().getString(R.string.Label_Save)) != null) {
                btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.getInstance().getResources().getString(R.string.Label_Save)));

            }
            CXBranding.getInstance().setActionBarBackArrowColor(this, btnSave);
            relativeLayoutSave = (RelativeLayout) actionView.findViewById(R.id.saveLayout);
            relativeLayoutSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveInfo();
                }
            });
        }
        return false;
    }

    public void saveInfo() {
        // No listener is passed in either branch, so the save helper handles the result itself and
        // updates this activity through the singleton.
        GlobalAttachmentsAndCommentsSave globalAttachmentsAndCommentsSave = new GlobalAttachmentsAndCommentsSave(getInstance());
        // The knowledge-item flow sends a Bundle with IS_KO=true; the other flow sends a null
        // Bundle.
        if (isFromKO == true) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_KO", true);
            globalAttachmentsAndCommentsSave.saveAttachmentsAndComments(getGlobalAttachmentAndCommentsDomain(), bundle);
        } else {
            globalAttachmentsAndCommentsSave.saveAttachmentsAndComments(getGlobalAttachmentAndCommentsDomain());
        }
    }


    /**
     * Builds the same newline-joined message as the save helper, but shows the dialog on this
     * activity.
     */
    public void handleServiceFailure(ResponseMeta responseMeta) {
        if (responseMeta != null && responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0) {
            String errorMsg = "";
            for (int i = 0; i < responseMeta.getAppMessages().size(); i++) {
                AppMessage appMsg = responseMeta.getAppMessages().get(i);
                errorMsg = errorMsg + appMsg.getShortDesc() + "\n";
            }
            CommonUtilities.getInstance().showDialog(this, null, "Info", errorMsg, "Ok");
        }
    }

    /**
     * Returns false when any argument is null; otherwise it returns whatever AccessControlManager
     * reports for the module, entity and action.
     */
    public boolean isEditable(String moduleName, String entity, String action) {
        boolean isEditable = false;
        if (moduleName != null && entity != null && action != null) {
            System.out.println("alex isAccessAllowed " + AccessControlManager.getInstance().isAccessAllowed(getInstance(), moduleName, entity, action));
            if (AccessControlManager.getInstance().isAccessAllowed(getInstance(), moduleName, entity, action)) {
                isEditable = true;
            }
        }
        return isEditable;
    }

    private void downloadAttachments(){
        // The download result is not inspected; completion alone moves to the result fragment.
        AsyncTaskListener listener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int i) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                GlobalAttachmentsCommentsActivity activity = GlobalAttachmentsCommentsActivity.getInstance();
                // The singleton is re-read on completion and nothing happens if it is null, which
                // is the case once the activity has been destroyed.
                if (activity != null) {
                    activity.moveToFragment(new AttachmentAndCommentsResultFragment());
                }
            }
        };

        GlobalAttachmentDownloadAsyncTaskPost asyncTask = new GlobalAttachmentDownloadAsyncTaskPost(GlobalAttachmentsCommentsActivity.getInstance(),null,listener);
        // Runs on MizeAsyncTask's shared thread pool instead of the default serial executor.
        asyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }

}
