/*
 * Writes encoded H.264 video and AAC audio into separate raw files in the app's internal files
 * directory. On finish, it combines them with mp4parser into one MP4 under the public Movies
 * directory. Each write appends bytes and updates running totals, and each video keyframe triggers
 * a free-space check that ends recording when storage runs short. finish closes the streams and
 * builds the MP4 on a new thread using frameRate and the chosen rotation matrix. It then deletes
 * the raw files after a successful write and requests a media scan.
 */
package com.veldano.streaming.source;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;
import com.googlecode.mp4parser.util.Matrix;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.veldano.streaming.media.IDataSink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.WritableByteChannel;

class VideoFileWriter {
	private static final String TAG = "R5 Video Writer";

	private static final String MP4_EXT = ".mp4";
	private static final String H264_EXT = ".h264";
	private static final String AAC_EXT = ".aac";
	private static final Matrix ROTATE_180_MATRIX = new Matrix(-1.0, 0, 0, -1.0, 0, 0, 1.0, 0, 0);
	private static final Matrix ROTATE_90_MATRIX = new Matrix(0, 1.0, -1.0, 0, 0, 0, 1.0, 0, 0);
	private static final Matrix IDENTITY_MATRIX = new Matrix(1.0, 0, 0, 1.0, 0, 0, 1.0, 0, 0);
	private static final Matrix ROTATE_270_MATRIX = new Matrix(0, -1.0, 1.0, 0, 0, 0, 1.0, 0, 0);
	
	private FileOutputStream videoStream;
	private FileOutputStream audioStream;
    protected String baseName;
    protected String outputPath;
    private Context context;
    private File filesDir;	
    
    /**
     * This suffix keeps raw file names unique; writeVideo raises it until no .h264 or .aac file
     * with that suffix exists.
     */
    private int fileCounter = 0;
    /**
     * Counts bytes written to the raw files so far, only after each write succeeds.
     */
    protected long totalBytes = 0;
    /**
     * Counts bytes written since the last free-space check; hasSpaceLeft resets it to 0.
     */
    protected int sessionBytes = 0;
    /**
     * The largest sessionBytes seen at any check, kept as headroom for the next stretch of data.
     */
    private float maxSessionBytes = 0;
    private boolean finished = false;
    
    private Matrix matrix = ROTATE_180_MATRIX;
    	
    /**
     * Frames per second used to time the H.264 track when finish builds the MP4.
     */
    int frameRate = 15; // defaults for stream
    boolean audioBlocked = false;
      
    VideoFileWriter(Context c, String fileName) {
    	// fileName must be non-empty. Leading slashes are skipped and everything from the first
    	// '.' is cut, so "/a/b.mp4" gives "a/b". A name with no '.' after its first character is
    	// kept whole, slashes included.
    	int ext = fileName.indexOf(".");
    	int offset = 0;
    	while(fileName.charAt(offset) == '/') offset++;
    	this.baseName = (ext > 0) ? fileName.substring(offset, ext) : fileName;
    	this.context = c;    	
        this.filesDir = context.getFilesDir();        
    }
    
    /**
     * Called only on keyframes, so sessionBytes holds the bytes written since the previous
     * keyframe check.
     */
    private boolean hasSpaceLeft() {
    	if(finished) {
    		return false;
    	}
    	if(this.sessionBytes > maxSessionBytes) {
    		maxSessionBytes = this.sessionBytes;
    	}
    	this.sessionBytes = 0;    	
    	// check remaining space available
		File root = this.filesDir;
		// Free space is measured on the internal files directory, where the raw files go.
		StatFs stat = new StatFs(root.getAbsolutePath());
		long available = (long) stat.getAvailableBlocks() * stat.getBlockSize();
		// Needs room for everything written plus one more interval of the largest size seen: with
		// 10 MB written and a 2 MB maximum, less than 12 MB free ends recording through finish.
		if(available < (this.totalBytes + this.maxSessionBytes)) {
			finish();
			return false;
		}
  	    	
    	return true;
    }
    
    /**
     * Joins the group's packets into one array in list order before writing; writeAudioGroup does
     * the same for audio.
     */
    public void writeVideoGroup(IDataSink.PacketDataGroup packetGroup) {
    	int totalBytes = 0;
    	for(IDataSink.PacketData pd : packetGroup.packets) {
    		totalBytes += pd.outData.length;
    	}
    	byte[] combined = new byte[totalBytes];
		int offset = 0;
		for(IDataSink.PacketData pd : packetGroup.packets) {
			System.arraycopy(pd.outData, 0, combined, offset, pd.outData.length);
			offset += pd.outData.length;						
		}
    	this.writeVideo(combined, packetGroup.isKeyFrame());
    }
    
