/*
 * Declares a get and set pair for each of seven record fields, so code holding this interface
 * reads and writes those fields only through these methods.
 */
package io.realm;

public interface DataObjectRealmProxyInterface {
    /**
     * The id is a primitive long, so its getter can never return null, whereas the String getters'
     * return type allows null.
     */
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$sb_name();
    public void realmSet$sb_name(String value);
    public String realmGet$tenent_id();
    public void realmSet$tenent_id(String value);
    public String realmGet$data();
    public void realmSet$data(String value);
    public String realmGet$record_id();
    public void realmSet$record_id(String value);
    public String realmGet$tenent_name();
    public void realmSet$tenent_name(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
}
