/*
 * Subclasses LocalizationHelper, adding or overriding nothing, so it inherits all behaviour
 * unchanged.
 */
package com.selvimex.pdi.agco;

import com.selvimex.common.LocalizationHelper;

public class AgcoLocalizationHelper extends LocalizationHelper{
}
