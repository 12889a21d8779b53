/*
 * Records encoded audio and video samples into an MP4 through Android's MediaMuxer. Callers
 * register track formats first. Once every included track is registered, the muxer starts and a
 * background thread drains a synchronized sample queue that queueVideoSample and queueAudioSample
 * fill. finish only clears the running flag. The thread then empties the queue, writes
 * end-of-stream markers, stops and releases the muxer, and asks the media scanner to index the
 * output path built by the parent.
 */
package com.veldano.streaming.source;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaMuxer.OutputFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class MediaMuxerWriter extends VideoFileWriter implements Runnable {

	private static final String TAG2 = "R5 Video Muxer/Writer";

	/**
	 * Stays null if creation failed, and is set to null after release.
	 */
	private MediaMuxer muxer;

	/**
	 * Audio samples are discarded while this is false; with video included it turns true only when
	 * the first video sample is queued, so no audio is queued ahead of the first video sample.
	 */
	private boolean acceptingAudio;
	/**
	 * Track state: -10 means the track is excluded, -1 means it is included but not yet added, and
	 * zero or more is the index MediaMuxer returned.
	 */
	private int videoTrack;
	private int audioTrack;
	private List<MuxSample> pendingSamples;
	private Thread thread;
	private AtomicBoolean running;
		
	MediaMuxerWriter(Context context, String videoFileName) {
		super(context, videoFileName);
		setup(true, true);		
	}

	MediaMuxerWriter(Context context, String videoFileName, boolean includeAudio, boolean includeVideo) {
		super(context, videoFileName);
		setup(includeAudio, includeVideo);		
	}
	
	private void setup(boolean includeAudio, boolean includeVideo) {
		this.running = new AtomicBoolean(false);
		try {
			// If creation fails, muxer stays null, and addVideoTrack, addAudioTrack and finish
			// then do nothing.
			this.muxer = new MediaMuxer(getOutputPath(), OutputFormat.MUXER_OUTPUT_MPEG_4);
		} catch (IOException e) {
			e.printStackTrace();
		}		
		// Setup audio/video tracks states
		this.videoTrack = (includeVideo) ? -1 : -10;
		this.audioTrack = (!includeAudio) ? -10 : -1;
		// Set accepting audio state
		this.acceptingAudio = !includeVideo;		
	}
	
	private void startMuxing() {
		this.muxer.start();
		this.running.set(true);
		this.thread = new Thread(this);
		this.thread.start();		
	}

	public void queueVideoSample(ByteBuffer byteBuf, BufferInfo bufferInfo) {
		this.acceptingAudio = true;
		if(pendingSamples == null) {
			pendingSamples = Collections.synchronizedList(new ArrayList<MuxSample>());
		}
		// The track index is read at queue time, so the sample carries whatever videoTrack holds
		// now.
		pendingSamples.add(new MuxSample(byteBuf, bufferInfo, videoTrack));
	}
	
	@Override
	public void run () {	
		
		// The loop keeps going after running turns false until the queue has been seen empty and
		// nulled, so samples queued before finish are still written.
		while(running.get() || pendingSamples != null) {
			// write a sample if we have one to write; a sample that fails to write is dropped
			while(this.pendingSamples != null && this.pendingSamples.size() > 0) {
				MuxSample m = pendingSamples.remove(0);
				try {
					muxer.writeSampleData(m.track, m.buffer, m.info);
				} catch (Exception e) {
					// A failed write drops the sample so it cannot stall the queue.
					Log.w(TAG2, "Dropped sample that failed to write", e);
				} 
			}
			// wait for more samples while running
			if(running.get()) {
				try {
					// While running, the thread polls every 10 ms rather than waiting on a signal.
					Thread.sleep(10);
				} catch(Exception e) { }
			} 
			else {
				// no pending samples, finish loop
				if (this.pendingSamples == null || this.pendingSamples.size() < 1) {
					// Nulling the list is what ends the outer loop once running is false.
					this.pendingSamples = null;
				}
			}
		}
		
		// Each track that got a real index receives a zero-length end-of-stream sample before the
		// muxer is stopped.
		BufferInfo end = new BufferInfo();
		end.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		ByteBuffer trigger = ByteBuffer.allocate(0);
		if(videoTrack > -1) { 			
			muxer.writeSampleData(videoTrack, trigger, end);			
		}
		if(audioTrack > -1) {			
			muxer.writeSampleData(audioTrack, trigger, end);			
		}
		muxer.stop();
    	muxer.release();    	
    	muxer = null;
		Log.d(TAG2, "Ended file write");
		scanMedia();
		thread = null;
	}
	

	public void addVideoTrack(MediaFormat mediaFormat, int orientation) {
		// MediaMuxer accepts tracks and the orientation hint only before start, so these calls do
		// nothing once muxing runs.
		if(!running.get() && muxer != null) {
			if(this.videoTrack > -10 && this.videoTrack < 0) {
				this.videoTrack = muxer.addTrack(mediaFormat);			
				muxer.setOrientationHint(orientation);
			}
			// Muxing starts when the other track is either registered or excluded: with audio at
			// -10, adding video starts at once, while with audio at -1 it waits for addAudioTrack.
			if(this.audioTrack > -1 || this.audioTrack == -10) {
				startMuxing();
			}
		}
	}
	
	public void addAudioTrack(MediaFormat mediaFormat) {
		if(!running.get() && muxer != null) {
			if(this.audioTrack > -10 && this.audioTrack < 0) {
				this.audioTrack = muxer.addTrack(mediaFormat);						
			}
			if(this.videoTrack > -1 || this.videoTrack == -10) {
				startMuxing();
			}
		}
	}
	
	public void queueAudioSample(ByteBuffer byteBuf, BufferInfo bufferInfo) {
		if(!acceptingAudio) {
			return;
		}
		if(pendingSamples == null) {
			pendingSamples = Collections.synchronizedList(new ArrayList<MuxSample>());
		}
		pendingSamples.add(new MuxSample(byteBuf, bufferInfo, audioTrack));
	}
	
	@Override
	public void finish() {
		if(muxer == null) {
			return;
		}
		// Once muxing has started, only signals the writer thread; stop and release happen on that
		// thread after the queue drains.
		if(running.get()) {
			running.set(false);
		}
		else if(thread == null) {
			// The muxer never started and no writer thread exists, so it is released here
			// directly; a started muxer is released by the thread itself.
			muxer.release();
			muxer = null;
		}
	}
}
