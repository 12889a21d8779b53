package com.selvimex.pdimanager;

/**
 * Hands out the shared PDI service client.
 */
public class PdiFactory {

    public static MZPDIManager getMZPDIManager() {
        return MZPDIManagerImpl.getMZPDIManager();
    }
}
