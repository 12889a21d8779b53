/*
 * Binds a list of repeatable field group models to list rows, using a technician layout or a
 * selectable layout chosen once by isTech. Selection lives in two places: each model's selected
 * flag decides whether a row's checkbox is shown, and a SparseBooleanArray of positions decides
 * whether it is checked. setToggleSelection updates both together and getSelectedToggledFields
 * counts the model flags, while toggleSelection and removeSelection touch only the position array.
 * Every change to the array calls notifyDataSetChanged so rows are rebound.
 */
package com.selvimex.dyadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.selvimex.androidutils.R;
import com.selvimex.dywidgets.MZRepeatableFieldModel;

import java.util.List;

public class RepeatableFiledGroupAdapter extends BaseAdapter {

    private final Context mContext;

    /**
     * The caller's list is kept by reference, so toggling writes selection flags into the caller's
     * models.
     */
    private final List<MZRepeatableFieldModel> mMzRepeatableList;
    private final LayoutInflater inflater;
    /**
     * Positions currently checked; only true entries are stored, because deselecting deletes the
     * key.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Set true by removeSelection and false by toggleSelection.
     */
    private boolean removeCheckBox;
    private final Typeface typeFace;

    private final boolean isTech;

    public RepeatableFiledGroupAdapter(AppCompatActivity context, List<MZRepeatableFieldModel> mMzRepeatableList,boolean isTech) {
        this.mContext = context;
        this.mMzRepeatableList = mMzRepeatableList;
        this.inflater = context.getLayoutInflater();
        mSelectedItemsIds = new SparseBooleanArray();
        this.isTech=isTech;
        // The icon font is loaded from assets once per adapter and shared by every technician
        // row's icon views.
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        if(mMzRepeatableList !=null) {
            return mMzRepeatableList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mMzRepeatableList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RepeatableFieldGroupTechViewHolder repeatableFieldGroupTechViewHolder = null;
        RepeatableFieldGroupViewHolder repeatableFieldGroupViewHolder=null;
        // A fresh row is inflated and its holder stored as the tag; a recycled row reuses its tag,
        // which matches the holder type because isTech is final.
        if (convertView == null) {
            convertView = inflater.inflate(getLayout(), parent, false);
            if (isTech){
                repeatableFieldGroupTechViewHolder = new RepeatableFieldGroupTechViewHolder((convertView));
                convertView.setTag(repeatableFieldGroupTechViewHolder);
            } else {
                repeatableFieldGroupViewHolder = new RepeatableFieldGroupViewHolder((convertView));
                convertView.setTag(repeatableFieldGroupViewHolder);
            }
        } else {
            if (isTech){
                repeatableFieldGroupTechViewHolder = (RepeatableFieldGroupTechViewHolder) convertView.getTag();
            }else {
                repeatableFieldGroupViewHolder = (RepeatableFieldGroupViewHolder) convertView.getTag();
            }
        }
        // Technician rows bind only title and summary; status, name and icons stay as inflated.
        if(isTech && repeatableFieldGroupTechViewHolder !=null){
            repeatableFieldGroupTechViewHolder.title.setText(mMzRepeatableList.get(position).getTitle());
            repeatableFieldGroupTechViewHolder.summary.setText(mMzRepeatableList.get(position).getSummary());
        }else {
            repeatableFieldGroupViewHolder.title.setText(mMzRepeatableList.get(position).getTitle());
            repeatableFieldGroupViewHolder.summary.setText(mMzRepeatableList.get(position).getSummary());
            // The checkbox is hidden for unselected items and shown again for selected ones, so a
            // recycled row reflects the current item.
            if (!mMzRepeatableList.get(position).isSelectedFieldGroupItem()) {
                repeatableFieldGroupViewHolder.cb_select.setVisibility(View.GONE);
            } else {
                repeatableFieldGroupViewHolder.cb_select.setVisibility(View.VISIBLE);
            }
            // The checked state comes from the position array, not the model flag, so after
            // removeSelection a row can be visible but unchecked.
            if (getSelectedIds().get(position)) {
                repeatableFieldGroupViewHolder.cb_select.setChecked(true);
            } else {
                repeatableFieldGroupViewHolder.cb_select.setChecked(false);
            }
        }

        return convertView;
    }
    /**
     * Holds the technician row views and applies the icon font to the four icon views when
     * created.
     */
    private class RepeatableFieldGroupTechViewHolder {
        TextView title, summary, status, techName;
        TextView iconAudit, iconCalender, iconOptions, iconTimeReport;

        public RepeatableFieldGroupTechViewHolder(View view) {
            iconAudit = (TextView) view.findViewById(R.id.icon_new_fg_tech_audit);
            iconCalender = (TextView) view.findViewById(R.id.icon_new_fg_tech_calender);
            iconTimeReport = (TextView) view.findViewById(R.id.icon_new_fg_tech_time_report);
            iconOptions = (TextView) view.findViewById(R.id.icon_new_fg_tech_options);
            iconAudit.setTypeface(typeFace);
            iconOptions.setTypeface(typeFace);
            iconCalender.setTypeface(typeFace);
            iconTimeReport.setTypeface(typeFace);

            title = (TextView) view.findViewById(R.id.new_fg_tech_title);
            summary = (TextView) view.findViewById(R.id.new_fg_tech_summary);
            techName = (TextView) view.findViewById(R.id.new_fg_tech_name);
            status = (TextView) view.findViewById(R.id.new_fg_tech_status);
        }
    }
    public class RepeatableFieldGroupViewHolder {
        TextView title, summary;
        AppCompatCheckBox cb_select;

        public RepeatableFieldGroupViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.txt_rpt_fg_title);
            summary = (TextView) view.findViewById(R.id.txt_rpt_fg_summary);
            cb_select = (AppCompatCheckBox) view.findViewById(R.id.cb_rpt_fg);
        }
    }
    /**
     * This Method will return the item layout
     */
    private int getLayout(){
        if (isTech){
            return R.layout.new_repeatable_fieldgroup_technician_item;
        }else {
            return R.layout.new_repeatable_fieldgroup_item;
        }
    }
    /**
     * This method will be used to toggle the selection of the item at the given position.
     *
     * @param position
     */
    public void setToggleSelection(int position) {
        setToggleSelection(position,false);
    }
    /**
     * This method will be used to toggle the selection of the item at the given position,
     * or to deselect it when isRemoveAll is set.
     *
     * @param position
     * @param isRemoveAll
     */
    public void setToggleSelection(int position, boolean isRemoveAll) {
        // position must lie within the list; the guard only checks that the list is non-empty and
        // the item is non-null.
        if (mMzRepeatableList !=null && mMzRepeatableList.size()>0 && mMzRepeatableList.get(position) !=null ) {
            // isRemoveAll forces a deselect regardless of the current flag.
            if (isRemoveAll){
                mMzRepeatableList.get(position).setSelectedFieldGroupItem(false);
                selectView(position, false);
            } else {
                // Otherwise the model flag is flipped and the position array follows it, e.g. a
                // selected item at position 2 becomes unselected and key 2 is deleted.
                if (mMzRepeatableList.get(position).isSelectedFieldGroupItem()){
                    mMzRepeatableList.get(position).setSelectedFieldGroupItem(false);
                    selectView(position, false);
                } else {
                    mMzRepeatableList.get(position).setSelectedFieldGroupItem(true);
                    selectView(position, true);
                }
            }
        }
    }
    /**
     * This method will return the number of selected field group items.
     */
    public int getSelectedToggledFields() {
        // Counts model flags, so it reflects setToggleSelection but not toggleSelection or
        // removeSelection.
        int selectedFg=0;
        if (mMzRepeatableList !=null && mMzRepeatableList.size()>0) {
            for (MZRepeatableFieldModel model : mMzRepeatableList) {
                if (model!=null && model.isSelectedFieldGroupItem()){
                    selectedFg++;
                }
            }
        }
        return selectedFg;
    }
    /**
     * This method will be used to toggle the selection state of the given position.
     *
     * @param position
     */
    public void toggleSelection(int position) {
        removeCheckBox = false;
        // Flips only the position array; an absent key reads as false, so the first toggle checks
        // the row.
        selectView(position, !mSelectedItemsIds.get(position));
    }


    /**
     * This method will be used to clear all selected items.
     */
    public void removeSelection() {
        // A new empty array replaces the old one, so a reference taken earlier from getSelectedIds
        // keeps the old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        removeCheckBox = true;
        notifyDataSetChanged();
    }

    /**
     * This method will be used to pass the selection /deselection status with position to adapter.
     *
     * @param position
     * @param value
     */
    public void selectView(int position, boolean value) {
        // true is stored and false deletes the key, keeping the array limited to checked
        // positions.
        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }

    /**
     * This method will be used to get the selected item .
     *
     * @return
     */
    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, so changes made by the caller affect what rows show.
        return mSelectedItemsIds;
    }
}
