/*
 * Shows the product serial list already held by Customer360ViewActivity through
 * CustomerProductsListAdapter, and wires the arrows to the activity's moveToPrev and moveToNext.
 * Nothing is fetched here: a null list from the activity leaves the ListView without an adapter.
 * onResume hands the header TextView to the activity's setScreenNumber.
 */
package com.selvimex.customer360.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.customer360.adapter.CustomerProductsListAdapter;
import com.selvimex.customer360.common.CustomerContactListAdapter;
import com.selvimex.domain.businessentity.BusinessEntity;

public class Customer360ProductsFragment extends Fragment {

	BusinessEntity businessEntityObj;
	private TextView leftArrow;
	private TextView rightArrow;
	private CustomerContactListAdapter adapter;
	Typeface typeFace;
	ListView products_list;
	private TextView screenCount;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		final View customerProductsView = inflater.inflate(
				R.layout.customer360_products, container, false);
		// Must be loaded before initializeViews, which applies it to the arrows; reversing the
		// order would apply a null typeface.
		typeFace = Typeface.createFromAsset(Customer360ViewActivity
				.getInstance().getAssets(), "fonts/ccmize.ttf");

		this.businessEntityObj = Customer360ViewActivity.getInstance()
				.getBusinessEntityObj();

		// initializeViews must precede setupSectionHeader, which sets listeners on the arrow
		// fields it assigns.
		this.initializeViews(customerProductsView);
		this.setupSectionHeader();
		this.setupActionBar();

		if (Customer360ViewActivity.getInstance().getProductSerialList() != null) {
			CustomerProductsListAdapter adapter = new CustomerProductsListAdapter(
					Customer360ViewActivity.getInstance(), Customer360ViewActivity.getInstance().getProductSerialList());
			this.products_list.setAdapter(adapter);

		}

		this.displayLocaleLabels(customerProductsView);

		return customerProductsView;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Runs on every return to this screen, so the activity can refresh the header this
		// fragment owns.
		Customer360ViewActivity.getInstance().setScreenNumber(screenCount);
	}

	private void setupActionBar() {
		// Writes the back-arrow glyph into the activity's shared static action-bar view.
		Customer360ViewActivity.text_back_arrow_img.setText(Customer360ViewActivity.getInstance().getResources().getString(R.string.back_arrow_font));
	}

	private void setupSectionHeader() {
		this.leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Customer360ViewActivity.getInstance().moveToPrev();

			}
		});

		this.rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Customer360ViewActivity.getInstance().moveToNext();

			}
		});

	}

	private void initializeViews(final View customerProductsView) {

		this.leftArrow = (TextView) customerProductsView
				.findViewById(R.id.cust_products_left_arrow);
		this.rightArrow = (TextView) customerProductsView
				.findViewById(R.id.cust_products_right_arrow);
		this.screenCount = (TextView) customerProductsView
				.findViewById(R.id.tv_cc_home_section_name);

		this.products_list = (ListView) customerProductsView
				.findViewById(R.id.products_list);
		this.leftArrow.setTypeface(typeFace);
		this.rightArrow.setTypeface(typeFace);

	}

	private void displayLocaleLabels(View customerProductsView) {

	}
}
