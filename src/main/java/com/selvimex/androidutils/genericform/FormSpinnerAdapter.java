package com.selvimex.androidutils.genericform;

public class FormSpinnerAdapter {
}
