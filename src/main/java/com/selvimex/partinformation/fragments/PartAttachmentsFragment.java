/*
 * Shows a part's attachments in a list inside the part-information screen. onCreateView reads the
 * part as JSON from the activity intent and fills the list through PartAttachmentsAdapter. A row
 * tap starts PartAttachmentFullScreenActivity with every attachment and the chosen URL, or falls
 * back to openAttachment. A section header with left and right arrows steps to neighbouring
 * screens using the slider entry registered under PRTATMTS, and the activity's shared back button
 * is rewired to return to the summary fragment or close the activity. The context-menu flag read
 * from the intent hides the arrows and changes what the back button does.
 */
package com.selvimex.partinformation.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartAttachment;
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.activity.PartAttachmentFullScreenActivity;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.adapter.PartAttachmentsAdapter;
import com.selvimex.partinformation.common.FragmentSlider;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.widget.MZVerticalListView;

import org.apache.commons.io.FilenameUtils;

@SuppressWarnings("deprecation")
public class PartAttachmentsFragment extends Fragment {

	private LinearLayout ll_headerattachments;
	private TextView prodInfoHeaderTxt;
	private Typeface typeFace;
	private TextView leftArrow;
	private TextView rightArrow;
	private MZVerticalListView attachment_list;
	/**
	 * Read from the intent before the header is built; true hides the slider arrows and makes the
	 * back button finish the activity.
	 */
	boolean isFromctxMenu;
	/**
	 * Holds the previous and next screen codes for this fragment; it stays null when the shared
	 * slider map has no PRTATMTS entry, and then the arrows do nothing.
	 */
	FragmentSlider fragmentSlider;

	/**
	 * Parsed from the partObj intent extra; null when that extra is absent.
	 */
	PartKit partKit;
	PartAttachmentsAdapter partAttachmentsAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		
		View view = inflater.inflate(R.layout.fragment_part_attachments, container, false);

		// Must be read before setUpSectionHeader runs, because that method uses it to hide the
		// arrows.
		isFromctxMenu = getActivity().getIntent().getBooleanExtra("PART_SUBSTITITE_FROM_CTXMENU", false);

		// Views must be bound first, because setUpSectionHeader adds its header into
		// ll_headerattachments.
		initializeViews(view);

		setUpSectionHeader();

