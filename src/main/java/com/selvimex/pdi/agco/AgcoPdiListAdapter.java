/*
 * Fills in the status parts of one home-list row. It reads per-row fields held by the base adapter
 * (progress, error severity, record status and status code) and takes its colors from the brand
 * properties. setTextStatus picks the status label and the bar, icon and calendar colors, then the
 * localized form status. setImgStatus shows the brand download icon unless the form is already
 * submitted or in review. setPercentage shows the whole-number progress, and setViewColor paints
 * the row marked for deletion red.
 */
package com.selvimex.pdi.agco;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.BrandingHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.localization.Label;
import com.selvimex.pdi.R;
import com.selvimex.pdi.adapter.PdiListAdapter;
import com.selvimex.pdi.fragment.PdiListFragment;

import java.util.ArrayList;

public class AgcoPdiListAdapter extends PdiListAdapter {
	public AgcoPdiListAdapter(
			final AppCompatActivity activity,
			final ArrayList<HomeList> homelist,
			Label[] homeLabels, 
			PdiListFragment listFragment,
			MZHomeListBrandProperties homeListProperties){
		
		super(activity, homelist, homeLabels, listFragment, homeListProperties);
	}

	@Override
	public void setTextStatus(String status, TextView txtStatusIcon) {
		// Null and empty progress are excluded. The progress is truncated, for
		// example "99.9" becomes 99.
		if (formInstanceProgress != null && formInstanceProgress.length() > 0){
			int progressValue = (int) Float.valueOf(formInstanceProgress).floatValue();
			// A null severity counts as 0. A value that is not a number throws
			// NumberFormatException.
			int errorSeverityValue = errorSeverity != null ? Integer.parseInt(errorSeverity) : 0; 
			// The label is chosen in this order: recordStatus, then recordStatusCode, then a value
			// derived from progress and severity. For example, "100" and "0" give Complete, "0"
			// and "0" give NotReady, and "50" and "0" or "0" and "2" give WithErrors.
			if (recordStatus != null && !recordStatus.equals("")) {
				txtStatusIcon.setText(recordStatus);
			} else {
				if (recordStatusCode != null && !recordStatusCode.equals("")) {
					txtStatusIcon.setText(recordStatusCode);
				} else {
					if (progressValue >= 100 && errorSeverityValue <= 0) {
						txtStatusIcon.setText("Complete");
					} else {
						if (progressValue <= 0 && errorSeverityValue <= 0) {
							txtStatusIcon.setText("NotReady");
						} else {
							txtStatusIcon.setText("WithErrors");
						}
					}
				}
			}

			// Colors are chosen from recordStatusCode first, compared after trimming and ignoring
			// case. Otherwise they come from the label just set, and any other label, such as
			// WithErrors or a custom recordStatus, gets the with-errors color and icon.
			if (recordStatusCode != null && recordStatusCode.trim().toLowerCase().equals("complete")) {
				BrandingHelper.setColorToLayout(ll_statusBar, mzHomeListBrandProperties.getBg_complete());
				img_ErrorStatus.setVisibility(View.VISIBLE);
				img_ErrorStatus.setImageResource(R.drawable.complete_icon);
				calenderIcon.setColorFilter(Color
						.parseColor(mzHomeListBrandProperties.getBg_complete()));
			}
			else if(recordStatusCode != null && recordStatusCode.trim().toLowerCase().equals("notready")) {
				BrandingHelper.setColorToLayout(ll_statusBar, mzHomeListBrandProperties.getBg_notReady());
				img_ErrorStatus.setVisibility(View.VISIBLE);
				calenderIcon.setColorFilter(Color
						.parseColor(mzHomeListBrandProperties.getBg_notReady()));
			}
			else if (txtStatusIcon.getText().toString().equalsIgnoreCase("notready")) {
				BrandingHelper.setColorToLayout(ll_statusBar, mzHomeListBrandProperties.getBg_notReady());
				img_ErrorStatus.setVisibility(View.VISIBLE);
				img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_4);
				calenderIcon.setColorFilter(Color
						.parseColor(mzHomeListBrandProperties.getBg_notReady()));
			} else if (txtStatusIcon.getText().toString().equalsIgnoreCase("complete")) {
				BrandingHelper.setColorToLayout(ll_statusBar, mzHomeListBrandProperties.getBg_complete());
				img_ErrorStatus.setVisibility(View.VISIBLE);
				img_ErrorStatus.setImageResource(R.drawable.complete_icon);
				calenderIcon.setColorFilter(Color
						.parseColor(mzHomeListBrandProperties.getBg_complete()));
			} else {
				img_ErrorStatus.setImageResource(R.drawable.icon_error_severity_4);
				img_ErrorStatus.setVisibility(View.VISIBLE);
				BrandingHelper.setColorToLayout(ll_statusBar, mzHomeListBrandProperties.getBg_withErrors());
				calenderIcon.setColorFilter(Color.parseColor(mzHomeListBrandProperties.getBg_withErrors()));
			     
			}
		}
		
