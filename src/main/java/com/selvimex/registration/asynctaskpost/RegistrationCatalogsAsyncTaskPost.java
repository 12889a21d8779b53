/*
 * Turns the JSON catalog-name list stored under REGISTRATION_CATALOGS into a CatalogNamesArray
 * with Gson, fetches those catalogs through MZLocalizationManagerImpl, and returns the resulting
 * MizeResponse.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;

public class RegistrationCatalogsAsyncTaskPost extends AsyncTaskManager
{	

	public RegistrationCatalogsAsyncTaskPost(AppCompatActivity currentActivity, Bundle objBundle,
                                             AsyncTaskListener objAsynctaskListener)
	{
		super(currentActivity, objBundle, objAsynctaskListener);
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		MizeResponse domain = null; 
		String str = bundle.getString("REGISTRATION_CATALOGS");
		CatalogNamesArray catalogNames;
		// When the Bundle holds no catalog list, no lookup happens and the task returns null.
		if(str!=null){
			try {
				Gson gson = new Gson();
				catalogNames = gson.fromJson(str, CatalogNamesArray.class);
				MZLocalizationManagerImpl mzLocalizationManagerImpl = new MZLocalizationManagerImpl();
				domain = mzLocalizationManagerImpl.getCatalogs(catalogNames);
			} catch (JsonSyntaxException e) {
				// Only malformed JSON is caught here; the task then returns null without calling
				// getCatalogs.
				e.printStackTrace();
			}
		}
		return domain;
	}

	
}
