package com.selvimex.androidutils.genericform.form;

public class MyFormSpinner {
}
