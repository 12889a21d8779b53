/*
 * Shows the failure summary of the inspection form held by MainActivity, drawing only the field
 * groups that a "failure" attribute marks as failed. onCreateView binds the views, shows a loading
 * dialog and reads the form. onResume reloads the form and calls setFields, which walks section
 * groups, sections and fields and collects matching groups into sectionFieldList. That list is
 * then handed to an embedded FormFragment and replaced with a new one. In formula mode each check
 * is asynchronous, and the shared counters decide when loadForm draws the result. Menu actions go
 * to InspectionActionHandler, and signature results go to the current signature view.
 */
package com.selvimex.pdi.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.EvaluateExp;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormFailureSummaryActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.SpinnerAdapter;
import com.selvimex.pdi.form.FormFragment;
import com.selvimex.pdi.form.FormSignatureViewInsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FailureSummaryFragment extends Fragment{

	/**
	 * Set in onCreateView to the most recently created fragment, so getInstance returns null until
	 * a view has been created.
	 */
	private static FailureSummaryFragment instance = null;
	public static FailureSummaryFragment getInstance() {
		return instance;
	}

	public SpinnerAdapter adapter;
	public String master_InspectionCode;
	public String inspFormStatus,inspFormStatusName;
	public int groupIndex,childIndex;
	public String master_id;
	public TextView tvSpinner;
	public Button tvSpinnerArrow;
	public Button fieldGroupSpinnerArrow;
	public InspectionForm inspectionForm;
	public LinearLayout fieldGroupTextLayout;
	private TextView textTitle;
	private TextView subTitle;
	public TextView labelTxt;
	public TextView txtNoFailQuestion;

	public List<String> questionArray = new ArrayList<String>();
	public List<String> questionStatus = new ArrayList<String>();
	public int totalQuestions = 0;
	public int currQuestion = 0;
	public int fieldGroupIndex = 0;
	public int subFieldGroupIndex = 0;
	/**
	 * Form definition taken from MainActivity's inspection form; when it or its section groups are
	 * null, setFields returns without drawing anything.
	 */
	protected Form mForm;
	protected String mID;

	private LinearLayout mainLayout;
	public LinearLayout fieldGroupsLayout;
	protected boolean mOverwrite = true;
	public List<List<Field>> listItems = new ArrayList<List<Field>>();

	/**
	 * Signature view waiting for a result; it is set through setCurrentSignView and cleared in
	 * onActivityResult once a successful result has been forwarded.
	 */
	private FormSignatureViewInsp currentSignView;

	public void setCurrentSignView(FormSignatureViewInsp currentSignView) {
		this.currentSignView = currentSignView;
	}

	public ProgressDialog progressBar;
	/**
	 * The empty braces create an anonymous subclass, so this compiles even if FormFragment is
	 * abstract. The same instance is re-initialised through init on every load.
	 */
	private FormFragment formFragment = new FormFragment() {};

	public int fieldID = -1;
	/**
	 * When true, the stored formula result on each field group decides, synchronously. When false,
	 * the formula is evaluated again through EvaluateExp and the answers arrive later through
	 * callbacks.
	 */
	public boolean EVALUATE_FAILURE_BASED_ON_FORMULA_RESULT = true;
	/**
	 * Accumulates the matched field groups for one load. It is replaced, not cleared, after init,
	 * so the list passed to the FormFragment keeps its contents.
	 */
	public List<Field> sectionFieldList =  new ArrayList<Field>();
	/**
	 * In stored-result mode this turns true only when a group matches. In formula mode it turns
	 * true as soon as any evaluation starts, whatever the result.
	 */
	boolean isFormulaFieldGroup = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.failure_summary_fragment, container, false);
		instance = this;

		this.fieldGroupSpinnerArrow = (Button) view.findViewById(R.id.fieldGroupSpinnerArrow);
		this.fieldGroupTextLayout = (LinearLayout) view.findViewById(R.id.fieldGroupTextLayout);
		this.textTitle = (TextView) view.findViewById(R.id.textTitle);
		this.subTitle = (TextView) view.findViewById(R.id.subTitle);
		this.labelTxt = (TextView) view.findViewById(R.id.labelTxt);
		this.txtNoFailQuestion = (TextView) view.findViewById(R.id.txtNoFailQuestion);
		this.mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
		this.fieldGroupsLayout = (LinearLayout) view.findViewById(R.id.fieldGroupsLayout);
		this.tvSpinner = (TextView) view.findViewById(R.id.tvSpinner);
		this.setHasOptionsMenu(true);
		if(progressBar!=null)
			progressBar = null;
		// Indeterminate and not cancelable, so the user waits until setFields or loadForm
		// dismisses it.
		progressBar = ProgressDialog.show(FormFailureSummaryActivity.getInstance(), null, null, true,false);
		// To change the loading screen style
		progressBar.setContentView(R.layout.progress);
		// The default loading text stays unless the localization lookup returns a non-null value.
		TextView tv_progress = (TextView) progressBar.findViewById(R.id.txtLoading);
		if(LocalizationHelper.getMessageDisplayValue(FormFailureSummaryActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait))!=null)
			tv_progress.setText(LocalizationHelper.getMessageDisplayValue(FormFailureSummaryActivity.getInstance().getResources().getString(R.string.Label_LoadingPlsWait)));

		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		mForm=MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
		inspFormStatus = inspectionForm.getInspectionStatus();
		return view;
	}

	public void setFields(){

		// For each section in each group of the form, collect the field groups that are
		// marked as failures and load them into the form view.
		isFormulaFieldGroup = false;

		List<SectionGroup> sectionGroups;
		if( mForm == null || mForm.getSectionGroups() == null ) return;

		if(MainActivity.getMainActivityInstance().isSingleQuestion.toLowerCase().equals("true"))
		{
			fieldGroupTextLayout.setVisibility(View.VISIBLE);
		}
		else{
			fieldGroupTextLayout.setVisibility(View.GONE);
		}
		// Clears earlier output so that setFields, run on every resume, does not stack a second
		// copy of the groups.
		mainLayout.removeAllViews();
		txtNoFailQuestion.setVisibility(View.GONE);
		// Resets the FormFragment's hidden-field tracking before any groups are loaded.
		formFragment.initFieldHiddenList();

		sectionGroups = mForm.getSectionGroups();
		if( sectionGroups != null && sectionGroups.size() > 0 ){
			for( int g=0; g < sectionGroups.size(); g++ ){
				List<Section> sections = sectionGroups.get( g ).getSections();
				for( int s=0; s < sections.size(); s++ ){
					// every section has a list of fields; go through this and check each field group
					List<Field> sectionFields = sections.get( s ).getFields();

					for( int f=0; f < sectionFields.size(); f++ ){
						// Only fields directly in a section are tested as failure candidates;
						// fields of any other type are ignored.
						if( sectionFields.get( f ).getType().equalsIgnoreCase("fieldgroup") ){
							// check whether is it failure field group
							checkFailureCase(sectionFields.get( f ));

							// Check Sub Field Group
							if(sectionFields.get( f ).getFieldList()!= null && sectionFields.get( f ).getFieldList().size()>0)
							{
								for( int fl=0; fl < sectionFields.get(f).getFieldList().size(); fl++ ) {

									if(sectionFields.get(f).getFieldList().get(fl).getType().trim().equalsIgnoreCase("fieldgroup")) {
									}
								}
							}

						}
					}
				}
			}

			// In stored-result mode the list is already complete here. In formula mode the
			// evaluations may still be pending, so it can be empty, and loadForm draws the groups
			// later.
			if(this.sectionFieldList !=null && this.sectionFieldList.size() > 0){
				formFragment.init(FormFailureSummaryActivity.getInstance(), this.sectionFieldList, mForm, mainLayout, fieldGroupsLayout, this.inspFormStatus, progressBar, 0,0, this.fieldGroupIndex, true);
				formFragment.loadForm();
				this.sectionFieldList = new ArrayList<Field>();
			}
		}
		// Reached with false only when no group matched in stored-result mode, or no evaluation
		// was started in formula mode. The no-failure message is then shown and the dialog closed.
		if (!isFormulaFieldGroup) {
			txtNoFailQuestion.setVisibility(View.VISIBLE);
			if (progressBar != null && (progressBar.isShowing())) {
				progressBar.dismiss();
				return;
			}
		}
	}

	private void checkFailureCase(Field sectionField) {
		if(EVALUATE_FAILURE_BASED_ON_FORMULA_RESULT){
			if(isFailureFieldGroupBasedOnFormulaResult(sectionField)) {
				this.sectionFieldList.add(sectionField);
				isFormulaFieldGroup = true;
			}
		}
		else{
			evalFieldGroupFormula(sectionField);
		}
	}

	/**
	 * Returns true on the first attribute named "failure" whose value is "Y" and whose fmlaResult
	 * is "true", each trimmed and compared ignoring case. Attributes with a null name, value or
	 * result are skipped. Example: {failure, y, " TRUE"} gives true; {failure, Y, "false"} gives
	 * false.
	 */
	public boolean isFailureFieldGroupBasedOnFormulaResult(Field sectionField) {
		if(sectionField.getAttrs() != null && sectionField.getAttrs().size() > 0){
			for(int i=0;i<sectionField.getAttrs().size();i++){
				if(sectionField.getAttrs().get(i).getName() != null &&
						sectionField.getAttrs().get(i).getName().trim().equalsIgnoreCase("failure") &&
						(sectionField.getAttrs().get(i).getValue() != null && sectionField.getAttrs().get(i).getValue().trim().equalsIgnoreCase("Y")) &&
						(sectionField.getAttrs().get(i).getFmlaResult() != null && sectionField.getAttrs().get(i).getFmlaResult().trim().equalsIgnoreCase("true"))){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Starts an evaluation for the first "failure" attribute with value "Y" and a non-null
	 * formula. The break ensures at most one evaluation per field group. Any exception is printed
	 * and the group is skipped.
	 */
	public void evalFieldGroupFormula(Field sectionField) {
		try {
			if(sectionField.getAttrs() != null && sectionField.getAttrs().size() > 0){
				for(int i=0;i<sectionField.getAttrs().size();i++){
					if(sectionField.getAttrs().get(i).getName() != null &&
							sectionField.getAttrs().get(i).getName().trim().equalsIgnoreCase("failure") &&
							(sectionField.getAttrs().get(i).getValue() != null && sectionField.getAttrs().get(i).getValue().trim().equalsIgnoreCase("Y")) &&
							(sectionField.getAttrs().get(i).getFormula() != null)){
						evaluateFormulaResult(sectionField,sectionField.getAttrs().get(i).getFormula().trim());
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cumulative counts of evaluations started and answers received on this fragment; loadForm
	 * runs when they become equal.
	 */
	int counter = 0;
	int resultCount = 0;

	public void evaluateFormulaResult(final Field sectionField,final String formula) {
		// Incremented before the evaluation starts, so a pending answer compares against the full
		// count. Example: two groups start, giving counter 2. The first answer brings resultCount
		// to 1 and nothing happens; the second brings it to 2 and triggers loadForm.
		counter = counter + 1;
		HashMap<String, Object> varsH1 = getHashMapObj(sectionField, formula);
		isFormulaFieldGroup = true;
		(new EvaluateExp()).JSEvaluateString(FormFailureSummaryActivity.getInstance(),formula, varsH1,new EvalListener(){
			@Override
			public void onResult(String value) {
				resultCount = resultCount + 1;
				// Only a "true" answer, trimmed and compared ignoring case, adds the group; any
				// other value just counts as answered.
				if(value != null && value.trim().equalsIgnoreCase("true")){
					sectionFieldList.add(sectionField);
				}
				if(counter == resultCount && counter > 0 &&  resultCount > 0){
					loadForm();
				}
			}
			public void onError(String error) {
				// An error counts as an answer too, so one failed formula does not stop loadForm
				// from running.
				resultCount = resultCount + 1;
				if(counter == resultCount && counter > 0 &&  resultCount > 0){
					loadForm();
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, Object> getHashMapObj(Field sectionField, String formula) {
		HashMap<String, Object> valueHashMap = new HashMap<>();
		if(sectionField.getFieldList()!= null && sectionField.getFieldList().size()>0)
		{
			EvaluateExp eval = new EvaluateExp();
			List<String> aliasList = eval.getAliasList(formula);
			if(aliasList != null && aliasList.size() > 0){
				for(int j=0;j<aliasList.size();j++){
					for( int k=0; k < sectionField.getFieldList().size(); k++) {
						if (!sectionField.getFieldList().get(k).getType().trim().equalsIgnoreCase("fieldgroup")) {
							if (aliasList.get(j).trim().equalsIgnoreCase(sectionField.getFieldList().get(k).getAlias().trim())) {
								valueHashMap.put(aliasList.get(j).trim(), sectionField.getFieldList().get(k).getValue());
							}
						}
					}
				}
			}
		}
		return valueHashMap;
	}

	/**
	 * Final step of formula mode. It draws the collected groups the same way setFields does, then
	 * closes the dialog if it is still open.
	 */
	private void loadForm() {
		if(this.sectionFieldList !=null && this.sectionFieldList.size() > 0){
			formFragment.init(FormFailureSummaryActivity.getInstance(), this.sectionFieldList, mForm, mainLayout, fieldGroupsLayout, this.inspFormStatus, progressBar, 0,0, this.fieldGroupIndex, true);
			formFragment.loadForm();
			this.sectionFieldList = new ArrayList<Field>();
		}
		if (progressBar != null && (progressBar.isShowing())) {
			txtNoFailQuestion.setVisibility(View.VISIBLE);
			progressBar.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The superclass result is ignored; each item handled here returns true and any other item
		// returns false.
		super.onOptionsItemSelected(item);
		if(item.getItemId() == R.id.saveItem)
		{
			// A form with an id first has its changes gathered through getChangedInspectionForm;
			// otherwise the form is saved as it is.
			if(inspectionForm!=null && inspectionForm.getId()!=null)
			{
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
				InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
			}
			else
				InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
			return true;
		}
		if(item.getItemId() == R.id.submit)
		{
			if(inspectionForm!=null && inspectionForm.getId()!=null)
			{
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
				InspectionActionHandler.getInstance().submitInspectionForm(inspectionForm);
			}
			else
				InspectionActionHandler.getInstance().submitInspectionForm(this.inspectionForm);
			return true;
		}
		if(item.getItemId() == R.id.inspectItem)
		{
			if(inspectionForm!=null && inspectionForm.getId()!=null)
			{
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
				InspectionActionHandler.getInstance().doInspection(inspectionForm);
			}
			else
				InspectionActionHandler.getInstance().doInspection(this.inspectionForm);
			return true;
		}
		if(item.getItemId() == R.id.copy)
		{
			InspectionActionHandler.getInstance().openInCopyMode(this.inspectionForm);
			return true;
		}
		if(item.getItemId() == R.id.delete)
		{
			InspectionActionHandler.getInstance().confirmDelete(this.inspectionForm);
			return true;
		}
		if(item.getItemId() == R.id.download) {
			InspectionActionHandler.getInstance().downloadFormOffline((AppCompatActivity) this.getActivity(),inspectionForm);
			return true;
		}

		if(item.getItemId() == R.id.printPdf) {
			// Printing needs a saved form, so without a form or its id nothing happens but the item
			// is still reported as handled.
			if(inspectionForm!=null && inspectionForm.getId()!=null) {
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) this.getActivity(), bundle, false);
			}
			return true;
		}

		// Same request as printPdf, with the flag asking for a blank copy.
		if(item.getItemId() == R.id.printBlankPdf) {
			if(inspectionForm!=null && inspectionForm.getId()!=null) {
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				bundle.putBoolean("printBlankPdf",true);
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) this.getActivity(), bundle, false);
			}
			return true;
		}

		// Same request again, with blank printing off and the filter flag set.
		if(item.getItemId() == R.id.printFilterForm) {
			if(inspectionForm!=null && inspectionForm.getId()!=null) {
				Bundle bundle = new Bundle();
				bundle.putString("formId", String.valueOf(inspectionForm.getId()));
				bundle.putString("serviceUrl", "/inspectionForm/generatePdf");
				bundle.putBoolean("printBlankPdf",false);
				bundle.putBoolean("filterPdf",true);
				InspectionActionHandler.getInstance().formPrintPdf((AppCompatActivity) this.getActivity(), bundle, false);
			}
			return true;
		}

		if(item.getItemId() == R.id.createQuote) {
			if(inspectionForm!=null && inspectionForm.getId()!=null)
				InspectionActionHandler.getInstance().createQuote(inspectionForm);
			return true;
		}

		// The status is changed before changes are gathered and saved, so the saved form carries
		// "Approved".
		if(item.getItemId() == R.id.approve) {
			if(inspectionForm!=null && inspectionForm.getId()!=null) {
				inspectionForm.setInspectionStatus("Approved");
				InspectionActionHandler.getInstance().getChangedInspectionForm(inspectionForm);
				InspectionActionHandler.getInstance().saveInspectionForm(inspectionForm);
			}
			return true;
		}

		return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// These are reloaded before setFields, so a form changed in MainActivity is picked up and
		// drawn on this resume.
		inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
		mForm=MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().getForm();
		inspFormStatus = inspectionForm.getInspectionStatus();
		setFields();
		// Registers this fragment with NavigationHandler only after the fields have been set up.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}
	
	@Override
    public void onActivityResult(int reqCode,int resCode,Intent data)
    {                                                       
        super.onActivityResult(reqCode, resCode, data);
        // request code used when the signature screen was started
        if( reqCode == 1947 )
        {
	        // -1 is Activity.RESULT_OK; a canceled result leaves currentSignView set for a later
	        // attempt.
	        if( resCode == -1 )
	        {
	        	if( currentSignView != null )
	        	{
	        		currentSignView.onActivityResult(reqCode, resCode, data);
	        		// Cleared after forwarding so a later result cannot reach a signature view
	        		// that has already been filled.
	        		currentSignView = null;
	        	}
	        }
        }
   }
}
