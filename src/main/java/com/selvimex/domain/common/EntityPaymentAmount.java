/*
 * Holds the money figures of one payment or share line as sixteen independent text fields, each
 * with a plain getter and setter. Nothing here parses, totals or rounds them, so totalAmt, paidAmt
 * and the part amounts agree only if callers set them that way.
 */
package com.selvimex.domain.common;

public class EntityPaymentAmount  extends MizeSceEntity {
	/**
	 * Fixed serial version, so serialized instances stay readable while the field set is
	 * unchanged; changing fields without reviewing this can break reading of stored copies.
	 */
	private static final long serialVersionUID = -1950462707176643320L;
	
	/**
	 * Amounts are kept as Strings, so any sum or comparison needs parsing first; for example
	 * "10.5" and "10.50" are unequal as text.
	 */
	private String partAmt;
	private String laborAmt;
	private String otherAmt;
	private String flatAmt;
	private String taxAmt;
	private String handlingAmt;
	private String totalAmt;
	private String paidAmt;
	private String deductableAmt;
	private String discountAmt;
	private String shippingAmt;
	private String frieghtAmt;
	private String rqstdAmt;
	/**
	 * conversionRate and sharePercentage are text too; a share of "25" on an amount of "200"
	 * yields 50 only after the caller parses both, since this class does no math.
	 */
	private String conversionRate;
	private String sharePercentage;
	private String invAmt;
	
	public String getPartAmt() {
		return partAmt;
	}
	public void setPartAmt(String partAmt) {
		this.partAmt = partAmt;
	}
	public String getLaborAmt() {
		return laborAmt;
	}
	public void setLaborAmt(String laborAmt) {
		this.laborAmt = laborAmt;
	}
	public String getOtherAmt() {
		return otherAmt;
	}
	public void setOtherAmt(String otherAmt) {
		this.otherAmt = otherAmt;
	}
	public String getFlatAmt() {
		return flatAmt;
	}
	public void setFlatAmt(String flatAmt) {
		this.flatAmt = flatAmt;
	}
	public String getTaxAmt() {
		return taxAmt;
	}
	public void setTaxAmt(String taxAmt) {
		this.taxAmt = taxAmt;
	}
	public String getHandlingAmt() {
		return handlingAmt;
	}
	public void setHandlingAmt(String handlingAmt) {
		this.handlingAmt = handlingAmt;
	}
	public String getTotalAmt() {
		return totalAmt;
	}
	public void setTotalAmt(String totalAmt) {
		this.totalAmt = totalAmt;
	}
	public String getPaidAmt() {
		return paidAmt;
	}
	public void setPaidAmt(String paidAmt) {
		this.paidAmt = paidAmt;
	}
	public String getDeductableAmt() {
		return deductableAmt;
	}
	public void setDeductableAmt(String deductableAmt) {
		this.deductableAmt = deductableAmt;
	}
	public String getDiscountAmt() {
		return discountAmt;
	}
	public void setDiscountAmt(String discountAmt) {
		this.discountAmt = discountAmt;
	}
	public String getShippingAmt() {
		return shippingAmt;
	}
	public void setShippingAmt(String shippingAmt) {
		this.shippingAmt = shippingAmt;
	}
	public String getFrieghtAmt() {
		return frieghtAmt;
	}
	public void setFrieghtAmt(String frieghtAmt) {
		this.frieghtAmt = frieghtAmt;
	}
	public String getRqstdAmt() {
		return rqstdAmt;
	}
	public void setRqstdAmt(String rqstdAmt) {
		this.rqstdAmt = rqstdAmt;
	}
	public String getConversionRate() {
		return conversionRate;
	}
	public void setConversionRate(String conversionRate) {
		this.conversionRate = conversionRate;
	}
	public String getSharePercentage() {
		return sharePercentage;
	}
	public void setSharePercentage(String sharePercentage) {
		this.sharePercentage = sharePercentage;
	}
	public String getInvAmt() {
		return invAmt;
	}
	public void setInvAmt(String invAmt) {
		this.invAmt = invAmt;
	}
	
	
	
}
