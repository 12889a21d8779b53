/*
 * Holds styling values for form widgets: buttons, check boxes, edit fields, radio buttons,
 * switches, labels and mandatory markers. These are added to what the class inherits from
 * MZBrandCommon. Each widget kind has a colour, a font family and a size, all kept as Strings
 * exactly as given, with no parsing or defaults. Field names use underscores and the accessors
 * follow them, for example setButton_txt_size for button_txt_size.
 */
package com.selvimex.domain.branding;

public class MZWidgetsBrandProperties extends MZBrandCommon {

	/**
	 * Button, check box and edit entries expose setters only. Radio button, switch and label
	 * entries have both a getter and a setter.
	 */
	private String button_background_color;
	private String button_txt_color;
	private String button_txt_fontfamily;
	/**
	 * Sizes are text, so a value with a unit suffix is stored as-is; no conversion to a number
	 * happens here.
	 */
	private String button_txt_size;
	private String check_box_txt_color;
	private String check_box_txt_fontfamily;
	private String check_box_txt_size;
	private String edit_txt_color;
	private String edit_txt_fontfamily;
	private String edit_txt_size;
	private String radio_button_txt_color;
	private String radio_button_txt_fontfamily;
	private String radio_button_txt_size;
	private String switch_txt_color;
	private String switch_txt_fontfamily;
	private String switch_txt_size;
	private String txt_label_color;
	/**
	 * A flag held as a String rather than a boolean, so callers compare its text. Null means it
	 * was never set.
	 */
	private String txt_label_color_is_enabled;
	private String txt_label_fontfamily;
	private String txt_label_size;
	/**
	 * For mandatory-marker styling, colour and size have getters, while the font family has a
	 * setter only.
	 */
	private String txt_mandatory_color;
	private String txt_mandatory_fontfamily;
	private String txt_mandatory_size;

	/**
	 * Each setter replaces the stored value outright; passing null clears it.
	 */
	public void setButton_background_color(String button_background_color) {
		this.button_background_color = button_background_color;
	}

	public void setButton_txt_color(String button_txt_color) {
		this.button_txt_color = button_txt_color;
	}

	public void setButton_txt_fontfamily(String button_txt_fontfamily) {
		this.button_txt_fontfamily = button_txt_fontfamily;
	}

	public void setButton_txt_size(String button_txt_size) {
		this.button_txt_size = button_txt_size;
	}

	public void setCheck_box_txt_color(String check_box_txt_color) {
		this.check_box_txt_color = check_box_txt_color;
	}

	public void setCheck_box_txt_fontfamily(String check_box_txt_fontfamily) {
		this.check_box_txt_fontfamily = check_box_txt_fontfamily;
	}

	public void setCheck_box_txt_size(String check_box_txt_size) {
		this.check_box_txt_size = check_box_txt_size;
	}

	public void setEdit_txt_color(String edit_txt_color) {
		this.edit_txt_color = edit_txt_color;
	}

	public void setEdit_txt_fontfamily(String edit_txt_fontfamily) {
		this.edit_txt_fontfamily = edit_txt_fontfamily;
	}

	public void setEdit_txt_size(String edit_txt_size) {
		this.edit_txt_size = edit_txt_size;
	}

	/**
	 * Getters return the last value set, or null when none was set, since no field has an
	 * initializer.
	 */
	public String getRadio_button_txt_color() {
		return radio_button_txt_color;
	}

	public void setRadio_button_txt_color(String radio_button_txt_color) {
		this.radio_button_txt_color = radio_button_txt_color;
	}

	public String getRadio_button_txt_fontfamily() {
		return radio_button_txt_fontfamily;
	}

	public void setRadio_button_txt_fontfamily(String radio_button_txt_fontfamily) {
		this.radio_button_txt_fontfamily = radio_button_txt_fontfamily;
	}

	public String getRadio_button_txt_size() {
		return radio_button_txt_size;
	}

	public void setRadio_button_txt_size(String radio_button_txt_size) {
		this.radio_button_txt_size = radio_button_txt_size;
	}

	public String getSwitch_txt_color() {
		return switch_txt_color;
	}

	public void setSwitch_txt_color(String switch_txt_color) {
		this.switch_txt_color = switch_txt_color;
	}

	public String getSwitch_txt_fontfamily() {
		return switch_txt_fontfamily;
	}

	public void setSwitch_txt_fontfamily(String switch_txt_fontfamily) {
		this.switch_txt_fontfamily = switch_txt_fontfamily;
	}

	public String getSwitch_txt_size() {
		return switch_txt_size;
	}

	public void setSwitch_txt_size(String switch_txt_size) {
		this.switch_txt_size = switch_txt_size;
	}

	public String getTxt_label_color() {
		return txt_label_color;
	}

	public void setTxt_label_color(String txt_label_color) {
		this.txt_label_color = txt_label_color;
	}

	public String getTxt_label_color_is_enabled() {
		return txt_label_color_is_enabled;
	}

	public void setTxt_label_color_is_enabled(String txt_label_color_is_enabled) {
		this.txt_label_color_is_enabled = txt_label_color_is_enabled;
	}

	public String getTxt_label_fontfamily() {
		return txt_label_fontfamily;
	}

	public void setTxt_label_fontfamily(String txt_label_fontfamily) {
		this.txt_label_fontfamily = txt_label_fontfamily;
	}

	public String getTxt_label_size() {
		return txt_label_size;
	}

	public void setTxt_label_size(String txt_label_size) {
		this.txt_label_size = txt_label_size;
	}

	public String getTxt_mandatory_color() {
		return txt_mandatory_color;
	}

	public void setTxt_mandatory_color(String txt_mandatory_color) {
		this.txt_mandatory_color = txt_mandatory_color;
	}

	public void setTxt_mandatory_fontfamily(String txt_mandatory_fontfamily) {
		this.txt_mandatory_fontfamily = txt_mandatory_fontfamily;
	}

	public String getTxt_mandatory_size() {
		return txt_mandatory_size;
	}

	public void setTxt_mandatory_size(String txt_mandatory_size) {
		this.txt_mandatory_size = txt_mandatory_size;
	}
}
