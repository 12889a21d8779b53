/*
 * Reuses its parent activity's edit form to fill in a domain object and post it to the server.
 * onCreate takes the storage name from the intent and the shared JSON from MZDataController before
 * the parent's onCreate runs. Afterwards it forces edit mode and hides both left navigation icons.
 * Tapping the widget whose tag attribute is "create" sends the current JSON to the intent's URL in
 * a background task. A successful reply shows a toast and closes the screen.
 */
package com.selvimex.dywidgets;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.R;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.uimodel.MZMetaField;

public class CreateKOActivity extends MZActivity_Edit_SO {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (getIntent().getExtras() != null)
        {
            if (getIntent().getExtras().containsKey("sb_name"))
                SB_NAME = getIntent().getExtras().getString("sb_name");
        }

        domObjJSonString =   MZDataController.getInstance().getDomObjJSonString();
        // MODE falls back to 4 when the intent carries no extras.
        MODE   = getIntent().getIntExtra("MODE",4);
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(R.style.DialogAnimations);

        // Overrides whatever MODE the intent supplied once the parent has finished creating, so
        // later mode checks see edit mode.
        MODE   = EDIT_MODE_CONSTATNT;

        txt_left_nav_icon.setVisibility(View.GONE);
        txt_left_nav_icon_opened.setVisibility(View.GONE);
    }

    @Override
    public void performButtonClick(View widgetView)
    {
        if (widgetView != null)
        {
            // Expects every clicked widget to carry an MZMetaField tag, whose "tag" attribute
            // picks the action; any tag other than "create" does nothing.
            MZMetaField fieldObj = (MZMetaField) widgetView.getTag();
            String viewTag = MZDomainUtils.getValueFrmAttrs("tag", fieldObj.getAttrs());

            switch (viewTag)
            {
                case "create":
                    // Post the domain object JSON to the URL passed in the intent.

                    try{
                        AsyncTaskListener kOCreationAsyncListener = new AsyncTaskListener() {
                            @Override
                            public void OnTaskStarted() {

                            }

                            @Override
                            public void OnTaskInProgress(int percent) {

                            }

                            @Override
                            public void OnTaskCompleted(MizeResponse response) {

                                // A response counts as saved only when it has at least one item
                                // and a meta status of SUCCESS in any letter case. Any other
                                // response leaves the screen open with no message.
                                if(response != null && response.getItems() != null && response.getItems().size()>0 && response.getMeta() != null && response.getMeta().getStatus() != null && response.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                                {
                                    Toast.makeText(CreateKOActivity.this,"Saved Successfully",Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            }
                        };

                        // Send KO Creation POST Call to Server in AsyncTask.
                        Bundle param = new Bundle();
                        param.putString("postString", domObjJSonString);
                        // Reads the URL from the intent extras, so the intent that opened this
                        // screen must supply it.
                        param.putString("URL", getIntent().getExtras().getString("URL"));

                        Log.d("CC# postData",domObjJSonString);
                        Log.d("CC# postURL",getIntent().getExtras().getString("URL"));

                        GenericPostDataAsyncTaskPost kOCreationAsyncTask = new GenericPostDataAsyncTaskPost(CreateKOActivity.this, param,kOCreationAsyncListener);
                        kOCreationAsyncTask.execute();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }
}
