/*
 * Collects encoded logback events in an in-memory byte buffer and sends the whole buffer to
 * MZService.doUploadLog once enough events have been counted, then clears it. start writes any
 * encoder header into the buffer first. append encodes each event, counts it, and when the count
 * reaches limit it uploads, resets the buffer and sets the counter back to zero.
 */
package com.selvimex.logger;

import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MZAppender extends AppenderBase<ILoggingEvent> {
	private static Logger logger = LoggerFactory.getLogger(MZAppender.class);
	/**
	 * A default batch size of 1 means every event is uploaded on its own unless setLimit changes
	 * it.
	 */
	static int DEFAULT_LIMIT = 1;
	PatternLayoutEncoder encoder;
	int counter = 0;
	int limit = DEFAULT_LIMIT;
	OutputStream buffer = new ByteArrayOutputStream();

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getLimit() {
		return limit;
	}

	@Override
	public void start() {
		// Without an encoder the method returns before super.start, so the appender never becomes
		// started and logback does not route events to append.
		if (encoder == null) {
			addError("No encoder set for the appender named [" + name + "].");
			return;
		}
		try {
			// The encoded events go into buffer from here on, so buffer must stay the same
			// ByteArrayOutputStream instance for the appender's lifetime.
			if (encoder.headerBytes() != null) {
				buffer.write(encoder.headerBytes());
			}
		} catch (IOException e) {
			logger.debug("Error Starting MZAppender");
			logger.error(e.getMessage());
		}
		super.start();
	}

	@Override
	public void append(ILoggingEvent eventObject) {
		try {
			buffer.write(encoder.encode(eventObject));
		} catch (IOException e) {
			logger.debug("Error logging Event in MZAppender.");
			logger.error(e.getMessage());
		}
		// The count rises even when encoding failed, so a batch can hold fewer than limit events.
		counter++;

		// upload the buffered log once the limit is reached, then start over
		if (counter >= limit) {
			MZService.doUploadLog(buffer);
			ByteArrayOutputStream bb = (ByteArrayOutputStream) buffer;
			// The reset runs after doUploadLog returns, so the bytes have already been read when
			// the buffer is cleared.
			bb.reset();
			counter = 0;
		}

	}

	public PatternLayoutEncoder getEncoder() {
		return encoder;
	}

	public void setEncoder(PatternLayoutEncoder encoder) {
		this.encoder = encoder;
	}

}
