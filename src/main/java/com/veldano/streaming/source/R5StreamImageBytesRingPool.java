package com.veldano.streaming.source;

import java.util.ArrayList;

/**
 * Fixed ring of 20 reusable objects handed out round-robin, so the 21st call returns the same
 * object as the first.
 */
public class R5StreamImageBytesRingPool {

	private static String TAG = "R5StreamImageBytesRingPool";

	private static ArrayList<R5StreamImageBytes> pool;
	private static int index;
	private static int POOL_SIZE = 20;

	/**
	 * Throws if called before next() has built the pool; after it the list is empty, so next()
	 * then builds a fresh one.
	 */
	public static void clear() {
		for (R5StreamImageBytes rsid : pool) {
			rsid.clear();
		}
		pool.clear();
	}

	public static R5StreamImageBytes next() {
		if (pool == null || pool.isEmpty()) {
			pool = new ArrayList<R5StreamImageBytes>(POOL_SIZE);
			for (int i = 0; i < POOL_SIZE; i++) {
				pool.add(new R5StreamImageBytes());
			}
			index = 0;
		}
		if (index >= POOL_SIZE)
			index = 0;
		// Each handed-out object is cleared, so a holder keeps its contents only until the ring
		// wraps round to it.
		return pool.get(index++).clear();
	}
}
