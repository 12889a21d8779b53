/*
 * Screen explaining where a product barcode is found, with a scan area that launches the camera
 * scanner activity under request code 1006. A successful scan becomes this activity's own result
 * under "barcodeString" and closes it. A cancelled scan shows the scanner's failure text in a
 * toast and keeps the screen open. The action bar's cross icon closes the screen without setting a
 * result.
 */
package com.selvimex.productinformation.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;

public class ProductInformationFindBarcode extends AppCompatActivity{

	private LinearLayout scanBarCodeLayout;
	Typeface typeFace;
	TextView text_actionbar_title;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAppTheme();
		setContentView(R.layout.product_info_find_barcode);
		
		//Loading the icon font
		typeFace = Typeface.createFromAsset(getAssets(),"fonts/"+ "ccmize" + ".ttf");

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		
		LayoutInflater inflator = LayoutInflater.from(this);
		
		TextView barcodeImageTextView = (TextView)findViewById(R.id.registrationScanImage);
		// The scan image is a glyph drawn with the icon font, so it needs this typeface to render.
		barcodeImageTextView.setTypeface(typeFace);

		scanBarCodeLayout = (LinearLayout) findViewById(R.id.ll_scan_barcode);
		scanBarCodeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				Intent intent = new Intent(ProductInformationFindBarcode.this, CameraTestActivity.class);
				// The scanner runs as a separate activity; its answer arrives in onActivityResult.
				startActivityForResult(intent,1006);
				
			}
		});
		
		View view=inflator.inflate(R.layout.product_info_actionbar_custom, null);
		text_actionbar_title = (TextView) view.findViewById(R.id.text_prod_info_actionbar_title);
		text_actionbar_title.setText(R.string.HOW_DO_I_FIND_BARCODE);
		// Parsed to 17f; setTextSize with a plain float uses scaled pixels, so the title is 17sp.
		text_actionbar_title.setTextSize(Float.parseFloat("17"));
		TextView back_arrow_img=(TextView) view.findViewById(R.id.text_prod_info_cross2_Image);
		back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);

		//Set Branding color for back arrow
		CXBranding.getInstance().setActionBarBackArrowColor(this,back_arrow_img);

		//Set Branding color for action bar title
		CXBranding.getInstance().setActionBarTitleColor(this,text_actionbar_title);

		//Set Branding Color for actionbar
		CXBranding.getInstance().setActionBarColor(this,view);
		back_arrow_img.setTypeface(typeFace);
		back_arrow_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Closes without calling setResult, so the caller receives RESULT_CANCELED with no
				// data.
				finish();
			}
		});
			
		actionBar.setCustomView(view);
		actionBar.setDisplayShowCustomEnabled(true);
		
	}
	
	@Override
	   protected void onResume() {
	      super.onResume();
		  // Checked on every resume; without the feature the orientation is left unchanged.
		  if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
	      {
	         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      }
	   }

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) 
	{

		// 1006 is the request code used to start the barcode scanner
		if (requestCode == 1006
				&& data != null) 
		{
			// On success the scanned string is forwarded unchanged, null if the extra is absent,
			// and the screen finishes so the caller gets it directly.
			if (resultCode == RESULT_OK) 
			{
				String barcodeString = data.getStringExtra("barcodeString");

				Intent result = new Intent();
				result.putExtra("barcodeString", barcodeString);
				setResult(RESULT_OK, result);
				finish();
			} 
			else if (resultCode == RESULT_CANCELED) 
			{
				// On cancel the screen stays open for another scan; results with any other code
				// are ignored.
				String failure = data.getStringExtra("failure");
				Toast.makeText(getApplicationContext(), failure,Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(this,R.style.BlueActionBarTheme2);
	}

}
