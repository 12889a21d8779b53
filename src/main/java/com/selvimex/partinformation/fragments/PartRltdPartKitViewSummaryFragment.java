/*
 * Lists four sections of a part kit with localized titles: kit, kit items, comments and
 * attachments. Tapping a row replaces container_viewframe with the matching fragment. The kit used
 * by the edit button and the options menu comes from the PartRelatedPartKitDetails singleton, not
 * from the intent. Both the back key and the shared cross button, which is given a close icon
 * here, finish the hosting activity.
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
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.activity.PartRltdPartKitViewActivity;
import com.selvimex.partinformation.adapter.PartRltdPartKitSummaryAdapter;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartKitDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

public class PartRltdPartKitViewSummaryFragment extends Fragment {

	/**
	 * Row titles. Their order must match the positions handled in onListItemClick: 0 is the kit, 1
	 * the kit items, 2 the comments and 3 the attachments.
	 */
	private ArrayList<String> listItems;

	private ListView list_partkit;

	private Typeface typeface;
	private PartRltdPartKitSummaryAdapter partRltdPartKitSummaryAdapter;
	private Button btnedit;
    PartKit partKit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_part_rltd_part_kit_view_summary, container, false);

        setHasOptionsMenu(true);
		list_partkit = (ListView) view.findViewById(R.id.list_partserial);
		btnedit = (Button) view.findViewById(R.id.btnedit);

        // Read once when the view is created. If it is null, the edit button does nothing.
        partKit = PartRelatedPartKitDetails.getInstance().getPartKit();

		typeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/ccmize.ttf");

		// A new list is built on every onCreateView, so returning to this fragment rebuilds the
		// rows from the current locale strings.
		listItems = new ArrayList<String>();
		listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkit, R.string.partkit)));
		listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkititems, R.string.partkititems)));
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclcomments, R.string.comments)));
        listItems.add(new String(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclattachments, R.string.attachments)));

		partRltdPartKitSummaryAdapter = new PartRltdPartKitSummaryAdapter((AppCompatActivity) getActivity(), listItems);
		list_partkit.setAdapter(partRltdPartKitSummaryAdapter);

		list_partkit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
									int position, long id) {

				onListItemClick(position);

			}
		});

		btnedit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(partKit!=null){
					// Opens the editor with mode argument 0, where the kit detail fragment passes
					// 1.
					PartActionHandler.getInstance().openPartKitInEditMode((AppCompatActivity) getActivity() , partKit,0);
				}
			}
		});

		// Installs the back key handler on the root view so that back closes the whole activity
		// instead of popping fragments.
		addBackKeyListener(view);

		PartRltdPartKitViewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().
				getResources().getString(R.string.PARTS_CATALOG_ICON_CLOSE));
		PartRltdPartKitViewActivity.txtcrossimg.setTypeface(typeface);
		PartRltdPartKitViewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return view;
	}

	/**
	 * Maps a row position to a new instance of its fragment. Any position outside 0 to 3 is
	 * ignored.
	 */
	private void onListItemClick(int position) {

		switch (position) {
			case 0:
				moveToSelectedFragment(new PartRltdPartKitViewPartKitFragment());
				break;
			case 1:
				moveToSelectedFragment(new PartRltdPartKitViewKitItemsFragment());
				break;
			case  2:
				moveToSelectedFragment(new PartRltdPartKitCommentsViewFragment());
				break;
			case 3:
				moveToSelectedFragment(new PartRltdPartKitViewAttachmentFragment());
				break;

			default:
				break;
		}
	}

	private void moveToSelectedFragment(Fragment fragment){

		NavigationHandler navHandler =  NavigationHandler.getInstance();
		// Uses this fragment's own fragment manager, whereas the kit detail fragment begins its
		// transactions on the activity's support fragment manager.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		navHandler.navigateToFragment(R.id.container_viewframe,getFragmentManager(), ft, fragment);
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item)	{

        if(item.getItemId() == R.id.delete){
            // Delete needs both the kit and its id. Edit below needs only the kit.
            if(partKit!=null && partKit.getId()!=null){
                PartActionHandler.getInstance().deleteRecord( String.valueOf( partKit.getId()),(AppCompatActivity) getActivity(), "/part/kit");
            }
            return true;
        }else if(item.getItemId() == R.id.edit){
            if(partKit!=null){
                PartActionHandler.getInstance().openPartKitInEditMode((AppCompatActivity) getActivity() , partKit,0);
            }
            return true;
        }else if(item.getItemId() == R.id.copy){
                PartActionHandler.getInstance().openPartKitInCopyMode((AppCompatActivity) getActivity() , partKit);
            return true;
        }
        return false;
    }
	public void addBackKeyListener(View view){

		// The view must be focusable in touch mode and hold focus, or its key listener will not
		// receive the back key.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener( new View.OnKeyListener() {

			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event )
			{
				// Reacting only on ACTION_UP keeps one press from triggering twice. Other keys
				// return false so they are passed on to normal handling.
				if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
				{
					getActivity().finish();
					return true;
				}
				return false;
			}
		} );

	}
}
