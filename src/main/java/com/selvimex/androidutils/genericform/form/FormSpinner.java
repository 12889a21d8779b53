package com.selvimex.androidutils.genericform.form;

public class FormSpinner extends FormWidget {
}
