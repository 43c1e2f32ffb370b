package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import javax.swing.JComboBox;

/**
 * A combo box of the data model's fields, shown with their labels and measurement icons.
 */
@Copyright
public class FieldComboBox extends JComboBox {
	/**
	 * The renderer is given this combo box as well as being installed on it.
	 */
	public FieldComboBox(DefaultFieldComboBoxModel model, SwingResourceProvider systemResources) {
		super(model);
		FieldListRenderer renderer = new FieldListRenderer(systemResources);
		renderer.setComboBox(this);
		setRenderer(renderer);
	}

	/**
	 * Throws ClassCastException if the model was later replaced by one of another type.
	 */
	public DefaultFieldComboBoxModel getFieldComboBoxModel() {
		return (DefaultFieldComboBoxModel) getModel();
	}
}
