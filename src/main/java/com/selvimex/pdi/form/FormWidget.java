package com.selvimex.pdi.form;

public abstract class FormWidget {
}
