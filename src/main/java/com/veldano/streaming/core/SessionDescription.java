package com.veldano.streaming.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collects the parsed SDP pieces and builds tracks and text from them; defaults fill any header
 * fields left unset.
 */
public class SessionDescription {
	public String version = "0";
	public String sessionName = "Media Presentation";
	public String connection = "IN IP4 0.0.0.0";
	public String bandwidth = "256000";

	public Map<String, String> attributes = new HashMap<String, String>();
	private Map<Object, Object> metadata;
	private List<MediaDescription> mediaDescriptions = new ArrayList<MediaDescription>(); // Media descriptions (this
																							// will be converted into
																							// tracks)		
	private List<RtpMap> rtpMaps = new ArrayList<RtpMap>(); // Utility list for storing rtp maps
	private List<FormatParameters> formatParams = new ArrayList<FormatParameters>(); // Utility list for storing format
																						// parameters
	private List<Attribute2> attributeList = new ArrayList<Attribute2>(); // Utility list for storing attribute maps
	public List<SDPTrack> tracks = new ArrayList<SDPTrack>(); // tracks that will be built

	/**
	 * Dynamic RTP payload types run from 96 to 127.
	 */
	private int nextPayloadType = 96;
	
	private boolean videoPresent = false;
	private boolean audioPresent = false;
	
	public static String videoType = "video";
	public static String audioType = "audio";


	public SessionDescription() {

	}
	
	/**
	 * Return the next available dynamic payload type
	 */
	public int allocatePayloadType(){
		// After 32 allocations (96..127) every further call throws.
		if(nextPayloadType == 128) throw new Error("too many dynamic ID requested from the SDP session description object.");
		int allocatedType = nextPayloadType;
		nextPayloadType++;
		return allocatedType;
	}

	public List<MediaDescription> getMediaDescriptions() {
		return mediaDescriptions;
	}

	public Map<Object, Object> getMetadata() {
		return metadata;
	}

	/**
	 * Build just the session header information
	 * @return string representing first part of SDP
	 */
	public String buildHeader() {
		
		String s = "";
		// The version and session lines end with a space before CRLF, unlike the c= and b= lines.
		s += "v=" + version + " \r\n" ;
		s += "s=" + sessionName + " \r\n" ;
		s += "c=" + connection + "\r\n";
		s += "b=as:" + bandwidth + "\r\n" ;

		Iterator<Map.Entry<String, String>> i = attributes.entrySet().iterator();
        while(i.hasNext()){
            Map.Entry<String, String> entry = i.next();
            s += "a=" + entry.getKey().toString() +":"+entry.getValue().toString()+ "\r\n" ;
        }
        
        // The t= and a=control:* lines are only written when metadata is set.
        if(metadata != null) {
        	String md = "a=metadata:";
        	Iterator<?> it = metadata.entrySet().iterator();
    	    while (it.hasNext()) {
    	        @SuppressWarnings("unchecked")
				Map.Entry<Object, Object> pair = (Map.Entry<Object, Object>) it.next();
    	        // Metadata is written as one attribute line of key=value pairs, each ending in
    	        // ";".
    	        md += pair.getKey().toString() + "=" + pair.getValue().toString() + ";";
    	    }
    	    
    	    s += md + "\r\n";
    	    
    	    //timing and aggregate control lines
    	    s += "t=0 0\r\n";
    		s += "a=control:*\r\n";
        }
    	
    	return s;
	}
	
	/**
	 * Builds all the tracks and their information
	 * @return built track sections
	 */
	public String buildTrackSections() {
	
		String s = "";
		Iterator<SDPTrack> itrack = tracks.iterator();
		while (itrack.hasNext()) {
			SDPTrack t = itrack.next();
			// Tracks without a media description produce no output.
			if (t.mediaDescription != null) {
				s += t.mediaDescription.toString() + " \r\n";
				
				if(t.rtpMap != null) {
					s += t.rtpMap.toString() + " \r\n";
				}
				// An fmtp line is written only when it has parameters, so the empty placeholder
				// from buildTracks is skipped.
				if(t.formatParameters != null && t.formatParameters.parameters.size() > 0) {
					s += t.formatParameters.toString() + " \r\n";	
				}
	
				Iterator<Map.Entry<String, String>> i = t.mediaDescription.attributes.entrySet().iterator();
	
		        while(i.hasNext()){
		            Map.Entry<String, String> entry = i.next();
		            s += "a="+entry.getKey()+":"+entry.getValue()+ "\r\n";
		        }
		        //write control codes
		        if(t.controls != null){
			        Iterator<String> icontrol = t.controls.iterator();
			        while (icontrol.hasNext()) {
			        	String sid = "a=control:"+icontrol.next();
			        	s += sid + "\r\n";
			        }
		        }
			}
		}
		
		return s;
	}
	
