package com.selvimex.registration.fragment;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.product.CustomerDetails;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;

public class RegistrationNewCustomerInfoFragment extends Fragment implements
		RegConstants {
	
	private EditText customerName, customerEmail, customerAddressLine1,
	customerAddressLine2, customerAddressLine3, customerCity,
	customerZipCode, customerRef;

	private Spinner countrySpinner, customerSubTypeSpinner,
	addressTypeSpinner, localeSpinner;

	private String[] mAddressTypeEntryCodes;
	private String[] mCustomerSubTypeEntryCodes;
	protected String[] countryCodes;
	private Locale[] localeList;
	ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
	Spinner phoneTypeSpinner;
	EditText reg_phone_ext_value;
	private EditText registration_edt_phoneNumer;
	ProductRegistration productRegistration;


	/**
	 * Handle the customer details received from the server
	 * 
	 * @param response
	 *            the customer details in a JSON format
	 */
	private void handleCustomerDetailsSuccessBase(String response){
		// Any parse or runtime failure is only printed; the form keeps the values it had before
		// the call, plus any fields filled before the failure.
		try {
			Gson gson = new Gson();
			BusinessEntity businessEntity[] = gson.fromJson(
					response, BusinessEntity[].class);
			// A null or empty JSON array yields no changes at all. Only the first entity is used.
			if (null != businessEntity && businessEntity.length > 0) {
				// populate the form with the customer details fetched from the
				// server
				productRegistration.setCustomerAddress(businessEntity[0]
						.getAddresses().get(0).getEntityAddress());

				// set customer reference number
				if (businessEntity[0].getBusinessEntityReference() != null) {
					// Each text field is set only when the server value is non-null, so a null
					// value keeps whatever the field already shows instead of clearing it.
					customerRef.setText(businessEntity[0]
							.getBusinessEntityReference());
				}

				if (businessEntity[0].getAddresses() != null
						&& businessEntity[0].getAddresses().get(0) != null
						&& businessEntity[0].getAddresses().get(0)
						.getEntityAddress() != null) {
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getEmail() != null) {
						customerEmail.setText(businessEntity[0].getAddresses()
								.get(0).getEntityAddress().getEmail());
					}

					// set the address lines 1, 2 and 3
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getAddress1() != null) {
						customerAddressLine1.setText(businessEntity[0]
								.getAddresses().get(0).getEntityAddress()
								.getAddress1());
					}
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getAddress2() != null) {
						customerAddressLine2.setText(businessEntity[0]
								.getAddresses().get(0).getEntityAddress()
								.getAddress2());
					}
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getAddress3() != null) {
						customerAddressLine3.setText(businessEntity[0]
								.getAddresses().get(0).getEntityAddress()
								.getAddress3());
					}

					// set the address type
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getType() != null
							&& null != mAddressTypeEntryCodes
							&& mAddressTypeEntryCodes.length > 0) {

						// Index 0 of mAddressTypeEntryCodes is skipped, so the first spinner
						// position is never selected from server data; if no type matches, the
						// spinner keeps its current selection.
						for (int i = 1; i < mAddressTypeEntryCodes.length; i++) {
							if (businessEntity[0].getAddresses().get(0).getEntityAddress()
									.getType()
									.equals(mAddressTypeEntryCodes[i])) {
								addressTypeSpinner.setSelection(i);
								break;
							}
						}
					}

					// set the city of the address
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getCity() != null) {
						customerCity.setText(businessEntity[0].getAddresses()
								.get(0).getEntityAddress().getCity());
					}

					// set the zip code of the address
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getZip() != null) {
						customerZipCode.setText(businessEntity[0].getAddresses()
								.get(0).getEntityAddress().getZip());
					}

					// set the customer sub type of the address
					if (businessEntity[0].getSubTypeCode() != null
							&& mCustomerSubTypeEntryCodes != null
							&& mCustomerSubTypeEntryCodes.length > 0) {
						// Sub types are matched from index 0 and without regard to case, so codes
						// "RES" and "res" select the same entry; the first match wins.
						for (int i = 0; i < mCustomerSubTypeEntryCodes.length; i++) {
							if (businessEntity[0].getSubTypeCode()
									.equalsIgnoreCase(
											mCustomerSubTypeEntryCodes[i])) {
								customerSubTypeSpinner.setSelection(i);
								break;
							}
						}
					}

					// set the country of the address
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getCountry() != null
							&& businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getCountry().getCode() != null
							&& null != countryCodes && countryCodes.length > 0) {
						// The loop starts at index 1, so countryCodes[0] is never matched from
						// server data; the spinner's first position stays reserved and is left
						// unchanged when no code matches.
						for (int i = 1; i < countryCodes.length; i++) {
							if (businessEntity[0].getAddresses().get(0)
									.getEntityAddress().getCountry().getCode3()
									.equals(countryCodes[i])) {
								// Matching compares getCode3() against countryCodes, but the guard
								// above only checks getCode() for null; a country whose code3 is
								// null throws here and ends population through the outer catch.
								countrySpinner.setSelection(i);
								break;
							}
						}
					}

					// set the state of the address
					if (businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getState() != null
							&& businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode() != null) {
						// The state is written into productRegistration's customer address, not
						// into a form field. That address is the first EntityAddress set above,
						// and this step relies on its state being non-null, which the guard on the
						// server state ensures.
						productRegistration.getCustomerAddress()
								.getState()
								.setCode(
										businessEntity[0].getAddresses().get(0)
												.getEntityAddress().getState()
												.getCode());
						// The name is copied even when it is null; only the code is checked in the
						// guard.
						productRegistration
								.getCustomerAddress()
								.getState()
								.setName(
										businessEntity[0].getAddresses().get(0)
												.getEntityAddress().getState()
												.getName());
					}
				}

				// getIntl().get(0) throws on an empty list. Because the name and locale are filled
				// after the address fields, those fields are already set when that happens.
				if (businessEntity[0].getIntl() != null
						&& businessEntity[0].getIntl().get(0) != null) {
					// set the customer name
					if (businessEntity[0].getIntl().get(0).getName() != null) {
						customerName.setText(businessEntity[0].getIntl().get(0)
								.getName());
					}

					// set the locale
					if (businessEntity[0].getIntl().get(0).getLocale() != null
							&& businessEntity[0].getIntl().get(0).getLocale()
							.getCountryCode() != null
							&& null != localeList && localeList.length > 0) {
						// Unlike the country and address type loops, this loop starts at 0, since
						// the offset is applied in the selection instead.
						for (int i = 0; i < localeList.length; i++) {
							if (businessEntity[0].getIntl().get(0).getLocale()
									.getCountryCode()
									.equals(localeList[i].getCountryCode())) {
								// The spinner position is i + 1 because localeList is one entry
								// shorter than the spinner's items, so locale i shows at position
								// i + 1. For example, localeList[2] selects position 3.
								localeSpinner.setSelection(i + 1);
								break;
							}
						}
					}
				}
				// Phone fields are filled only when the feature flag is absent for the current
				// activity. When the flag is present, any phone values already in the form are
				// kept.
				if (!AccessControlManager
						.getInstance()
						.isFeatureIncluded(
								RegistrationSpecs.getInstance()
										.getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")) {
					// Get phone details of business entity
					if (businessEntity[0].getAddresses() != null
							&& businessEntity[0].getAddresses().size() > 0
							&& businessEntity[0].getAddresses().get(0)
									.getEntityAddress() != null
							&& businessEntity[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones() != null
							&& businessEntity[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones()
									.size() > 0
							&& businessEntity[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones()
									.get(0) != null) {

						// set the Phone type of Address
						if (businessEntity[0].getAddresses().get(0)
								.getEntityAddress().getAddressPhones().get(0)
								.getPhoneType() != null
								&& null != phoneTypeCatalogEntryCacheses
								&& phoneTypeCatalogEntryCacheses.size() > 0) {
							// The phone type match ignores case and skips catalog entries with a
							// null entry code. The spinner index is the list index, so the
							// spinner's items must line up one to one with
							// phoneTypeCatalogEntryCacheses.
							for (int i = 0; i < phoneTypeCatalogEntryCacheses
									.size(); i++) {
								if (phoneTypeCatalogEntryCacheses.get(i)
										.getEntryCode() != null
										&& phoneTypeCatalogEntryCacheses
												.get(i)
												.getEntryCode()
												.equalsIgnoreCase(
														businessEntity[0]
																.getAddresses()
																.get(0)
																.getEntityAddress()
																.getAddressPhones()
																.get(0)
																.getPhoneType())) {
									phoneTypeSpinner.setSelection(i);
									break;
								}
							}
						}

						// set the Phone Number of the address
						if (businessEntity[0].getAddresses().get(0)
								.getEntityAddress().getAddressPhones().get(0)
								.getPhoneValue() != null) {
							registration_edt_phoneNumer.setText(businessEntity[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones().get(0)
									.getPhoneValue());
						}

						// set the Phone extension of the address
						if (businessEntity[0].getAddresses().get(0)
								.getEntityAddress().getAddressPhones().get(0)
								.getPhoneExt() != null) {
							reg_phone_ext_value.setText(businessEntity[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones().get(0)
									.getPhoneExt());
						}

					}
				}
			}
		} catch (Exception e) {
			// The exception is swallowed, so callers get no signal that the form was filled only
			// partly.
			e.printStackTrace();
		}
	}


	/**
	 * Handle the customer details received from the server
	 * 
	 * @param response
	 *            the customer details in a JSON format
	 */
	private void handleCustomerDetailsSuccess(String response) {
		try {
			Gson gson = new Gson();
			CustomerDetails customerDetails[] = gson.fromJson(
					response, CustomerDetails[].class);
			if (null != customerDetails && customerDetails.length > 0) {
				// populate the form with the customer details fetched from the
				// server
				productRegistration.setCustomerAddress(customerDetails[0]
						.getAddresses().get(0).getEntityAddress());

				// set customer reference number
				if (customerDetails[0].getRelatedEntities() != null
						&& customerDetails[0].getRelatedEntities().get(0) != null
						&& customerDetails[0].getRelatedEntities().get(0)
								.getReferenceNumber() != null) {
					customerRef.setText(customerDetails[0].getRelatedEntities()
							.get(0).getReferenceNumber());
				}

				if (customerDetails[0].getAddresses() != null
						&& customerDetails[0].getAddresses().get(0) != null
						&& customerDetails[0].getAddresses().get(0)
								.getEntityAddress() != null) {
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getEmail() != null) {
						customerEmail.setText(customerDetails[0].getAddresses()
								.get(0).getEntityAddress().getEmail());
					}

					// set the address lines 1, 2 and 3
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getAddress1() != null) {
						customerAddressLine1.setText(customerDetails[0]
								.getAddresses().get(0).getEntityAddress()
								.getAddress1());
					}
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getAddress2() != null) {
						customerAddressLine2.setText(customerDetails[0]
								.getAddresses().get(0).getEntityAddress()
								.getAddress2());
					}
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getAddress3() != null) {
						customerAddressLine3.setText(customerDetails[0]
								.getAddresses().get(0).getEntityAddress()
								.getAddress3());
					}

					// set the address type
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getType() != null
							&& null != mAddressTypeEntryCodes
							&& mAddressTypeEntryCodes.length > 0) {
						// skip the first entry code while populating the data
						// from the server
						for (int i = 1; i < mAddressTypeEntryCodes.length; i++) {
							if (customerDetails[0].getAddresses().get(0)
									.getEntityAddress().getType()
									.equals(mAddressTypeEntryCodes[i])) {
								addressTypeSpinner.setSelection(i);
								break;
							}
						}
					}

					// set the city of the address
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getCity() != null) {
						customerCity.setText(customerDetails[0].getAddresses()
								.get(0).getEntityAddress().getCity());
					}

					// set the zip code of the address
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getZip() != null) {
						customerZipCode.setText(customerDetails[0].getAddresses()
								.get(0).getEntityAddress().getZip());
					}

					// set the customer sub type of the address
					if (customerDetails[0].getSubTypeCode() != null
							&& null != mCustomerSubTypeEntryCodes
							&& mCustomerSubTypeEntryCodes.length > 0) {
						// As with the address type, the sub type spinner is matched from index 0,
						// while the address type and country loops skip index 0.
						for (int i = 0; i < mCustomerSubTypeEntryCodes.length; i++) {
							if (customerDetails[0].getSubTypeCode()
									.equalsIgnoreCase(
											mCustomerSubTypeEntryCodes[i])) {
								customerSubTypeSpinner.setSelection(i);
								break;
							}
						}
					}

					// set the country of the address
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getCountry() != null
							&& customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getCountry().getCode() != null
							&& null != countryCodes && countryCodes.length > 0) {
						for (int i = 1; i < countryCodes.length; i++) {
							if (customerDetails[0].getAddresses().get(0)
									.getEntityAddress().getCountry().getCode3()
									.equals(countryCodes[i])) {
								countrySpinner.setSelection(i);
								break;
							}
						}
					}

					// set the state of the address
					if (customerDetails[0].getAddresses().get(0)
							.getEntityAddress().getState() != null
							&& customerDetails[0].getAddresses().get(0)
									.getEntityAddress().getState().getCode() != null) {
						productRegistration.getCustomerAddress()
								.getState()
								.setCode(
										customerDetails[0].getAddresses().get(0)
												.getEntityAddress().getState()
												.getCode());
						productRegistration
								.getCustomerAddress()
								.getState()
								.setName(
										customerDetails[0].getAddresses().get(0)
												.getEntityAddress().getState()
												.getName());
					}
				}

				if (customerDetails[0].getIntl() != null
						&& customerDetails[0].getIntl().get(0) != null) {
					// set the customer name
					if (customerDetails[0].getIntl().get(0).getName() != null) {
						customerName.setText(customerDetails[0].getIntl()
								.get(0).getName());
					}

					// set the locale
					if (customerDetails[0].getIntl().get(0).getLocale() != null
							&& customerDetails[0].getIntl().get(0).getLocale()
									.getCountryCode() != null
							&& null != localeList && localeList.length > 0) {
						for (int i = 0; i < localeList.length; i++) {
							if (customerDetails[0].getIntl().get(0).getLocale()
									.getCountryCode()
									.equals(localeList[i].getCountryCode())) {
								// This uses the same one-position offset between localeList and
								// the spinner as in handleCustomerDetailsSuccessBase.
								localeSpinner.setSelection(i + 1);
								break;
							}
						}
					}
				}

				// Phone fields are skipped when this feature is included, matching
				// handleCustomerDetailsSuccessBase.
				if (!AccessControlManager
						.getInstance()
						.isFeatureIncluded(
								RegistrationSpecs.getInstance()
										.getActivityInstance(),
								"FEATURE_TRIMBLE_CLIENT")) {
					// Get phone details of customer
					if (customerDetails[0].getAddresses() != null
							&& customerDetails[0].getAddresses().size() > 0
							&& customerDetails[0].getAddresses().get(0)
									.getEntityAddress() != null
							&& customerDetails[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones() != null
							&& customerDetails[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones()
									.size() > 0
							&& customerDetails[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones()
									.get(0) != null) {

						// set the Phone type of Address
						if (customerDetails[0].getAddresses().get(0)
								.getEntityAddress().getAddressPhones().get(0)
								.getPhoneType() != null
								&& null != phoneTypeCatalogEntryCacheses
								&& phoneTypeCatalogEntryCacheses.size() > 0) {
							for (int i = 0; i < phoneTypeCatalogEntryCacheses
									.size(); i++) {
								if (phoneTypeCatalogEntryCacheses.get(i)
										.getEntryCode() != null
										&& phoneTypeCatalogEntryCacheses
												.get(i)
												.getEntryCode()
												.equalsIgnoreCase(
														customerDetails[0]
																.getAddresses()
																.get(0)
																.getEntityAddress()
																.getAddressPhones()
																.get(0)
																.getPhoneType())) {
									phoneTypeSpinner.setSelection(i);
									break;
								}
							}
						}

						// set the Phone Number of the address
						if (customerDetails[0].getAddresses().get(0)
								.getEntityAddress().getAddressPhones().get(0)
								.getPhoneValue() != null) {
							registration_edt_phoneNumer.setText(customerDetails[0]
									.getAddresses().get(0).getEntityAddress()
									.getAddressPhones().get(0).getPhoneValue());
						}

						// set the Phone extension of the address
						if (customerDetails[0].getAddresses().get(0)
								.getEntityAddress().getAddressPhones().get(0)
								.getPhoneExt() != null) {
							reg_phone_ext_value.setText(customerDetails[0].getAddresses().get(0)
									.getEntityAddress().getAddressPhones().get(0)
									.getPhoneExt());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param address
	 *            entity address
	 * @return address as a string
	 */
	private String getFullAddressAsTxt(EntityAddress address) {
		// Builds one text block from the non-blank parts of the address, in this order: street
		// lines, city, state and zip on one line, then country, email and phones. For example, the
		// city "Austin", state "TX" and zip "78701" give "Austin, TX, 78701\n".
		StringBuilder sb = new StringBuilder();
		// A failure part way through returns the text built so far rather than an empty string. A
		// null address returns "".
		try {
			if (address.getAddress1() != null
					&& address.getAddress1().toString().trim().length() > 0) {
				sb.append(address.getAddress1() + "\n");
			}
			if (address.getAddress2() != null
					&& address.getAddress2().toString().trim().length() > 0) {
				sb.append(address.getAddress2() + "\n");
			}
			if (address.getAddress3() != null
					&& address.getAddress3().toString().trim().length() > 0) {
				sb.append(address.getAddress3() + "\n");
			}
			if (address.getCity() != null
					&& address.getCity().toString().trim().length() > 0) {
				sb.append(address.getCity() + ", ");
			}
			if (address.getState() != null
					&& address.getState().getName() != null
					&& address.getState().getName().trim()
							.length() > 0) {
				// The state is appended without a newline, so it shares a line with the city and
				// zip. If the zip is blank, the line ends with ", " and the country follows on
				// that same line.
				sb.append(address.getState().getName() + ", ");
			}
			if (address.getZip() != null
					&& address.getZip().toString().trim().length() > 0) {
				sb.append(address.getZip() + "\n");
			}
			if (address.getCountry() != null
					&& address.getCountry().getName() != null
					&& address.getCountry().getName().trim()
							.length() > 0) {
				sb.append(address.getCountry().getName() + "\n");
			}
			if (address.getEmail() != null
					&& address.getEmail().toString().trim().length() > 0) {
				sb.append(address.getEmail() + "\n");
			}
			
			// Append phone details
			if (address.getAddressPhones() != null
					&& address.getAddressPhones().size() > 0) {
				// Each phone is written as "type: value X ext\n". Only the extension adds a
				// newline, so phones without an extension run together on one line.
				for (int i = 0; i < address.getAddressPhones()
						.size(); i++) {
					if (address.getAddressPhones().get(i) != null
							&& address.getAddressPhones().get(i)
									.getPhoneType() != null) {
						sb.append(address.getAddressPhones().get(i)
								.getPhoneType()
								+ ": ");
					}
					if (address.getAddressPhones().get(i) != null
							&& address.getAddressPhones().get(i)
									.getPhoneValue() != null) {
						sb.append(address.getAddressPhones().get(i)
								.getPhoneValue());
					}
					if (address.getAddressPhones().get(i) != null
							&& address.getAddressPhones().get(i)
									.getPhoneExt() != null) {
						// The separator " X " goes before the extension. A phone with only an
						// extension renders as " X 12\n".
						sb.append(" X "
								+ address.getAddressPhones().get(i)
										.getPhoneExt() + "\n");
					}
				}
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
}
