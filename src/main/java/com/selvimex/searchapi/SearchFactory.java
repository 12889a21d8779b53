package com.selvimex.searchapi;

/**
 * Hands out the shared search service client.
 */
public class SearchFactory {

    public static MZSearchManager getMZSearchManager() {
        return MZSearchManagerImpl.getMZSearchManager();
    }
}
