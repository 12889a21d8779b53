package com.selvimex.pdi.form;

public class FormRadio extends FormWidget {
}
