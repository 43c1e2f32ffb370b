/*
 * Fixes the value type to INTEGER and keeps both bounds as given; this class only reports them and
 * never compares them with each other or with any value.
 */
package com.obvezo.core.property.descriptor;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueType;

/**
 * Describes an integer property with its lower and upper bounds.
 */
@Copyright
public class IntegerProperty extends DefaultProperty {

	private final int lowerBound;
	private final int upperBound;

	public IntegerProperty(String name, boolean collection, int lowerBound, int upperBound) {
		super(name, ValueType.INTEGER, collection);
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	public int getLowerBound() {
		return lowerBound;
	}

	public int getUpperBound() {
		return upperBound;
	}
}
