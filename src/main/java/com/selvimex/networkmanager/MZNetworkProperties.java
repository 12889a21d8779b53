package com.selvimex.networkmanager;

/**
 *  Collected Network properties of data being transferred.
 */
public class MZNetworkProperties {

    // Type of network (e.g. 3g, etc.)
    public String networkType;
    /**
     * Kept as strings, so no unit or numeric range is enforced here.
     */
    public String upLoadSpeed;
    public String downLoadSpeed;
}