    void writeVideo(byte[] h264Data, boolean keyFrame) {
    	if(finished) {
    		return;
    	}
    	// A failed check calls finish, so writing stops just before this keyframe and every later
    	// call returns early.
    	if(keyFrame && !hasSpaceLeft()) {
    		return;
    	}
    	// The first write picks a counter that is free for both the .h264 and .aac names, and the
    	// audio file opened later with that counter pairs with this one.
    	if(videoStream == null) {
    		// isolate and create a fresh file name
    		while(fileExists(H264_EXT) || fileExists(AAC_EXT)) {
    			fileCounter++;
    		}
    		audioBlocked = false;
        	try {
        		videoStream = new FileOutputStream(new File(getInternalFilePath(H264_EXT)));
    			Log.d(TAG, "Created video file to: "+ getInternalFilePath(H264_EXT)); 			
    		} 
    		catch (IOException e) {
    			// If opening fails, nothing is written and the next call tries again.
    			Log.e(TAG, "There was a problem creating a video file output");
    			e.printStackTrace();
    			return;
    		}
    	}
    	try {
			// On an IOException the totals stay unchanged and this data is lost.
			videoStream.write(h264Data);
			// update values for free space checking
			this.totalBytes +=  h264Data.length;
    		this.sessionBytes += h264Data.length;    		
			
		} catch (IOException e) {
			Log.e(TAG, "There was a problem writing video data");
			e.printStackTrace();
		}
    }
    
    public void writeAudioGroup(IDataSink.PacketDataGroup packetGroup) {
    	int totalBytes = 0;
    	for(IDataSink.PacketData pd : packetGroup.packets) {
    		totalBytes += pd.outData.length;
    	}
    	byte[] combined = new byte[totalBytes];
		int offset = 0;
		for(IDataSink.PacketData pd : packetGroup.packets) {
			System.arraycopy(pd.outData, 0, combined, offset, pd.outData.length);
			offset += pd.outData.length;						
		}
    	this.writeAudio(combined);
    }
    
    void writeAudio(byte[] aacData) {
    	if(finished || audioBlocked) {
    		return;
    	}
    	if(audioStream == null) {
        	try {
        		// The audio file uses the current fileCounter, so its name matches the video file
        		// when video started first.
        		audioStream = new FileOutputStream(new File(getInternalFilePath(AAC_EXT)));
    			Log.d(TAG, "Created audio file to: "+ getInternalFilePath(AAC_EXT)); 			
    		} 
    		catch (IOException e) {
    			Log.e(TAG, "There was a problem creating an audio file output");
    			e.printStackTrace();
    			return;
    		}
    	}
    	try {
			audioStream.write(aacData);
			// update values for free space checking
			this.totalBytes +=  aacData.length;
    		this.sessionBytes += aacData.length;
		} catch (IOException e) {
			Log.e(TAG, "There was a problem writing audio data");
			e.printStackTrace();
		}
    	
    }     
    
    public void finish() {
    	if(finished) {
    		return;
    	}
    	// Setting finished first makes repeated calls, including the one from hasSpaceLeft, return
    	// at once, and blocks all further writes.
    	finished = true;
    	
    	// A track goes into the MP4 only if its raw stream was ever opened.
    	final boolean includeVideo = this.videoStream != null;
    	final boolean includeAudio = this.audioStream != null;
    	
    	Log.d(TAG, "Writing final file to "+ getOutputPath() +"; with video? "+ includeVideo+
    			", with audio?"+ includeAudio +
    			", with size? "+ totalBytes);
    	
    	if(!includeVideo && !includeAudio) {
    		return;
    	}
    	
    	try {
    		if(includeVideo) {
    			this.videoStream.close();
    			videoStream = null;
    		}
    		if(includeAudio) {
    			audioStream.close();
    			audioStream = null;
    		}
    	} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	// With nothing written, no MP4 is built and the closed raw files stay in place.
    	if(totalBytes < 1) {
    		return;
    	}
    	
    	final String videoPath = (includeVideo) ? getInternalFilePath(H264_EXT) : "";
    	final String audioPath = (includeAudio) ? getInternalFilePath(AAC_EXT) : "";
		Log.d(TAG, "Writing from: "+ videoPath +", "+ audioPath);
        // The MP4 is built on a new thread, so finish returns before the file exists, and
        // frameRate and matrix are read when that thread runs.
        new Thread(new Runnable() {        	
			@Override
			public void run() {					
				Movie movie = new Movie();
				FileDataSourceImpl videoSource = null;
				FileDataSourceImpl audioSource = null;
				FileOutputStream fos = null;
                try {
	                if(includeVideo) {
	                	videoSource = new FileDataSourceImpl(videoPath);
	                	// A timescale of frameRate*100 with 100 ticks per frame gives each frame
	                	// 1/frameRate seconds: at 15 fps, 1500 and 100 give 1/15 s per frame.
	                	H264TrackImpl h264Track = new H264TrackImpl(videoSource, "eng", frameRate * 100, 100);	  
	           		 	h264Track.getTrackMetaData().setMatrix(matrix);	                	
	                	movie.addTrack(h264Track);
	                }
	                if(includeAudio) {
	                	audioSource = new FileDataSourceImpl(audioPath);
	                	AACTrackImpl aacTrack = new AACTrackImpl(audioSource);
	                	movie.addTrack(aacTrack);	                	
	                }
	                Container mp4file = new DefaultMp4Builder().build(movie);
	                final String targetFilePath = getOutputPath();
	                fos = new FileOutputStream(new File(targetFilePath));	                
	                WritableByteChannel bb = fos.getChannel();
	                mp4file.writeContainer(bb);
	                fos.close();
	                Log.d(TAG, "File written");
	                
	                // The raw files are deleted only after the MP4 was written without an
	                // IOException.
	                if(includeVideo) {
	                	new File(videoPath).delete();
	                }
	                if(includeAudio) {
	                	new File(audioPath).delete();	
	                }
                } catch(IOException ioe) {
                	Log.e(TAG, "There was a problem writing the file");
                	ioe.printStackTrace();
                } finally {
                	// The output and both sources are closed whether or not the write succeeded.
                	FileUtils.closeQuietly(fos);
                	FileUtils.closeQuietly(videoSource);
                	FileUtils.closeQuietly(audioSource);
                }
                // The scan is requested even when writing failed.
                scanMedia();
                return;
			}        	
        }).start();
    }   
        
