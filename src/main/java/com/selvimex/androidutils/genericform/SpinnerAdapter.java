package com.selvimex.androidutils.genericform;

public class SpinnerAdapter {
}
