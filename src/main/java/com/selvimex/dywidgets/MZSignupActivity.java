/*
 * Builds a signup screen from the signup.json asset and lets the user pick a profile picture.
 * loadDynamicUI reads the first section group under "signup" and parses each of its sections into
 * an MZMetaSection with Gson. It then inflates one section layout per section, optionally adds a
 * bold title, and passes the section's fields to addViews. addViews chooses a widget class by
 * field type. onActivityResult handles the picture chooser or camera result through
 * AttachmentManager, and setProfilePic shows each accepted image as a circle.
 */
package com.selvimex.dywidgets;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.common.MZDyWidgetConstants;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZSignupActivity extends MZSectionActivity implements MZDyWidgetConstants{
	
	LinearLayout sectionContainerLayout;
	private LayoutInflater mzInfalter;
	Typeface typeface;
	ImageView profilePic;
	private boolean isLimitReached;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Needs mzInfalter and sectionContainerLayout to be assigned before it runs; any failure is
	 * printed, and the sections built before it stay on screen.
	 */
	private void loadDynamicUI(){
		try{
			String json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(MZSignupActivity.this, "signup.json");
			final JSONObject dyObject = CommonUtilities.getInstance().getJsonObject(json);
			if(dyObject!=null){
				// org.json's getJSONObject and getJSONArray throw JSONException when a key is
				// missing rather than returning null, so that case ends in the catch below.
				JSONObject signUpObj = dyObject.getJSONObject("signup");
				JSONObject sectionGroupObj = null;
				if(signUpObj!=null){
					// Only the first section group is used; an empty array throws here, and the
					// exception is caught below.
					sectionGroupObj = (JSONObject) signUpObj.getJSONArray("sectionGroups").get(0);
				}
				
				JSONArray sectionArr = null;
				if(sectionGroupObj!=null){
					sectionArr = sectionGroupObj.getJSONArray("sections");
				}
				

				// The sections are all parsed before any view is built, so a malformed section
				// stops the build before anything is added to the screen.
				ArrayList<MZMetaSection> section = new ArrayList<MZMetaSection>();
				if (sectionArr != null && sectionArr.length()>0) {
					for (int i = 0; i < sectionArr.length(); i++) {
						MZMetaSection sectionObj = new Gson().fromJson(sectionArr.get(i).toString(), MZMetaSection.class);
						section.add(sectionObj);
					}
				}
				
				for (MZMetaSection sectionUi : section) {
					
					LinearLayout sectionLayout =  (LinearLayout) mzInfalter.inflate(R.layout.mzsignup_section_layout, null);
					
					LinearLayout sectionContentLayout = (LinearLayout) sectionLayout.findViewById(R.id.signup_section);
					
					MZMetaField[] fields = sectionUi.getFields();
					
					// A title is added only when the label has a code, and its text is the name
					// from the first intl entry.
					if(sectionUi.getLabel().getCode()!=null){
						TextView name = new TextView(this);
						name.setText(sectionUi.getLabel().getIntl().get(0).getName());
						name.setTypeface(null, Typeface.BOLD);
						name.setTextSize(20);
					
						sectionContentLayout.addView(name);
					}
					
					// The fields go into the inner signup_section container, below the title if
					// there is one.
					addViews(sectionContentLayout,fields);
					
					sectionContainerLayout.addView(sectionLayout);
				}
				
			}

		}catch(JSONException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each field's view id is its one-based position times 100, so the third field gets 300. Types
	 * are matched case-insensitively, and unknown types add nothing.
	 */
	private void addViews(LinearLayout sectionLayout,MZMetaField[] fields){
		for(int i =0; i<fields.length; i++){
			MZMetaField field = fields[i];
			switch (field.getType().toLowerCase()) {
			case "textfloatlable":
				try {
					// A failure while building a floating-label field is printed, and the loop
					// continues with the next field.
					MZEditTextFloatingLabel mzEditFloat = new MZEditTextFloatingLabel(MZSignupActivity.this, field);
					View view = mzEditFloat.getView((i+1)*100);
					sectionLayout.addView(view);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case "dropdown":
				MZCatalogView catalogView = null;
				try {
					// The third constructor argument is passed as null here.
					catalogView = new MZCatalogView(MZSignupActivity.this, field, null);
					View view = catalogView.getView((i+1)*100);
					sectionLayout.addView(view);
				} catch (UIException e) {
					e.printStackTrace();
				}
				
				break;
				
			case "button":
				MZButton mzButton = new MZButton(MZSignupActivity.this, field);
				View view = mzButton.getView((i+1)*100);
				sectionLayout.addView(view);
				break;
			case "addresslocator":
				MZAddressLocator addrLocator = new MZAddressLocator(MZSignupActivity.this, field);
				View addrLocView = addrLocator.getView((i+1)*100);
				sectionLayout.addView(addrLocView);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request code 10001 and only when the user completed the action.
		if(requestCode == 10001) {
			if (resultCode == RESULT_OK) {
				
				try {
					if (null != data){
						// Several picked items arrive as clip data. Each accepted item replaces
						// the profile picture, so the last one accepted stays on screen.
						if(data.getClipData()!=null && data.getClipData().getItemCount()>0){
							// Reset before each batch so that an earlier oversized file does not
							// stop this batch.
							isLimitReached = false;
							for (int i = 0; i < data.getClipData().getItemCount(); i++) {
								AttachmentManager.getInstance().fetchAttachment(this, (data.getClipData().getItemAt(i).getUri()), new AttachmentListener() {
									
									@Override
									public void onAttachmentFetchingStarted() {
									
									}
									
									@Override
									public void onAttachmentFetchingCompleted(AttachmentDetails details) {
										
										// Files below 50.0, as reported by getFileSize, are shown;
										// larger ones trigger the size warning and set the flag.
										if(details.getFileSize() < 50.0F) {
											setProfilePic(details.getBytes(),profilePic);
										}else{
											Utils.getInstance().showAttachmentSizeWarning(MZSignupActivity.this, details.getFileSize());
											isLimitReached = true;
										}
									}
								});
								// The loop stops only if the callback has already set the flag by
								// the time fetchAttachment returns.
								if(isLimitReached){
									break;
								}
							}
						}else{
							// A single picked item comes as the intent itself, without clip data.
							AttachmentManager.getInstance().fetchAttachment(this, data, new AttachmentListener() {
								
								@Override
								public void onAttachmentFetchingStarted() {
								
								}
								
								@Override
								public void onAttachmentFetchingCompleted(AttachmentDetails details) {
									
									if(details.getFileSize() < 50.0F) {
										setProfilePic(details.getBytes(),profilePic);
									}else{
										Utils.getInstance().showAttachmentSizeWarning(MZSignupActivity.this, details.getFileSize());
									}
									
								}
							});
						}
						
					} else {
						
						// With no result data the picture is read from the camera photo URI that
						// AttachmentManager provides.
						AttachmentManager.getInstance().fetchAttachment(this, AttachmentManager.getInstance().getMakePhotoUri(), new AttachmentListener() {
							
							@Override
							public void onAttachmentFetchingStarted() {
							}
							
							@Override
							public void onAttachmentFetchingCompleted(AttachmentDetails details) {
								if(details.getFileSize() < 50.0F) {
									setProfilePic(details.getBytes(), profilePic);
								}else{
									Utils.getInstance().showAttachmentSizeWarning(MZSignupActivity.this, details.getFileSize());
								}
								
							}
						});
					
					}
				}catch(Exception e){
					// Exceptions are only printed, and an OutOfMemoryError from a large image is
					// caught and ignored so the activity keeps running.
					System.out.println("exception in adding photo: "+e.getMessage());
				}catch (OutOfMemoryError e){
					
				}
				
			}
		}

	}

	/**
	 * Glide decodes the bytes as a center-cropped bitmap, and setResource wraps that bitmap in a
	 * circular RoundedBitmapDrawable before putting it in the given ImageView.
	 */
	private void setProfilePic(byte[] data, ImageView profilePic){
		Glide.with(this)
				.asBitmap()
				.load(data)
				.centerCrop()
				.into(new BitmapImageViewTarget(profilePic){
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(MZSignupActivity.this.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						profilePic.setImageDrawable(circularBitmapDrawable);
					}
				});
	}




}
