/*
 * Shows attachments as swipeable pages in an MZViewPager backed by AttachmentFullScreenAdapter,
 * reading them from a JSON array in the launching intent's extras. onCreate applies branding and
 * builds a custom action bar. It then reads the extras and, when at least one attachment parsed,
 * wires the adapter and jumps to the page whose URL matches SELECTED_IMAGE. The action bar title
 * follows the current page's attachment name. If the selected URL also equals DIRECT_OPEN_URL, the
 * file is handed to ViewProjector at once.
 */
package com.selvimex.androidutils.attachments;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.MZViewPager;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.Arrays;

/*
 * This Activity displays a full screen view of the attachments passed in,
 * where the user can slide through them.
 */


public class AttachmentFullScreenActivity extends AppCompatActivity {

	/**
	 * Set on every onCreate and cleared when that instance is destroyed; setAdapter hands
	 * it to the adapter as context.
	 */
	public static AttachmentFullScreenActivity activity;
	
	public Typeface typeFace;
	
	AttachmentFullScreenAdapter adapter;
	TextView text_actionbar_title;
	Bundle bundle = null;
	MZViewPager mViewPager;
	String directOpenUrl = "";
	EntityAttachment[] entityAttachments = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before setContentView, since a theme set later would not reach views that are
		// already inflated.
		setAppTheme();

		setContentView(R.layout.activity_attachment_fullscreen);
		// Assigned before the typeface and adapter steps, which read the static field rather than
		// this.
		activity = this;
		typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
		createActionBar();

		mViewPager = (MZViewPager)findViewById(R.id.imgViewPager);
		// ViewPager treats a limit below 1 as its default of 1, so neighbouring pages are still
		// built.
		mViewPager.setOffscreenPageLimit(0);
		
		// Any failure while reading extras or parsing the JSON is only printed, and the screen
		// then shows an empty pager.
		try {
			bundle = getIntent().getExtras();
			
			if (bundle != null) {
				
				// A missing or empty DIRECT_OPEN_URL leaves directOpenUrl as "", which
				// directlyOpenSelected treats as no request.
				if (bundle.getString("DIRECT_OPEN_URL") != null && !bundle.getString("DIRECT_OPEN_URL").isEmpty())
					directOpenUrl = bundle.getString("DIRECT_OPEN_URL");
				
				if (bundle.getString("ENTITY_ATTACHMENT") != null) {
					
					String jsonAttachments = bundle.getString("ENTITY_ATTACHMENT");
					if (jsonAttachments != null) {
						entityAttachments = new Gson().fromJson(jsonAttachments,	EntityAttachment[].class);
						// JSON "[]" gives a zero-length array, so no adapter is set and the pager
						// stays empty.
						if (entityAttachments != null && entityAttachments.length > 0)
							setAdapter(bundle.getString("SELECTED_IMAGE"));
					}
				}
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; when the feature is absent, the orientation request is left as it
		// was.
		if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the static reference, so it is cleared only
		// while it still points here.
		if (activity == this)
			activity = null;
	}
	
	private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.ActionBarTheme);
    }

	/**
	 * Hides the default title and home/up display and puts in an inflated, branded layout whose
	 * back arrow finishes the activity.
	 */
	private ActionBar createActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		@SuppressLint("InflateParams") View mCustomView = mInflater.inflate(R.layout.custom_actionbar_layout, null);
		text_actionbar_title = (TextView) mCustomView.findViewById(R.id.actionBarTitle);
		text_actionbar_title.setTypeface(null, Typeface.BOLD);
		ImageView toBack = (ImageView)mCustomView.findViewById(R.id.backArrowImage);

		CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
		CXBranding.getInstance().setActionBarColor(this, mCustomView);
		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);
		toBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { finish(); }
		});

		return actionBar;
	}

	/**
	 * fileName is the SELECTED_IMAGE extra and is matched against attachment URLs, not names.
	 */
	public void setAdapter(String fileName) {
		adapter = new AttachmentFullScreenAdapter(activity, Arrays.asList(entityAttachments));
		mViewPager.setAdapter(adapter);
		mViewPager.setScrollingEnabled(true);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// position indexes the same array the adapter wraps through Arrays.asList, so
				// pages and entries line up.
				setActionBarTitle(entityAttachments[position].getName());
			}
		});

		setSelectionItemOnViewPager(fileName);
	}

	/**
	 * Every matching entry is processed, so with duplicate URLs the last match ends as the current
	 * page. A null selection matches nothing, which leaves the pager on page 0 and the title at
	 * its layout text until the page changes.
	 */
	private void setSelectionItemOnViewPager(String selectedImage) {
		for (int i = 0; i < entityAttachments.length; i++) {
			if (entityAttachments[i].getUrl() != null && entityAttachments[i].getUrl().equalsIgnoreCase(selectedImage)) {
				setActionBarTitle(entityAttachments[i].getName());
				mViewPager.setCurrentItem(i);
				directlyOpenSelected(i);
			}
		}
	}
	
	private void directlyOpenSelected(int i) {
		// Opens the file only when the matched entry's URL equals DIRECT_OPEN_URL ignoring case,
		// e.g. when the selection and the direct URL are both "a.pdf".
		if (entityAttachments != null && directOpenUrl != null && !directOpenUrl.isEmpty() && entityAttachments[i].getUrl().equalsIgnoreCase(directOpenUrl)) {
			String encodedStr = CommonUtilities.getInstance().getEncodedFileName(directOpenUrl);
			ViewProjector.getInstance().openFile(encodedStr, activity);
		}
	}

	private void setActionBarTitle(String name) {
		// A null or empty name falls back to the fixed title "Product".
		if (name!=null && !name.isEmpty())
		  text_actionbar_title.setText(name);
		  else
		  text_actionbar_title.setText("Product");	
	}
}
