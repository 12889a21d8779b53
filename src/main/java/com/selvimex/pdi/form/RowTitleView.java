package com.selvimex.pdi.form;

public class RowTitleView extends FormWidget {
}
