/*
 * Mutable holder for one am_system row. Its fields start as an empty string or zero.
 */
package com.torvaza.common;

public class LPSystemVO {

	public String amDescription = "";
	public String amString = "";
	public int amInteger = 0;
	public double amNumeric = 0;
}
