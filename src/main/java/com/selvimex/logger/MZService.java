/*
 * Sends a buffer of log bytes to the server as a multipart POST to a fixed upload path. It builds
 * an MZNetworkRequest, runs it through the network manager from NetworkFactory and logs the
 * response data.
 */
package com.selvimex.logger;

import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MZService {

	private static final String SERVICE_URL = "/upload/device/logs";
	/**
	 * Used as the name of the uploaded byte body; it is null until set from outside.
	 */
	public static String mobileId;
	private static final String REQUEST_TYPE = "POST";
	private static final String CONTENT_TYPE = "multipart/form-data";
	private static Logger logger = LoggerFactory.getLogger(MZService.class);

	public static void doUploadLog(OutputStream log) {

		// Only a ByteArrayOutputStream works here; any other stream fails this cast. toByteArray
		// copies the current contents, so the caller may reset the stream afterwards.
		ByteArrayOutputStream s = (ByteArrayOutputStream) log;
		byte[] fileBuffer = s.toByteArray();

		ByteArrayBody binBody = new ByteArrayBody(fileBuffer, mobileId);

		MZNetworkRequest request = new MZNetworkRequest();
		request.setServiceURL(SERVICE_URL);
		request.setRequestType(REQUEST_TYPE);
		request.setFileBody(binBody);
		request.setContentType(CONTENT_TYPE);

		// The response data is only logged; nothing is returned to the caller.
		MZNetworkResponse response = NetworkFactory.getNetworkManager().processRequest(request);
		logger.info("LoggerResponse :" + response.getData());

	}
}
