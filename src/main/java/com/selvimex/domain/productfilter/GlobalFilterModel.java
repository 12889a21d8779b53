/*
 * Holds the brand, category, model and series selections for a product filter. It reports whether
 * any of the first three carries a non-blank code.
 */
package com.selvimex.domain.productfilter;

import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.series.SeriesItem;
import com.selvimex.model.ModelItem;

public class GlobalFilterModel {

	private BrandItem brandItem;
	
	private CategoryItem categoryItem;
	
	private ModelItem modelItem;
	
	private SeriesItem seriesItem;
	

	public BrandItem getBrandItem() {
		return brandItem;
	}

	public void setBrandItem(BrandItem brandItem) {
		this.brandItem = brandItem;
	}

	public CategoryItem getCategoryItem() {
		return categoryItem;
	}

	public void setCategoryItem(CategoryItem categoryItem) {
		this.categoryItem = categoryItem;
	}

	public ModelItem getModelItem() {
		return modelItem;
	}

	public void setModelItem(ModelItem modelItem) {
		this.modelItem = modelItem;
	}
	
	public SeriesItem getSeriesItem() {
		return seriesItem;
	}

	public void setSeriesItem(SeriesItem seriesItem) {
		this.seriesItem = seriesItem;
	}
	
	/**
	 * Checks brand code, then category code, then model code, and returns true on the first that
	 * is non-null and non-empty after trim. A brand code of "  " trims to length 0 and falls
	 * through to the next check. The series item is never consulted, so a series-only selection
	 * returns false.
	 */
	public boolean getIsFilterApplied() {
		
		if(brandItem!=null && brandItem.getCode()!=null && brandItem.getCode().trim().length()>0) {
			return true;
		} else if(categoryItem!=null && categoryItem.getCategoryCode()!=null && categoryItem.getCategoryCode().trim().length()>0) {
			return true;
		} else if(modelItem!=null && modelItem.getModelCode()!=null && modelItem.getModelCode().trim().length()>0) {
			return true;
		} else {
			return false;	
		}
		
	}
	
}
