/*
 * Backs the list with the given substitute list, held by reference, so the size and order are
 * whatever that list holds at each call. Each row is inflated anew. Its three captions are fetched
 * through LocalizationHelper using the activity from PartsCatalogSpecs. Each value field is filled
 * only when that part of the substitute is present.
 */
package com.selvimex.partinformation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.List;

/**
 * Adapter for the substitutes of a part: original part code, substituted part code and sequence.
 */
public class PartSusbstituteAdapter extends BaseAdapter {

    private final AppCompatActivity activity;
    private final List<PartSubstitute> partSubstitutes;

    public PartSusbstituteAdapter(AppCompatActivity activity, List<PartSubstitute> partSubstitutes) {
        this.activity = activity;
        this.partSubstitutes = partSubstitutes;
    }

    @Override
    public int getCount() {
        return partSubstitutes.size();
    }

    @Override
    public Object getItem(int i) {
        return partSubstitutes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not follow an item if the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view reuse: because every row is fresh, a value field skipped below shows the
        // layout's default text instead of an earlier row's value. Each caption passes two string
        // resource ids and uses the PartsCatalogSpecs activity, not this adapter's activity.
        View row = activity.getLayoutInflater().inflate(R.layout.view_partsubstitute_row, parent, false);
        ((TextView) row.findViewById(R.id.txtoldapart)).setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lcloldpart, R.string.oldpart));
        ((TextView) row.findViewById(R.id.txtnewpart)).setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclnewpart, R.string.newpart));
        ((TextView) row.findViewById(R.id.txtsequence)).setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclsequence, R.string.sequence));
        PartSubstitute substitute = partSubstitutes.get(position);
        // A null original part leaves its value field untouched; the substituted part and the
        // sequence below follow the same rule.
        if (substitute.getOriginalPart() != null) {
            ((TextView) row.findViewById(R.id.txtoldapartValue)).setText(substitute.getOriginalPart().getCode());
        }
        if (substitute.getSubstitutedPart() != null) {
            ((TextView) row.findViewById(R.id.txtnewpartValue)).setText(substitute.getSubstitutedPart().getCode());
        }
        // The sequence number is shown through its toString.
        if (substitute.getSequenceNo() != null) {
            ((TextView) row.findViewById(R.id.txtsequenceValue)).setText(substitute.getSequenceNo().toString());
        }
        return row;
    }
}