    protected boolean fileExists(String ext) {
    	return new File(getInternalFilePath(ext)).exists();
    }
    
    /**
     * Raw files are named after the last part of baseName plus the counter: base "a/b" with
     * counter 0 gives filesDir/b(0).h264.
     */
    protected String getInternalFilePath(String ext) {
    	return filesDir.getAbsolutePath() + "/" +
    			getBaseName() + ext;  
    }
    
    protected String getBaseName() {
		int dirIndex = this.baseName.lastIndexOf('/');
    	return this.baseName.substring(dirIndex + 1) + "(" + this.fileCounter + ")";
    }
    
    protected String getOutputPath() {
    	// The path is built once and cached in outputPath, and later calls and scanMedia reuse it.
    	if(outputPath == null || outputPath.isEmpty()) {
    		// isolate and create a fresh outputfile name
    		StringBuilder sb = new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath());
    		int dirIndex = this.baseName.lastIndexOf('/');
    		// A directory part in baseName becomes a subfolder of Movies, created if it is
    		// missing.
    		if(dirIndex > 0) {
    			File streamMoviesDir = new File(sb + "/" + this.baseName.substring(0, dirIndex));
        		if(!streamMoviesDir.isDirectory()) {
        			streamMoviesDir.mkdirs();
        		}
        	}
    		sb.append('/').append(this.baseName);
    		// An existing name gets the smallest free copy number from 1: if b.mp4 and b(1).mp4
    		// exist, the result is b(2).mp4.
    		if(new File(sb.toString() + MP4_EXT).exists()) {
    			int copy = 1;
    			while(new File(sb.toString() + "(" + copy + ")" + MP4_EXT).exists()) {
    				copy++;    				
    			}
    			sb.append('(').append(copy).append(')');
    		}
    		sb.append(MP4_EXT);
    		outputPath = sb.toString();
    	} 
    	Log.d(TAG, "Setting video output path to: " + outputPath);
    	return outputPath;
    }
    
    public void setRotation(int rotation) {
    	// Angles that are not multiples of 90 get ROTATE_180_MATRIX.
    	if((rotation % 90) != 0) {
    		matrix = ROTATE_180_MATRIX;
    		return;
    	}
    	while(rotation < 0) rotation += 360;
    	while(rotation > 360) rotation -= 360;
    	// The angle is first brought into 0..360, so -90 becomes 270. Then 90 and 270 get their
    	// own matrices, 180 gets the identity, and 0 or 360 get ROTATE_180_MATRIX.
    	switch(rotation) {
    		case 270: 
    			matrix = ROTATE_270_MATRIX;
    			break;
    		case 180:
    			matrix = IDENTITY_MATRIX;
    			break;
    		case 90:
    			matrix = ROTATE_90_MATRIX;
    			break;
    		default:
    			matrix = ROTATE_180_MATRIX;
    			break;
    	}
    }
    
    protected void scanMedia() {
    	MediaScannerConnection.scanFile(context, new String[]{outputPath}, null, null);
    }
}
