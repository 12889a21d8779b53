package com.selvimex.pdi.meta.common;

public class InspectionMetaUtils {
}