	public boolean hasAudio(){
		return audioPresent;
	}
	
	public boolean hasVideo(){
		return videoPresent;
	}
	
	/**
	 * Parse the media descs, maps, and format params and then attempt to construct a track for each media "type" section
	 */
	public void buildTracks(){
		//now build tracks
		Iterator<MediaDescription> it = mediaDescriptions.iterator();
        while (it.hasNext()) {
        	MediaDescription mediaDesc = it.next();
        	SDPTrack track = new SDPTrack();
        	track.setSession(this);
        	track.mediaDescription = mediaDesc;
        	
        	Iterator<Map.Entry<String, String>> imedia = mediaDesc.attributes.entrySet().iterator();
	        	while(imedia.hasNext()){
					Map.Entry<String, String> amedia = imedia.next();
					//every attribute is checked for a control entry
					if(amedia.getKey().equals("control")) track.controls.add(amedia.getValue());
				}
	        
        	//Find an associated rtp map
        	boolean mapFound = false;
			// The rtpmap is matched to the media line by payload type string; the first match
			// wins.
			for (RtpMap rm : rtpMaps) {		
				RtpMap map = rm;
				if(map.payloadType.equals(mediaDesc.format)) {
					track.rtpMap = map;
					mapFound = true;
					break;
				}
			}
			
			RtpMap nmap = null;
			// Without a match, a copy of the first MPEG4-GENERIC map is used, so edits to it leave
			// the shared map untouched.
			if(!mapFound) {
				for (RtpMap rm : rtpMaps) {
					RtpMap map = rm;
					if(map.encodingName.equalsIgnoreCase("MPEG4-GENERIC")) {
						nmap = new RtpMap(map.toAttributeValue()); // this map we create is based of the media / generic signal
						track.rtpMap = nmap;
						break;
					}
				}
			}
			
			//Find an associated format parameters
			for (FormatParameters p : formatParams) {		
				FormatParameters map = p;
				if(map.payloadType.equals(mediaDesc.format)) {
					track.formatParameters = map;
					// Only on that fallback copy is the encoding name replaced by the fmtp "mode"
					// value.
					if(!mapFound && nmap != null && track.formatParameters.parameters.containsKey("mode")){
						track.rtpMap.encodingName = track.formatParameters.parameters.get("mode");
					}
				}
			}
			
			//make sure to add @fmtp param if one does not exist
			if(track.formatParameters == null){
				track.formatParameters = new FormatParameters();
				track.formatParameters.payloadType = mediaDesc.format;
			}
			
        	//add to track
        	tracks.add(track);
        }
	}
	
	/**
	 * Build out the sections of the SDP and return it as a String
	 * @return SDP string
	 */
	@Override
	public String toString() {
		
		String st = buildHeader();
		st += buildTrackSections();
		
		return st;
	}

	/**
	 * Add a media description to maintain a track 
	 * 
	 * @param desc
	 */
	public void addMediaDescription(MediaDescription desc){
		
		// Media type comparison is case-sensitive.
		if(desc.mediaType.equals(videoType)) videoPresent = true;
		if(desc.mediaType.equals(audioType)) audioPresent = true;
		
		mediaDescriptions.add(desc);
	}
	
	/**
	 * Add format parameters used when building tracks
	 * 
	 * @param obj
	 */
	public void addFormatParameters(FormatParameters obj){
		formatParams.add(obj);
	}
	
	/**
	 * Add an rtp map used when building tracks
	 * 
	 * @param obj
	 */
	public void addRtpMap(RtpMap obj){
		rtpMaps.add(obj);
	}	

	public void setMediaDescriptions(List<MediaDescription> descs){
		 mediaDescriptions = descs;
	}
	
	/**
	 * Store the attribute and add it to the most recent media description, if any
	 * 
	 * @param att
	 */
	public void addAttribute(Attribute2 att) {
			attributeList.add(att);
			// Attributes seen before any media line are only kept in this session's list.
			if(mediaDescriptions.size() > 0) {
				mediaDescriptions.get(mediaDescriptions.size()-1).addAttribute(att);
			}
	}
	
	/**
	 * Set the metadata that will be used when constructing the SDP object
	 * 
	 * @param metadata
	 */
	public void setMetadata(Map<Object, Object> metadata) {
		this.metadata = metadata;
	}

}
