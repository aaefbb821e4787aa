/*
 * Tab index constants that match the order of MainActivity's fragment list.
 */
package com.mc.security.utils;

public class FragmentUtil {
	public static class TabIndex {

		public static final int TAB_MSG = 0;
		public static final int TAB_CONTACT = 1;
		public static final int TAB_DYNAMIC = 2;

	}
}
