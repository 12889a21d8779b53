/*
 * Hub screen inside PartRltdPartKitNewActivity for a part kit, listing four sections: kit, kit
 * items, comments and attachments. Each row opens its editor fragment in the partkitnew_container
 * frame. The kit lives in the PartRelatedPartKitDetails singleton. It is copied into partKit once
 * for the options menu, while the Save button reads the singleton on every tap. Save, delete and
 * copy go through PartActionHandler. The back key and the activity's shared cross icon both finish
 * the activity.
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
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.activity.PartRltdPartKitNewActivity;
import com.selvimex.partinformation.adapter.PartRltdPartKitSummaryAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

public class PartRltdPartKitNewSummaryFragment extends Fragment {
    private ListView list_partkit;
    private PartRltdPartKitSummaryAdapter partRltdPartKitSummaryAdapter;
    private Button btn_save;
    /**
     * Localized row labels; their order must match the positions in onListItemClick.
     */
    private ArrayList<String> listItems;
    private Typeface typeface;
    /**
     * Snapshot taken in onCreateView for the menu actions; a kit later replaced in the singleton
     * reaches only the Save button.
     */
    PartKit partKit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View partKitNewSummaryView = inflater.inflate(R.layout.fragment_part_rltd_part_kit_new_summary, container, false);
        list_partkit = (ListView) partKitNewSummaryView.findViewById(R.id.list_partkit);
        // Needed so onOptionsItemSelected receives menu taps.
        setHasOptionsMenu(true);

        btn_save = (Button) partKitNewSummaryView.findViewById(R.id.btn_save);
        CXBranding.getInstance().setButtonColor(PartRltdPartKitNewActivity.getInstance(), btn_save);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        listItems = new ArrayList<>();
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkit, R.string.partkit)));
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkititems, R.string.partkititems)));
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcomments, R.string.comments)));
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclattachments, R.string.attachments)));

        partKit = PartRelatedPartKitDetails.getInstance().getPartKit();

        partRltdPartKitSummaryAdapter = new PartRltdPartKitSummaryAdapter((AppCompatActivity) getActivity(), listItems);
        list_partkit.setAdapter(partRltdPartKitSummaryAdapter);

        list_partkit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the singleton at tap time instead of the partKit snapshot, and skips the
                // save when it holds no kit.
                if (PartRelatedPartKitDetails.getInstance().getPartKit() != null) {
                    PartActionHandler.getInstance().savePartKitObject(PartRelatedPartKitDetails.getInstance().getPartKit(), (AppCompatActivity) getActivity());
                }
            }
        });

        addBackKeyListener(partKitNewSummaryView);
        // The activity's static cross icon is relabelled with the close glyph and made to finish
        // the activity.
        PartRltdPartKitNewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_CLOSE));
        PartRltdPartKitNewActivity.txtcrossimg.setTypeface(typeface);
        PartRltdPartKitNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        return partKitNewSummaryView;
    }

    private void onListItemClick(int position) {

        // Positions 0 to 3 follow the listItems order, kit, items, comments and attachments; any
        // other position does nothing.
        switch (position) {

            case 0:
                moveToSelectedFragment(new PartRltdNewPartKitfragment());
                break;
            case 1:
                moveToSelectedFragment(new PartRltdNewPartKitItemFragment());
                break;
            case 2:
                moveToSelectedFragment(new PartRltdNewPartKitCommentsFragment());
                break;
            case 3:
                moveToSelectedFragment(new PartRltdNewPartKitAttachmentsFragment());
                break;
        }
    }

    private void moveToSelectedFragment(Fragment fragment) {

        NavigationHandler navHandler = NavigationHandler.getInstance();
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        // Replaces the partkitnew_container content with the chosen fragment through the shared
        // NavigationHandler.
        navHandler.navigateToFragment(R.id.partkitnew_container, PartRltdPartKitNewActivity.getInstance().getSupportFragmentManager(), ft, fragment);
    }

    /**
     * The view is made focusable and given focus so it receives key events. Releasing the back key
     * finishes the activity and consumes the event. Every other key event, including the back key
     * press, returns false so normal handling continues.
     */
    public void addBackKeyListener(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Delete needs a kit with an id and passes that id as a string with the "/part/kit" path; save
     * needs only a kit; copy needs an id. Delete and save report the item handled even when they
     * do nothing, while copy without an id falls through to false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.delete) {
            if (partKit != null) {
                if (partKit.getId() != null) {
                    PartActionHandler.getInstance().deleteRecord(String.valueOf(partKit.getId()), (AppCompatActivity) getActivity(), "/part/kit");
                }
            }
            return true;
        }

        if (item.getItemId() == R.id.save) {
            if (partKit != null) {
                PartActionHandler.getInstance().savePartKitObject(partKit, (AppCompatActivity) getActivity());
            }
            return true;
        }

        if (item.getItemId() == R.id.copy) {
            if (partKit != null) {
                if (partKit.getId() != null) {
                    PartActionHandler.getInstance().openPartKitInCopyMode((AppCompatActivity) getActivity(), partKit);
                    return true;
                }
            }
        }

        return false;
    }
}
