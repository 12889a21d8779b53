package com.selvimex.androidutils.genericform.form;

public class FormTextView extends FormWidget {
}
