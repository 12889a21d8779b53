package com.selvimex.androidutils.cart;

public class ShowCartViewActivity extends androidx.appcompat.app.AppCompatActivity {
}
