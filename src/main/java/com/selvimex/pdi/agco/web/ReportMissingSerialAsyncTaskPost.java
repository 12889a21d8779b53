/*
 * Posts the inspection form JSON found in the bundle to the missing-serial report endpoint and
 * parses the reply into a MizeResponse. Null is returned when the bundle lacks the key or any
 * exception occurs.
 */
package com.selvimex.pdi.agco.web;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class ReportMissingSerialAsyncTaskPost extends
		AsyncTaskManager {

	public ReportMissingSerialAsyncTaskPost(AppCompatActivity context, Bundle bundle,
			AsyncTaskListener sListener) {
		super(context, bundle, sListener);

	}

	@Override
	protected MizeResponse doInBackground(Void... args) {
		String userDetail = bundle
				.getString("INSPECTION_FORM_OBJ");
		if (userDetail != null) {
			try {
				MZNetworkResponse response = ServiceManager.getInstance()
						.getNetworkResponse(
								"/inspectionForm/missingSerialReport",
								"POST",
								null,
								userDetail
						);

				// The parser turns the raw response body into the domain response; a JSON syntax
				// error is caught separately but also yields null.
				return new JSONParser<>().covertJsonToDomain(response.getData());

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				return null;
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}
		return null;
	}

}
