/*
 * Loads one support request by id with a GET call and parses the JSON reply into a MizeResponse.
 * Whether the SUPPORT_WITH_META feature is included decides which spec singleton supplies both the
 * service properties and the support type. A support type of PartsSupport, in any letter case,
 * selects the parts endpoint. The trimmed id from the bundle is the only query parameter. Any
 * exception is printed and the method returns null.
 */
package com.selvimex.support.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SupportRequestedIdAsynchTaskPost extends AsyncTaskManager{

	/**
	 * Holds the endpoint picked by the most recent run and starts empty.
	 */
	String serviceURL = "";
	/**
	 * Kept on the instance, but put replaces the id on each run, so the map only ever carries that
	 * one key.
	 */
	Map<String, String> queryParameters = new HashMap<String, String>();
    public SupportRequestedIdAsynchTaskPost(AppCompatActivity context, Bundle bundleObj, AsyncTaskListener listener) {
        super(context, bundleObj, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... arg0) {

        try{
        	Properties ServiceProperties = null;
        	boolean SUPPORT_WITH_META_ENABLED = AccessControlManager.getInstance().isFeatureIncluded(context, "SUPPORT_WITH_META");
        	boolean PARTS_SUPPPORT = false;
        	if(SUPPORT_WITH_META_ENABLED) {
            	ServiceProperties = SupportSpecsMeta.getInstance().support_service_properties;
            	// The null check comes first, so an unset support type selects the general
            	// endpoint. For example, "partssupport" selects GET_PARTS_SUPPORTREQUEST and null
            	// selects GET_SUPPORTREQUEST.
            	PARTS_SUPPPORT = (SupportSpecsMeta.getInstance().getSupportType() != null && SupportSpecsMeta.getInstance().getSupportType().equalsIgnoreCase("PartsSupport"));
            }
            else {
            	ServiceProperties = SupportSpecs.getInstance().support_service_properties;
            	PARTS_SUPPPORT = (SupportSpecs.getInstance().getSupportType() != null && SupportSpecs.getInstance().getSupportType().equalsIgnoreCase("PartsSupport"));
            }
            // If the chosen properties object is null, this throws, and the handler returns null.
            if(PARTS_SUPPPORT)
        		serviceURL = ServiceProperties.getProperty("GET_PARTS_SUPPORTREQUEST");
        	else
        		serviceURL = ServiceProperties.getProperty("GET_SUPPORTREQUEST");
            // The id is read and trimmed before the endpoint check, so a missing id throws and
            // null is returned even when no endpoint is set. Example: " 1234 " is sent as "1234".
            queryParameters.put("id", bundle.getString("id").trim());
            if(serviceURL != null){
                MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "GET", queryParameters, null);
                return (MizeResponse) new JSONParser<MizeResponse>().covertJsonToDomain(networkResponse.getData());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
  
}
