package com.obvezo.core.extension.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvezo.core.container.DefaultContainer;
import com.obvezo.core.property.descriptor.EnumerationProperty;
import com.obvezo.core.property.descriptor.IntegerProperty;
import com.obvezo.core.property.descriptor.StructureMapProperty;
import com.obvezo.example.ExampleHost;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.core.ValueType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * The example feature's property defaults by value type, and its containers.
 */
public class FeatureImplTest {

	@Test(timeout = 20000)
	@SuppressWarnings("unchecked")
	public void propertyDefaultsFollowTheValueType() throws Exception {
		FeatureImpl feature = ExampleHost.loadFeature();
		assertEquals(Boolean.TRUE, feature.getProperty("customRoles"));
		assertEquals(100, feature.getProperty("maxIterations"));
		assertSame(((EnumerationProperty) feature.getPropertyValueDescriptor("method")).getEnumValue("linear"), feature.getProperty("method"));
		assertEquals("2024-01-01", new SimpleDateFormat("yyyy-MM-dd").format(feature.getProperty("startDate")));
		assertEquals("08:30:00", new SimpleDateFormat("HH:mm:ss").format(feature.getProperty("startTime")));
		assertEquals("2024-01-01 08:30:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(feature.getProperty("runAt")));
		assertEquals(Arrays.asList("sales", "churn"), feature.getProperty("keywords"));
		for (String name : new String[] { "inputs", "outputs", "effects", "randomEffects" }) {
			assertEquals(name, new ArrayList<Object>(), feature.getProperty(name));
		}
		assertTrue(((Map<?, ?>) feature.getProperty("fieldSettings")).isEmpty());
		assertEquals(1, ((IntegerProperty) feature.getPropertyValueDescriptor("maxIterations")).getLowerBound());
		assertSame(ValueType.EFFECT_STRUCTURE, feature.getPropertyValueDescriptor("effects").getValueType());
		StructureDefinition settings = ((StructureMapProperty) feature.getPropertyValueDescriptor("fieldSettings")).getStructureDefinition();
		assertEquals(1.0, settings.getAttributeDescriptor(settings.getAttributeIndex("weight")).getDefaultValue());
		((List<Object>) feature.getProperty("keywords")).add("extra");
		((Map<Object, Object>) feature.getProperty("fieldSettings")).put("age", null);
		FeatureImpl other = new FeatureImpl(feature.getFeatureDescriptor(), null, feature.getSession());
		assertEquals(Arrays.asList("sales", "churn"), other.getProperty("keywords"));
		assertTrue(((Map<?, ?>) other.getProperty("fieldSettings")).isEmpty());
	}

	@Test(timeout = 20000)
	public void containersTellTheirListenersAndKeyedContentReadsByKey() throws Exception {
		FeatureImpl feature = ExampleHost.loadFeature();
		List<String> events = new ArrayList<String>();
		feature.addContainerSetListener(event -> {
			assertSame(feature, event.getContainerProvider());
			events.add("first " + event.getContainerName());
			if (events.size() == 1) {
				feature.addContainerSetListener(later -> events.add("second " + later.getContainerName()));
			}
		});
		ExampleHost.setModel(feature);
		assertEquals(Arrays.asList("first model"), events);
		DefaultContainer model = (DefaultContainer) feature.getContainer("model");
		assertTrue(new String(model.getContentFromInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("PMML"));

		DefaultContainer keyed = new DefaultContainer(true);
		DefaultContainer.ContentKey key = new DefaultContainer.ContentKey();
		key.addKeyValue("model");
		key.addKeyValue("aux");
		assertNull(keyed.getContentFromInputStream(key));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : new String[] { "model/aux2", "model/aux" }) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(name.getBytes(StandardCharsets.UTF_8));
			}
		}
		keyed.setContentFromInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		feature.setContainer("stats", keyed);
		assertEquals(Arrays.asList("first model", "first stats", "second stats"), events);
		assertEquals("model/aux", new String(feature.getContainer("stats").getContentFromInputStream(key).readAllBytes(), StandardCharsets.UTF_8));
		key.addKeyValue("none");
		assertNull(keyed.getContentFromInputStream(key));
	}
}