		// Turns the spaced form into the catalog key used for the lookup below.
		if(status != null && status.equals("Need Info"))
			status = "NeedInfo";
		
		layout_pdi_formStatus.setVisibility(View.VISIBLE);
		view_pdi_formStatus.setVisibility(View.VISIBLE);
		
		// Only the texts change here: pending shows as Submitted with a Complete label, and the
		// bar color chosen above stays as it is.
		if (status != null && status.toLowerCase().equals("pending")) {
			status = "Submitted";
			txtStatusIcon.setText("Complete");
		}
		// If the catalog has no display value for the key, the raw status text is shown instead.
		if(LocalizationHelper.getCatalogDisplayValue(status) !=null){
			tv_home_formStatusvalue.setText(LocalizationHelper.getCatalogDisplayValue(status));
		} else {
			tv_home_formStatusvalue.setText(status);
		}
	}
	
	@Override
	public void setImgStatus(final LinearLayout layout_pdi_status, String status, ImageView imgStatus) {
		imgStatus
		.setImageResource(R.drawable.icon_download);
		imgStatus.setVisibility(View.VISIBLE);
		
		// The default icon is set first and may then be replaced by the icon named in the brand
		// properties.
		BrandingHelper.changeBrandIcon(imgStatus, mzHomeListBrandProperties.getDownloadImgName());
		
		// These four states are compared ignoring case and hide the download icon, so a form
		// already sent offers no download.
		if (status.equalsIgnoreCase("Pending")
				|| status.equalsIgnoreCase("Submitted")
				|| status.equalsIgnoreCase("InReview")
				|| status.equalsIgnoreCase("Submitted-InReview")) {
			imgStatus.setVisibility(View.GONE);
		}

	}
	
	@Override
	public void setPercentage(String status, View vw,	 int errorSeverityValue) {
	
			setIconBasedOnSeverity(errorSeverityValue);
			// Progress is hidden when it is missing or the status is Pending. Otherwise it is
			// truncated, so "75.6" shows as "75%".
			if (formInstanceProgress != null && formInstanceProgress.length() > 0 && !status.equalsIgnoreCase("Pending")) {
			int formPercent = (int) Float.valueOf(formInstanceProgress).floatValue();
			txtProgressStatus.setText(formPercent + "%");
			txtProgressStatus.setVisibility(View.VISIBLE);
		} else {
			txtProgressStatus.setText("");
			txtProgressStatus.setVisibility(View.GONE);
		}
			
			vw.setVisibility(View.VISIBLE);
			if(errorSeverityValue == 0 && (formInstanceProgress == null || formInstanceProgress.length() < 0)){
				vw.setVisibility(View.GONE);
			}
	}
	
	@Override
	public void setViewColor(View vw, int position){
		// The runtime class name of the list fragment decides whose static mDeletePosition is
		// checked. The red background marks the row at that position.
		if(mListFragment.getClass().getName().equalsIgnoreCase("com.selvimex.techconnect.BasePdiListFragment")){
			if(PdiListFragment.mDeletePosition == position){
				vw.setBackgroundColor(Color.RED);
			}
		}else{
			if(AgcoPdiListFragment.mDeletePosition == position){
				vw.setBackgroundColor(Color.RED);
			}
		}
	
	}
}
