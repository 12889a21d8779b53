package com.selvimex.androidutils.genericform.form;

public class FormTextArea extends FormWidget {
}
