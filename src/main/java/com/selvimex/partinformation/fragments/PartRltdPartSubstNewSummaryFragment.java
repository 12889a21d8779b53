/*
 * Shows a two-row summary menu for a part substitute being created, and opens the editing fragment
 * for each row inside the activity's partsubst_container. onCreateView reads the substitute once
 * from the PartRelatedPartsubstDetails singleton into a field, and the options menu works on that
 * field. The save button instead re-reads the singleton when it is clicked. Closing, through
 * either the activity's static txtcrossimg view or the back key, finishes the host activity, while
 * save, delete and copy are passed to PartActionHandler.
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
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partinformation.activity.PartRltdPartSubstNewActivity;
import com.selvimex.partinformation.adapter.PartRltdPartKitSummaryAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartsubstDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

public class PartRltdPartSubstNewSummaryFragment extends Fragment {

    private ListView list_partsubstitute;
    private ArrayList<String> listItems;
    private Typeface typeFace;
    /**
     * Snapshot of the singleton's substitute, taken in onCreateView. If the singleton later holds
     * a different object, this field still points to the old one until the view is created again.
     */
    PartSubstitute partSubstitute;
    private PartRltdPartKitSummaryAdapter partRltdPartKitSummaryAdapter;
    private Button btn_save;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_part_rltd_part_subst_new_summary, container, false);
        list_partsubstitute = (ListView)rootView.findViewById(R.id.list_partsubstitute);
        btn_save = (Button) rootView.findViewById(R.id.btn_save);
        CXBranding.getInstance().setButtonColor(getActivity(), btn_save);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        partSubstitute = PartRelatedPartsubstDetails.getInstance().getPartSubstitute();

        // Row order must match the switch in onListItemClick: index 0 opens the substitute editor
        // and index 1 the comments editor. A row added here without a matching case does nothing
        // when tapped.
        listItems = new ArrayList<String>();
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute)));
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcomments, R.string.comments)));

        // Without this call onOptionsItemSelected below would not receive the delete, save and
        // copy menu clicks.
        setHasOptionsMenu(true);
        partRltdPartKitSummaryAdapter = new PartRltdPartKitSummaryAdapter((AppCompatActivity) getActivity(), listItems);
        list_partsubstitute.setAdapter(partRltdPartKitSummaryAdapter);

        list_partsubstitute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the singleton at click time rather than the snapshot field, so whatever
                // the editing fragments last stored is what gets saved. When the singleton holds
                // null, the click does nothing.
                if (PartRelatedPartsubstDetails.getInstance().getPartSubstitute() != null) {
                    PartActionHandler.getInstance().savePartSubstituteObject(PartRelatedPartsubstDetails.getInstance().getPartSubstitute(), (AppCompatActivity) getActivity());
                }
            }
        });
        addBackKeyListener(rootView);

        // txtcrossimg is a static view owned by the activity, so this overwrites its glyph, font
        // and listener. The close button belongs to whichever fragment last ran onCreateView. The
        // glyph is drawn with the icon font loaded above.
        PartRltdPartSubstNewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_CLOSE));
        PartRltdPartSubstNewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartSubstNewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return rootView;
    }

    /**
     * Maps a tapped row index to its editor fragment; any index other than 0 or 1 falls to default
     * and is ignored.
     */
    private void onListItemClick(int position) {

        switch (position) {
            case 0:
                moveToSelectedFragment(new PartRltdNewPartSubstFragment());
                break;
            case 1:
                moveToSelectedFragment(new PartRltdNewSubstCommentFragment());
                break;
            default:
                break;
        }
    }

    /**
     * The transaction is begun here and handed to NavigationHandler, which places the fragment
     * into partsubst_container using the same fragment manager.
     */
    private void moveToSelectedFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction transection = getFragmentManager().beginTransaction();
        navigationHandler.navigateToFragment(R.id.partsubst_container, getFragmentManager(), transection, fragment);
    }

    public void addBackKeyListener(View view) {
        // The root view must be focusable and hold focus, or key events never reach the
        // OnKeyListener set below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP finishes the activity once per press rather than on
                // both down and up; returning true consumes the event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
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
            // Delete needs a non-null id, since the id is sent as a string to the delete endpoint.
            // A substitute without one is skipped, but the click is still reported as handled.
            if (partSubstitute != null && partSubstitute.getId() != null) {

                PartActionHandler.getInstance().deleteRecord(String.valueOf(partSubstitute.getId()), (AppCompatActivity) getActivity(), "/part/substitute/delete");
            }
            return true;
        } else if (item.getItemId() == R.id.save) {
            if (partSubstitute != null) {
                PartActionHandler.getInstance().savePartSubstituteObject(partSubstitute, (AppCompatActivity) getActivity());
            }
            return true;
        } else if (item.getItemId() == R.id.copy) {
            // Unlike delete and save, copy with a null substitute falls through and returns false,
            // leaving the item unhandled.
            if (partSubstitute != null) {
                PartActionHandler.getInstance().openPartSubstituteInCopyMode((AppCompatActivity) getActivity(), partSubstitute);
                return true;
            }
        }
        return false;
    }
}
