/*
 * Shows the contacts of the business entity held by Customer360ViewActivity in a list, and opens a
 * detail screen for a tapped contact. If the activity already holds a contact list, that list is
 * bound straight away. Otherwise the fragment first asks Attributes for the "Related_Contact"
 * result attributes. It then builds a JSON search filtered by the entity's code and type code and
 * hands it to ContactDetailsTask. The response is parsed into BusinessEntityContact objects,
 * stored on businessEntityObj and bound through setAdapter. The arrows only call the activity's
 * moveToPrev and moveToNext.
 */
package com.selvimex.customer360.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.attributes.Attributes;
import com.attributes.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.activity.CustomerDetailsActivity;
import com.selvimex.customer360.asynctask.ContactDetailsTask;
import com.selvimex.customer360.asynctask.ContactDetailsTaskListener;
import com.selvimex.customer360.common.CustomerContactListAdapter;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ContactDetailsTaskListener so that ContactDetailsTask reports back to
 * onContactDetailsTaskCompleted. Context, assets and shared state all come from the static
 * Customer360ViewActivity.getInstance() rather than from getActivity().
 */
public class Customer360ContactDetailsFragment extends Fragment implements
		ContactDetailsTaskListener {
	private TextView leftArrow;
	private TextView rightArrow;
	public ListView contactListView;
	private CustomerContactListAdapter adapter;
	/**
	 * Loaded from the fonts/ccmize.ttf asset on every onCreateView and applied only to the two
	 * arrow TextViews.
	 */
	Typeface typeFace;
	TextView contactTypeVal, firstNameVal, lastNameVal, departVal, phoneVal,
			emailVal;
	/** The business entity obj (taken from the activity). */
	public BusinessEntity businessEntityObj;
	/**
	 * The section header TextView that onResume passes to the activity's setScreenNumber.
	 */
	private TextView screenCount;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		final View customerInfoView = inflater.inflate(
				R.layout.customer360_contact_details, container, false);
		// The typeface is created before initializeViews but applied after it, because the arrow
		// fields are null until initializeViews assigns them.
		typeFace = Typeface.createFromAsset(Customer360ViewActivity
				.getInstance().getAssets(), "fonts/ccmize.ttf");

		// getContactDetails reads code and type code from this reference, and
		// displayContactInformation writes the fetched contacts onto it.
		this.businessEntityObj = Customer360ViewActivity.getInstance()
				.getBusinessEntityObj();

		// Must run before the typeface and click listeners are set, since those calls dereference
		// the fields it fills.
		initializeViews(customerInfoView);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);

		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Customer360ViewActivity.getInstance().moveToPrev();

			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Customer360ViewActivity.getInstance().moveToNext();

			}
		});

		/** Setting back arrow to action bar **/
		Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.back_arrow_font));

		// A non-null list from the activity is shown without any request, while only a null list
		// starts the attribute-then-contacts fetch. A non-null but empty list therefore shows
		// nothing and fetches nothing.
		if (Customer360ViewActivity.getInstance().getBusinessEntityContactList() != null)
			this.displayContactInformation(Customer360ViewActivity.getInstance().getBusinessEntityContactList());

		else {
			// The attribute result arrives asynchronously in
			// attributesListener.onAttributesTaskCompleted, which then issues the contact search.
			Attributes attributes = new Attributes(
					this.attributesListener);
			Bundle bundle = new Bundle();
			bundle.putString("entityName", "Related_Contact");
			attributes.getAttributes(
					Customer360ViewActivity.getInstance(), bundle);
		}

		this.displayLocaleLabels(customerInfoView);

		return customerInfoView;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Runs each time the fragment becomes visible, so the activity can update this fragment's
		// own header view.
		Customer360ViewActivity.getInstance().setScreenNumber(screenCount);

	}

	/**
	 * As a field initializer it exists before onCreateView, so it is ready when handed to
	 * Attributes.
	 */
	AttributesListener attributesListener = new AttributesListener() {
		@Override
		public void onAttributesTaskStarted() {

		}

		@Override
		public void onAttributesTaskCompleted(MizeResponse mizeResponse) {

			// A null response or null items ends silently with no contact request. The status
			// check is case-insensitive, so "success" also passes.
			if (mizeResponse != null) {
				if (mizeResponse.getItems() != null) {
					// Items are serialized back to JSON so that Gson can rebind them as
					// SavedSearchDetailItem[], whatever type getItems returns.
					Gson gson = new Gson();
					String savedSearchItemAsStringMessage = gson
							.toJson(mizeResponse.getItems());
					if (mizeResponse
							.getMeta()
							.getStatus()
							.equalsIgnoreCase("SUCCESS")) {
						SavedSearchDetailItem[] savedSearchItem = gson.fromJson(
								savedSearchItemAsStringMessage,
								SavedSearchDetailItem[].class);
						// An empty or null array stops here, and no contact request is sent.
						if (savedSearchItem == null || savedSearchItem.length == 0) {
							return;
						}
						// Only the first item is used. Its searchEntityDefn is preferred when
						// present; otherwise the same two-step lookup runs on the item itself:
						// resultAttributes first, then the resultDefn JSON string.
						if (savedSearchItem[0].getSearchEntityDefn() != null) {
							SearchEntityDefn savedSearchDetail = savedSearchItem[0]
									.getSearchEntityDefn();
							if (savedSearchDetail.getResultAttributes() == null) {
								// Without result attributes, read them from
								// the result definition.
								ResultDefinition resultDefinition = gson
										.fromJson(
												savedSearchDetail.getResultDefn(),
												ResultDefinition.class);
								// Gson returns null for a null resultDefn string, and that null is
								// passed on, so the request is still sent with an empty result
								// attribute array.
								getContactDetails(resultDefinition == null ? null : resultDefinition
										.getAttributes());
							} else {
								getContactDetails(savedSearchDetail
										.getResultAttributes());
							}

						} else {
							if (savedSearchItem[0].getResultAttributes() == null) {
								// Without result attributes, read them from
								// the result definition.
								ResultDefinition resultDefinition = gson
										.fromJson(
												savedSearchItem[0]
														.getResultDefn(),
												ResultDefinition.class);
								getContactDetails(resultDefinition
										.getAttributes());
							} else {

								getContactDetails(savedSearchItem[0]
										.getResultAttributes());
							}
						}

					}
				}
			}
		}
	};

	/**
	 * Builds the search body, for example
	 * {"entityName":"Related_Contact","pageIndex":"0","pageSize":"0","attributes":[{"name":"master_BeCode","value":code,"condition":"EQ"},{"name":"master_BeTypeCode",...}],"resultDefn":{"attributes":[...]}}.
	 * Top-level "attributes" holds the filters, and the result columns go under resultDefn.
	 */
	private void getContactDetails(ResultAttribute[] attributes) {
		Bundle contactDetailsParams = new Bundle();

		JSONObject contactParamsJson = new JSONObject();
		// If building the JSON throws, CONTACT_DETAILS_POST_DATA is never put, yet the URL is
		// still added and the task is still started with that bundle.
		try {
			// where parameters.
			JSONArray whereParamsJsonArray = new JSONArray();
			JSONObject maternBECodeJson = new JSONObject();
			maternBECodeJson.put("name", "master_BeCode");
			maternBECodeJson.put("value", businessEntityObj.getCode());
			maternBECodeJson.put("condition", "EQ");
			JSONObject materTypeCodeJson = new JSONObject();
			materTypeCodeJson.put("name", "master_BeTypeCode");
			materTypeCodeJson.put("value",
					businessEntityObj.getTypeCode());
			materTypeCodeJson.put("condition", "EQ");
			whereParamsJsonArray.put(maternBECodeJson);
			whereParamsJsonArray.put(materTypeCodeJson);

			JSONObject resultDefinition = new JSONObject();
			JSONArray resultAttrsJsonArray = new JSONArray();
			// Null attributes leave the result array empty instead of failing, so the filters are
			// still sent.
			if (attributes != null) {
				for (int i = 0; i < attributes.length; i++) {
					// set name, type, label, hidden, alignment, labelcode
					// and display type.
					JSONObject attrName = new JSONObject();
					attrName.put("name", attributes[i].getName());
					attrName.put("type", attributes[i].getType());
					attrName.put("label", attributes[i].getLabel());
					attrName.put("hidden", attributes[i].getHidden());
					attrName.put("alignment",
							attributes[i].getAlignment());
					attrName.put("labelCode",
							attributes[i].getLabelCode());
					attrName.put("displayType",
							attributes[i].getDisplayType());

					resultAttrsJsonArray.put(attrName);
				}
			}
			resultDefinition.put("attributes", resultAttrsJsonArray);
			contactParamsJson.put("entityName",
					"Related_Contact");
			contactParamsJson.put("pageIndex", "0");
			contactParamsJson.put("pageSize", "0");
			contactParamsJson.put("attributes", whereParamsJsonArray);
			contactParamsJson.put("resultDefn", resultDefinition);

			contactDetailsParams.putString(
					"CONTACT_DETAILS_POST_DATA",
					contactParamsJson.toString());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The service URL comes from the customer.search.results key of
		// customer360_services.properties loaded through CommonUtilities.
		Properties properties = CommonUtilities.getInstance()
				.getServiceProperties(Customer360ViewActivity.getInstance(),
						"customer360_services.properties");
		String contactDetailsServiceUrl = properties
				.getProperty("customer.search.results");
		contactDetailsParams.putString("CONTACT_DETAILS_SERVICE_URL",
				contactDetailsServiceUrl);

		// Calling ContactDetailsTask to get the contact details
		ContactDetailsTask contactDetailsTask = new ContactDetailsTask(this);
		contactDetailsTask.getContactDetails(
				Customer360ViewActivity.getInstance(), contactDetailsParams);

	}

	private void initializeViews(final View customerInfoView) {

		this.leftArrow = (TextView) customerInfoView
				.findViewById(R.id.cust_info_image_arrow_prev);
		this.rightArrow = (TextView) customerInfoView
				.findViewById(R.id.cust_info_image_arrow_next);
		this.screenCount = (TextView) customerInfoView
				.findViewById(R.id.tv_cc_home_section_name);

		this.contactListView = (ListView) customerInfoView
				.findViewById(R.id.contactList);

	}

	private void displayInformation() {
		try {
			if (this.businessEntityObj != null) {
				if (this.businessEntityObj.getBeContact() != null) {
					if (this.businessEntityObj.getBeContact().size() != 0) {
						this.setAdapter();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Builds a new adapter from businessEntityObj.getBeContact(), so callers must store the
	 * contacts first. Each call replaces the list's previous adapter.
	 */
	public void setAdapter() {
		this.adapter = new CustomerContactListAdapter(
				Customer360ViewActivity.getInstance(),
				this.businessEntityObj.getBeContact());

		this.contactListView.setAdapter(this.adapter);

	}

	/**
	 * The header is replaced only when LocalizationHelper returns a non-null value for the
	 * LOCALE_LABEL_CONTACT key. Otherwise the layout's own text stays. The lookup runs twice.
	 */
	private void displayLocaleLabels(View customerInfoView) {

		TextView txtContactLocale = (TextView) customerInfoView
				.findViewById(R.id.cust_info_txt_header);

		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						Customer360ViewActivity.getInstance().getResources()
								.getString(R.string.LOCALE_LABEL_CONTACT)) != null) {
			txtContactLocale
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									Customer360ViewActivity
											.getInstance()
											.getResources()
											.getString(
													R.string.LOCALE_LABEL_CONTACT)));
		}

	}

	/**
	 * Progress and start events are ignored; only completion drives the UI.
	 */
	@Override
	public void onContactDetailsTaskProgress(int progressValue) {

	}

	@Override
	public void onContactDetailsTaskStarted() {

	}

	@Override
	public void onContactDetailsTaskCompleted(MizeResponse mizeResponse) {
		// A null response, non-SUCCESS status or null items leaves the list as it is.
		if (mizeResponse != null) {
			if (mizeResponse.getMeta().getStatus()
					.equalsIgnoreCase("SUCCESS")) {
				if (mizeResponse.getItems() != null) {
					Gson gson = new Gson();
					String items = gson.toJson(mizeResponse.getItems());
					try {
						// The items are re-serialized and parsed with org.json so that each
						// element can be taken as a JSONObject and then bound to HomeList.
						JSONArray contactDetailsJsonArray = new JSONArray(items);
						if (contactDetailsJsonArray.length() > 0) {
							List<BusinessEntityContact> contactList = new ArrayList<BusinessEntityContact>();
							for (int i = 0; i < contactDetailsJsonArray.length(); i++) {
								JSONObject item = contactDetailsJsonArray
										.getJSONObject(i);
								HomeList homeList = gson.fromJson(
										item.toString(), HomeList.class);
								// Elements with no HomeList or no attributes are skipped, so
								// contactList can be shorter than the response array.
								if (homeList != null) {
									if (homeList.getAttributes() != null) {
										String contactType = null;
										String firstName = null;
										String lastName = null;
										String department = null;
										String phone = null;
										String email = null;
										String preferredContactMethod = null;
										String phoneExt = null;

										com.selvimex.domain.home.Attributes[] attributes = homeList
												.getAttributes();
										// Maps the name/value pairs into local fields. Names not
										// listed are ignored, and a repeated name keeps its last
										// value.
										for (int j = 0; j < attributes.length; j++) {
											String attributeName = attributes[j]
													.getName();
											String attributeValue = attributes[j]
													.getValue();
											switch (attributeName) {
											case "master_ContactTypeName":
												contactType = attributeValue;
												break;

											case "master_FirstName":
												firstName = attributeValue;
												break;

											case "master_LastName":
												lastName = attributeValue;
												break;

											case "master_Department":
												department = attributeValue;
												break;

											case "master_Phone":
												phone = attributeValue;
												break;

											case "master_Email":
												email = attributeValue;
												break;

											case "master_PrefferedContactMethod":
												preferredContactMethod = attributeValue;
												break;

											case "master_PhoneExt":
												phoneExt = attributeValue;
												break;
											default:
												break;
											}

										}
										BusinessEntityContact businessEntityContactObj = new BusinessEntityContact();
										EntityContact entityContactObj = new EntityContact();
										// Only non-null values are set, so fields missing from the
										// response keep EntityContact's own defaults.
										if (contactType != null)
											entityContactObj
													.setContactType(contactType);
										if (firstName != null)
											entityContactObj
													.setFirstName(firstName);
										if (lastName != null)
											entityContactObj
													.setLastName(lastName);
										if (department != null)
											entityContactObj
													.setDepartment(department);
										if (phone != null)
											entityContactObj.setPhone(phone);
										if (email != null)
											entityContactObj.setEmail(email);
										if (preferredContactMethod != null)
											entityContactObj
													.setPreferredContactMethod(preferredContactMethod);
										if (phoneExt != null)
											entityContactObj
													.setPhoneExt(phoneExt);

										businessEntityContactObj
												.setEntityContact(entityContactObj);
										contactList.add(businessEntityContactObj);
									}
								}
							}

							// Runs only for a non-empty response array. If every element was
							// skipped, the empty list is passed and displayContactInformation
							// binds nothing.
							this.displayContactInformation(contactList);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Stores a non-empty list on businessEntityObj and binds it. The click listener is installed
	 * even for a null or empty list, so any earlier adapter stays clickable.
	 */
	private void displayContactInformation(
			final List<BusinessEntityContact> contactList) {
		try {
			if (contactList != null) {
				if (contactList.size() > 0) {
					this.businessEntityObj.setBeContact(contactList);
					this.setAdapter();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The tapped position indexes contactList, the same list stored via setBeContact just
		// before the adapter was built from getBeContact.
		this.contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				Bundle bundle = new Bundle();

				try {
					if (contactList != null) {
						if (contactList.size() > 0) {

							bundle.putString("SCREEN_NAME",
									"ContactDetails");

							bundle.putString(
									"PHONE_TYPE",
									contactList.get(position)
											.getEntityContact()
											.getContactAttribute1());
							bundle.putString("CONTACT_TYPE",
									contactList.get(position)
											.getEntityContact()
											.getContactType());

							bundle.putString("FIRST_NAME", contactList
									.get(position).getEntityContact()
									.getFirstName());

							bundle.putString("LAST_NAME", contactList
									.get(position).getEntityContact()
									.getLastName());
							bundle.putString("DEPARTMENT", contactList
									.get(position).getEntityContact()
									.getDepartment());
							bundle.putString(
									"PHONE_NO",
									contactList.get(position)
											.getEntityContact().getPhone());
							bundle.putString("EXT_NO",
									contactList.get(position)
											.getEntityContact().getPhoneExt());
							bundle.putString(
									"EMAIL",
									contactList.get(position)
											.getEntityContact().getEmail());

							bundle.putString(
									"PREFERRED_CONTACT_METHOD",
									contactList.get(position)
											.getEntityContact()
											.getPreferredContactMethod());

						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// The detail screen starts even if filling the bundle threw, and it then gets only
				// the extras put before the failure.
				Intent contactDetailIntent = new Intent(
						Customer360ViewActivity.getInstance(),
						CustomerDetailsActivity.class);
				contactDetailIntent.putExtras(bundle);

				Customer360ViewActivity.getInstance().startActivity(
						contactDetailIntent);

			}
		});
	}

}