		try
		{
			// Without a partObj extra, neither an adapter nor a click listener is set, so the list
			// stays empty and ignores taps.
			if(getActivity().getIntent().getStringExtra("partObj") != null)
			{
				partKit= new Gson().fromJson(getActivity().getIntent().getStringExtra("partObj"),PartKit.class);
				// The adapter is attached only when the part has at least one attachment.
				if(partKit!= null && partKit.getPart() != null && partKit.getPart().getAttachments().size() > 0){
					partAttachmentsAdapter = new PartAttachmentsAdapter((AppCompatActivity) getActivity(), partKit.getPart().getAttachments());
					attachment_list.setAdapter(partAttachmentsAdapter);
				}

				attachment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if(partKit!= null && partKit.getPart() != null && partKit.getPart().getAttachments() != null && partKit.getPart().getAttachments().size() > 0)
						{
							Bundle bundle = new Bundle();
							// The whole attachment list travels as JSON so the full-screen
							// activity can page through it, and SELECTED_IMAGE marks which one to
							// show first.
							bundle.putString("ENTITY_ATTACHMENT",new Gson().toJson(partKit.getPart().getAttachments()));
							if(partKit.getPart().getAttachments().get(position) != null && partKit.getPart().getAttachments().get(position).getUrl() != null) {
								bundle.putString("SELECTED_IMAGE", partKit.getPart().getAttachments().get(position).getUrl());
								// A non-image URL is also passed as DIRECT_OPEN_URL: for example
								// report.pdf gets it, while photo.JPG does not.
								if (!isImageExtension(partKit.getPart().getAttachments().get(position).getUrl())) {
									bundle.putString("DIRECT_OPEN_URL", partKit.getPart().getAttachments().get(position).getUrl());
								}
							}
							Intent fileImageIntent = new Intent(getActivity(), PartAttachmentFullScreenActivity.class);
							fileImageIntent.putExtras(bundle);
							startActivity(fileImageIntent);
						}
						else{
							// The row's tag under the thumbnail id holds a drawable id, which
							// openAttachment compares against the default image.
							openAttachment(position, view.getTag(R.id.iv_attachment_thumbnail));
						}

					}
				});
			}


		}catch (Exception e)
		{

			// A failure while parsing or wiring the list is only logged, so the view is still
			// returned and the back button below is still set up.
			e.printStackTrace();
		}

		// The activity's shared back button is reused: each time this view is created it gets the
		// left-arrow glyph in the icon font and a new click handler.
		PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartInformationActivity.txtcrossimg.setTypeface(typeFace);
		PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFromctxMenu) {
					NavigationHandler navHanlder = NavigationHandler.getInstance();
					FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
					// Outside the context-menu flow, back replaces the container with a new
					// PartInfoSummaryFragment; inside that flow, the hosting activity closes
					// instead.
					navHanlder.navigateToFragment(R.id.container_frame, getActivity().getSupportFragmentManager(), fragmentTransaction, new PartInfoSummaryFragment());
				}
				else{
					getActivity().finish();
				}
			}
		});

		// The left drawer is re-enabled only when the activity has one.
		if(PartInformationActivity.getInstance().mzNavigationdrawer != null) {
			PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();

		}

		return view;
	}

	private void initializeViews(View view) {

		attachment_list = (MZVerticalListView)view.findViewById(R.id.attachment_list);
		ll_headerattachments= (LinearLayout) view.findViewById(R.id.ll_headerattachments);
	}

	private void setUpSectionHeader() {

		// Inflated with no parent, then attached by hand into ll_headerattachments at the end of
		// this method.
		View headerView = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
		leftArrow = (TextView)headerView.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView)headerView.findViewById(R.id.txt_reg_section_rightarrow);
		// The slider is taken only when the shared map exists and holds a non-null PRTATMTS entry.
		if(PartActionHandler.getInstance().getFragmentSliderMap() != null && PartActionHandler.getInstance().getFragmentSliderMap().size() > 0 && PartActionHandler.getInstance().getFragmentSliderMap().containsKey("PRTATMTS") && PartActionHandler.getInstance().getFragmentSliderMap().get("PRTATMTS") != null){
			fragmentSlider = PartActionHandler.getInstance().getFragmentSliderMap().get("PRTATMTS");
		}
		if(isFromctxMenu){
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		}

		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each arrow moves only when its screen code exists, so on the first or last
				// screen a tap in that direction is ignored.
				if(fragmentSlider != null && fragmentSlider.getPrvScreenCode() != null) {
					PartActionHandler.getInstance().moveToFragment(fragmentSlider.getPrvScreenCode(), (AppCompatActivity) getActivity());
				}
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(fragmentSlider != null && fragmentSlider.getNextScreenCode() != null) {

					PartActionHandler.getInstance().moveToFragment(fragmentSlider.getNextScreenCode(), (AppCompatActivity) getActivity());
				}
			}
		});

		prodInfoHeaderTxt = (TextView)headerView.findViewById(R.id.txt_section_header);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartattachments, R.string.partattachments));
		ll_headerattachments.addView(headerView);

	}

	/**
	 * Decides by the URL's extension, ignoring case. photo.JPG gives JPG and returns true, while
	 * report.pdf, a URL with no extension, and null or empty input all return false.
	 */
	private boolean isImageExtension(String url) {
		if (url == null || url.isEmpty()) {
			return false;
		} else {

			String extension=FilenameUtils.getExtension(url);

			if ((extension.equalsIgnoreCase("png"))
					|| (extension.equalsIgnoreCase("jpg"))
					|| (extension.equalsIgnoreCase("jpeg"))
					|| (extension.equalsIgnoreCase("gif"))
					|| (extension.equalsIgnoreCase("bmp")) ) {
				return true;
			}
		}
		return false;
	}


	/**
	 * When the row's tag equals the default_img drawable id, the file is not opened and a toast
	 * explains why: a corrupted-file message when the extension is corrupt, an unsupported-file
	 * message otherwise. Any other tag, including null, sends the encoded file name to
	 * ViewProjector.
	 */
	private void openAttachment(int position, Object objExt) {

		if (partKit.getPart().getAttachments() != null
				&& partKit.getPart().getAttachments().size() > 0) {
			String encodedFileName = partKit.getPart().getAttachments().get(position).getUrl();
			String extension = FileUtils.getExtension(encodedFileName);
			// A non-null tag is cast straight to Integer, so rows must store an Integer drawable
			// id here.
			if (objExt != null
					&& (Integer) objExt == R.drawable.default_img) {
				if (extension.equalsIgnoreCase("corrupt")) {
					Toast.makeText(getActivity(),
							getActivity().getResources().getString(R.string.MSG_CORRUPTED_FILE), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							getActivity(),
							LocalizationHelper.getInstance().getLocaleString((AppCompatActivity) getActivity(),
									R.string.LOCALE_MSG_UNSUPPORTED_FILE, R.string.MSG_UNSUPPORTED_FILE),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// The name is encoded only just before opening; the extension check above works on
				// the raw URL.
				encodedFileName = CommonUtilities.getInstance()
						.getEncodedFileName(encodedFileName);
				ViewProjector.getInstance().openFile(encodedFileName, (AppCompatActivity) getActivity());
			}
		}
	}
}
