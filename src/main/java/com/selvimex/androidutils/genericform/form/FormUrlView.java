package com.selvimex.androidutils.genericform.form;

public class FormUrlView extends FormWidget {
}
