package com.selvimex.androidutils.mzlocationhandler;

public class MZLocaionManager {
}
