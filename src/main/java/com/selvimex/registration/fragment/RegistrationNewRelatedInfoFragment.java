/*
 * Builds the "Related" step of the registration flow. It inflates its layout and retargets the
 * action bar views that RegistrationNewActivity holds in static fields, so the close icon leads
 * back to the summary screen. It also shows a fixed 50% progress bar and fills an expandable list
 * with group and child items from RegistrationActionHandler. A tap on a group or child passes that
 * item's code to RegistrationActionHandler.goToFragment. Branding and localized labels are applied
 * last, because both write to the associate button found earlier in onCreateView.
 */
package com.selvimex.registration.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.adapter.ExpandableListAdapter;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.widget.TextProgressBar;

public class RegistrationNewRelatedInfoFragment extends Fragment {
    private Button btnAsoociate;
    TextView textIconBesideStatus;
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    final int PARENT_POSITION_REGISTRATION_INFO = 0;
    final int PARENT_POSITION_WARRANTY_INFO = 1;
    ProductRegistration registrationFormObj = new ProductRegistration();
    ProductRegistration productRegistration = null;
    /**
     * Starts as a default instance and is replaced in initBrandPropertiesObject, which falls back
     * to a new default, so it is not null by the time applyBranding runs.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_new_related_info, container,
                false);
        // These are static views on RegistrationNewActivity, so that activity must have created
        // them before this fragment's view is built.
        RegistrationNewActivity.layout_spinner.setVisibility(View.GONE);
        // The title-side view gets a different string resource, and its click is rebound below so
        // that it opens NewRegistrationSummeryFragment.
        RegistrationNewActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
        RegistrationNewActivity.text_actionbar_title.setText("Related");
        RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Fragment fragment=new NewRegistrationSummeryFragment();

                // A new transaction is started on every click, and the fragment is placed in the
                // container whose ID RegistrationSpecs supplies.
                NavigationHandler.getInstance()
                        .navigateToFragment(
                                RegistrationSpecs.getInstance()
                                        .getContainerID(),
                                getFragmentManager(),
                                getFragmentManager()
                                        .beginTransaction(),
                                fragment);
            }
        });
        // The font asset is loaded each time the view is created, and it must exist in the app
        // assets; the status icon view renders its text with it.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");
        textIconBesideStatus = (TextView)view.findViewById(R.id.img_circle_beside_status);
        textIconBesideStatus.setTypeface(typeface);

        btnAsoociate = (Button)view.findViewById(R.id.button_new_reg_related_associate);

        expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
        // The progress bar shows a fixed value: its label is "50%" and its progress is 50,
        // whatever data the screen holds.
        TextProgressBar progressBarReg = (TextProgressBar) view.findViewById(R.id.text_progresssbar);
        progressBarReg.setText("50%");
        Drawable drawableReg = getResources().getDrawable(R.drawable.progressbarlargepercentage);
        progressBarReg.setProgressDrawable(drawableReg);
        progressBarReg.setProgress(50);

        // Child items are looked up further down by the group's code and then by position, so the
        // child collection is keyed by group code, and each entry holds an ordered list.
        listAdapter = new ExpandableListAdapter(RegistrationSpecs.getInstance().getMainActivityInstance(),
                RegistrationActionHandler.getInstance().prepareRegistrationGroupItems(),
                RegistrationActionHandler.getInstance().prepareRegistrationChildItems());

        //setting list adapter
        expListView.setAdapter(listAdapter);

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1,
                                        int groupPosition, long arg3) {
                // The group items are prepared again on each click, and the code is taken at
                // groupPosition, so this relies on prepareRegistrationGroupItems returning the
                // same order that the adapter was built with.
                RegistrationActionHandler.getInstance().goToFragment(
                        RegistrationActionHandler.getInstance()
                                .prepareRegistrationGroupItems()
                                .get(groupPosition).getCode(), false);


                // Returning false leaves the click unconsumed, so the list still expands or
                // collapses the group after navigation starts.
                return false;
            }
        });
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Two-step lookup: the group code at groupPosition selects that group's child
                // list, and childPosition selects the entry whose code is sent to goToFragment.
                RegistrationActionHandler.getInstance().goToFragment(
                        RegistrationActionHandler.getInstance()
                                .prepareRegistrationChildItems()
                                .get(RegistrationActionHandler.getInstance()
                                        .prepareRegistrationGroupItems()
                                        .get(groupPosition).getCode()).get(childPosition)
                                .getCode(), false);


                return false;
            }
        });
        // Without this call the fragment is not asked to handle menu items, and
        // onOptionsItemSelected below would not be reached.
        setHasOptionsMenu(true);

        initBrandPropertiesObject();
        applyBranding(view);
        //setting labels as per current locale
        displayLocaleLabels(view);

        return view;
    }
    /**
     * The event is passed to the superclass, and false is returned so it is not reported as
     * consumed here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return false;
    }
    private void initBrandPropertiesObject() {
        //Load registration brand properties, falling back to defaults when none are configured
        mzRegistrationBrandProps = (MZRegistrationBrandProperties)RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        if(mzRegistrationBrandProps==null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Each property is applied only when it is non-null and non-empty. The colour goes through
     * Color.parseColor, for example "#FF0000", which throws IllegalArgumentException on an unknown
     * value. The size goes through Float.parseFloat, for example "16" becomes 16 scaled pixels,
     * which throws NumberFormatException on non-numeric text.
     */
    public void applyBranding(View view) {
        if(mzRegistrationBrandProps != null){
            if (mzRegistrationBrandProps.getRegButtonTextColor()!=null && !mzRegistrationBrandProps.getRegButtonTextColor().equals(""))
            {
                btnAsoociate.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));

            }
            if (mzRegistrationBrandProps.getRegButtonTextSize()!=null && !mzRegistrationBrandProps.getRegButtonTextSize().equals(""))
            {
                btnAsoociate.setTextSize( Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));

            }
        }
    }

    /**
     * The resource string is used as a lookup key for the current locale; when no display value is
     * found, the button keeps the text from its layout.
     */
    public void displayLocaleLabels(View view) {
        if(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.REGISTRATION_LABEL_ASSOCIATE))!= null)
            btnAsoociate.setText(LocalizationHelper.getInstance().getLabelDisplayValue(this.getResources().getString(R.string.REGISTRATION_LABEL_ASSOCIATE)));
    }
}
