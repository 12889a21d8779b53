/*
 * Hands out reusable byte arrays from a static ring of slots: ensureCapacity sizes the ring, and
 * nextBuffer walks it in order, creating each slot's array on first use.
 */
package com.veldano.streaming.source;

import java.util.ArrayList;

class ByteArrayPool {
	
	private static final int MIN_CAPACITY = 2;
	private static int capacity;
	private static int index;
	private static ArrayList<byte[]> buffers;
	
	static void ensureCapacity(int capacity) {
		// The ring gets twice the requested count and never shrinks, so ensureCapacity(3) makes 6
		// slots and a later ensureCapacity(2) changes nothing.
		int c = capacity * MIN_CAPACITY;
		if(c > ByteArrayPool.capacity) {
			if(ByteArrayPool.buffers == null) {
				ByteArrayPool.buffers = new ArrayList<byte[]>();
				ByteArrayPool.index = -1;
			}
			for(int i = ByteArrayPool.capacity; i < c; i++) {
				ByteArrayPool.buffers.add(null);
			}
			ByteArrayPool.capacity = c;
		}
	}
	
	static byte[] nextBuffer() {
		if(buffers == null) {
			ByteArrayPool.ensureCapacity(1);			
		}
		// The index starts at -1, so the first call uses slot 0; a caller gets back the same array
		// again after capacity more calls.
		ByteArrayPool.index++;
		if(ByteArrayPool.index >= ByteArrayPool.capacity) {
			ByteArrayPool.index = 0;
		}
		byte[] b = buffers.get(ByteArrayPool.index);
		if(b == null) {
			b = new byte[2001];
			buffers.remove(ByteArrayPool.index);
			buffers.add(ByteArrayPool.index, b);
		}
		return b;
	}
}
