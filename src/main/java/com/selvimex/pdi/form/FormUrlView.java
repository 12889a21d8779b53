package com.selvimex.pdi.form;

public class FormUrlView extends FormWidget {
}
