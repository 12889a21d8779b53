package com.selvimex.androidutils.genericform.form;

public class RowTitleView extends FormWidget {
}
