/*
 * Plain data holder that pairs a display label with its value, both strings that may be null.
 */
package com.wellaren.data;

public final class LabelValuePair {
	public String label;
	public String value;
}
