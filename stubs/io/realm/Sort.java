// Stand-in for Realm (Sort).
package io.realm;

public enum Sort { ASCENDING, DESCENDING }
