package com.selvimex.androidutils.genericform.form;

public class FormRadioGroup extends FormWidget {
}
