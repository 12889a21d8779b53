/*
 * Shows a list of accessory entries, each row built from the name/value attribute array of a
 * HomeList item, with an info icon and a cart icon. The info icon sends the row's model to a
 * product-info lookup and, on a successful reply, opens the product details screen with the first
 * returned item as JSON. The cart icon turns the row's master id and model into a one-item pick
 * list that is posted to the cart endpoint, with a dialog reporting the outcome. Both actions run
 * as background tasks on the shared AsyncTaskManager pool and report back through
 * AsyncTaskListener callbacks.
 */
package com.selvimex.partscatalog.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.product.Product;
import com.selvimex.partscatalog.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartsCatalogAccessoriesAdapter extends BaseAdapter {
	private List<HomeList> homeLists;
	private AppCompatActivity activity;
	Typeface typeFace;
	LayoutInflater inflater;
	private int rowLayout;
	public PartsCatalogAccessoriesAdapter(AppCompatActivity activity, List<HomeList> homeLists) {
		this.activity = activity;
		this.homeLists = homeLists;
		this.inflater = LayoutInflater.from(this.activity);
		// The icon font is loaded once here and applied to both icon TextViews in every row.
		typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
		this.rowLayout = R.layout.accessories_item_layout;
		
	}

	/**
	 * A null list is reported as empty, so the ListView draws no rows.
	 */
	public int getCount() {
		return (homeLists != null) ? homeLists.size() : 0;
	}

	/**
	 * Returns the position itself rather than a HomeList, so callers needing the data must index
	 * homeLists.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A fresh row is inflated on every call and convertView is not reused, so the listeners
		// set in populateRow always belong to this position.
		View row = activity.getLayoutInflater().inflate(rowLayout,parent, false);
		populateRow(row , position);
		return row;
	}

	private void populateRow(View v, final int position) 
	{

		TextView txtHomeMenu = (TextView) v.findViewById(R.id.txtIntlName);
		TextView txt_info_icon = (TextView) v.findViewById(R.id.txt_info_icon);
		final TextView txt_cart_icon = (TextView) v.findViewById(R.id.txt_cart_icon);
		
		txt_info_icon.setTypeface(typeFace);
		txt_cart_icon.setTypeface(typeFace);

		if (homeLists.size() > 0) {

			Attributes attributes[] = homeLists.get(position).getAttributes();

			String master_id = null;
			String master_model = null;
			String intl_Name =  null;
			

			// Attributes are scanned in array order, and three names all feed the model, so the
			// last one present wins: master_Model "A1" followed by modelCodes "B2" leaves the
			// model as "B2". A name that never appears leaves its variable null, so a row without
			// intl_Name shows no text.
			for (int j = 0; j < attributes.length; j++) {
				String name = attributes[j].getName();
				String value = attributes[j].getValue();

				switch (name) {
					case "master_Id" : 
						master_id = value;
						break;
					case "intl_Name" :
						intl_Name = value;
						break;
					case "master_Model" : 
						master_model = value;
						break;
					case "link_Model" : 
						master_model = value;
						break;
					case "modelCodes" : 
						master_model = value;
						break;
					default : 
						break;
				}
			}

			txtHomeMenu.setText(intl_Name);

			// The final copies are needed because the anonymous listeners capture them, and each
			// row's listeners keep that row's own values.
			final String finalModel =  master_model;

			txt_info_icon.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Only the model is sent; brand and category go in as null, which
					// launchProductInfo turns into empty strings.
					launchProductInfo(null, null, finalModel);
				}
			});

			final String finalPartId = master_id;
			txt_cart_icon.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// A missing or empty id makes the cart tap do nothing; otherwise the id string
					// is parsed to a Long for both the product id and the item id.
					if(finalPartId != null && !finalPartId.isEmpty()){
						addToAppCart(Long.parseLong(finalPartId), finalModel);
					}
				}
			});
		}
	}


	/**
	 * Builds a "Standard" pick list holding a single Product line of quantity 1, with the master
	 * id as product id and item id and the model as product code. When a session with a business
	 * entity exists, that entity becomes the pick list location; otherwise no location is set.
	 */
	public void addToAppCart(Long master_id, String master_model){

		PickList pickList = new PickList();

		List<PickListItem> listItems = new ArrayList<PickListItem>();

		PickListItem pickListItem = new PickListItem();

		Product product = new Product();
		product.setId(master_id);
		product.setProductCode(master_model);
		pickListItem.setProduct(product);
		pickListItem.setItemId(master_id);
		pickListItem.setItemType("Product");
		pickListItem.setItemQty(new BigDecimal("1"));

		listItems.add(pickListItem);

		pickList.setType("Standard");
		pickList.setListItems(listItems);

		UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(activity);

		if(userSessionInfo != null){
			if(userSessionInfo.getBusinessEntity() != null){
				pickList.setPickListLocation(userSessionInfo.getBusinessEntity());	
			}
		}

		addProductToCart(pickList, activity, product);
	}

	/**
	 * Serializes the pick list with Gson into the "postString" extra and posts it to "/cart/add";
	 * a null pick list makes the call do nothing. The task starts only when the device reports an
	 * internet connection, and otherwise a network dialog is shown instead.
	 */
	public void addProductToCart(PickList m_pickCartList, final Activity mContext, Product product){

		if (m_pickCartList != null) {
			Bundle bundle = new Bundle();
			bundle.putString("postString",
					new Gson().toJson(m_pickCartList, PickList.class));
			bundle.putString("URL", "/cart/add");

			AsyncTaskListener asyncListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {
				}

				@Override
				public void OnTaskCompleted(MizeResponse result) {

					Gson gson = new Gson();
					if (result != null) {
						List<AppMessage> appMsg = new ArrayList<AppMessage>();

						if(result.getMeta() !=null)
							appMsg = result.getMeta().getAppMessages();

						// Success needs a meta block whose status equals "SUCCESS" ignoring case,
						// and the confirmation dialog then appears only if the reply also carries
						// items.
						if (result.getMeta() != null && result.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

							if (result.getItems() != null) {	
								CommonUtilities.getInstance().showDialog(mContext, "Added Product to cart Successfully", "Info", "Added Product to cart Successfully", "Ok");
							}

						} else {

							// Failure messages are joined one per line; a null meta or message
							// list leaves the text empty, but the failure dialog still
							// appears.
							try {
								String appString = "";
								for (int i = 0; result.getMeta() != null && result.getMeta().getAppMessages() != null && i < result.getMeta()
										.getAppMessages().size(); i++) {
									appString += result.getMeta()
											.getAppMessages().get(i)
											.getShortDesc()
											+ "\n";

								}

								CommonUtilities.getInstance().showDialog(mContext, "Failed to add : data missing", "Info", appString, "Ok");

							} catch (Exception e) {
							}

						}
					} 
				}
			};

			if (ConnectionManager.getInstance()
					.isInternetAvailable(mContext)) {
				GenericPostDataAsyncTaskPost loadData = new GenericPostDataAsyncTaskPost(mContext, bundle, asyncListener);
				loadData.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
			} else {
				CommonUtilities.getInstance().showDialog(mContext, null, mContext.getString(R.string.info), mContext.getString(R.string.Label_netWorkMsg), mContext.getString(R.string.ok));
			}
		}
	}

	/**
	 * Builds the query bundle for GetProductInfoAsyncTaskPost and starts it on the shared pool;
	 * the listener acts only on a "SUCCESS" reply with at least one item.
	 */
	private void launchProductInfo(String itemCode, String itemBrand, String itemModel) {
		AsyncTaskListener asyncListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}
			@Override
			public void OnTaskInProgress(int progress) {
			}
			@Override
			public void OnTaskCompleted(MizeResponse result) {
				if (result != null) {
					if (result.getMeta() != null
								&& result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						if (result.getItems() != null) {	
							try {
								// The items are round-tripped through Gson into a JSONArray so
								// that the first element can be handed on as a plain JSON string.
								String jsonString = new Gson().toJson(result.getItems());
								if (jsonString != null){
									JSONArray jsonArr = new JSONArray(jsonString);	
									if (jsonArr.length() > 0) {

										JSONObject jsonObj = jsonArr.getJSONObject(0);
										if (jsonObj != null){

											Bundle bundle = new Bundle();
											bundle.putString("JSON_STRING", jsonObj.toString());
											bundle.putBoolean("isFromPartsCatalog", true);
											// The target action is read from app properties under
											// "ACTIVITY_PRODUCT_DETAILS", and setPackage limits
											// the intent to this app's own package.
											String intent = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_PRODUCT_DETAILS");
											Intent intProductDetails = new Intent(intent);
											intProductDetails.setPackage(activity.getPackageName());
											intProductDetails.putExtras(bundle);
											activity.startActivity(intProductDetails);
										}
									}
								}
							} catch (Exception e){
								e.printStackTrace();
							}
						}
					} 
				}
			}
		};
		Bundle bundle = new Bundle();
		// Spaces in the brand become "%20", so "A B" is sent as "A%20B". A null brand or code is
		// sent as an empty string, while a null model leaves the "model" key out.
		if(itemBrand != null){
			bundle.putString("brand.code",itemBrand.replace(" ", "%20" ));
		}else {
			bundle.putString("brand.code","");
		}

		if(itemCode != null){
			bundle.putString("productCategory.categoryCode",itemCode );
		}else {
			bundle.putString("productCategory.categoryCode","");
		}

		if(itemModel != null){
			bundle.putString("model",itemModel);	
		}

		GetProductInfoAsyncTaskPost loadData = new GetProductInfoAsyncTaskPost(activity, bundle,asyncListener);
		loadData.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
	}
}
