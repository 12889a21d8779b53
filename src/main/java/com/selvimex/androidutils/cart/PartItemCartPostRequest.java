package com.selvimex.androidutils.cart;

/**
 * The cart as posted to the cart service; the home screen keeps one for the session.
 */
public class PartItemCartPostRequest {
}
