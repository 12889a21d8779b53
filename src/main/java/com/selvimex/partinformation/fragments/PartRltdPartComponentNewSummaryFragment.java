/*
 * Shows a summary menu for one part component with three localized entries: Part Component,
 * Comments and Attachments. Each entry opens its own fragment in partcomponent_container. The
 * component is taken from the PartRelatedPartComponentDetails singleton when the view is created,
 * and the save button and the save, delete and copy menu items hand it to PartActionHandler. The
 * back key and the activity's shared close icon both finish the hosting activity.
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
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartComponent;
import com.selvimex.partinformation.activity.PartRltdPartComponentNewActivity;
import com.selvimex.partinformation.adapter.PartRltdPartKitSummaryAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartComponentDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

public class PartRltdPartComponentNewSummaryFragment extends Fragment {

    private ListView list_partcomponent;
    private Typeface typeFace;
    private ArrayList<String> listItems;

    private Button btn_save;

    /**
     * Snapshot read from PartRelatedPartComponentDetails in onCreateView; it may be null, and the
     * menu actions check for that before use.
     */
    PartComponent partComponent;
    private PartRltdPartKitSummaryAdapter partRltdPartKitSummaryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_part_rltd_part_component_new_summary,
                container, false);

        this.list_partcomponent = (ListView) rootView
                .findViewById(R.id.list_partcomponent);
        btn_save = (Button) rootView.findViewById(R.id.btn_save);
        CXBranding.getInstance().setButtonColor(getActivity(), btn_save);
        // Needed so that onOptionsItemSelected receives the save, delete and copy items.
        setHasOptionsMenu(true);

        typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/ccmize.ttf");

        // Adding values to list
        listItems = new ArrayList<String>();

        // The order of these three entries must match positions 0, 1 and 2 handled in
        // onListItemClick; reordering them would open the wrong fragment.
        listItems.add(new String(LocalizationHelper.getInstance()
                .getLocaleString(
                        PartsCatalogSpecs.getInstance().getActivityInstance(),
                        R.string.lclpartcomponent, R.string.partcomponent)));

        listItems.add(new String(LocalizationHelper.getInstance()
                .getLocaleString(
                        PartsCatalogSpecs.getInstance().getActivityInstance(),
                        R.string.lclcomments, R.string.comments)));

        listItems.add(new String(LocalizationHelper.getInstance()
                .getLocaleString(
                        PartsCatalogSpecs.getInstance().getActivityInstance(),
                        R.string.lclattachments, R.string.attachments)));

        partComponent = PartRelatedPartComponentDetails.getInstance()
                .getPartComponent();
        partRltdPartKitSummaryAdapter = new PartRltdPartKitSummaryAdapter(
                (AppCompatActivity) getActivity(), listItems);
        list_partcomponent.setAdapter(partRltdPartKitSummaryAdapter);

        list_partcomponent
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        onListItemClick(position);
                    }
                });

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Runs the same save action as the save menu item, using the component read in
                // onCreateView.
                PartActionHandler.getInstance().savePartComponent(
                        partComponent, ((AppCompatActivity) getActivity()));
            }
        });

        // Requests focus on the root view so its key listener receives the back key.
        addBackKeyListener(rootView);

        // txtcrossimg is a static view on PartRltdPartComponentNewActivity; here it becomes a
        // close icon that finishes the activity.
        PartRltdPartComponentNewActivity.txtcrossimg.setText(PartsCatalogSpecs
                .getInstance().getActivityInstance().getResources()
                .getString(R.string.PARTS_CATALOG_ICON_CLOSE));
        PartRltdPartComponentNewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartComponentNewActivity.txtcrossimg
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });

        return rootView;
    }

    /**
     * Maps a row position to its fragment: 0 is component details, 1 is comments and 2 is
     * attachments; any other position does nothing.
     */
    private void onListItemClick(int position) {

        switch (position) {

            case 0:
                moveToSelectedFragment(new PartRltdNewPartComponentFragment());
                break;

            case 1:
                moveToSelectedFragment(new PartRltdNewPartComponentComments());
                break;

            case 2:
                moveToSelectedFragment(new PartRltdNewPartComponentAttachments());
                break;

            default:
                break;
        }
    }

    /**
     * Uses the fragment manager that hosts this fragment, so NavigationHandler shows the target
     * inside partcomponent_container.
     */
    private void moveToSelectedFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        navigationHandler.navigateToFragment(R.id.partcomponent_container,
                getFragmentManager(), ft, fragment);
    }

    public void addBackKeyListener(View rootView) {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the release of the back key is handled, so the activity finishes once per
                // press; the down event returns false and passes on.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {

                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The superclass result is ignored. Each handled item returns true even when the component
        // is null and no action runs, and any other id returns false.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.save) {
            if (partComponent != null) {
                PartActionHandler.getInstance().savePartComponent(
                        partComponent, (AppCompatActivity) getActivity());
            }
            return true;
        } else if (item.getItemId() == R.id.delete) {
            // A component not saved yet has no id, so there is nothing to delete.
            if (partComponent != null && partComponent.getId() != null) {
                // The numeric id is turned into a String by concatenation and sent with the delete
                // service path.
                PartActionHandler.getInstance().deleteRecord(partComponent.getId() + "",
                        (AppCompatActivity) getActivity(), "/partComponent/delete");
            }
            return true;

        } else if (item.getItemId() == R.id.copy) {
            if (partComponent != null) {
                // Opens the component in copy mode through PartActionHandler.
                PartActionHandler.getInstance().openPartComponentCopyMode(
                        (AppCompatActivity) getActivity(), partComponent);
            }
            return true;
        }
        return false;
    }
}
