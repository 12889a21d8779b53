package com.selvimex.androidutils.imageannotations;

public class SignatureImageView extends android.view.View {
    public SignatureImageView(android.content.Context c) { super(c); }
}
