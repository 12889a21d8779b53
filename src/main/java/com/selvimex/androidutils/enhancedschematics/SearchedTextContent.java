package com.selvimex.androidutils.enhancedschematics;

public class SearchedTextContent {
}
