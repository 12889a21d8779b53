package com.selvimex.androidutils.gallery;

public class ScreenShotCapture {
}
