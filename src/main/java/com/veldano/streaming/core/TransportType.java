/*
 * Lists transport kinds, each printing as its label through toString.
 */
package com.veldano.streaming.core;

public enum TransportType {
	UNKNOWN("UNKNOWN"), UDP("UDP"), RTSP("RTSP"), TCP("TCP");

	private TransportType(String label) {
		this.label = label;
	}

	private String label;

	@Override
	public String toString() {
		return label;
	}
}
