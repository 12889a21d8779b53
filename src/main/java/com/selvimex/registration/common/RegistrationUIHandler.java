/*
 * Fills the read-only contact section of a registration view from the registration's invoice
 * contact. Rows are only made visible and filled, never hidden, so a row already shown keeps its
 * old text when the matching value is null.
 */
package com.selvimex.registration.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;

public class RegistrationUIHandler {


	public void beAddressLayoutWithDetailsInViewMode(ProductRegistration productRegistration, View rootView) {
		// Nothing changes when the view or registration is null, or when the registration has no
		// invoice contact.
		if (rootView!=null && productRegistration!=null
				) {
			LinearLayout ll_contact_details_field = (LinearLayout) rootView.findViewById(R.id.ll_contact_details);

			LinearLayout ll_contact_email = (LinearLayout) rootView.findViewById(R.id.ll_contact_email);
			LinearLayout ll_contact_firstname = (LinearLayout) rootView.findViewById(R.id.ll_contact_firstname);
			LinearLayout ll_contact_lastname = (LinearLayout) rootView.findViewById(R.id.ll_contact_lastname);
			LinearLayout ll_contact_phone = (LinearLayout) rootView.findViewById(R.id.ll_contact_phone);


			TextView txt_contact_email_value = (TextView) rootView.findViewById(R.id.txt_contact_EmailValue);
			TextView txt_contact_firstname_value = (TextView) rootView.findViewById(R.id.txt_contact_FirstNameValue);
			TextView txt_contact_lastname_value = (TextView) rootView.findViewById(R.id.txt_contact_LastNameValue);
			TextView txt_contact_phone_value = (TextView) rootView.findViewById(R.id.txt_contact_PhoneValue);


			if(productRegistration.getInvoiceBEContact()!=null) {


				ll_contact_details_field.setVisibility(View.VISIBLE);

				EntityContact entityContact = productRegistration.getInvoiceBEContact();
				if (entityContact.getEmail() != null) {
					ll_contact_email.setVisibility(View.VISIBLE);
					// Each value is prefixed with " : " to follow its label.
					String email = " : " + entityContact.getEmail();
					txt_contact_email_value.setText(email);
				}
				if (entityContact.getFirstName() != null) {
					ll_contact_firstname.setVisibility(View.VISIBLE);
					String firstName = " : " + entityContact.getFirstName();
					txt_contact_firstname_value.setText(firstName);
				}
				if (entityContact.getLastName() != null) {
					ll_contact_lastname.setVisibility(View.VISIBLE);
					String lastName = " : " + entityContact.getLastName();
					txt_contact_lastname_value.setText(lastName);
				}
				if (entityContact.getPhone() != null) {
					ll_contact_phone.setVisibility(View.VISIBLE);
					// The extension comes first, followed by a dash: extension "12" with phone
					// "345" shows " : 12-345", and with no extension it shows " : 345". The row
					// appears only when the phone is non-null, so an extension alone is never
					// shown.
					String phoneNumber = " : " + (entityContact.getPhoneExt() != null ? entityContact.getPhoneExt() + "-" : "") + entityContact.getPhone();
					txt_contact_phone_value.setText(phoneNumber);
				}
			}
		}
	}

}
