package com.selvimex.networkmanager;

import android.content.Context;

import java.io.InputStream;

/**
 * Manager API for network transactions/services.
 */
public interface MZNetworkManager {

    /** Perform any necessary pre-requisite requirements for initializing network
     *  manager.
     */
    void init(InputStream inputStream, Context context);

    /** Processing of network request.
     */
    MZNetworkResponse processRequest(MZNetworkRequest mzNetworkRequest);

    /** Process request but override caching behavior.
     */
    MZNetworkResponse processRequest(MZNetworkRequest mzNetworkRequest,
                                     boolean ignoreCache);

    /**
     *  Provides network properties if available
     */
    MZNetworkProperties getNetworkProperties();

    /** Answers true if the network is reachable.
     */
    Boolean isNetworkReachable();
}
