// Stand-in for the outside streaming SDK (com.veldano.streaming), which is not served; no streaming server here.
package com.veldano.streaming.core;

/** Marks what writes itself to a buffer. */
public interface Writable {
}
