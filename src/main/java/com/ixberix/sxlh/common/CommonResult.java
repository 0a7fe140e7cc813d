/*
 * Three distinct string codes for an outcome: success, message and failure.
 */
package com.ixberix.sxlh.common;

public class CommonResult {
	public static String SUCCESS = "1";
	public static String MESSAGE = "2";
	public static String FAIL = "3";
}
