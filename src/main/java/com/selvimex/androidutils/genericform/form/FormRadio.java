package com.selvimex.androidutils.genericform.form;

public class FormRadio extends FormWidget {
}
