/*
 * A static handle to the live instance lets other components reach this screen. onActivityResult
 * routes each reply by request code to FormDefinitionFragment.instance or to whichever public
 * widget field is set.
 */
package com.selvimex.pdi.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.InspectionSpecs;
import com.selvimex.pdi.R;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.form.FormEditText;
import com.selvimex.pdi.fragment.FormDefinitionFragment;
import com.selvimex.pdi.fragment.NestedFieldGroupFragment;

/**
 * Shows one nested field group of the inspection form in NestedFieldGroupFragment. The extras
 * (NESTED_FIELD_LIST_ID, NESTED_FIELD_LIST_ALIAS_ID, FORM_STATUS) go to the fragment; results of
 * the text, attachment and signature screens its widgets start come back here. The form screen
 * refreshes its section when this returns.
 */
public class FormNestedFieldGroupActivity extends AppCompatActivity {

    /**
     * This is set in onCreate and cleared in onDestroy only if it still points here, so a newer
     * instance is never cleared by an older one.
     */
    private static FormNestedFieldGroupActivity instance;
    public FormEditText formEditText;
    public FormAttachmentsView formAttachmentsView;

    public static FormNestedFieldGroupActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handle is assigned before super.onCreate, so fragments restored during that call can
        // already find this instance.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nested_field_group);
        // The container is registered with InspectionSpecs before the fragment is added to it.
        InspectionSpecs.getInstance().setFormContainerID(this, R.id.content_frame_nested);
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            NestedFieldGroupFragment fragment = new NestedFieldGroupFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_nested, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing is by request code: 1947 goes to the form definition, 1006 to the text widget,
        // and 0 or 1099 to attachments. A reply whose target is null is dropped.
        if (requestCode == 1947 && FormDefinitionFragment.instance != null) {
            FormDefinitionFragment.instance.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1006 && formEditText != null) {
            formEditText.onActivityResult(requestCode, resultCode, data);
        } else if ((requestCode == 0 || requestCode == 1099) && formAttachmentsView != null) {
            formAttachmentsView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is always set, so the caller refreshes whatever was edited.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }
}
