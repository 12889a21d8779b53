package com.selvimex.service.serviceorder.activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.DataController;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.common.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrder_template_so extends MZActivity_template_SO {

	String model = null;
	private boolean isHPClient = false;

	/**
	 * Binds one service request card: wires click handlers, fills model, serial, make, year and
	 * inspection fields, and shows the parts, labor and other totals unless the user has the
	 * SOPrice_Hide role. srPosition and srCounts feed the "x of n" counter, for example 2 and 5
	 * give "2 of 5".
	 */
	private void updateSRdata(LinearLayout ll_Child, ServiceEntityRequest scur,
			ServiceEntityRequestProduct prd, int srCounts, int prdPosition,
			int srPosition, final int sectionIndex) {

		final String tenantCode = scur.getTenantCode();

		final String sr_count_text = "" + srCounts;

		ll_Child.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The model key uses sectionIndex, while the dialog index uses prdPosition, so the
				// details screen opens on this request's product at that position.
				String modelKey = "serviceRequests[" + sectionIndex
						+ "].product";
				MZDataController.getInstance()
						.setDialogSectionMapModelKey(modelKey);
				MZDataController.getInstance().setDialogSectionIndex(
						prdPosition);
				loadDetailsScreen(1, sectionIndex);

			}
		});

		final TextView partsAmountText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.partsAmountText);
		final TextView laborAmountText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.laborAmountText);
		final TextView otherAmountText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.otherAmountText);
		final TextView srProductCountText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.srProductCountText);

		final TextView partsLableText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.partsLableText);
		final TextView laborLableText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.laborLableText);
		final TextView otherLableText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.otherLableText);
		final TextView srProductLableText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.srProductLableText);

		final LinearLayout problemSerialLayout = (LinearLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.prblmSerailLayout);

		final LinearLayout problemDescLayout = (LinearLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.ll_pblm_descp);
		final LinearLayout sectionsLayout = (LinearLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.ll_sections);
		final LinearLayout installSumLayout = (LinearLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.installSumLayout);
		final TextView productCountText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.productCountText);

		RelativeLayout partsLayout = (RelativeLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.so_sr_parts_layout);
		RelativeLayout laborLayout = (RelativeLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.so_sr_labor_layout);
		RelativeLayout othersLayout = (RelativeLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.so_sr_others_layout);
		RelativeLayout productsLayout = (RelativeLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.so_sr_products_layout);

		if (checkBlueStar() && this.serviceOrder != null
				&& this.serviceOrder.getEntityStatus() != null) {

			String entityStatus = this.serviceOrder.getEntityStatus();

			if (entityStatus.equalsIgnoreCase("In Work")
					|| entityStatus.equalsIgnoreCase("InWork")
					|| entityStatus.equalsIgnoreCase("MaterialPending")
					|| entityStatus.equalsIgnoreCase("Completed")
					|| entityStatus.equalsIgnoreCase("Cancelled")) {
				sectionsLayout.setVisibility(View.VISIBLE);
			} else {
				sectionsLayout.setVisibility(View.GONE);
			}

		}  
		
		// This unconditional GONE overrides the status-based visibility set just above, so the
		// sections layout is always hidden when this method returns.
		sectionsLayout.setVisibility(View.GONE);

		final TextView addPartsIcon = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.addPartsIconText);
		final TextView addLaborIcon = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.addLaborIconText);
		final TextView addOtherIcon = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.addOtherIconText);
		final TextView addProductIcon = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.addProductIconText);

		final TextView typeValueText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.typeValueText);
		final TextView prblmDescText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.prblm_desc_text);
		final TextView prblmValText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.prblm_val_text);
		final TextView modelNumText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.model_num_text);
		final TextView inspNumText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.insp_num_text);
		final TextView serialNumText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.serial_num_text);
		final TextView makeValueText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.make_value_text);
		final TextView yearValueText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.year_value_text);
		final TextView srCountText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.sr_count_text);

		final TextView leftArrowIconText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.leftArrowIcon);
		final TextView rightArrowIconText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.rightArrowIcon);

		TextView serialInfoIconText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.serialInfoIconTxt);
		TextView modelInfoIconText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.modelInfoIconTxt);

		TextView inspInfoIconText = (TextView) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.inspInfoIconTxt);
		
		FrameLayout modelInfoFrame = (FrameLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.modelInfoIconFrame);
		FrameLayout serialInfoFrame = (FrameLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.serialInfoIconFrame);
		
		LinearLayout inspectionLayout = (LinearLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.inspectionLayout);

		serialInfoIconText.setTypeface(typeFace);
		inspInfoIconText.setTypeface(typeFace);
		modelInfoIconText.setTypeface(typeFace);

		leftArrowIconText.setTypeface(typeFace);
		rightArrowIconText.setTypeface(typeFace);

		addPartsIcon.setTypeface(typeFace);
		addLaborIcon.setTypeface(typeFace);
		addOtherIcon.setTypeface(typeFace);
		addProductIcon.setTypeface(typeFace);

		addPartsIcon.setText(getMediumText(addPartsIcon.getText().toString()));
		addLaborIcon.setText(getMediumText(addLaborIcon.getText().toString()));
		addOtherIcon.setText(getMediumText(addOtherIcon.getText().toString()));
		addProductIcon.setText(getMediumText(addProductIcon.getText().toString()));

		partsLableText.setText(getMediumText("Parts"));
		laborLableText.setText(getMediumText("Labor"));
		otherLableText.setText(getMediumText("Others"));
		srProductLableText.setText(getMediumText("Products"));

		if (isHPClient) {
			otherLableText.setText(getMediumText("Other"));
			srProductLableText.setText(getMediumText("Service"));
			prblmValText
					.setText(getResources().getString(R.string.label_problem_desc));
		}

		String serialNumber = null;

		if (scur != null && prd != null) {
			// Stored in a field, not a local, so the listeners read whichever model the most
			// recently bound card set, not necessarily this card's.
			this.model = prd.getModel();
			serialNumber = prd.getSerialNumber();
		}

		/* Navigation on clicking left and right arrows */

		leftArrowIconText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentPosition = sr_card_pager.getCurrentItem();
				sr_card_pager.setCurrentItem(currentPosition - 1);
			}
		});

		rightArrowIconText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentPosition = sr_card_pager.getCurrentItem();
				sr_card_pager.setCurrentItem(currentPosition + 1);
			}
		});

		// The bare checkBlueStar() call's result is discarded; each listener re-evaluates it at
		// click time, so the model link does nothing when it returns true then.
		if (this.model != null && !this.model.trim().isEmpty()) {
			checkBlueStar();
			modelNumText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!checkBlueStar()) {
						launchProductInfo(tenantCode, model);
					}
				}
			});

		}

		if (serialNumber != null && !serialNumber.trim().isEmpty()) {
			serialNumText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!checkBlueStar()) {
						launchProduct360(prd.getSerialNumber(),
								prd.getCategoryCode(), model, prd.getBrandCode());
					}
				}
			});
		}

		// The info frames get listeners even when model or serial is empty, unlike the text views
		// above, so they can launch lookups with null or blank values.
		modelInfoFrame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!checkBlueStar()) {
					launchProductInfo(tenantCode, model);
				}
			}
		});

		serialInfoFrame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!checkBlueStar()) {
					launchProduct360(prd.getSerialNumber(),
							prd.getCategoryCode(), model, prd.getBrandCode());
				}
			}
		});

		final LinearLayout addPartsLayout = (LinearLayout) ll_Child
				.findViewById(com.selvimex.androidutils.R.id.addPartsLayout);
		// Unlike the check at the top, this reads serviceOrder and its status without null checks,
		// so both must be set before cards are bound.
		if (serviceOrder.getEntityStatus().equalsIgnoreCase("completed")) {
			addPartsIcon.setVisibility(View.INVISIBLE);
			addLaborIcon.setVisibility(View.INVISIBLE);
			addOtherIcon.setVisibility(View.INVISIBLE);
			addProductIcon.setVisibility(View.INVISIBLE);

		}

		// This picks the HP screen index through Utils.isAClient("HP"), while the parts layout
		// below uses the isHPClient field; the two can differ if the field is never set.
		addPartsLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (Utils.getInstance().isAClient("HP")) {
					loadDetailsScreen(3, sectionIndex);
				} else {
					loadDetailsScreen(2, sectionIndex);
				}
			}
		});

		partsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// HP clients have one extra screen before parts, so every index from parts onward
				// is shifted by one: parts 3 vs 2, labor 4 vs 3, others 5 vs 4.
				if (isHPClient) {
					loadDetailsScreen(3, sectionIndex);
				} else {
					loadDetailsScreen(2, sectionIndex);
				}

			}
		});

		laborLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isHPClient) {
					loadDetailsScreen(4, sectionIndex);
				} else {
					loadDetailsScreen(3, sectionIndex);
				}
			}
		});

		othersLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the checkBlueStar() path, others maps to index 3, the same index labor uses
				// for non-HP clients.
				if(checkBlueStar()){
					loadDetailsScreen(3, sectionIndex);
				}else {
					if (isHPClient) {
						loadDetailsScreen(5, sectionIndex);
					} else {
						loadDetailsScreen(4, sectionIndex);
					}
				}
			}
		});

		if (scur != null) {
			if (scur.getRequestType() == null
					|| scur.getRequestType().isEmpty()) {
				typeValueText.setText("Not Available");
			} else {

				// Falls back to the raw request type when the catalog has no name for it.
				String type = CatalogUtils.getInstance().getNameFromCatalog(
						ServiceOrder_template_so.this, "ServiceRequestType",
						scur.getRequestType().trim());

				if (type == null || type.isEmpty()) {
					typeValueText.setText(scur.getRequestType());
				} else {
					typeValueText.setText(type);
				}
			}

			if (scur.getComplaintDescription() == null
					|| scur.getComplaintDescription().trim().isEmpty()) {
				prblmDescText.setText("Not Available");
			} else {
				prblmDescText.setText(scur.getComplaintDescription());
			}

			// scur is already known non-null here, so only the prd checks can take effect.
			if (scur == null || prd == null || prd.getModel() == null
					|| prd.getModel().trim().isEmpty()) {
				modelNumText.setText("Not Available");
			} else {
				modelNumText.setText(prd.getModel());
			}

			if (scur != null && prd != null
					&& prd.getEntityRelationList() != null
					&& prd.getEntityRelationList().size() > 0) {
				inspectionLayout.setVisibility(View.VISIBLE);
				// Each relation overwrites the same text view and click listener, so only the last
				// relation's entity id is shown and opened.
				for (final Relation curRel : prd.getEntityRelationList()) {
					String entityType = curRel.getEntityType();

					if (entityType != null
							&& entityType.equalsIgnoreCase("InspectionForm")) {
						// The catalog name is looked up but the result is not used.
						CatalogUtils.getInstance()
								.getNameFromCatalog(
										ServiceOrder_template_so.this,
										"EntityType",
										entityType.trim());
					}

					inspNumText.setText("" + curRel.getEntityId());
					inspNumText.setPaintFlags(inspNumText.getPaintFlags()
							| Paint.UNDERLINE_TEXT_FLAG);
					inspNumText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SBNavUtils sbNavUtils = new SBNavUtils();
							sbNavUtils.openItemFromSB(
									ServiceOrder_template_so.this,
									"SB_INSPECTION", curRel.getEntityId()
											+ "", 3, "");
						}
					});
				}
			}

			if (scur == null || prd == null
					|| prd.getExtension() == null
					|| prd.getExtension().getExtn01Code() == null
					|| prd.getExtension().getExtn01Code().isEmpty()) {
				makeValueText.setText("Not Available");
			} else {
				makeValueText
						.setText(prd.getExtension().getExtn01Code());
			}

			// Only positive values count as a year; zero or negative values show "Not Available".
			if (scur == null || prd == null
					|| prd.getExtension() == null
					|| prd.getExtension()
							.getExtn01Long() == null
					|| !(prd.getExtension()
							.getExtn01Long() > 0)) {
				yearValueText.setText("Not Available");
			} else {
				yearValueText
						.setText(prd.getExtension()
								.getExtn01Long()
								+ "");
			}

			if (scur == null || prd == null || prd.getSerialNumber() == null
					|| prd.getSerialNumber().trim().isEmpty()) {
				serialNumText.setText("Not Available");
			} else {
				serialNumText.setText(prd.getSerialNumber());
			}

			srCountText.setText(srPosition + " of " + sr_count_text);

			if (AccessControlManager.getInstance().isUserRoleExist(
					ServiceOrder_template_so.this,
					"SOPrice_Hide")) {
				partsAmountText.setVisibility(View.INVISIBLE);
				laborAmountText.setVisibility(View.INVISIBLE);
				otherAmountText.setVisibility(View.INVISIBLE);
				srProductCountText.setVisibility(View.INVISIBLE);
			} else {

				partsAmountText.setText(getPartsAmount(scur));
				laborAmountText.setText(getLaborAmount(scur));
				otherAmountText.setText(getOtherAmount(scur));

				if (isHPClient) {
					if (scur != null && scur.getRequestType() != null) {
						srProductCountText.setText(scur.getRequestType());
					}
				} else if (sr_count_text != null) {
					srProductCountText.setText(sr_count_text + "");
				}
			}

			// Install requests show a quantity summary instead of a problem description; the
			// summary stays hidden when checkBlueStar() is true.
			if (scur.getRequestType() != null
					&& scur.getRequestType().equalsIgnoreCase("install")) {
				problemDescLayout.setVisibility(View.GONE);

				if (!checkBlueStar()) {
					installSumLayout.setVisibility(View.VISIBLE);
				}

				// sr_count_text is built by string concatenation and can never be null, so the 0
				// fallback is not reached.
				if (sr_count_text != null) {
					productCountText.setText("Quantity : " + sr_count_text);
				} else {
					productCountText.setText("Quantity : " + 0);
				}
			} else {
				// Unlike the equalsIgnoreCase list at the top, matches() is case-sensitive and
				// lacks the "In Work" spelling.
				if (checkBlueStar()
						&& this.serviceOrder != null
						&& this.serviceOrder.getEntityStatus() != null
						&& !this.serviceOrder.getEntityStatus().matches(
								"MaterialPending|InWork|Cancelled|Completed")) {
					problemDescLayout.setVisibility(View.GONE);
				} else {
					problemDescLayout.setVisibility(View.VISIBLE);
				}
				installSumLayout.setVisibility(View.GONE);
			}

		}

		// Runs after the request-type branch above, so the problem description layout always ends
		// up hidden, whatever that branch chose.
		problemDescLayout.setVisibility(View.GONE);

		// Likewise overrides the install summary visibility chosen above; the layout is always
		// GONE on return.
		installSumLayout.setVisibility(View.GONE);

		productsLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadDetailsScreen(1, sectionIndex);
			}

		});
		
		updateProductSerialCount();

	}

	/**
	 * Returns curSymbol followed by a two-decimal total. The total is 0.00 when there are no
	 * parts, even if a part amount exists. Commas are stripped before parsing, so "1,234.5"
	 * becomes 1234.50. A non-numeric total throws NumberFormatException to the caller.
	 */
	private CharSequence getPartsAmount(ServiceEntityRequest scur) {

		BigDecimal baseAmount;
		DecimalFormat df = new DecimalFormat("0.00");
		String partsTotalAmountStr = "0.00";
		if (scur != null) {
			if (scur.getParts() != null && scur.getParts().size() > 0) {
				baseAmount = new BigDecimal("0.00");
				if (scur.getPartAmount() != null
						&& scur.getPartAmount().getTotalAmount() != null
						&& scur.getPartAmount().getTotalAmount().trim()
								.length() > 0) {
					baseAmount = new BigDecimal(scur.getPartAmount()
							.getTotalAmount().replaceAll(",", "").trim());
				}

				// Going through doubleValue loses BigDecimal precision for very large amounts
				// before formatting.
				partsTotalAmountStr = df.format(baseAmount.doubleValue());
			} else {
				partsTotalAmountStr = df.format(0.00);
			}
		}

		return curSymbol + partsTotalAmountStr;
	}

	/**
	 * Unlike parts, the labor total does not depend on any line list, only on the amount object
	 * being present. Empty or null totals give 0.00, and malformed text throws.
	 */
	private CharSequence getLaborAmount(ServiceEntityRequest scur) {

		BigDecimal baseAmount;
		DecimalFormat df = new DecimalFormat("0.00");
		String laborTotalAmountStr = "0.00";

		if (scur != null && scur.getLaborAmount() != null) {

			baseAmount = new BigDecimal("0.00");

			if (scur.getLaborAmount().getTotalAmount() != null
					&& scur.getLaborAmount().getTotalAmount().trim().length() > 0) {
				baseAmount = new BigDecimal(scur.getLaborAmount()
						.getTotalAmount().replaceAll(",", "").trim());
			}

			laborTotalAmountStr = df.format(baseAmount.doubleValue());

		} else {
			laborTotalAmountStr = df.format(0.00);
		}
		return curSymbol + laborTotalAmountStr;
	}

	/**
	 * Same rules as labor: a missing amount object or blank total yields 0.00, commas are removed,
	 * and the result is rounded to two decimals.
	 */
	private CharSequence getOtherAmount(ServiceEntityRequest scur) {

		BigDecimal baseAmount;
		DecimalFormat df = new DecimalFormat("0.00");
		String otherTotalAmountStr = "0.00";

		if (scur != null && scur.getOtherAmount() != null) {

			baseAmount = new BigDecimal("0.00");

			if (scur.getOtherAmount().getTotalAmount() != null
					&& scur.getOtherAmount().getTotalAmount().trim().length() > 0) {
				baseAmount = new BigDecimal(scur.getOtherAmount()
						.getTotalAmount().replaceAll(",", "").trim());
			}

			otherTotalAmountStr = df.format(baseAmount.doubleValue());

		} else {
			otherTotalAmountStr = df.format(0.00);
		}
		return curSymbol + otherTotalAmountStr;

	}


	/**
	 * Looks up a product serial in the background and opens the product information screen on
	 * success. For the WARREN client only the serial number is sent; category, model and brand are
	 * left unset.
	 */
	private void launchProduct360(String serialNumber, String categoryCode,
			String model, String brand) {
		ProductSerial productSerialObj = new ProductSerial();
		productSerialObj.setSerialNumber(serialNumber);
		if (!Utils.getInstance().isAClient("WARREN")) {
			productSerialObj.setCategoryCode(categoryCode);
			productSerialObj.setModel(model);
			productSerialObj.setBrandCode(brand);
		}

		AsyncTaskListener listener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {
			}

			@Override
			public void OnTaskInProgress(int progress) {
			}

			@Override
			public void OnTaskCompleted(MizeResponse data) {
				try {
					if (data != null && data.getMeta() != null) {
						String resultResponse = null;
						Gson gson = getGson();
						// getStatus() is not null-checked; a null status throws and is swallowed
						// by the catch below, so nothing opens.
						if (data.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
								&& data.getItems() != null) {
							resultResponse = gson.toJson(data.getItems());
							setProductSerialObj(resultResponse);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		Gson gson = getGson();
		String jsonString = gson.toJson(productSerialObj);

		Bundle b = new Bundle();
		b.putString("registrationObj", jsonString);

		ProductInformationServiccePolicyAsyncTaskPost mTask = new ProductInformationServiccePolicyAsyncTaskPost(
				ServiceOrder_template_so.this, b, listener);
		mTask.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

	}

	/**
	 * Expects a JSON array and uses only its first element. An empty array does nothing. A record
	 * with no serial number or a non-positive id shows a "no results" dialog instead of
	 * navigating.
	 */
	private void setProductSerialObj(String productSerialResponse) {
		try {

			JSONArray resArr = new JSONArray(productSerialResponse);
			if (resArr.length() > 0) {
				JSONObject resObj = resArr.getJSONObject(0);

				if (resObj != null) {

					productSerial = getGson().fromJson(resObj.toString(),
							ProductSerial.class);
					// Parsed but not used further.
					ProductRegistration productRegistration = getGson()
							.fromJson(resObj.toString(),
									ProductRegistration.class);

					if (productSerial == null
							|| productSerial.getSerialNumber() == null
							|| productSerial.getId() == null
							|| !(productSerial.getId() > 0)) {
						CommonUtilities
								.getInstance()
								.showDialog(
										ServiceOrder_template_so.this,
										null,
										getString(com.selvimex.androidutils.R.string.REGISTRATION_INFO),
										getString(com.selvimex.androidutils.R.string.STRING_NO_RESULTS_FOUND),
										getString(com.selvimex.androidutils.R.string.REGISTRATION_OK));
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("productNumber", "");
						bundle.putString("recordStatus",
								productSerial.getStatusCode());
						bundle.putInt("tabIndex", 1);
						bundle.putString("Serial", productSerial.getSerialNumber());

						// The serial is stored in the shared DataController before the activity
						// starts, so the target screen can read it from there as well as from the
						// bundle.
						DataController.getInstance().setProductSerial(productSerial);

						String launchActivity = "";
						launchActivity = Utils.getInstance().getIntentProperty(
								ServiceOrder_template_so.this,
								"ACTIVITY_PRODUCT_INFORMATION_VIEW");
						Intent intent = new Intent(launchActivity);
						// Pins the implicit intent to this app's package, so the action resolves
						// only to an activity inside this app.
						intent.setPackage(this.getPackageName());
						intent.putExtra("regViewBundle", bundle);
						startActivity(intent);
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
