/*
 * Loads the example feature through ExampleHost and checks its property defaults and its container
 * events. The first test reads each property's default, compares date and time values through
 * fixed formats, and requires the enumeration default to be the descriptor's own value. It then
 * changes the first feature's list and map defaults and builds a second feature from the same
 * descriptor and session, to show that each feature gets its own default values. The second test
 * registers a container set listener and sets one container.
 */
package com.obvezo.core.extension.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.container.ContainerSetEvent;
import com.obvezo.core.container.ContainerSetListener;
import com.obvezo.core.container.DefaultContainer;
import com.obvezo.core.property.descriptor.EnumerationProperty;
import com.obvezo.example.ExampleHost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The example feature's property defaults by value type, each a new value of the feature, and its container set events.
 */
@Copyright
public class FeatureImplTest {

	@Test(timeout = 20000)
	@SuppressWarnings("unchecked")
	public void propertyDefaultsFollowTheValueType() throws Exception {
		FeatureImpl feature = ExampleHost.loadFeature();
		assertEquals(Boolean.TRUE, feature.getProperty("customRoles"));
		assertEquals(100, feature.getProperty("maxIterations"));
		assertEquals(0.95, feature.getProperty("confidence"));
		// assertSame, not assertEquals: the default must be the very instance that the
		// descriptor's enumeration property gives for "linear".
		assertSame(((EnumerationProperty) feature.getPropertyValueDescriptor("method")).getEnumValue("linear"), feature.getProperty("method"));
		// Formatting in the default time zone compares only the fields in the pattern, so the time
		// of day in the date default does not matter here.
		assertEquals("2024-01-01", new SimpleDateFormat("yyyy-MM-dd").format(feature.getProperty("startDate")));
		assertEquals("08:30:00", new SimpleDateFormat("HH:mm:ss").format(feature.getProperty("startTime")));
		assertEquals("2024-01-01 08:30:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(feature.getProperty("runAt")));
		assertEquals(Arrays.asList("sales", "churn"), feature.getProperty("keywords"));
		assertEquals(new ArrayList<Object>(), feature.getProperty("inputs"));
		assertTrue(((Map<?, ?>) feature.getProperty("fieldSettings")).isEmpty());
		((List<Object>) feature.getProperty("keywords")).add("extra");
		((Map<Object, Object>) feature.getProperty("fieldSettings")).put("age", null);
		// The first feature's keywords now hold "extra" and its fieldSettings hold an "age" key,
		// so these two checks pass only if the second feature's defaults are separate objects.
		FeatureImpl other = new FeatureImpl(feature.getFeatureDescriptor(), null, feature.getSession());
		assertEquals(Arrays.asList("sales", "churn"), other.getProperty("keywords"));
		assertTrue(((Map<?, ?>) other.getProperty("fieldSettings")).isEmpty());
	}

	@Test(timeout = 20000)
	public void containerSetEventNamesTheContainer() throws Exception {
		FeatureImpl feature = ExampleHost.loadFeature();
		final List<String> names = new ArrayList<String>();
		feature.addContainerSetListener(new ContainerSetListener() {
			public void containerChanged(ContainerSetEvent event) {
				names.add(event.getContainerName());
			}
		});
		// One setContainer call must give exactly one event, and the listener records the
		// container name that the event carries.
		feature.setContainer("statistics", new DefaultContainer(false));
		assertEquals(Arrays.asList("statistics"), names);
	}
}
