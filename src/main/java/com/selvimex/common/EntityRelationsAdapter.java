/*
 * Renders a list of Relation records as cards and lets some entity numbers open the related
 * record. getView inflates a fresh card for each position. populateRow then fills in the entity
 * type, number and id, the source reference, and a details line built from the source type,
 * status, message and relation type. It uses catalog names where the catalog has them and
 * localized labels elsewhere. When link clicks are enabled and a current entity type is given,
 * click listeners on the two number views call showSelectedEntity, which picks the screen to open
 * from the entity type.
 */
package com.selvimex.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.List;

public class EntityRelationsAdapter extends ArrayAdapter<Relation> {

    private List<Relation> entityRelationList;
    private int rowLayout;
    private AppCompatActivity activity;

    /**
     * Links are wired only when this is true and sbEntityType is not null. The shorter constructor
     * sets neither, so its rows never navigate.
     */
    boolean isLinkClickable = false;

    /**
     * Each row's entity type is compared with this value, ignoring case, to decide which of the
     * two number views opens a record.
     */
    String sbEntityType = null;

    public EntityRelationsAdapter(AppCompatActivity activity, List<Relation> entityRelationList) {
        // The parent gets the layout but not the list, so getCount is overridden to take the size
        // from entityRelationList.
        super(activity, R.layout.related_entities_card_layout);
        this.activity = activity;
        rowLayout = R.layout.related_entities_card_layout;
        this.entityRelationList = entityRelationList;
    }

    public EntityRelationsAdapter(AppCompatActivity activity, List<Relation> entityRelationList,boolean isLinkClickable,String sbEntityType) {
        super(activity, R.layout.related_entities_card_layout);
        this.activity = activity;
        rowLayout = R.layout.related_entities_card_layout;
        this.entityRelationList = entityRelationList;
        this.isLinkClickable = isLinkClickable;

        this.sbEntityType = sbEntityType;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each call inflates a new card and no listener from an
        // earlier row carries over.
        View rowView = this.activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(rowView, position);
        return rowView;

    }

    private void populateRow(View rowView, final int position) {

        try {
            TextView txtEntityTypeView = (TextView) rowView.findViewById(R.id.txtEntityType);
            TextView txtEntityNoView = (TextView) rowView.findViewById(R.id.txtEntityNo);
            TextView txtSourceEntityTypeView = (TextView) rowView.findViewById(R.id.txtSourceEntityType);
            TextView txtSourceEntityNoView = (TextView) rowView.findViewById(R.id.txtSourceEntityNo);
            TextView txtEntityIdView = (TextView) rowView.findViewById(R.id.txtEntityId);

            final TextView txtSourceEntityDetailsView = (TextView) rowView.findViewById(R.id.txtSourceEntityDetails);


            String labelStr_Source_TYPE = LocalizationHelper.getInstance().getLocaleString(activity, R.string.LOCALE_LABEL_SOURCE_TYPE, R.string.STRING_SRC_TYPE);
            String labelStr_SOURCE_ENTITY_REF = LocalizationHelper.getInstance().getLocaleString(activity, R.string.LOCALE_LABEL_SOURCE_ENTITY_REF, R.string.STRING_SRC_ENTITY_REF);
            String labelStr_RELATION_STATUS = LocalizationHelper.getInstance().getLocaleString(activity, R.string.LOCALE_LABEL_RELATION_STATUS, R.string.STRING_RELATION_STATUS);
            String labelStr_MESSAGE = LocalizationHelper.getInstance().getLocaleString(activity, R.string.LOCALE_LABEL_MESSAGE, R.string.STRING_MSG);

            // With a null or empty list, the card texts stay as inflated, but the link wiring
            // below still runs.
            if (entityRelationList != null && entityRelationList.size() != 0) {

                if (entityRelationList.get(position).getEntityType() != null) {
                    // The catalog lookup uses the trimmed type, but when no name is found the raw
                    // stored type is shown. For example, "Return" with no catalog match shows
                    // "Return # ".
                    String entityType = CatalogUtils.getInstance().getNameFromCatalog(activity, "EntityType", entityRelationList.get(position).getEntityType().trim());
                    if (entityType == null || entityType.isEmpty())
                        txtEntityTypeView.setText(entityRelationList.get(position).getEntityType() + " # ");
                    else
                        txtEntityTypeView.setText(entityType + " # ");
                }

                if (entityRelationList.get(position).getEntityCode() != null)
                    txtEntityNoView.setText(entityRelationList.get(position).getEntityCode());

                if (entityRelationList.get(position).getEntityId() != null)
                    txtEntityIdView.setText(String.valueOf(entityRelationList.get(position).getEntityId()));


                // The source reference label and code are set only for a non-empty source code.
                // Otherwise both views keep their layout text.
                if (entityRelationList.get(position).getSourceEntityCode() != null&&!entityRelationList.get(position).getSourceEntityCode().isEmpty()) {

                    txtSourceEntityTypeView.setText(labelStr_SOURCE_ENTITY_REF);

                    txtSourceEntityNoView.setText(entityRelationList.get(position).getSourceEntityCode().trim());
                }


                // Details are appended in a fixed order: source type, relation status, message,
                // relation type. Only the first two end with " | ". For example, source type
                // ServiceOrder with catalog name "Service Order", status "Open", no message and
                // relation type "COPY" gives "<source type label> : Service Order | <status label>
                // : Open | Source entity Type : Copy From".
                String entitySourceDetails = "";
                if (entityRelationList.get(position).getSourceEntityType() != null&&!entityRelationList.get(position).getSourceEntityType().isEmpty()) {
                    String entitySourceType = CatalogUtils.getInstance().getNameFromCatalog(activity, "EntityType", entityRelationList.get(position).getSourceEntityType().trim());
                    if (entitySourceType == null || entitySourceType.isEmpty())
                        entitySourceDetails = labelStr_Source_TYPE + " : " + entityRelationList.get(position).getSourceEntityType().trim() + " | ";
                    else
                        entitySourceDetails = labelStr_Source_TYPE + " : " + entitySourceType + " | ";
                }

                if (entityRelationList.get(position).getStatus() != null&&!entityRelationList.get(position).getStatus().isEmpty()) {
                    entitySourceDetails += labelStr_RELATION_STATUS + " : " + entityRelationList.get(position).getStatus().trim() + " | ";
                }

                if (entityRelationList.get(position).getMessage() != null&&!entityRelationList.get(position).getMessage().isEmpty()) {
                    entitySourceDetails += labelStr_MESSAGE + " : " + entityRelationList.get(position).getMessage().trim();
                }

                if(entityRelationList.get(position).getEntityRelationType()!=null&&!entityRelationList.get(position).getEntityRelationType().isEmpty())
                {
                    // COPY, in any letter case, is shown as "Copy From". Any other relation type
                    // is shown as stored.
                    if(entityRelationList.get(position).getEntityRelationType().equalsIgnoreCase("COPY"))
                    {
                        entitySourceDetails += "Source entity Type : Copy From";
                    }
                    else
                        entitySourceDetails += "Source entity Type : " + entityRelationList.get(position).getEntityRelationType();
                }

                txtSourceEntityDetailsView.setText(entitySourceDetails);
            }

            if (isLinkClickable&&sbEntityType!=null) {
                txtEntityNoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entity number opens the related entity only when its type differs
                        // from sbEntityType, so a row of the current screen's own type does not
                        // navigate from here.
                        if (entityRelationList.get(position) != null && entityRelationList.get(position).getEntityType() != null && !entityRelationList.get(position).getEntityType().equalsIgnoreCase(sbEntityType))
                            showSelectedEntity(entityRelationList.get(position).getEntityCode(), entityRelationList.get(position).getEntityType());
                    }
                });

                txtSourceEntityNoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The source number opens the source entity only for rows of the same type
                        // as sbEntityType whose relation type is COPY.
                        if (entityRelationList.get(position) != null
                                && entityRelationList.get(position).getEntityType() != null
                                && entityRelationList.get(position).getEntityType().equalsIgnoreCase(sbEntityType)
                                && entityRelationList.get(position).getEntityRelationType() != null
                                && entityRelationList.get(position).getEntityRelationType().equalsIgnoreCase("COPY"))
                            showSelectedEntity(entityRelationList.get(position).getSourceEntityCode(), entityRelationList.get(position).getSourceEntityType());
                    }
                });
            }
        }catch (Exception e){
            // Any failure while filling a row is only printed, so the card is still returned,
            // possibly partly filled.
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        if (entityRelationList != null)
            return entityRelationList.size();
        else
            return 0;
    }

    /**
     * Does nothing when either argument is null or the type matches no case. The number 3 and the
     * last argument are passed to SBNavUtils.openItemFromSB unchanged.
     */
    public void showSelectedEntity(String entityNo, String entityType) {
        if(entityType == null || entityNo == null)
            return;
        switch (entityType) {
            case "InspectionForm":
                // An InspectionForm opens on the inspection screen only when the activity's intent
                // carries this property, because the break sits inside the if.
                Object pActivity = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
                if (pActivity != null) {
                    new SBNavUtils().openItemFromSB(activity, "SB_INSPECTION", entityNo, 3, "");
                    break;
                }
                // Without that property the entity is opened as a service order
            case "ServiceOrder":
                new SBNavUtils().openItemFromSB(activity, "SERVICE_ORDER", entityNo, 3, null);
                break;
            case "SupportRequest":
                new SBNavUtils().openItemFromSB(activity, "SB_SUPPORT", entityNo, 3, "Draft");
                break;
            case "ProductRegistration":
                new SBNavUtils().openItemFromSB(activity, "SB_REGISTRATION", entityNo, 3, "Draft");
                break;
            case "ServiceQuote":
                // When this feature is included, a service quote is not opened at all from this
                // list.
                boolean removeNavFromInsp = AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_REMOVE_NAV_TO_SQ_FROM_INSP");
                if (removeNavFromInsp) {
                    return;
                }
                new SBNavUtils().openItemFromSB(activity, "SERVICE_QUOTE", entityNo, 3, null);
                break;

            case "Order":
                new SBNavUtils().openItemFromSB(activity, "PURCHASE_ORDER", entityNo, 3, null);
                break;
            case "Return":
                new SBNavUtils().openItemFromSB(activity, "SB_RETURNS", entityNo, 3, null);
                break;
        }

    }
}
