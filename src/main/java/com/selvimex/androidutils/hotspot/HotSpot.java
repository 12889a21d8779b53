package com.selvimex.androidutils.hotspot;

public class HotSpot {
}
