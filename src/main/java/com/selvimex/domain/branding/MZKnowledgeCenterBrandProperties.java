/*
 * Holds the styling for a knowledge center screen as plain strings on top of MZBrandCommon: font
 * names, sizes and colors for the logo, headings, help icon, quick search, recent items and result
 * items, plus one image name. Every field is public and also has a getter and setter that only
 * read or replace it, so values are never parsed, defaulted or checked. Sizes and colors are kept
 * as text, so a value such as "16" reaches the caller unchanged.
 */
package com.selvimex.domain.branding;

public class MZKnowledgeCenterBrandProperties extends MZBrandCommon{

	/**
	 * The KC fields start with two capitals; under the JavaBeans naming rule their accessors
	 * define properties such as KCLogoFontName, the same as the fields, because a name whose first
	 * two letters are capitals is not lowered.
	 */
	public String KCLogoFontName;
	public String KCLogoFontSize;
	public String KCLogoFontColor;
	/**
	 * The home page heading has only a size and a color; no font name is stored for it.
	 */
	public String homePageHeadingSize;
	public String homePageHeadingColor;
	public String helpIconFontSize;
	public String helpIconFontColor;
	/**
	 * The help icon and quick search each keep a font name as well as a size and color, unlike the
	 * headings.
	 */
	public String helpIconFontName;  
	public String quickSearchFontName;
	public String quickSearchFontColor;
	public String quickSearchFontSize;
	/**
	 * Quick search has two sets: the font trio above, and a value color and size with no font name
	 * of their own.
	 */
	public String quickSearchValueColor;
	public String quickSearchValueSize;
	public String recentsHeadingColor;
	public String recentsHeadingSize;
	
	/**
	 * Recent item styling splits into icon, title name and subtitle name, each with a size and
	 * color, plus polygonImgName, which stores an image name tied to none of them.
	 */
	public String recentTitleIconSize;
	public String recentTitleIconColor;
	public String recentTitleNameSize;
	public String recentTitleNameColor;
	public String recentSubTitleNameSize;
	public String recentSubTitleNameColor;
	public String polygonImgName;
	
	/**
	 * Result items follow the same pattern with a title icon and three labels (title, summary and
	 * details), each a size and color pair.
	 */
	public String resultTitleIconSize;
	public String resultTitleIconColor;
	public String resultTitleLabelSize;
	public String resultTitleLabelColor;
	public String resultSummaryLabelSize;
	public String resultSummaryLabelColor;
	public String resultDetailsLabelSize;
	public String resultDetailsLabelColor;
	
	/**
	 * The quick search value and polygon accessors come before the rest, out of field order; the
	 * order has no effect, since each pair touches one field.
	 */
	public String getQuickSearchValueColor() {
		return quickSearchValueColor;
	}
	public void setQuickSearchValueColor(String quickSearchValueColor) {
		this.quickSearchValueColor = quickSearchValueColor;
	}
	public String getQuickSearchValueSize() {
		return quickSearchValueSize;
	}
	public void setQuickSearchValueSize(String quickSearchValueSize) {
		this.quickSearchValueSize = quickSearchValueSize;
	}
	public String getPolygonImgName() {
		return polygonImgName;
	}
	public void setPolygonImgName(String polygonImgName) {
		this.polygonImgName = polygonImgName;
	}
	public String getKCLogoFontName() {
		return KCLogoFontName;
	}
	/**
	 * The parameter starts with a lowercase k, so it does not shadow the field and the assignment
	 * needs no this prefix; renaming the parameter to match the field would turn this into a
	 * self-assignment unless this. is added.
	 */
	public void setKCLogoFontName(String kCLogoFontName) {
		KCLogoFontName = kCLogoFontName;
	}
	public String getKCLogoFontSize() {
		return KCLogoFontSize;
	}
	public void setKCLogoFontSize(String kCLogoFontSize) {
		KCLogoFontSize = kCLogoFontSize;
	}
	public String getKCLogoFontColor() {
		return KCLogoFontColor;
	}
	public void setKCLogoFontColor(String kCLogoFontColor) {
		KCLogoFontColor = kCLogoFontColor;
	}
	
