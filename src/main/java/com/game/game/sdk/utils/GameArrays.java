/*
 * Linear membership test: it returns false for a null or empty array, otherwise true at the first
 * element whose equals accepts val.
 */
package com.game.game.sdk.utils;

public class GameArrays {

	public static boolean contain(Object[] arr,Object val) {
		boolean found = false;
		if(arr != null && arr.length != 0) {
			for (Object object : arr) {
				if(object.equals(val)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}
}
