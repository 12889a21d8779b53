/*
 * Shows a two-row menu for one part substitute and opens the chosen detail fragment inside
 * PartRltdPartSubstituteViewActivity. The record is read from the PartRelatedPartsubstDetails
 * singleton when the view is created. The edit button and the delete and copy menu items all act
 * on that same object through PartActionHandler. The back key and the activity's shared cross icon
 * both finish the activity.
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
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partinformation.activity.PartRltdPartSubstituteViewActivity;
import com.selvimex.partinformation.adapter.PartRltdPartSubstituteSummaryAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartsubstDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

public class PartRltdPartSubstituteViewSummaryFragment extends Fragment {
    private ListView list_partsubstitute;
    private Button btn_edit;
    /**
     * Row labels in a fixed order whose positions onListItemClick maps to fragments, so adding or
     * reordering a label means changing that switch too.
     */
    private ArrayList<String> listItems;
    private PartRltdPartSubstituteSummaryAdapter partRltdPartSubstituteSummaryAdapter;

    private PartSubstitute partSubstitute;
    private Typeface typeFace;


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_part_rltd_part_substitute_view_summary, container,
				false);


        list_partsubstitute = (ListView) rootView
                .findViewById(R.id.list_partsubstitute);
        btn_edit = (Button) rootView.findViewById(R.id.btn_edit);

        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        // Needed so that this fragment's onOptionsItemSelected receives the activity's menu item
        // clicks.
        this.setHasOptionsMenu(true);

        listItems = new ArrayList<String>();

        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute)));
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcomments, R.string.comments)));


        // Read once per view creation and may be null; the edit button and delete item check for
        // that before acting.
        partSubstitute = PartRelatedPartsubstDetails.getInstance().getPartSubstitute();

        partRltdPartSubstituteSummaryAdapter = new PartRltdPartSubstituteSummaryAdapter((AppCompatActivity) getActivity(), listItems);
        list_partsubstitute.setAdapter(partRltdPartSubstituteSummaryAdapter);

        list_partsubstitute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a loaded record, the button does nothing.
                if (partSubstitute != null)
                    PartActionHandler.getInstance().openPartSubstituteInEditMode((AppCompatActivity) getActivity(), partSubstitute, 0);
            }
        });



        addBackKeyListener(rootView);

        // txtcrossimg is static on the activity, so this fragment sets its icon, font and click
        // action each time its view is created.
        PartRltdPartSubstituteViewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.BESIDE_TITLE_CROSS2));
        PartRltdPartSubstituteViewActivity.txtcrossimg.setTypeface(typeFace);
        PartRltdPartSubstituteViewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });



        return rootView;
	}

    /**
     * Position 0 opens the substitute details and position 1 the comments, each placed into
     * container_subsframe; any other position is ignored.
     */
    private void onListItemClick(int position) {
        switch (position) {
            case 0:
                moveToSelectedFragment(new PartRltdSubstituteViewFragment());
                break;
            case 1:
                moveToSelectedFragment(new PartRltdPartSubstituteCommentsViewFragment());
                break;
            default:
                break;
        }
    }


    private void moveToSelectedFragment(Fragment fragment) {
        NavigationHandler instance = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        instance.navigateToFragment(R.id.container_subsframe, getFragmentManager(), fragmentTransaction, fragment);
    }
    public void addBackKeyListener(View view) {
        // The root view must be focusable in touch mode and hold focus, or its key listener never
        // receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {


            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on the key release stops one press from finishing the activity
                // twice; returning true consumes the event.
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
        // Delete needs a record with an id, which is sent as a string to the
        // "/part/substitute/delete" service; the item is consumed either way.
        if (item.getItemId() == R.id.delete) {
            if (partSubstitute != null && partSubstitute.getId() != null) {
                PartActionHandler.getInstance().deleteRecord(String.valueOf(partSubstitute.getId()), (AppCompatActivity) getActivity(), "/part/substitute/delete");
            }
            return true;
        } else if (item.getItemId() == R.id.edit) {
            return true;
        } else if (item.getItemId() == R.id.copy) {
            PartActionHandler.getInstance().openPartSubstituteInCopyMode((AppCompatActivity) getActivity(), partSubstitute);
            return true;
        }
        // Unhandled items return false so that other handlers can process them.
        return false;
    }
}
