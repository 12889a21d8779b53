/*
 * Branded download-list adapter that overrides how a row's status is shown. setTextStatus derives
 * a status word from the inherited row fields recordStatus, errorSeverity and
 * formInstanceProgress, colours the status bar and calendar icon from the matching brand colour,
 * and then shows the form status, localized when a catalog value exists.
 */
package com.selvimex.pdi.agco;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.adapter.DownloadListAdapter;
import com.selvimex.pdi.fragment.DownloadFragment;

import java.util.ArrayList;

public class AgcoDownloadsListAdapter extends DownloadListAdapter  {


	public  AgcoDownloadsListAdapter(AppCompatActivity activity, ArrayList<InspectionForm[]> pdiList,DownloadFragment mDownloadFragment, MZHomeListBrandProperties mzHomeListBrandProperties) {
		super(activity, pdiList, mDownloadFragment,mzHomeListBrandProperties);
	}


	@Override
	public void setTextStatus(String formStatus, TextView textStatus)
	{
		// The cast truncates, so any progress below 1 counts as zero.
		int progressValue = (int)formInstanceProgress;
		int severityValue = 0;
		if(errorSeverity !=null)
		{
			// errorSeverity must be a numeric string here; null leaves severity at 0.
			severityValue=Integer.parseInt(errorSeverity);
		}
		// A non-empty recordStatus wins outright; otherwise severity 0 with progress 40 gives
		// Complete, progress 0 gives NotReady whatever the severity, and severity 2 with progress
		// 40 gives WithErrors.
		if(recordStatus!=null && !recordStatus.equals("")){
			textStatus.setText(recordStatus);
		}
		else if (severityValue == 0 && progressValue != 0) {
			textStatus.setText("Complete");
			
		}
		else if (progressValue == 0) {
			textStatus.setText("NotReady");
		}else
		{
			textStatus.setText("WithErrors");
		}
		// Matching ignores case, so a recordStatus of COMPLETE also gets the complete styling;
		// only the notready check trims spaces, and any other text falls to the with-errors
		// colours.
		if(textStatus != null && textStatus.getText().toString().toLowerCase().equals("complete"))
		{	
			BrandingHelper.setColorToLayout(holder.ll_statusBar, mzHomeListBrandProperties.getBg_complete());
			holder.img_ErrorStatus.setVisibility(View.VISIBLE);
			holder.img_ErrorStatus.setImageResource(R.drawable.complete_icon);
			int newColor = Color.parseColor(mzHomeListBrandProperties.getBg_complete());
			holder.calenderIcon.setColorFilter(newColor);
		}
		else if(textStatus != null && textStatus.getText().toString().trim().toLowerCase().equals("notready"))
		{	
			BrandingHelper.setColorToLayout(holder.ll_statusBar, mzHomeListBrandProperties.getBg_notReady());
			// Without errors the row keeps the icon state populateRow gave it, so a recycled
			// row's complete icon does not show again.
			if (severityValue != 0)
				holder.img_ErrorStatus.setVisibility(View.VISIBLE);
			int newColor = Color.parseColor(mzHomeListBrandProperties.getBg_notReady());
			holder.calenderIcon.setColorFilter(newColor);
		}
		else 
		{
			BrandingHelper.setColorToLayout(holder.ll_statusBar, mzHomeListBrandProperties.getBg_withErrors());
			int newColor = Color.parseColor(mzHomeListBrandProperties.getBg_withErrors());
			holder.calenderIcon.setColorFilter(newColor);
		}

		// Need Info is turned into the NeedInfo key before the catalog lookup; when the lookup
		// gives null the key itself is shown.
		if (formStatus.equals("Need Info")) {
			formStatus = "NeedInfo";
		}
		holder.layout_pdi_formStatus.setVisibility(View.VISIBLE);
		holder.view_pdi_formStatus.setVisibility(View.VISIBLE);
		if (LocalizationHelper.getCatalogDisplayValue(formStatus) != null) {
			holder.tv_home_formStatusvalue.setText(LocalizationHelper.getCatalogDisplayValue(formStatus));
		} else {
			holder.tv_home_formStatusvalue.setText(formStatus);
		}

	}

}
