/*
 * Lists inspection equipment items. Each row shows the equipment type and usage unit as catalog
 * display names from CatalogUtils, plus the raw code, serial and usage value. Rows are reused
 * through a ViewHolder kept in the view's tag. For tenant code "csmd", the usage value, unit and
 * their labels are hidden.
 */
package com.selvimex.pdi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.pdi.R;

import java.util.List;

public class IteminfoAdapter extends BaseAdapter {


    private List<InspectionFormEquipment> inspectionEquipments;
    private AppCompatActivity activityInstance;

    public IteminfoAdapter(final AppCompatActivity activityInstance,
                           final List<InspectionFormEquipment>  inspectionEquipments) {
        this.activityInstance = activityInstance;
        this.inspectionEquipments = inspectionEquipments;

    }


    @Override
    public int getCount() {
        // A null list gives 0 rows.
        int teamMembersCount = 0;
        if(inspectionEquipments   != null)
            teamMembersCount = inspectionEquipments .size();
        return teamMembersCount ;
    }

    @Override
    public Object getItem(final int position) {

        // A null list gives a null item, and getView then leaves the row's text untouched.
        Object localObject = null;

        if( inspectionEquipments   != null)
            localObject =inspectionEquipments.get(position);

                    return localObject ;

    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position,  View convertView,  final ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its TextViews cached in the holder. Recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            LayoutInflater inflater = activityInstance.getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_info_list, parent, false);
            holder = new ViewHolder();
            holder.itemType = (TextView) convertView.findViewById(R.id.itemType);
            holder.itemCode = (TextView) convertView.findViewById(R.id.itemCode);
            holder.itemSerial = (TextView) convertView.findViewById(R.id.itemSerial);
            holder.usageVal = (TextView) convertView.findViewById(R.id.usageVal);
            holder.UOMVal= (TextView) convertView.findViewById(R.id.UOMVal);
            holder.usageLabel= (TextView) convertView.findViewById(R.id.usageLabel);
            holder.UOMLabel= (TextView) convertView.findViewById(R.id.UOMLabel);
            // Tenant code is checked only when a row is created. A recycled row keeps its hidden
            // fields, and each null in the config chain counts as a tenant other than "csmd".
            if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
                holder.usageVal.setVisibility(View.GONE);
                holder.UOMVal.setVisibility(View.GONE);
                holder.usageLabel.setVisibility(View.GONE);
                holder.UOMLabel.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (getItem(position) != null) {

            InspectionFormEquipment inspectionequipment =    (InspectionFormEquipment) getItem(position) ;
            if(inspectionequipment != null) {
                // The type name comes from the "InspectionEquipmentType" catalog, keyed by the
                // equipment's type value.
                String itemTypeFromAttr = CatalogUtils.getInstance().getNameFromCatalog(activityInstance,"InspectionEquipmentType",inspectionequipment.getEquipmentType());
                // When the catalog has no name, the text is cleared, so a recycled row does not
                // show an earlier item's type.
                if(itemTypeFromAttr != null )
                    holder.itemType.setText(itemTypeFromAttr);
                else
                    holder.itemType.setText("");
                // Code, serial and usage are shown as stored, with no catalog lookup.
                holder.itemCode.setText(inspectionequipment.getEquipmentCode());
                holder.itemSerial.setText(inspectionequipment.getEquipmentSerial());
                // Unlike the usage value, the unit below is looked up in the "UsageUOM" catalog
                // from getUsageUOM1.
                holder.usageVal.setText(inspectionequipment.getUsage());
                // Same rule for the usage unit: without a catalog name, the unit text is
                // cleared on a recycled row.
                String UOMFromAttr = CatalogUtils.getInstance().getNameFromCatalog(activityInstance,"UsageUOM",inspectionequipment.getUsageUOM1());
                if(UOMFromAttr != null )
                    holder.UOMVal.setText(UOMFromAttr);
                else
                    holder.UOMVal.setText("");


            }
            }
        return convertView;

    }
    /**
     * usageLabel and UOMLabel are only hidden for "csmd" rows; they never get text here.
     */
    class ViewHolder {
        TextView itemType;
        TextView itemCode;
        TextView itemSerial;
        TextView usageVal;
        TextView UOMVal;
        TextView usageLabel;
        TextView UOMLabel;
    }
    }
