/*
 * Carries one image as byte planes, plus its size, rotation, scale mode and format code.
 */
package com.veldano.streaming.source;

import com.veldano.streaming.R5StreamFormat;

public class R5StreamImageBytes {
	
	private static String TAG = "R5StreamImageBytes";

	public byte[][] data;
	
	public int width = 640;
	public int height = 480;
	public int rotation = 0;
	public int scaleMode = 0;
	public int format = 0;


	/**
	 * Resets everything except width and height, which keep their last values, and returns this so
	 * callers can chain it.
	 */
	public R5StreamImageBytes clear() {
		data = null;
		format = 0;
		scaleMode = 0;
		rotation = 0;
		return this;
	}

	public R5StreamFormat getFormat() {
		return R5StreamFormat.getFormatFromCode(this.format);
	}

	public boolean isEmpty() {
		return this.data == null;
	}
}
