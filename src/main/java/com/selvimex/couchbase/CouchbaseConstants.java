/*
 * An empty interface that declares no constants or methods.
 */
package com.selvimex.couchbase;

public interface CouchbaseConstants {
}
