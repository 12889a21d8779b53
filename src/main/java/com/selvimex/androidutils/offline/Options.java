package com.selvimex.androidutils.offline;

public class Options {
}
