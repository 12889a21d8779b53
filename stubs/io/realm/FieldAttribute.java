// Stand-in for Realm (FieldAttribute).
package io.realm;

public enum FieldAttribute { INDEXED, PRIMARY_KEY, REQUIRED }
