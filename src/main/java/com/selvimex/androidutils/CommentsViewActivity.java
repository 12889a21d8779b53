/*
 * Dialog-themed screen that shows entity comments passed in as JSON. onCreate applies the branded
 * theme, colours the header and close label through CXBranding, and deserializes the
 * "COMMENTS_LIST_OBJ" intent extra with Gson into EntityComment objects. It then adds the view
 * built by MZCommentsView to the comments container. Without the extra, or when it parses to null,
 * only the header is shown. Tapping the close label finishes the activity.
 */
package com.selvimex.androidutils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.UIException;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.dywidgets.MZCommentsView;

import java.util.List;

public class CommentsViewActivity extends AppCompatActivity {
    private LinearLayout layoutcomments, layoutheader;
    private TextView txtcross;
    private MZCommentsView mzCommentsView;
    private List<EntityComment> commentList;

    private Typeface typeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so the inflated layout picks it up.
        setAppTheme();
        setContentView(R.layout.activity_comments_view);

        layoutcomments = (LinearLayout) findViewById(R.id.layoutcomments);

        layoutheader = (LinearLayout) findViewById(R.id.layoutheader);

        CXBranding.getInstance().setActionBarColor(this, layoutheader);

        txtcross = (TextView) findViewById(R.id.txtcross);

        // Loads a font bundled in assets; createFromAsset throws if the asset is missing.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        txtcross.setTypeface(typeFace);

        CXBranding.getInstance().setActionBarBackArrowColor(this, txtcross);

        if (getIntent().getStringExtra("COMMENTS_LIST_OBJ") != null){
            // The TypeToken keeps the generic List<EntityComment> type so Gson builds
            // EntityComment elements; malformed JSON throws out of onCreate.
            commentList = new Gson().fromJson(getIntent().getStringExtra("COMMENTS_LIST_OBJ"), new TypeToken<List<EntityComment>>(){}.getType());
            if(commentList != null) {
                mzCommentsView = new MZCommentsView(this, null, null, commentList, 3);
                try {
                    // A UIException from building the view is printed and the container stays
                    // empty.
                    layoutcomments.addView(mzCommentsView.getView(9999));
                } catch (UIException e) {
                    e.printStackTrace();
                }
            }
        }


        txtcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.FullScreenDialogTheme);
    }
}
