// Stand-in for the host application's data set.
package com.obvezo.stubs;

import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.FieldSortDirection;
import com.obvezo.framework.common.data.FieldSortMode;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The fields of the data set, read from a text file of one field a line (name, label, measurement, role,
 * storage and optionally the field's values, each value=label or value, separated by ';'; lines starting
 * with # are comments).
 */
public class StubDataModel implements DataModel {
	/**
	 * Holds the data set's fields in a list copied at construction, given directly or parsed by
	 * read from one comma-separated field a line; getField scans for an exact name and gives null
	 * if none matches, and fieldIterator sorts a copy case-insensitively by label or name when
	 * alphabetical, reverses it when descending, and iterates it read-only.
	 */
	private final List<Field> fields;

	public StubDataModel(List<Field> fields) {
		this.fields = new ArrayList<Field>(fields);
	}

	/** Reads the fields of a file in the format of stubs/resources/fields.txt. */
	public static StubDataModel read(InputStream input) throws IOException {
		List<Field> fields = new ArrayList<Field>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split(",", -1);
				if (parts.length != 5 && parts.length != 6) {
					throw new IOException("Expected name, label, measurement, role, storage[, values]: " + line);
				}
				String label = parts[1].trim();
				StubField field = new StubField(parts[0].trim(), label.isEmpty() ? null : label,
						MeasurementType.valueOf(parts[2].trim()), RoleType.valueOf(parts[3].trim()),
						StorageType.valueOf(parts[4].trim()));
				for (String value : parts.length == 6 ? parts[5].split(";") : new String[0]) {
					String[] valueAndLabel = value.split("=", 2);
					if (!valueAndLabel[0].isBlank()) {
						field.getValues().put(valueAndLabel[0].trim(), valueAndLabel.length > 1 ? valueAndLabel[1].trim() : null);
					}
				}
				fields.add(field);
			}
		}
		return new StubDataModel(fields);
	}

	/** Reads the fields of the stand-in's own data file, fields.txt. */
	public static StubDataModel readDefault() throws IOException {
		return read(StubDataModel.class.getResourceAsStream("/fields.txt"));
	}

	public int getFieldCount() {
		return fields.size();
	}

	public String getFieldName(int index) {
		return fields.get(index).getFieldName();
	}

	public Field getField(String fieldName) {
		for (Field field : fields) {
			if (field.getFieldName().equals(fieldName)) {
				return field;
			}
		}
		return null;
	}

	public Iterator<Field> fieldIterator(FieldSortMode mode, FieldSortDirection direction, boolean useLabels) {
		List<Field> sorted = new ArrayList<Field>(fields);
		if (mode == FieldSortMode.alphabetical) {
			sorted.sort(new Comparator<Field>() {
				public int compare(Field first, Field second) {
					return String.CASE_INSENSITIVE_ORDER.compare(sortName(first), sortName(second));
				}

				private String sortName(Field field) {
					return useLabels && field.getFieldLabel() != null ? field.getFieldLabel() : field.getFieldName();
				}
			});
		}
		if (direction == FieldSortDirection.descending) {
			Collections.reverse(sorted);
		}
		return Collections.unmodifiableList(sorted).iterator();
	}
}
