/*
 * Fixes the value type to DOUBLE and keeps both bounds as given; this class only reports them and
 * never compares them with each other or with any value.
 */
package com.obvezo.core.property.descriptor;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueType;

/**
 * Describes a real-valued property with its lower and upper bounds.
 */
@Copyright
public class DoubleProperty extends DefaultProperty {

	private final double lowerBound;
	private final double upperBound;

	public DoubleProperty(String name, boolean collection, double lowerBound, double upperBound) {
		super(name, ValueType.DOUBLE, collection);
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	public double getLowerBound() {
		return lowerBound;
	}

	public double getUpperBound() {
		return upperBound;
	}
}
