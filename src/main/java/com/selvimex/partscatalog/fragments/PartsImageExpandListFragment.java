/*
 * Builds a two-level list from the BOM lines held by PartActionHandler. Each top-level line is a
 * group, and its children are the BOM lines of that line's own part, looked up in a map keyed by
 * the id of the part's first international record. A click handler shared by every row expands or
 * collapses the clicked group. The adapter also gets a reference to this fragment, whose
 * updatedCartCount refreshes the cart count of the result display activity.
 */
package com.selvimex.partscatalog.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.selvimex.domain.partscatalog.BomItemToPart;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity;
import com.selvimex.partscatalog.adapter.BomExapandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The child items of a catalog part: each BOM line with its own lines below it, expanded and
 * collapsed from the row's arrow.
 */
public class PartsImageExpandListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parts_image_expand_list, container, false);
        final ExpandableListView listView = rootView.findViewById(R.id.expandableListView);
        List<BomItemToPart> parents = PartActionHandler.getInstance().getBomItemTopartList();
        Map<String, List<BomItemToPart>> children = new HashMap<>();
        // Parents that are null, or that lack a BOM item, part or first international id, still
        // appear as groups but get no map entry. Two parents with the same id share one key, and
        // the later parent's lines replace the earlier ones.
        for (BomItemToPart parent : parents) {
            if (parent != null && parent.getPartBomItem() != null) {
                Part part = parent.getPartBomItem().getPart();
                if (part != null && part.getPartIntl() != null && !part.getPartIntl().isEmpty()
                        && part.getPartIntl().get(0) != null && part.getPartIntl().get(0).getId() != null) {
                    List<BomItemToPart> lines = parent.getPartBomItem().getBomItemToParts();
                    // A null child list is stored as an empty list, so a mapped group has zero
                    // rows instead of null. Example: an id of 42 is stored under the key "42".
                    children.put(String.valueOf(part.getPartIntl().get(0).getId()), lines != null ? lines : new ArrayList<BomItemToPart>());
                }
            }
        }
        BomExapandableListAdapter adapter = new BomExapandableListAdapter(getActivity(), parents, children, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view must carry its group position as its main tag, and under
                // R.id.expandable whether that group is now expanded. A missing tag fails on
                // unboxing.
                int group = (Integer) v.getTag();
                if ((Boolean) v.getTag(R.id.expandable)) {
                    listView.collapseGroup(group);
                } else {
                    listView.expandGroup(group);
                }
            }
        });
        adapter.partsImageExpandListFragment = this;
        listView.setAdapter(adapter);
        return rootView;
    }

    public void updatedCartCount() {
        // Nothing happens when the result display activity has no live instance.
        if (PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance() != null) {
            PartsCatalogGlobalResultDisplayActivity.getPartsCatalogGlobalResultDisplayActivityInstance().showCartCount();
        }
    }
}
