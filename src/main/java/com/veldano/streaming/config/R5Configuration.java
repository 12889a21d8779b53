package com.veldano.streaming.config;

import com.veldano.streaming.R5StreamProtocol;
import com.veldano.streaming.core.SessionDescription;

import java.net.InetAddress;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * Connection settings for one stream: protocol, host, port, context and buffer times, plus an
 * optional session description.
 */
public class R5Configuration {

	protected String			licenseKey;
	protected String			parameters;
	protected String			streamName;
	protected R5StreamProtocol	protocol;
	protected String			host;
	protected int				port;
	protected String			contextName;
	protected float 			bufferTime;
	protected float 			streamBufferTime;
	protected String			bundleID;
	protected SessionDescription sdp;

	public R5Configuration(R5StreamProtocol protocol, String host, int port, String contextName) {
		this(protocol, host, port, contextName, 1.0f);
	}

	/**
	 * Every other constructor funnels here, so streamBufferTime always starts at 2.0 and bundleID
	 * at its default.
	 */
	public R5Configuration(R5StreamProtocol protocol, String host, int port, String contextName, float bufferTime) {
		this.protocol = protocol;
		this.host = host;
		this.port = port;
		this.contextName = contextName;
		this.bufferTime = bufferTime;
		this.streamBufferTime = 2.0f;
		bundleID = "com.veldano.streaming";
	}

	/**
	 * The buffer time is fixed at 1.0 here, and the session description is only kept for getSDP.
	 */
	public R5Configuration(R5StreamProtocol protocol, String host, int port, String contextName,
			SessionDescription sdp) {
		this(protocol, host, port, contextName, 1.0f);
		this.sdp = sdp;
	}

	public R5Configuration(R5StreamProtocol protocol, String host, int port, String contextName, float bufferTime,
			String parameters) {
		this(protocol, host, port, contextName, bufferTime);
		this.setParameters(parameters);
	}

	/**
	 * @return the bufferTime
	 */
	public float getBufferTime() {
		return bufferTime;
	}

	/**
	 * @return the bundleID
	 */
	public String getBundleID() {
		return bundleID;
	}

	/**
	 * @return the contextName
	 */
	public String getContextName() {
		return contextName;
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @return the licenseKey
	 */
	public String getLicenseKey() {
		return licenseKey;
	}

	/**
	 * @return the parameters
	 */
	public String getParameters() {
		return parameters;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @return the protocol
	 */
	public R5StreamProtocol getProtocol() {
		return protocol;
	}
	
	/**
	 * Returns the session description given at construction, if any
	 * @return the sdp
	 */
	public SessionDescription getSDP(){
		return sdp;
	}

	/**
	 * @return the streamBufferTime
	 */
	public float getStreamBufferTime() {
		return streamBufferTime;
	}

	/**
	 * @return the streamName
	 */
	public String getStreamName() {
		return streamName;
	}

	/**
	 * @param bufferTime the bufferTime to set
	 */
	public void setBufferTime(float bufferTime) {
		this.bufferTime = bufferTime;
	}

	/**
	 * @param bundleID the bundleID to set
	 */
	public void setBundleID(String bundleID) {
		this.bundleID = bundleID;
	}

	/**
	 * @param contextName the contextName to set
	 */
	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	/**
	 * @param host the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @param licenseKey the licenseKey to set
	 */
	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	/**
	 * @param parameters the parameters to set
	 */
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @param protocol the protocol to set
	 */
	public void setProtocol(R5StreamProtocol protocol) {
		this.protocol = protocol;
	}

	/**
	 * @param streamBufferTime the streamBufferTime to set
	 */
	public void setStreamBufferTime(float streamBufferTime) {
		this.streamBufferTime = streamBufferTime;
	}

	/**
	 * @param streamName the streamName to set
	 */
	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}
	
	/**
	 * Try to convert the url to an ip address
	 * 
	 * @return successful conversion 
	 */	
	public boolean tryConvertURL() {
		// Pattern.quote is needed because split takes a regex and a bare "." would match every
		// character.
		String [] split = host.split(Pattern.quote("."));
		//
		boolean isIp = true;
		// Only dotted quads count as literal addresses, so an IPv6 host never takes the early
		// return.
		if(split.length != 4) {
			isIp = false;
		} else {
			//strict checking
			int num = 0;
			for(String piece : split) {
				try {
					// A piece that fails to parse keeps the previous piece's value in num, but
					// isIp is already false by then.
					num = Integer.parseInt(piece);
				}
				catch(NumberFormatException e) {
					isIp = false;
				}
				if(num < 0 || num > 255) isIp = false;
			}
		}
		// Literal addresses are left untouched and reported as successful.
		if(isIp) return true;
		
		try {
			// The URL wrapper lets a host given as "name:port" or "name/path" resolve on its bare
			// host part.
			URL u = new URL("http://" + host);
			InetAddress a = InetAddress.getByName(u.getHost());
			String ip = a.getHostAddress();
			System.out.println("url ("+host+") changed to ip ("+ip+")");
			// On success the host field is overwritten, so later getHost calls return the address,
			// not the name.
			host = ip;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any lookup or URL failure leaves host unchanged and returns false.
		return false;
	}

}
