/*
 * Base of the new-request step screens. onCreateView takes the entity held by
 * SupportProductDetails, lets the subclass bind and fill its fields, and points the shared
 * SupportNewActivity action bar at this step. Values go back into that same entity through
 * assignValuesToGlobalReference. It runs on every pause and before save or submit, so moving
 * between steps keeps what was typed. The arrows and the back icon navigate through
 * NavigationHandler into the container that SupportSpecs holds.
 */
package com.selvimex.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.adapter.SupportActionBarChildSpinnerAdapter;
import com.selvimex.support.common.ActionBarSpinner;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

/**
 * One editable step of a new or edited support request: arrows to the steps before and after, the
 * action bar arrow to the summary, a header dropdown over the sections of its summary group, and
 * save or submit of the shared service entity after the typed values are copied into it. A
 * resolved request opens read-only.
 */
public abstract class SupportNewStepFragment extends Fragment {

    /**
     * Read from SupportProductDetails each time the view is created and edited in place by the
     * subclasses. It may be null, and the subclasses check for that.
     */
    protected ServiceEntity serviceEntity;

    protected abstract int layoutId();

    protected abstract int titleId();

    /** Code of this step's group in the summary, whose sections fill the header dropdown. */
    protected abstract String groupCode();

    protected abstract Fragment previousStep();

    protected abstract Fragment nextStep();

    /**
     * Returns the fields to disable for a resolved request; any field left out stays editable.
     */
    protected abstract EditText[] bindFields(View layoutView);

    protected abstract void displayValues();

    /** Copies the typed values into the shared service entity before it is saved or submitted. */
    protected abstract void assignValuesToGlobalReference();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(layoutId(), container, false);
        // Read before displayValues runs below, which fills the fields from it.
        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
        EditText[] fields = bindFields(layoutView);
        // Lets menu items of the host, such as save and submit, reach onOptionsItemSelected in
        // this fragment.
        setHasOptionsMenu(true);

        TextView leftArrowIcon = layoutView.findViewById(R.id.leftArrowIcon);
        leftArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate(previousStep());
            }
        });
        TextView rightArrowIcon = layoutView.findViewById(R.id.rightArrowIcon);
        rightArrowIcon.setTypeface(SupportSpecs.getInstance().typeFace);
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate(nextStep());
            }
        });
        ((TextView) layoutView.findViewById(R.id.tv_cc_home_section_name)).setText(titleId());

        // Relies on the static action bar views of SupportNewActivity already existing, so a step
        // can only be shown inside that activity after it has been created.
        SupportNewActivity.actionBarSpinnerLayout.setVisibility(View.VISIBLE);
        SupportNewActivity.backArrowIcon.setText(R.string.SUPPORT_ICON_LEFT_ARROW);
        SupportNewActivity.setActionBarTitle(getString(titleId()));
        SupportNewActivity.backArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigate(new SupportNewSummeryFragment());
            }
        });

        addChildSpinner(layoutView);
        displayValues();
        // Fields are locked only in the edit or submit flow and only for status Resolved in any
        // letter case, so a new request stays editable. For example, status RESOLVED in edit mode
        // disables every field that bindFields returned.
        if ((SupportConstants.IS_IN_EDIT_MODE || SupportConstants.IS_IT_SUBMIT_ACTION) && serviceEntity != null
                && "Resolved".equalsIgnoreCase(serviceEntity.getEntityStatus())) {
            for (EditText field : fields) {
                field.setEnabled(false);
            }
        }
        return layoutView;
    }

    private void addChildSpinner(View layoutView) {
        final ActionBarSpinner tv_spinner = layoutView.findViewById(R.id.spinner_dropdown);
        layoutView.findViewById(R.id.sectionHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spinner.performClick();
            }
        });
        // A group with no child list hides the dropdown; the header click is still wired, and it
        // then clicks a hidden spinner.
        if (SupportActionHandler.getInstance().getChildItemsMap().get(groupCode()) == null) {
            tv_spinner.setVisibility(View.GONE);
            return;
        }
        tv_spinner.setAdapter(new SupportActionBarChildSpinnerAdapter(SupportSpecs.getInstance().getActivityInstance(),
                SupportActionHandler.getInstance().getChildItemsMap().get(groupCode())));
        tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list is looked up again when an entry is picked, and position indexes it in
                // the same order the adapter uses.
                SupportActionHandler.getInstance().goToFragment(
                        SupportActionHandler.getInstance().getChildItemsMap().get(groupCode()).get(position).getCode(), false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.support_save || item.getItemId() == R.id.support_submit) {
            // Values are copied in first so that validation checks what is on screen.
            assignValuesToGlobalReference();
            if (!SupportActionHandler.getInstance().clientSideValidation()) {
                // When validation fails it returns false here: the menu event is not consumed and
                // nothing is saved.
                return false;
            }
            SupportActionHandler.getInstance().setRefreshSavedFragment(true);
            if (item.getItemId() == R.id.support_save) {
                SupportActionHandler.getInstance().saveData(serviceEntity);
            } else {
                SupportActionHandler.getInstance().submitData(serviceEntity);
            }
            return true;
        }
        return false;
    }

    private void navigate(Fragment fragment) {
        // Uses the container SupportSpecs holds at the time of the click, not the one held when
        // the view was created.
        NavigationHandler.getInstance().navigateToFragment(SupportSpecs.getInstance().getContainer_ID(),
                getFragmentManager(), getFragmentManager().beginTransaction(), fragment);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the entity in line with the screen whenever the step is left, including moves by
        // arrow or dropdown.
        assignValuesToGlobalReference();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this step as NavigationHandler's current fragment each time it comes back to
        // the front.
        NavigationHandler.getInstance().setCurrentFragment(this);
    }
}
