package com.selvimex.androidutils.lookupsearch;

public class CustomCursorAdapter {
}
