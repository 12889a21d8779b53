/*
 * Declares a get and set pair for each of eleven fields of a stored record: three boolean flags
 * and eight String values, one of them holding JSON text.
 */
package io.realm;

public interface OfflineDataModelRealmProxyInterface {
    /**
     * The three flags are primitive booleans, so each always reads as true or false and never as
     * null.
     */
    public boolean realmGet$isLocallyModified();
    public void realmSet$isLocallyModified(boolean value);
    public String realmGet$selItemJSON();
    public void realmSet$selItemJSON(String value);
    public String realmGet$entityId();
    public void realmSet$entityId(String value);
    public String realmGet$entityType();
    public void realmSet$entityType(String value);
    public boolean realmGet$isSync();
    public void realmSet$isSync(boolean value);
    public boolean realmGet$isRecent();
    public void realmSet$isRecent(boolean value);
    /**
     * The date and timestamp fields are typed String, so this interface does no parsing, format
     * checking or ordering of them.
     */
    public String realmGet$createdDate();
    public void realmSet$createdDate(String value);
    public String realmGet$updatedDate();
    public void realmSet$updatedDate(String value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public String realmGet$actionPerformed();
    public void realmSet$actionPerformed(String value);
    public String realmGet$actionTimeStamp();
    public void realmSet$actionTimeStamp(String value);
}
