package com.selvimex.pdi.form;

public class FormRating extends FormWidget {
}
