/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.selvimex.domain.cxcloudconfig;

public class CxconnectConfig {
}
