package com.selvimex.androidutils.cart;

public class CartItemsViewAdapter extends android.widget.BaseAdapter {
}
