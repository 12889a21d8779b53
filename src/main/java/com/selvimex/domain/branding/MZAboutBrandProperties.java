/*
 * Holds string-valued branding settings: two image names, dark and light font colors, normal and
 * big font sizes, and colors for a build label and a powered-by label, on top of the shared
 * settings inherited from MZBrandCommon. Each setter stores its String unchanged and each getter
 * returns it unchanged, with no parsing or checks, so an unset value reads back as null.
 */
package com.selvimex.domain.branding;

public class MZAboutBrandProperties extends MZBrandCommon {
	private
	String appImageName;
	private
	String mizeImageName;
	private
	String darkFontColor;
	private
	String lightFontColor;
	/**
	 * Font sizes are kept as text, so a caller that needs a number must parse it; a null or
	 * non-numeric value passes through these accessors untouched.
	 */
	private
	String normalFontSize;

	private
	String bigFontSize;
	private
	String buildLabelColor;
	private
	String poweredByLabelColor;

	public String getAppImageName() {
		return appImageName;
	}

	public void setAppImageName(String appImageName) {
		this.appImageName = appImageName;
	}

	public String getMizeImageName() {
		return mizeImageName;
	}

	public void setMizeImageName(String mizeImageName) {
		this.mizeImageName = mizeImageName;
	}

	public String getDarkFontColor() {
		return darkFontColor;
	}

	public void setDarkFontColor(String darkFontColor) {
		this.darkFontColor = darkFontColor;
	}

	public String getLightFontColor() {
		return lightFontColor;
	}

	public void setLightFontColor(String lightFontColor) {
		this.lightFontColor = lightFontColor;
	}

	public String getNormalFontSize() {
		return normalFontSize;
	}

	public void setNormalFontSize(String normalFontSize) {
		this.normalFontSize = normalFontSize;
	}

	public String getBigFontSize() {
		return bigFontSize;
	}

	public void setBigFontSize(String bigFontSize) {
		this.bigFontSize = bigFontSize;
	}

	public String getBuildLabelColor() {
		return buildLabelColor;
	}

	public void setBuildLabelColor(String buildLabelColor) {
		this.buildLabelColor = buildLabelColor;
	}

	public String getPoweredByLabelColor() {
		return poweredByLabelColor;
	}

	public void setPoweredByLabelColor(String poweredByLabelColor) {
		this.poweredByLabelColor = poweredByLabelColor;
	}

}
