/*
 * Integer result codes used for the SDK bridge's init and login flags.
 */
package com.xs.zys;

public class SDKConst {
	public static final int SUCC = 1;
	public static final int FAIL = 2;
	public static final int LOGOUT = 3;
}
