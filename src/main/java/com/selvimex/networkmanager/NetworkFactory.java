package com.selvimex.networkmanager;

/**
 *  Factory class for providing a network manager. Only a single instance
 *  of a network manager is created.
 */
public class NetworkFactory {

    private static MZNetworkManager networkManager;

    /**
     * Lazy creation without synchronization; two threads calling this at the same time can each
     * create a manager.
     */
    public static MZNetworkManager getNetworkManager() {
        if (networkManager == null) {
            networkManager = new MZNetworkManagerImpl();
            return networkManager;
        }
        return networkManager;
    }
}
