package com.selvimex.androidutils.genericform.form;

public abstract class FormWidget {
}
