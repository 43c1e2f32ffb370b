/*
 * Checks how condition specifications evaluate against the example feature's property values.
 * Before each test the feature is loaded again and wrapped in a ControlManager, which every
 * condition is evaluated against. The check helper wraps a condition's XML in a Constraint
 * element, parses it and evaluates its condition through the extension, so conditions can be
 * written inline. Several tests change a property with setProperty partway through, and each later
 * check in that test sees the new value.
 */
package com.obvezo.core.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.SpecificationElement;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.specification.AbstractConditionSpec;
import com.obvezo.core.extension.specification.ConstraintSpecification;
import com.obvezo.core.property.PropertyUtilities;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.example.ExampleHost;
import com.obvezo.framework.common.core.StructureValueDescriptor;
import com.obvezo.framework.common.extension.XMLElement;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.ExampleDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;

/**
 * Conditions over the example feature's property values: each operator, And/Or/Not, and property paths.
 */
@Copyright
public class ConditionTest {

	private FeatureImpl feature;
	private ControlManager values;

	/**
	 * Reloading before each test keeps one test's setProperty calls from changing the values
	 * another test sees.
	 */
	@Before
	public void load() throws Exception {
		feature = ExampleHost.loadFeature();
		values = new ControlManager(feature.getSession(), feature, null);
	}

	private boolean holds(AbstractConditionSpec specification) {
		return ExampleDialog.extension(feature).getCondition(specification, feature).evaluate(values);
	}

	/**
	 * The condition XML is also the assertion message, so a failure names the condition that gave
	 * the wrong result.
	 */
	private void check(boolean expected, String condition) throws Exception {
		SpecificationElement constraint = SpecificationElement.readSpecification(
				new ByteArrayInputStream(("<Constraint>" + condition + "</Constraint>").getBytes(StandardCharsets.UTF_8)), "test");
		assertEquals(condition, expected, holds(((ConstraintSpecification) constraint).getConditionSpecification()));
	}

	@Test(timeout = 20000)
	public void theExampleConstraintsFollowThePropertyValues() {
		Iterator<XMLElement> constraints = feature.getFeatureDescriptor().getFeatureSpecification()
				.getChildElements(new String[] { "Validations", "Validation", "Constraints", "Constraint" });
		// the first, on maxIterations, is ValidationTest's
		constraints.next();
		// SpecificationElementTest asserts that this second constraint's condition is an Or. The
		// test expects it to hold at first, to fail once target is cleared, and to hold again when
		// customRoles is false.
		AbstractConditionSpec target = ((ConstraintSpecification) constraints.next()).getConditionSpecification();
		assertEquals(true, holds(target));
		feature.setProperty("target", "");
		assertEquals(false, holds(target));
		feature.setProperty("customRoles", Boolean.FALSE);
		assertEquals(true, holds(target));
	}

	@Test(timeout = 20000)
	public void operatorsCompareNumbersAsNumbersAndOtherValuesAsText() throws Exception {
		// Together these checks require maxIterations to equal 100 as a number. It is greater than
		// 20 and not less than 20, not_equals 1e2 is false, and it is below 101. The operator
		// names are matched in any case.
		check(true, "<Condition property='maxIterations' op='greater_than' value='20'/>");
		check(false, "<Condition property='maxIterations' op='LESS_THAN' value='20'/>");
		check(false, "<Condition property='maxIterations' op='not_equals' value='1e2'/>");
		check(false, "<Condition property='maxIterations' op='greater_or_equal' value='101'/>");
		// With no op attribute, the test expects the value '0.950' to match the confidence value.
		check(true, "<Condition property='confidence' value='0.950'/>");
		// modelName is not numeric, so greater_than compares text, and the model name must sort
		// after "max".
		check(true, "<Condition property='modelName' op='greater_than' value='max'/>");
		check(true, "<Condition property='method' value='linear'/>");
		check(true, "<Condition property='weightField' op='empty'/>");
		check(true, "<Condition property='inputs' op='empty'/>");
		check(true, "<Condition property='fieldSettings' op='Empty'/>");
		check(false, "<Condition property='target' op='empty'/>");
		// After modelName is set to the empty string, not_empty no longer holds.
		feature.setProperty("modelName", "");
		check(false, "<Condition property='modelName' op='not_empty'/>");
	}

	@Test(timeout = 20000)
	public void andOrNotCombineConditions() throws Exception {
		// The assertions require useWeights to be false, so yes always holds and no never does.
		String yes = "<Condition property='useWeights' value='false'/>";
		String no = "<Condition property='useWeights' value='true'/>";
		check(true, "<And>" + yes + yes + "</And>");
		check(false, "<And>" + yes + no + "</And>");
		check(true, "<Or>" + no + yes + "</Or>");
		check(false, "<Or>" + no + no + "</Or>");
		check(false, "<Not>" + yes + "</Not>");
		check(true, "<Not><And>" + yes + no + "</And></Not>");
	}

	@Test(timeout = 20000)
	public void propertyPathsReachStructureAttributes() throws Exception {
		PropertyUtilities paths = PropertyUtilities.getInstance();
		StructureValueDescriptor options = (StructureValueDescriptor) feature.getPropertyValueDescriptor("options");
		// The structure's values are given by position. The assertion below expects scale to read
		// 2.5, so scale is the second attribute.
		feature.setProperty("options", new DefaultStructure(options.getStructureDefinition(), new Object[] { Boolean.FALSE, 2.5 }));
		// A path is a property name and an attribute name joined by a colon. An unknown attribute,
		// or a property that is not a structure, gives null.
		assertEquals("scale", paths.getValueDescriptor(feature, "options:scale").getName());
		assertNull(paths.getValueDescriptor(feature, "options:nothing"));
		assertNull(paths.getValueDescriptor(feature, "modelName:scale"));
		assertEquals(2.5, paths.getPropertyValue(feature, "options:scale"));
		assertNull(paths.getPropertyValue(feature, "modelName:length"));
		// 2.5 is greater than 2.25 as a number, so a condition on a property path holds.
		check(true, "<Condition property='options:scale' op='greater_than' value='2.25'/>");
	}
}
