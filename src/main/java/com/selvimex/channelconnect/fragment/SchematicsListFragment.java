/*
 * Shows a fixed list of SVG schematic file names and lets the user open one for display.
 * onCreateView builds the list and rewires the host activity's static back-arrow view to a cross
 * icon that finishes the activity. It also installs item-click and back-key handlers. Tapping an
 * item opens a dialog, and its "WebView" button passes the chosen file name under "SVG_FILE_NAME"
 * to a new EnhancedSchematicDisplayFragment through the activity's moveToFragment. All wiring goes
 * through the EnhancedSchematicsActivity singleton, so that activity must exist before this view
 * is created.
 */
package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.EnhancedSchematicsActivity;

public class SchematicsListFragment extends Fragment {

    ListView listView;
    /**
     * Items appear in array order, so a list position is also an index here that showAlert
     * resolves through adapter.getItem.
     */
    String[] strSvgList = {"e3sheet70623.svg","e3sheet278818.svg", "e3sheet394630.svg",
            "e3sheet428811.svg", "e3sheet439514.svg", "e3sheet470224.svg", "e3sheet485683.svg",
            "e3sheet521793.svg", "e3sheet261370.svg", "e3sheet542935.svg", "e3sheet402033.svg",
            "cab_harness.svg", "front_chassis_hood_harness.svg","rear_chassis_fender_hitch_harness.svg",
            "roof_harness.svg" };
    ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schematics_list, container, false);
        listView = (ListView) view.findViewById(R.id.listViewSchematics);
        adapter = new ArrayAdapter<String>(EnhancedSchematicsActivity.getInstance(),
                android.R.layout.simple_list_item_1,
                android.R.id.text1, strSvgList);

        listView.setAdapter(adapter);
        //Events
        EnhancedSchematicsActivity.getInstance();
        // The back-arrow view is a static field on the activity; this fragment switches it to the
        // cross icon.
        EnhancedSchematicsActivity.text_back_arrow_img.setText(R.string.icon_cross);
        EnhancedSchematicsActivity.getInstance();
        // Tapping the cross finishes the whole activity, not just this fragment.
        EnhancedSchematicsActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EnhancedSchematicsActivity.getInstance().finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showAlert(position);
            }
        });
        addBackKeyListener(view);
        return view;
    }

    public void addBackKeyListener(View view) {
        // The root view must be focusable in touch mode and hold focus, or it never receives key
        // events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    // Only the release of Back finishes the activity, so one press finishes once;
                    // the press and all other keys return false.
                    if ( event.getAction() == KeyEvent.ACTION_UP ) {
                        getActivity().finish();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void showAlert(final int position) {
        final AlertDialog alertDialog = new AlertDialog.Builder(EnhancedSchematicsActivity.getInstance()).create();
        // The dialog cannot be dismissed by tapping outside it, so the user must pick a button.
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Choose type to display Schematic");

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "WebView", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();

                Bundle bundle1 = new Bundle();
                // For example, position 11 passes "cab_harness.svg".
                bundle1.putString("SVG_FILE_NAME",adapter.getItem(position));
                EnhancedSchematicsActivity.getInstance().moveToFragment(new EnhancedSchematicDisplayFragment(),bundle1);
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Native", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
