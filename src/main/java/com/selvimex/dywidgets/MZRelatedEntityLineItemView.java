/*
 * Shows the relations of one dynamic form field as a list of tappable line items. The constructor
 * uses Gson to parse the JSON array named by the field's "mapModalKey" attribute into
 * entityRelationList. Each getView call reads the status and filter attributes, then inflates one
 * line item per Relation into the container. Tapping an entity number calls showSelectedEntity,
 * which maps the relation's entity type to a navigation key for SBNavUtils. The relation list is
 * shared by the constructor and every getView call.
 */
package com.selvimex.dywidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.SBNavUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class MZRelatedEntityLineItemView extends MZDynamicView {

	AppCompatActivity mzContext;
	ArrayList<MZMetaAttrs>  attrArr;
	MZMetaField  fieldObj;
	LayoutInflater mzInfalter ;
	/**
	 * Stays null when no JSON array is found for the field, and getView then returns an empty
	 * container.
	 */
	List<Relation> entityRelationList = null;
	/**
	 * These widgets are reassigned for every line item in getView's loop, so afterwards they point
	 * at the last row only.
	 */
	TextView re_entity_num_txt,re_lable_txt,re_lable_stts,re_lable_stts_val;
	/**
	 * Becomes true only when the attribute equals "Y" ignoring case, and nothing in this class
	 * sets it back to false.
	 */
	boolean displayEntityTypeStatus;
	LinearLayout  ll_status;
	Typeface typeface;
	MZDomainUtils domUtils;


	/**
	 * Holds the trimmed entity type to keep; null means every relation is shown.
	 */
	String showOnlyFilteredEntityType;


	public MZRelatedEntityLineItemView(final AppCompatActivity mzContext, MZMetaField pFieldObj, final MZDomainUtils domainUtil)

	{
		this.mzContext =mzContext ;
		mzInfalter = (LayoutInflater)mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fieldObj = pFieldObj;
		this.typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");

		attrArr   = fieldObj.getAttrs();

		domUtils = domainUtil;
		attrArr   = fieldObj.getAttrs();
		showOnlyFilteredEntityType = null;

		// The TypeToken keeps the generic List<Relation> type for Gson, which type erasure would
		// otherwise lose.
		JSONArray jsArray  = domainUtil.getJSArrayValue(MZDomainUtils.getValueFrmAttrs("mapModalKey",attrArr));
		if (jsArray != null)
		{
			Gson gson = new Gson();
			entityRelationList = gson.fromJson(jsArray.toString(), new TypeToken<List<Relation>>(){}.getType());

		}


	}








	@Override
	public View getView(int pos) throws UIException {


		View row  =   null;
		// A fresh row is inflated on every call and pos is ignored, so each call rebuilds all line
		// items.
		row = mzInfalter.inflate(R.layout.related_entity_line_item_view, null);
		LinearLayout relentParentLayout =   (LinearLayout) row.findViewById(R.id.mzrelentity_line_view_layout);

		if (MZDomainUtils.getValueFrmAttrs("displayEntityTypeStatus",attrArr) != null
				&& MZDomainUtils.getValueFrmAttrs("displayEntityTypeStatus",attrArr).equalsIgnoreCase("Y"))
		  displayEntityTypeStatus = true;

		//showOnlyFilteredEntityType
		if (MZDomainUtils.getValueFrmAttrs("showOnlyFilteredEntityType",attrArr) != null &&
				!MZDomainUtils.getValueFrmAttrs("showOnlyFilteredEntityType",attrArr).trim().isEmpty())
			showOnlyFilteredEntityType = MZDomainUtils.getValueFrmAttrs("showOnlyFilteredEntityType",attrArr).trim();

		if (entityRelationList != null && entityRelationList.size() > 0)
		{

			// Removing through the iterator avoids ConcurrentModificationException but changes the
			// shared list itself, so later calls see only the kept entries. Example: filter
			// "order" over types Order, Return and null keeps just the Order entry, because
			// matching ignores case and null types are dropped.
			if (showOnlyFilteredEntityType != null && !showOnlyFilteredEntityType.trim().isEmpty() )
			    {
				   Iterator iterator = entityRelationList.iterator();
				   if (iterator != null)
				   {
					   while (iterator.hasNext())
					   {
						   Relation relation = (Relation) iterator.next();
						   if (relation.getEntityType() != null && relation.getEntityType().equalsIgnoreCase(showOnlyFilteredEntityType.trim()))
						   {

						   }
						   else
							   iterator.remove();
					   }
				   }
			    }
		}

		// The value will be coming as a Array of Relation  data from  the 'entityRelationList'
		if  ( entityRelationList	!= null )
		{

			for (final Relation curRel :  entityRelationList)
			{
				//   Each Relation will be adding a Line  Item , i.e 'related_line_item_layout'
				View rowLI  =   mzInfalter.inflate(R.layout.related_line_item_layout, null);
				re_lable_txt =  (TextView) rowLI.findViewById(R.id.re_lable_txt);
				re_entity_num_txt =  (TextView) rowLI.findViewById(R.id.re_entity_num_txt);
				ll_status =  (LinearLayout) rowLI.findViewById(R.id.ll_status);
				re_lable_stts =  (TextView) rowLI.findViewById(R.id.re_lable_stts);
				re_lable_stts_val =  (TextView) rowLI.findViewById(R.id.re_lable_stts_val);

				if (curRel.getEntityType() != null)
				{
					// The catalog name is preferred; a null or empty lookup falls back to the raw
					// type, e.g. "Return # ". A null type leaves the label as inflated.
					String entityType = CatalogUtils.getInstance().getNameFromCatalog(mzContext,"EntityType" ,curRel.getEntityType().trim());
					if (entityType != null && !entityType.isEmpty())
						re_lable_txt.setText(entityType +  " # ");
					else
						re_lable_txt.setText(curRel.getEntityType() +  " # ");
				}

				// Concatenating with an empty string turns the id into text, and the click passes
				// the same text on.
				re_entity_num_txt.setText(""+curRel.getEntityId());
				re_entity_num_txt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSelectedEntity(""+curRel.getEntityId(),curRel.getEntityType());
					}
				} );

				// The status block shows only when the flag is on and the status has non-blank
				// text; otherwise GONE keeps it from taking space.
				if (displayEntityTypeStatus && curRel.getEntityStatus() != null && !curRel.getEntityStatus().trim().isEmpty())
				{
					re_lable_stts_val.setText(curRel.getEntityStatus().trim());
					ll_status.setVisibility(View.VISIBLE);
				}
				else
				{
					ll_status.setVisibility(View.GONE);
				}

				relentParentLayout.addView(rowLI);

			}

		}


		return row;
	}

	private void showSelectedEntity(String stringRefNum , String entityType) {

		// Switching on a null String would throw NullPointerException, so null input stops here.
		// Matching below is case-sensitive, unlike the filter, and unknown types do nothing.
		if (entityType  == null || stringRefNum  == null )
			return;
		switch (entityType) {
			case "Return":

				new SBNavUtils().openItemFromSB(mzContext, "SB_RETURNS",stringRefNum ,
						3, null);

				break;

			case "Order":
				new SBNavUtils().openItemFromSB(mzContext, "PURCHASE_ORDER",stringRefNum ,
						3, null);

				break;
			case "ServiceQuote":

				new SBNavUtils().openItemFromSB(mzContext, "SERVICE_QUOTE",stringRefNum ,
						3, null);
				break;

			case "ServiceOrder":
				new SBNavUtils().openItemFromSB(mzContext, "SERVICE_ORDER",stringRefNum ,
						3, null);
				break;

			case "ProductRegistration":

				// Registration and support requests pass "Draft" as the last argument, where the
				// other cases pass null or an empty string.
				new SBNavUtils().openItemFromSB(mzContext, "SB_REGISTRATION",stringRefNum ,
						3, "Draft");
				break;

			case "SupportRequest":
				new SBNavUtils().openItemFromSB(mzContext, "SB_SUPPORT",stringRefNum ,
						3, "Draft");

				break;

			case "InspectionForm":

				// InspectionForm picks its target key by whether the activity's intent carries
				// this property.
				if (Utils.getInstance().getIntentProperty(mzContext,"ACTIVITY_TO_OPEN_IF_IN_FOREGROUND") != null )
				{

				new SBNavUtils().openItemFromSB(mzContext, "SB_INSPECTION",stringRefNum ,
						3, "");
				}
				else
				{
				// Without the foreground property the item is opened as a service order
				new SBNavUtils().openItemFromSB(mzContext, "SERVICE_ORDER",stringRefNum ,
						3, null);
				}

				break;

			default:
				break;
		}



	}


}
