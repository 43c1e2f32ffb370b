/*
 * Checks that the specification reader builds the expected element classes and typed attribute
 * values, both from inline XML and from the example extension's specification. Before each test
 * the example feature is loaded, and the extension manager and the example's specification root
 * are taken from its session. The helpers parse an XML string, search a subtree depth-first for a
 * control by element name and property, and drain an iterator into a list. The last test expects a
 * format error for malformed XML, for a file that is not a specification, and for a missing
 * resource.
 */
package com.obvezo.core.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.extension.exception.PaswSpecificationFormatError;
import com.obvezo.core.extension.manager.ExtensionManager;
import com.obvezo.core.extension.specification.*;
import com.obvezo.example.ExampleHost;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.extension.XMLElement;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Reading the example's specification: element classes, typed attributes and their defaults, lookups, error paths.
 */
@Copyright
public class SpecificationElementTest {

	private ExtensionManager manager;
	private SpecificationElement root;

	@Before
	public void load() throws Exception {
		// The cast gives access to the ExtensionManager, which the error tests use to load
		// extensions directly.
		manager = ((FrameworkApplicationSupportImpl) ExampleHost.loadFeature().getSession().getApplication()
				.getFrameworkApplicationSupport()).getExtensionManager();
		root = manager.getExtensionDescriptor(ExampleHost.EXTENSION_ID).getSpecificationRoot();
	}

	private static SpecificationElement read(String xml) throws PaswSpecificationFormatError {
		return SpecificationElement.readSpecification(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "test");
	}

	/** The first element of the subtree with the name whose property is the given one. */
	private static SpecificationElement control(SpecificationElement element, String name, String property) {
		// Calling equals on property avoids failing on elements that have no property attribute,
		// but property itself must not be null.
		if (element.getName().equals(name) && property.equals(element.getStringAttribute("property"))) {
			return element;
		}
		SpecificationElement found = null;
		// The loop stops at the first child subtree that contains a match, so the search returns
		// the first match in document order.
		for (Iterator<XMLElement> children = element.getChildElements(); found == null && children.hasNext();) {
			found = control((SpecificationElement) children.next(), name, property);
		}
		return found;
	}

	private static List<XMLElement> list(Iterator<XMLElement> elements) {
		List<XMLElement> list = new ArrayList<XMLElement>();
		elements.forEachRemaining(list::add);
		return list;
	}

	@Test(timeout = 20000)
	public void typedAttributesTakeTheirValuesOrDefaultsAndEnumerationsAnyCase() throws Exception {
		// The formatStyle ' PERCENT ' has padding and the wrong case, yet must read as PERCENT.
		// The value 'bogus' falls back to DEFAULT. In the measurement list, the spaces are trimmed
		// and the empty entry is skipped, which leaves three types.
		SpecificationElement panel = read("<Panel><SpinnerControl formatStyle=' PERCENT '/><SpinnerControl formatStyle='bogus'/>"
				+ "<Condition op='Not_Equals'/><MultiFieldChooserControl measurement='Nominal, FLAG,,continuous'/></Panel>");
		List<XMLElement> spinners = list(panel.getChildElements("SpinnerControl"));
		assertSame(FormatStyle.PERCENT, spinners.get(0).getEnumAttribute("formatStyle"));
		assertSame(FormatStyle.DEFAULT, spinners.get(1).getEnumAttribute("formatStyle"));
		assertSame(ConditionSpecification.Operator.NOT_EQUALS, ((ConditionSpecification) panel.getChildElement("Condition")).getOperator());
		assertEquals(Arrays.asList(MeasurementType.nominal, MeasurementType.flag, MeasurementType.continuous),
				((MultiFieldChooserControlSpecification) panel.getChildElement("MultiFieldChooserControl")).getMeasurementTypeList());
	}

	@Test(timeout = 20000)
	public void elementClassesFindElementAndChildPaths() {
		// The root stays a plain SpecificationElement while Feature and Condition elements get
		// their own classes, so the class depends on the element name.
		assertSame(SpecificationElement.class, root.getClass());
		SpecificationElement feature = root.findElement("Feature", "example");
		assertTrue(feature instanceof FeatureSpecification);
		SpecificationElement enabled = control(root, "SingleFieldChooserControl", "weightField").getChildElement("Enabled");
		assertSame(SpecificationElement.class, enabled.getClass());
		assertTrue(enabled.getChildElement("Condition") instanceof ConditionSpecification);
		// findElement also matches the element it is called on, so the root is found by its own
		// name and ID.
		assertSame(root, root.findElement("Extension", ExampleHost.EXTENSION_ID));
		assertNull(root.findElement("Feature", "countFields"));
		assertNull(feature.findElement("Action", "reset"));
		// Each name in the path selects children one level deeper. An empty path, asserted at the
		// end, yields only the element itself.
		List<XMLElement> constraints = list(feature.getChildElements(new String[] { "Validations", "Validation", "Constraints", "Constraint" }));
		assertEquals(2, constraints.size());
		assertTrue(((ConstraintSpecification) constraints.get(1)).getConditionSpecification() instanceof OrSpecification);
		assertEquals(Arrays.asList(feature), list(feature.getChildElements(new String[0])));
	}

	@Test(timeout = 20000)
	public void malformedOrMissingSpecificationsFail() {
		assertThrows(PaswSpecificationFormatError.class, () -> read("<Extension><Feature id='x'></Extension>"));
		ClassLoader loader = ExampleHost.class.getClassLoader();
		assertThrows(PaswSpecificationFormatError.class,
				() -> manager.loadExtension("bad", loader, "com/obvezo/example/example.properties", "com.obvezo.example.example"));
		assertThrows(PaswSpecificationFormatError.class,
				() -> manager.loadExtension("missing", loader, "com/obvezo/example/none.xml", "com.obvezo.example.example"));
		// An extension that fails to load leaves no descriptor behind.
		assertNull(manager.getExtensionDescriptor("bad"));
	}
}
