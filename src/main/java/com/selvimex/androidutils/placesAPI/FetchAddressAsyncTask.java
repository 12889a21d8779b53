package com.selvimex.androidutils.placesAPI;

public class FetchAddressAsyncTask {
}
