package com.selvimex.androidutils.cart;

public class CartRetrievePricesAsyncTaskPost {
}