	/**
	 * A heading or help icon setter given null clears the stored value, and the getter then
	 * returns null.
	 */
	public String getHomePageHeadingSize() {
		return homePageHeadingSize;
	}
	public void setHomePageHeadingSize(String homePageHeadingSize) {
		this.homePageHeadingSize = homePageHeadingSize;
	}
	public String getHomePageHeadingColor() {
		return homePageHeadingColor;
	}
	public void setHomePageHeadingColor(String homePageHeadingColor) {
		this.homePageHeadingColor = homePageHeadingColor;
	}
	public String getHelpIconFontSize() {
		return helpIconFontSize;
	}
	public void setHelpIconFontSize(String helpIconFontSize) {
		this.helpIconFontSize = helpIconFontSize;
	}
	public String getHelpIconFontColor() {
		return helpIconFontColor;
	}
	public void setHelpIconFontColor(String helpIconFontColor) {
		this.helpIconFontColor = helpIconFontColor;
	}
	public String getHelpIconFontName() {
		return helpIconFontName;
	}
	public void setHelpIconFontName(String helpIconFontName) {
		this.helpIconFontName = helpIconFontName;
	}
	public String getQuickSearchFontName() {
		return quickSearchFontName;
	}
	public void setQuickSearchFontName(String quickSearchFontName) {
		this.quickSearchFontName = quickSearchFontName;
	}
	public String getQuickSearchFontColor() {
		return quickSearchFontColor;
	}
	public void setQuickSearchFontColor(String quickSearchFontColor) {
		this.quickSearchFontColor = quickSearchFontColor;
	}
	public String getQuickSearchFontSize() {
		return quickSearchFontSize;
	}
	public void setQuickSearchFontSize(String quickSearchFontSize) {
		this.quickSearchFontSize = quickSearchFontSize;
	}
	/**
	 * The recent item accessors follow the same icon, title and subtitle order as the fields.
	 */
	public String getRecentsHeadingColor() {
		return recentsHeadingColor;
	}
	public void setRecentsHeadingColor(String recentsHeadingColor) {
		this.recentsHeadingColor = recentsHeadingColor;
	}
	public String getRecentsHeadingSize() {
		return recentsHeadingSize;
	}
	public void setRecentsHeadingSize(String recentsHeadingSize) {
		this.recentsHeadingSize = recentsHeadingSize;
	}
	public String getRecentTitleIconSize() {
		return recentTitleIconSize;
	}
	public void setRecentTitleIconSize(String recentTitleIconSize) {
		this.recentTitleIconSize = recentTitleIconSize;
	}
	public String getRecentTitleIconColor() {
		return recentTitleIconColor;
	}
	public void setRecentTitleIconColor(String recentTitleIconColor) {
		this.recentTitleIconColor = recentTitleIconColor;
	}
	public String getRecentTitleNameSize() {
		return recentTitleNameSize;
	}
	public void setRecentTitleNameSize(String recentTitleNameSize) {
		this.recentTitleNameSize = recentTitleNameSize;
	}
	public String getRecentTitleNameColor() {
		return recentTitleNameColor;
	}
	public void setRecentTitleNameColor(String recentTitleNameColor) {
		this.recentTitleNameColor = recentTitleNameColor;
	}
	public String getRecentSubTitleNameSize() {
		return recentSubTitleNameSize;
	}
	public void setRecentSubTitleNameSize(String recentSubTitleNameSize) {
		this.recentSubTitleNameSize = recentSubTitleNameSize;
	}
	public String getRecentSubTitleNameColor() {
		return recentSubTitleNameColor;
	}
	public void setRecentSubTitleNameColor(String recentSubTitleNameColor) {
		this.recentSubTitleNameColor = recentSubTitleNameColor;
	}
	/**
	 * The result item accessors run to the end of the class, and each stores its argument as
	 * given.
	 */
	public String getResultTitleIconSize() {
		return resultTitleIconSize;
	}
	public void setResultTitleIconSize(String resultTitleIconSize) {
		this.resultTitleIconSize = resultTitleIconSize;
	}
	public String getResultTitleIconColor() {
		return resultTitleIconColor;
	}
	public void setResultTitleIconColor(String resultTitleIconColor) {
		this.resultTitleIconColor = resultTitleIconColor;
	}
	public String getResultTitleLabelSize() {
		return resultTitleLabelSize;
	}
	public void setResultTitleLabelSize(String resultTitleLabelSize) {
		this.resultTitleLabelSize = resultTitleLabelSize;
	}
	public String getResultTitleLabelColor() {
		return resultTitleLabelColor;
	}
	public void setResultTitleLabelColor(String resultTitleLabelColor) {
		this.resultTitleLabelColor = resultTitleLabelColor;
	}
	public String getResultSummaryLabelSize() {
		return resultSummaryLabelSize;
	}
	public void setResultSummaryLabelSize(String resultSummaryLabelSize) {
		this.resultSummaryLabelSize = resultSummaryLabelSize;
	}
	public String getResultSummaryLabelColor() {
		return resultSummaryLabelColor;
	}
	public void setResultSummaryLabelColor(String resultSummaryLabelColor) {
		this.resultSummaryLabelColor = resultSummaryLabelColor;
	}
	public String getResultDetailsLabelSize() {
		return resultDetailsLabelSize;
	}
	public void setResultDetailsLabelSize(String resultDetailsLabelSize) {
		this.resultDetailsLabelSize = resultDetailsLabelSize;
	}
	public String getResultDetailsLabelColor() {
		return resultDetailsLabelColor;
	}
	public void setResultDetailsLabelColor(String resultDetailsLabelColor) {
		this.resultDetailsLabelColor = resultDetailsLabelColor;
	}

}
