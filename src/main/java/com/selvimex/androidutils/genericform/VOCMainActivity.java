package com.selvimex.androidutils.genericform;

public class VOCMainActivity {
}
