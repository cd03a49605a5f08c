/*
 * Selects how Q1Utils.getMetaValue reads a manifest meta-data entry as a string.
 */
package com.q1.platform;

public enum MetaValueType {
	Int,
	String,
	Long,
	Boolean,
	Ex
}
