/*
 * Keeps the activity passed to its constructor for later use by the manager.
 */
package com.selvimex.common;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Properties;

public class DyUIManager {

    AppCompatActivity context;
    Properties metaProperties;
    public DyUIManager(AppCompatActivity context){
        this.context=context;
    }
}
