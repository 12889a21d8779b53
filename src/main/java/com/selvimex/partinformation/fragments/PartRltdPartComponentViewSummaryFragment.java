/*
 * Lists three localized section titles (component, comments, attachments) for the part component
 * in PartRelatedPartComponentDetails. Tapping a row replaces container_compframe with the matching
 * fragment, chosen by row position. As the top-level screen, it sets the activity's shared cross
 * icon to a close glyph and traps the back key on its root view; both finish the activity instead
 * of navigating. The edit button and the options menu forward edit, delete and copy to
 * PartActionHandler.
 */
package com.selvimex.partinformation.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.partinformation.activity.PartRltdPartComponentActivity;
import com.selvimex.partinformation.adapter.PartRltdPartSubstituteSummaryAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

public class PartRltdPartComponentViewSummaryFragment extends Fragment {
    private ListView list_partcomponent;
    private Button btn_edit;
    private PartRltdPartSubstituteSummaryAdapter partRltdPartSubstituteSummaryAdapter;
    /**
     * Read once in onCreateView. A component replaced in the singleton later is not picked up
     * until the view is created again.
     */
    PartComponent partComponent;
    private ArrayList<String> listItems ;
    private Typeface typeFace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_part_rltd_part_component_view_summary, container, false);
        list_partcomponent = (ListView)v.findViewById(R.id.list_partcomponent);
        btn_edit = (Button) v.findViewById(R.id.btn_edit);
        partComponent = PartRelatedPartComponentDetails.getInstance().getPartComponent();
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        // The insertion order here must match the positions in onListItemClick: 0 is the
        // component, 1 is comments, 2 is attachments. Reordering these lines without changing the
        // switch would open the wrong screens.
        listItems = new ArrayList<>();
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                .getActivityInstance(), R.string.lclpartcomponent, R.string.partcomponent)));
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                .getActivityInstance(), R.string.lclcomments, R.string.comments)));
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance()
                .getActivityInstance(), R.string.lclattachments, R.string.attachments)));

        // The adapter only receives the title strings. Row clicks are handled by the listener
        // below, not by the adapter.
        partRltdPartSubstituteSummaryAdapter = new PartRltdPartSubstituteSummaryAdapter((AppCompatActivity) getActivity(), listItems);
        list_partcomponent.setAdapter(partRltdPartSubstituteSummaryAdapter);

        list_partcomponent.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                                  {
                                                      @Override
                                                      public void onItemClick(AdapterView<?> parent, View view, int position,
                                                                              long id) {
                                                          onListItemClick(position);
                                                      }
                                                  }
        );

        // Back is caught on the fragment's root view so that it finishes the activity rather than
        // popping a fragment.
        addBackKeyListener(v);
        setHasOptionsMenu(true);

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (partComponent != null) {
                    PartActionHandler.getInstance().openPartComponentEditMode((AppCompatActivity)
                                    getActivity(), partComponent, 0);
                }
            }
        });

        // Detail fragments replace this with a left arrow that leads back here. This screen
        // restores the close glyph and a listener that ends the activity.
        PartRltdPartComponentActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance()
                .getResources().getString(R.string.PARTS_CATALOG_ICON_CLOSE));

        PartRltdPartComponentActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartComponentActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closing parent activity
                getActivity().finish();
            }
        });

        return v;
    }

    private void onListItemClick(int position) {
        // Positions outside 0 to 2 fall through the switch and do nothing.
        switch (position) {
            case 0 :
                moveToSelectedFragment(new PartRltdComponentViewFragment());
                break;
            case 1 :
                moveToSelectedFragment(new PartRltdPartComponentCommentsViewFragment());
                break;
            case 2 :
                moveToSelectedFragment(new PartRltdPartComponentViewAttachmentFragment());
                break;
        }
    }

    private void moveToSelectedFragment(Fragment fragment)
    {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Each selection creates a new fragment instance, which reads the component from the
        // singleton again.
        navigationHandler.navigateToFragment(R.id.container_compframe, getFragmentManager(),
                fragmentTransaction, fragment);
    }

    public void addBackKeyListener(View v) {
        // The view has to be focusable and focused for its OnKeyListener to receive key events.
        // Without these two calls, back would not reach the listener below.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on key release. The press event returns false, so it is passed on, and
                // the activity finishes once per back gesture.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // closing parent activity
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.delete) {
            // Delete needs a non-null id, but the item is consumed even when there is none.
            if(partComponent!=null && partComponent.getId()!=null) {
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partComponent.getId()),
                        (AppCompatActivity) getActivity(), "/partComponent/delete");
            }
            return true;
        }

        if (item.getItemId() == R.id.edit) {
            if(partComponent!=null) {
                PartActionHandler.getInstance().openPartComponentEditMode((AppCompatActivity)
                        getActivity(), partComponent, 0);
            }
            return true;
        }

        // Copy returns true only when the component has an id. Otherwise the method returns false
        // and leaves the item unhandled.
        if (item.getItemId() == R.id.copy) {
            if(partComponent!=null && partComponent.getId()!=null) {
                PartActionHandler.getInstance().openPartComponentCopyMode((AppCompatActivity) getActivity(),
                        partComponent);
                return true;
            }
        }

        return false;
    }
}
