/*
 * Sets up the action bar and section header of the shared InspectionNewActivity screen when this
 * search-result fragment is shown, and sends option menu choices to InspectionActionHandler. Every
 * action works on the inspection form held by MainActivity. Some actions first call
 * getChangedInspectionForm, but only when a form with a non-null id is loaded. The fragment also
 * keeps two shared flags in step with its lifecycle. The right arrow is hidden on resume and shown
 * again on pause, and InspectionActionHandler.isOnactivityResultCalled is cleared on resume and
 * set in onActivityResult.
 */
package com.selvimex.pdi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.MainActivity;

public class InspectionEASearchResultFragment extends EASearchResultFragment {

	@Override
	public void setUpActionBarForSmartBlockLevel() {
		// The base setup runs first, so the visibility, texts and listeners set below are applied
		// after whatever it configures.
		super.setUpActionBarForSmartBlockLevel();
		InspectionNewActivity.getInstance().actionBarSpinnerLayout.setVisibility(View.VISIBLE);
		InspectionNewActivity.getInstance().backArrowIcon.setText(R.string.INSP_ICON_LEFT_ARROW);
		// The title is resolved by LocalizationHelper from two string resources and the activity
		// instance kept by InspectionSpecs.
		InspectionNewActivity.getInstance().setActionBarTitle(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.activityInstance, R.string.Label_Activity, R.string.insp_Activity));
		// Setting a listener replaces any earlier one on the same view, so from here the back
		// arrow leads to the summary fragment.
		InspectionNewActivity.getInstance().backArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InspectionNewActivity.getInstance().moveToSummeryFragment();
			}
		});
		// Each tap creates a new InspRelatedEntitiesFragment and places it in the container whose
		// id InspectionSpecs supplies.
		InspectionNewActivity.getInstance().leftArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NavigationHandler.getInstance().navigateToFragment(InspectionSpecs.getInstance().getContainer_ID(), getFragmentManager(), getFragmentManager().beginTransaction(), new InspRelatedEntitiesFragment());
			}
		});
		// The empty listener replaces any earlier right-arrow listener, so a tap on it does
		// nothing while this fragment has set up the bar.
		InspectionNewActivity.getInstance().rightArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	@Override
	public void setUpSectionHeader() {
		InspectionNewActivity.getInstance().commonHeader.setVisibility(View.VISIBLE);
		InspectionNewActivity.getInstance().headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(InspectionSpecs.getActivityInstance(), R.string.Label_Activity, R.string.insp_Activity));
		InspectionNewActivity.getInstance().pageNoTXt.setText(R.string.INSP_PAGE_LABEL_NO_7_OF_7);
		// The right arrow is hidden here and again in onResume, and onPause makes it visible for
		// the next screen.
		InspectionNewActivity.getInstance().rightArrowIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the current one with NavigationHandler each time it returns
		// to the foreground.
		NavigationHandler.getInstance().setCurrentFragment(this);
		InspectionNewActivity.getInstance().rightArrowIcon.setVisibility(View.INVISIBLE);
		// Cleared on every resume; onActivityResult sets it back to true, so the flag only stays
		// true until the next resume.
		InspectionActionHandler.getInstance().isOnactivityResultCalled = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result of the base call is ignored. Each id handled below returns true, and any
		// other id falls through to return false.
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.saveItem) {
			// Save, submit and inspect first call getChangedInspectionForm when the form and its
			// id are present. The action call itself runs even when that check fails, including
			// with a null form.
			if ((MainActivity.getMainActivityInstance().getInspectionForm()) != null && (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null))
				InspectionActionHandler.getInstance().getChangedInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());
			InspectionActionHandler.getInstance().saveInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());
			return true;
		} else if (item.getItemId() == R.id.submit) {
			if ((MainActivity.getMainActivityInstance().getInspectionForm()) != null && (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null))
				InspectionActionHandler.getInstance().getChangedInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());
			InspectionActionHandler.getInstance().submitInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());
			return true;
		} else if (item.getItemId() == R.id.inspectItem) {
			if ((MainActivity.getMainActivityInstance().getInspectionForm()) != null && (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null))
				InspectionActionHandler.getInstance().getChangedInspectionForm(MainActivity.getMainActivityInstance().getInspectionForm());
			InspectionActionHandler.getInstance().doInspection(MainActivity.getMainActivityInstance().getInspectionForm());
			return true;
		} else if (item.getItemId() == R.id.copy) {
			// Copy, delete and download hand over the form with no null or id check.
			InspectionActionHandler.getInstance().openInCopyMode(MainActivity.getMainActivityInstance().getInspectionForm());
			return true;
		} else if (item.getItemId() == R.id.delete) {
			InspectionActionHandler.getInstance().confirmDelete(MainActivity.getMainActivityInstance().getInspectionForm());
			return true;
		} else if (item.getItemId() == R.id.download) {
			InspectionActionHandler.getInstance().downloadFormOffline((AppCompatActivity) getActivity(), MainActivity.getMainActivityInstance().getInspectionForm());
			return true;
		} else if (item.getItemId() == R.id.printPdf) {
			// Like the branches above, the print branches read getId() only when a form is loaded,
			// and they do nothing when the id is null.
			if (MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
				// All print variants send the form id as a string together with the same service
				// path. They differ only in the boolean flags added after it.
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(MainActivity.getMainActivityInstance().getInspectionForm().getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) getActivity(), bundle, false);
			}
			return true;
		} else if (item.getItemId() == R.id.printBlankPdf) {
			if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(MainActivity.getMainActivityInstance().getInspectionForm().getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				// A blank print adds printBlankPdf=true and nothing else.
				bundle.putBoolean("printBlankPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity)getActivity(), bundle, false);
			}
			return true;
		} else if (item.getItemId() == R.id.printFilterForm) {
			if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(MainActivity.getMainActivityInstance().getInspectionForm().getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				// A filtered print sets printBlankPdf to false and filterPdf to true.
				bundle.putBoolean("printBlankPdf", false);
				bundle.putBoolean("filterPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity)getActivity(), bundle, false);
			}
			return true;
		} else if (item.getItemId() == R.id.printFullForm) {
			if(MainActivity.getMainActivityInstance().getInspectionForm() != null && MainActivity.getMainActivityInstance().getInspectionForm().getId() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(MainActivity.getMainActivityInstance().getInspectionForm().getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				// A full print sets printBlankPdf and filterPdf to false and fullPdf to true.
				bundle.putBoolean("printBlankPdf", false);
				bundle.putBoolean("filterPdf", false);
				bundle.putBoolean("fullPdf", true);
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity)getActivity(), bundle, false);
			}
			return true;
		} else if (item.getItemId() == R.id.createQuote) {
			// Quote, sales order and claim creation run only for a loaded form with an id. The
			// menu event is reported as handled either way.
			if ((MainActivity.getMainActivityInstance().getInspectionForm()) != null && (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null))
				InspectionActionHandler.getInstance().createQuote(MainActivity.getMainActivityInstance().getInspectionForm());
			return true;
		} else if (item.getItemId() == R.id.createSO) {
			if ((MainActivity.getMainActivityInstance().getInspectionForm()) != null && (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null))
				InspectionActionHandler.getInstance().createSO(MainActivity.getMainActivityInstance().getInspectionForm(), false);
			return true;
		} else if (item.getItemId() == R.id.createClaim) {
			if ((MainActivity.getMainActivityInstance().getInspectionForm()) != null && (MainActivity.getMainActivityInstance().getInspectionForm().getId() != null))
				InspectionActionHandler.getInstance().createClaim(MainActivity.getMainActivityInstance().getInspectionForm(), false);
			return true;
		}
		// Returning false leaves unknown menu ids to other handlers.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Restores the right arrow hidden in onResume and setUpSectionHeader.
		InspectionNewActivity.getInstance().rightArrowIcon.setVisibility(View.VISIBLE);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Records that a result arrived. The flag is read through InspectionActionHandler and
		// reset in onResume.
		InspectionActionHandler.getInstance().isOnactivityResultCalled = true;
	}
}
