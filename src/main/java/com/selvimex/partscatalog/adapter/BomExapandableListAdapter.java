/*
 * Supplies a two-level expandable list of bill-of-materials entries. Each group row is a
 * BomItemToPart from the parent list, and its children are the BomItemToPart list stored in the
 * map under the string form of the group part's first PartIntl id. Group and child rows are
 * inflated fresh on every call and filled with name, code, type, quantity and reference from
 * whichever part is present. Info and cart taps go to PartActionHandler, and expand or collapse
 * taps go to the optional click listener with the row's position and expanded state as tags. Cart
 * success callbacks use the public partsImageExpandListFragment field, so it must be assigned
 * before any cart add completes.
 */
package com.selvimex.partscatalog.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.partscatalog.BomItemToPart;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.partinformation.common.AddCartListener;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.fragments.PartsImageExpandListFragment;

import java.util.List;
import java.util.Map;

public class BomExapandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Group rows in display order; getGroup, getGroupView and the child lookup all index this list
     * by group position.
     */
    List<BomItemToPart> parentbomItemToPartList;
    /**
     * Child lists keyed by String.valueOf of the first PartIntl id of the part under a group's
     * getPartBomItem, for example id 42 gives the key "42".
     */
    Map<String, List<BomItemToPart>> bomItemmap;
    Context con;
    /**
     * Kept between getGroupCount calls, so it holds its last value when no entry in the list
     * qualifies; it starts at 0.
     */
    int  parentItemCount=0;
    /**
     * Receives expand or collapse taps from group rows; when null, those taps do nothing.
     */
    View.OnClickListener listener;
    /**
     * Loaded once per adapter and handed to the cart dialogs, while each row view loads its own
     * copy for its icons.
     */
    Typeface typeface;
    /**
     * Called from every cart-success callback, so it needs a value before the first successful
     * cart add.
     */
    public PartsImageExpandListFragment partsImageExpandListFragment;
    /**
     * Updated by cart-success callbacks with the code of the last direct or child part added;
     * bomcode is updated the same way for parts reached through getPartBomItem.
     */
    String partCode=null;
    String bomcode=null;

    public BomExapandableListAdapter(Context con, List<BomItemToPart> parentbomItemToPartList,
                                     Map<String, List<BomItemToPart>> bomItemmap) {
        this.parentbomItemToPartList = parentbomItemToPartList;
        this.bomItemmap = bomItemmap;
        this.con=con;
        // Icon glyphs in the row layouts depend on this font asset being present.
        typeface = Typeface.createFromAsset(con.getAssets(), "fonts/ccmize.ttf");
    }

    public BomExapandableListAdapter(Context con, List<BomItemToPart> parentbomItemToPartList,
                                     Map<String, List<BomItemToPart>> bomItemmap, View.OnClickListener listener) {
        this.parentbomItemToPartList = parentbomItemToPartList;
        this.bomItemmap = bomItemmap;
        this.con=con;
        typeface = Typeface.createFromAsset(con.getAssets(), "fonts/ccmize.ttf");
        this.listener=listener;
    }

    @Override
    public int getGroupCount() {
        // The count becomes the full list size once any entry has a part, whether under
        // getPartBomItem or directly. With 3 entries where only one has a direct part, the result
        // is 3. If no entry has a part, the previous value is returned unchanged.
        for(int i=0;i<parentbomItemToPartList.size();i++){
            if(parentbomItemToPartList.get(i) != null){
                if(parentbomItemToPartList.get(i).getPartBomItem()!=null){
                    if(parentbomItemToPartList.get(i).getPartBomItem().getPart()!=null){
                        parentItemCount=parentbomItemToPartList.size();
                    }
                }else if(parentbomItemToPartList.get(i).getPart()!=null ){
                    if(parentbomItemToPartList.get(i).getPart()!=null){
                        parentItemCount=parentbomItemToPartList.size();
                    }
                }
            }
        }
        return parentItemCount;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are found only through the part under getPartBomItem, so an entry that has only
        // a direct part reports 0 children. The map lookup expects an entry for the derived id
        // key.
        if(parentbomItemToPartList!=null){
            if(parentbomItemToPartList.get(groupPosition)!=null){
                if(parentbomItemToPartList.get(groupPosition).getPartBomItem()!=null)
                    if(parentbomItemToPartList.get(groupPosition).getPartBomItem().getPart()!=null)
                        if(parentbomItemToPartList.get(groupPosition).getPartBomItem().getPart().getPartIntl() !=null
                                && parentbomItemToPartList.get(groupPosition).getPartBomItem().getPart().getPartIntl().size()>0
                                && parentbomItemToPartList.get(groupPosition).getPartBomItem().getPart().getPartIntl().get(0)!=null
                                && parentbomItemToPartList.get(groupPosition).getPartBomItem().getPart().getPartIntl().get(0).getId()!=null){
                            return bomItemmap.get(String.valueOf(parentbomItemToPartList.get(groupPosition).getPartBomItem()
                                    .getPart().getPartIntl().get(0).getId())).size();
                        }

            }

        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentbomItemToPartList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The whole child list for the group is returned and childPosition is ignored;
        // getChildView indexes the list itself.
        return bomItemmap.get(String.valueOf(parentbomItemToPartList.get(groupPosition).getPartBomItem()
                .getPart().getPartIntl().get(0).getId()));
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int listposition, final boolean isExpanded, View convertView, ViewGroup parent) {
        // The layout is inflated anew on every call and convertView is not reused, so each row
        // gets its own listeners and a freshly loaded font.
        Typeface typeface = Typeface.createFromAsset(con.getAssets(), "fonts/ccmize.ttf");
        LayoutInflater layoutInflater = (LayoutInflater) this.con
                .getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.custom_listview_part_item_layout, null);
        TextView txt_part_item_name = (TextView) view.findViewById(R.id.txt_part_item_name);
        TextView txt_part_number = (TextView) view.findViewById(R.id.txt_part_number);
        TextView txt_part_type = (TextView) view.findViewById(R.id.txt_part_type);
        TextView txt_part_quantity = (TextView) view.findViewById(R.id.txt_part_quantity);
        LinearLayout layout_ref = (LinearLayout) view.findViewById(R.id.layoutref);
        TextView txt_reference = (TextView) view.findViewById(R.id.txtreference);
        TextView txt_cart_img = (TextView) view.findViewById(R.id.txt_cart_img);
        TextView txt_info_icon = (TextView) view.findViewById(R.id.txt_info_icon);
        TextView expandable=(TextView)view.findViewById(R.id.expandable);
        txt_info_icon.setTypeface(typeface);
        txt_cart_img.setTypeface(typeface);
        expandable.setTypeface(typeface);
        // Text is filled only for a non-null entry; otherwise the row keeps the layout's default
        // texts and visibilities.
        if(parentbomItemToPartList!=null && parentbomItemToPartList.get(listposition)!=null) {
            if(parentbomItemToPartList.get(listposition).getQuantity()!=null)
                txt_part_quantity.setText(parentbomItemToPartList.get(listposition).getQuantity());
            // Names come from the part under getPartBomItem when it has a first PartIntl name.
            // Otherwise they come from the entry's own getPart when it is non-null, which must
            // then have at least one PartIntl. The fallback calls get(0) with no size check.
            if(parentbomItemToPartList.get(listposition).getPartBomItem()!=null
                    && parentbomItemToPartList.get(listposition).getPartBomItem().getPart()!=null
                    && parentbomItemToPartList.get(listposition).getPartBomItem().getPart().getPartIntl()!=null
                    && !parentbomItemToPartList.get(listposition).getPartBomItem().getPart().getPartIntl().isEmpty()
                    && parentbomItemToPartList.get(listposition).getPartBomItem().getPart().getPartIntl().get(0).getName()!=null){
                txt_part_item_name.setText(parentbomItemToPartList.get(listposition).getPartBomItem().getPart().getPartIntl().get(0).getName());
            }else if(parentbomItemToPartList.get(listposition).getPart()!=null){
                txt_part_item_name.setText(parentbomItemToPartList.get(listposition).getPart().getPartIntl().get(0).getName());
            }
            // Code and type follow the same precedence as the name: the part under getPartBomItem
            // first, then the entry's direct part.
            if(parentbomItemToPartList.get(listposition).getPartBomItem()!=null
                    && parentbomItemToPartList.get(listposition).getPartBomItem().getPart()!=null
                    && parentbomItemToPartList.get(listposition).getPartBomItem().getPart().getCode()!=null){
                txt_part_number.setText(parentbomItemToPartList.get(listposition).getPartBomItem().getPart().getCode());
            }else if(parentbomItemToPartList.get(listposition).getPart()!=null){
                txt_part_number.setText(parentbomItemToPartList.get(listposition).getPart().getCode());
            }
            if(parentbomItemToPartList.get(listposition).getPartBomItem()!=null
                    && parentbomItemToPartList.get(listposition).getPartBomItem().getPart()!=null
                    && parentbomItemToPartList.get(listposition).getPartBomItem().getPart().getType()!=null){
                txt_part_type.setText(parentbomItemToPartList.get(listposition).getPartBomItem().getPart().getType());
            }else if(parentbomItemToPartList.get(listposition).getPart()!=null){
                txt_part_type.setText(parentbomItemToPartList.get(listposition).getPart().getType());
            }
            // The whole reference block is hidden when the entry has no reference, so no empty
            // label is left in the row.
            if(parentbomItemToPartList.get(listposition).getReference()!=null){
                txt_reference.setText(parentbomItemToPartList.get(listposition).getReference());
                layout_ref.setVisibility(View.VISIBLE);
            }else{
                layout_ref.setVisibility(View.GONE);
            }
            // The visibility test uses the BOM item's own code, while the tap handler below uses
            // the code of the part under the BOM item or of the direct part.
            if((parentbomItemToPartList.get(listposition).getPartBomItem()!=null && parentbomItemToPartList.get(listposition).getPartBomItem().getCode()!=null) ||
                    (parentbomItemToPartList.get(listposition).getPart()!=null && parentbomItemToPartList.get(listposition).getPart().getCode()!=null)){
                txt_info_icon.setVisibility(View.VISIBLE);
            }else{
                txt_info_icon.setVisibility(View.GONE);
            }
            // The expander shows whenever getBomItemToParts is non-null, which is checked
            // separately from the child count that getChildrenCount derives from the map.
            if(parentbomItemToPartList.get(listposition).getPartBomItem()!=null && parentbomItemToPartList.get(listposition).getPartBomItem().getBomItemToParts()!=null){
                expandable.setVisibility(View.VISIBLE);
            }else{
                expandable.setVisibility(View.GONE);
            }
            // The label reflects the expanded state at the time the view was built; since rows are
            // rebuilt when the list refreshes, it follows expand and collapse changes.
            if(isExpanded){
                expandable.setText(R.string.COLLAPS_LISTVIEW);
            }else{
                expandable.setText(R.string.EXPANDABLE_LISTVIEW);
            }

        }
        // Under the plain tag the listener receives the group position as an Integer, and under
        // the R.id.expandable key the expanded state as a Boolean. It must use these to decide
        // whether to expand or collapse the group.
        expandable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    v.setTag(listposition);
                    v.setTag(R.id.expandable, isExpanded);
                    listener.onClick(v);
                }
            }
        });
        txt_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's context must be an AppCompatActivity, because this cast is made on
                // every info tap.
                AppCompatActivity con = (AppCompatActivity) BomExapandableListAdapter.this.con;
                // The part under getPartBomItem takes precedence over the direct part, matching
                // the order used for the displayed code.
                if(parentbomItemToPartList.get(listposition).getPartBomItem()!=null &&  parentbomItemToPartList.get(listposition).getPartBomItem().getPart()!=null
                        && parentbomItemToPartList.get(listposition).getPartBomItem().getPart().getCode()!=null){
                    PartActionHandler.getInstance().getThePartDetails(parentbomItemToPartList.get(listposition).getPartBomItem().getPart()
                            .getCode(),con, false,new Bundle());
                }else if(parentbomItemToPartList.get(listposition).getPart()!=null && parentbomItemToPartList.get(listposition).getPart().getCode()!=null){
                    PartActionHandler.getInstance().getThePartDetails(parentbomItemToPartList.get(listposition).getPart()
                            .getCode(),con, false,new Bundle());
                }
            }
        });
        txt_cart_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens if the entry has a direct part, or else if the part under
                // getPartBomItem has a code. The second test runs only when the direct part is
                // null, and then it reads getPartBomItem().getPart() directly.
                if((parentbomItemToPartList.get(listposition).getPart()!=null)
                        ||(parentbomItemToPartList.get(listposition).getPartBomItem().getPart().getCode()!=null)){
                    AppCompatActivity con = (AppCompatActivity) BomExapandableListAdapter.this.con;
                    // For the cart, the direct part takes precedence, which is the reverse of the
                    // order used for the displayed fields.
                    if (parentbomItemToPartList.get(listposition).getPart() != null) {
                        PartActionHandler.getInstance().showCartDailog(con, parentbomItemToPartList.get(listposition).getPart(),
                                BomExapandableListAdapter.this.typeface, new AddCartListener() {
                                    @Override
                                    public void onAddcartSuccess(Part part) {
                                        if(part!=null && part.getCode()!=null){
                                            partCode = part.getCode();
                                        }
                                        // Refreshes the cart badge in the owning fragment after
                                        // each successful add.
                                        partsImageExpandListFragment.updatedCartCount();

                                    }
                                });
                    } else {
                        PartActionHandler.getInstance().showCartDailog(con, parentbomItemToPartList.get(listposition).getPartBomItem().getPart(),
                                BomExapandableListAdapter.this.typeface, new AddCartListener() {
                                    @Override
                                    public void onAddcartSuccess(Part part) {
                                        if(part.getCode()!=null){
                                            // Codes of parts reached through getPartBomItem are
                                            // recorded here rather than in partCode.
                                            bomcode=part.getCode();
                                        }
                                        partsImageExpandListFragment.updatedCartCount();
                                    }
                                });
                    }
                }
            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // This local shadows the map field and holds the child list for the group, which getChild
        // looked up by the group part's id.
        final List<BomItemToPart> bomItemmap = (List<BomItemToPart>) getChild(groupPosition, childPosition);
        // Like group rows, child rows load the font and inflate the layout on every call.
        Typeface typeface = Typeface.createFromAsset(con.getAssets(), "fonts/ccmize.ttf");

        LayoutInflater layoutInflater = (LayoutInflater) this.con
                .getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.custom_child_listview_bom_part_item_layout, null);

        TextView txt_part_item_name = (TextView) view.findViewById(R.id.txtchild_part_item_name);
        TextView txt_part_number = (TextView) view.findViewById(R.id.txtchild_part_number);
        TextView txt_part_type = (TextView) view.findViewById(R.id.txtchild_part_type);
        TextView txt_part_quantity = (TextView) view.findViewById(R.id.txtchild_part_quantity);
        LinearLayout layout_ref = (LinearLayout) view.findViewById(R.id.child_layoutref);
        TextView txt_reference = (TextView) view.findViewById(R.id.txtchild_reference);
        TextView txt_cart_img = (TextView) view.findViewById(R.id.txtchild_cart_img);
        TextView txt_info_icon = (TextView) view.findViewById(R.id.txtchild_info_icon);
        txt_info_icon.setTypeface(typeface);
        txt_cart_img.setTypeface(typeface);

        // Each field is filled only when the child and the value it needs are non-null. For the
        // name, a non-null PartIntl list is enough for get(0) to be read.
        if(bomItemmap!=null){
            if(bomItemmap.get(childPosition)!=null){
                if((bomItemmap.get(childPosition)!=null)&&(bomItemmap.get(childPosition).getQuantity()!=null))
                    txt_part_quantity.setText(bomItemmap.get(childPosition).getQuantity());
                if((bomItemmap.get(childPosition) !=null) && (bomItemmap.get(childPosition).getPart()!=null) && (bomItemmap.get(childPosition).getPart().getPartIntl() !=null)
                        && (bomItemmap.get(childPosition).getPart().getPartIntl().get(0).getName()!=null))
                    txt_part_item_name.setText(bomItemmap.get(childPosition).getPart().getPartIntl().get(0).getName());
                if((bomItemmap.get(childPosition)!=null) && (bomItemmap.get(childPosition).getReference()!=null))
                    txt_reference.setText(bomItemmap.get(childPosition).getReference());
                if((bomItemmap.get(childPosition)!=null) && (bomItemmap.get(childPosition).getPart()!=null) && (bomItemmap.get(childPosition).getPart().getCode()!=null))
                    txt_part_number.setText(bomItemmap.get(childPosition).getPart().getCode());
                if((bomItemmap.get(childPosition)!=null) && (bomItemmap.get(childPosition).getPart()!=null) && bomItemmap.get(childPosition).getPart().getType()!=null)
                    txt_part_type.setText(bomItemmap.get(childPosition).getPart().getType());
                // Sets the same reference text again and also shows or hides the reference block,
                // so the row has no empty label when the reference is null.
                if((bomItemmap.get(childPosition)!=null) && (bomItemmap.get(childPosition).getReference()!=null)){
                    txt_reference.setText(bomItemmap.get(childPosition).getReference());
                    layout_ref.setVisibility(View.VISIBLE);
                }else{
                    layout_ref.setVisibility(View.GONE);
                }
                // The info icon shows only when the child's part has a code, which is the same
                // condition the tap handler checks.
                if(bomItemmap.get(childPosition)!=null && bomItemmap.get(childPosition).getPart()!=null && bomItemmap.get(childPosition).getPart().getCode()!=null){
                    txt_info_icon.setVisibility(View.VISIBLE);
                }else{
                    txt_info_icon.setVisibility(View.GONE);
                }
            }

            // Listeners read the child list at tap time, so they use whatever entry is at
            // childPosition in that list when the tap happens.
            txt_info_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCompatActivity con = (AppCompatActivity) BomExapandableListAdapter.this.con;
                    if(bomItemmap.get(childPosition).getPart()!=null && bomItemmap.get(childPosition).getPart().getCode()!=null){
                        PartActionHandler.getInstance().getThePartDetails(bomItemmap.get(childPosition).getPart()
                                .getCode(),con, false,new Bundle());
                    }

                }
            });


            txt_cart_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both sides of this test require a non-null part, and the second also
                    // requires a code, so in effect the dialog opens whenever the child has a
                    // part.
                    if((bomItemmap.get(childPosition)!=null &&bomItemmap.get(childPosition).getPart()!=null)
                            ||(bomItemmap.get(childPosition)!=null && bomItemmap.get(childPosition).getPart()!=null
                            && bomItemmap.get(childPosition).getPart().getCode()!=null)){
                        AppCompatActivity con = (AppCompatActivity) BomExapandableListAdapter.this.con;
                        if (bomItemmap.get(childPosition)!=null && bomItemmap.get(childPosition).getPart()!=null) {
                            PartActionHandler.getInstance().showCartDailog(con, bomItemmap.get(childPosition).getPart(),
                                    BomExapandableListAdapter.this.typeface, new AddCartListener() {
                                        @Override
                                        public void onAddcartSuccess(Part part) {
                                            if(part!=null && part.getCode()!=null){
                                                partCode = part.getCode();
                                            }
                                            // The child cart path records its code in partCode and
                                            // refreshes the fragment's cart count in the same way
                                            // as a direct group part.
                                            partsImageExpandListFragment.updatedCartCount();

                                        }
                                    });
                        }
                    }
                }
            });
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; their actions come only from the info and cart icons.
        return false;
    }
}
