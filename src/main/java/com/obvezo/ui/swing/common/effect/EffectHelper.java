package com.obvezo.ui.swing.common.effect;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.FieldNameListProperty;
import com.obvezo.core.property.descriptor.IntegerListProperty;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.ValueType;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.field.FieldDisplay;
import com.obvezo.ui.swing.common.field.FieldRendererHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Makes effect structures and writes them as expressions: an effect's "Fields" are crossed ("a*b") and a field
 * whose "NestingLevels" entry is deeper than its predecessor's is nested in it ("a(b)").
 */
@Copyright
public class EffectHelper {
	static final String FIELDS = "Fields";
	static final String NESTING_LEVELS = "NestingLevels";

	private EffectHelper() {
	}

	/**
	 * Makes the main effect of one field.
	 * 
	 * @param fieldName the field
	 * @param effectName the name of the effect's structure definition
	 * @return the effect structure
	 */
	public static Structure createEffectStructureFromFieldName(String fieldName, String effectName) {
		DefaultStructureDefinition definition = new DefaultStructureDefinition(effectName, ValueType.EFFECT_STRUCTURE);
		definition.addAttribute(new FieldNameListProperty(FIELDS));
		definition.addAttribute(new IntegerListProperty(NESTING_LEVELS));
		List<String> fields = new ArrayList<String>(Collections.singletonList(fieldName));
		List<Integer> levels = new ArrayList<Integer>(Collections.singletonList(Integer.valueOf(0)));
		return new DefaultStructure(definition, new Object[] { fields, levels });
	}

	/** Returns the expression of the model's effect at the index, its fields shown in the model's name style. */
	public static String toEffectExpression(EffectListModel model, int index) {
		DataModel dataModel = model.getDataModelProvider() == null ? null : model.getDataModelProvider().getDataModel();
		return toEffectExpression(model.getElementAt(index), model.getNameStyle(), dataModel);
	}

	static String toEffectExpression(Structure effect, FieldDisplay.NameStyle style, DataModel dataModel) {
		List<?> fields = (List<?>) effect.getAttributeValue(FIELDS);
		List<?> levels = (List<?>) effect.getAttributeValue(NESTING_LEVELS);
		StringBuilder expression = new StringBuilder();
		int previousLevel = 0;
		int depth = 0;
		for (int index = 0; fields != null && index < fields.size(); index++) {
			int level = levels != null && index < levels.size() ? ((Number) levels.get(index)).intValue() : 0;
			if (index > 0 && level > previousLevel) {
				expression.append("(".repeat(level - previousLevel));
				depth += level - previousLevel;
			} else if (index > 0) {
				int close = Math.min(previousLevel - level, depth);
				expression.append(")".repeat(close)).append('*');
				depth -= close;
			}
			previousLevel = level;
			String fieldName = String.valueOf(fields.get(index));
			Field field = dataModel == null ? null : dataModel.getField(fieldName);
			String label = field == null ? null : field.getFieldLabel();
			boolean hasLabel = label != null && label.length() > 0;
			expression.append(style == FieldDisplay.NameStyle.name || !hasLabel ? fieldName
					: style == FieldDisplay.NameStyle.label ? label : label + " [" + fieldName + "]");
		}
		return expression.append(")".repeat(depth)).toString();
	}

	/** Returns the measurement icon of a one-field effect, or null. */
	static Icon getEffectIcon(Structure effect, DataModel dataModel, SwingResourceProvider systemResources) {
		List<?> fields = (List<?>) effect.getAttributeValue(FIELDS);
		if (fields == null || fields.size() != 1 || dataModel == null || systemResources == null) {
			return null;
		}
		Field field = dataModel.getField(String.valueOf(fields.get(0)));
		URL url = field == null ? null
				: systemResources.getImageURL(FieldRendererHelper.getInstance().getFieldTypeResourceKey(field));
		return url == null ? null : new ImageIcon(url);
	}
}
