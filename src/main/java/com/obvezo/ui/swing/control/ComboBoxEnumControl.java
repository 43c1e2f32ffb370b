package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.EnumerationValueDescriptor;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.EnumListRenderer;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * <code>ComboBoxEnumControl</code> class is a combobox control which manages an enum
 * type value
 */
@Copyright
public class ComboBoxEnumControl extends AbstractSingleSwingControl implements ActionListener {
	/**
	 * Constructs a <code>ComboBoxEnumControl</code>
	 *
	 * @param bWithLabel
	 *            if <code>true</code> has a label else doesn't have a label
	 * @param bAddLabelSuffix
	 *            if <code>true</code> the label gets the label suffix else it does not
	 * @param bLabelAbove
	 *            if <code>true</code> the label is above the combobox else it is not
	 * @param nLabelWidth
	 *            the width of the label
	 * @param valueDescriptor
	 *            the <code>EnumerationValueDescriptor</code>
	 * @param sResourceKey
	 *            the resource key of the label
	 * @param sEnumResourceKey
	 *            the enum resource key
	 * @param resourceProvider
	 *            the <code>SwingResourceProvider</code> to access resources
	 * @param controlManager
	 *            the <code>ControlManager</code> to set mnemonic
	 * @param elements
	 *            the list the created combo box is added to
	 */
	public ComboBoxEnumControl(boolean bWithLabel, boolean bAddLabelSuffix, boolean bLabelAbove, int nLabelWidth,
			ValueDescriptor valueDescriptor, String sResourceKey, String sEnumResourceKey,
			SwingResourceProvider resourceProvider, ControlManager controlManager, List<Object> elements) {
		super(bWithLabel, bAddLabelSuffix, bLabelAbove, nLabelWidth, valueDescriptor, sResourceKey, resourceProvider,
				controlManager);

		// Throws ClassCastException unless the descriptor is an EnumerationValueDescriptor.
		EnumerationValueDescriptor evd = (EnumerationValueDescriptor) valueDescriptor;

		DefaultComboBoxModel model = UIUtilities.getInstance().createEnumComboBoxModel(evd);
		JComboBox comboBox = new JComboBox(model);
		// The combo box is added to the caller's list before its renderer is set.
		elements.add(comboBox);
		// create the combo box renderer
		comboBox.setRenderer(new EnumListRenderer(comboBox, evd, resourceProvider,
				sEnumResourceKey));

		setLayoutComponents(new JComponent[] { comboBox });

		// setting the label For (for mnemonic support)
		if (bWithLabel && getLabel() != null && comboBox.getEditor() != null
				&& comboBox.getEditor().getEditorComponent() != null)
			getLabel().setLabelFor(comboBox);

		m_sEnumResourceKey = sEnumResourceKey;
	}

	/**
	 * Returns the <code>JComboBox</code> associated with the enum control
	 *
	 * @return the <code>JComboBox</code> painted on the panel
	 */
	public JComboBox getComboBox() {
		// Relies on the combo box being the sole layout component set in the constructor.
		return (JComboBox) getLayoutComponent();
	}

	public Object getControlValue() {
		return getComboBox().getModel().getSelectedItem();
	}

	public void setControlValue(Object value) {
		getComboBox().getModel().setSelectedItem(value);
	}

	/*
	 * @param iColumns
	 *            int - number of columns
	 * @see com.obvezo.ui.common.UIElement#setColumns(int)
	 */
	public void setColumns(int iColumns) {
		// The prototype string of iColumns characters sets the base width.
		getComboBox().setPrototypeDisplayValue(UIUtilities.getInstance().createString(iColumns));

		if (getComboBox().getFont() == null)
			return;
		FontMetrics oFontMetrics = getComboBox().getFontMetrics(getComboBox().getFont());
		if (oFontMetrics == null)
			return;
		int nPrototypeLabelWidth = oFontMetrics.stringWidth(UIUtilities.getInstance().createString(iColumns));
		// Width the box needs beyond its text, such as the arrow button and insets. Example:
		// preferred width 150 with a 120-pixel prototype text gives 30. A 160-pixel longest label
		// then yields 190.
		int nExtendedSize = getComboBox().getPreferredSize().width - nPrototypeLabelWidth;
		String sLabelKey = m_sEnumResourceKey;
		// Without an enum resource key, the prototype width is kept.
		if (sLabelKey == null || sLabelKey.isEmpty()) {
			return;
		}
		// widen the combo box if the widest item label exceeds the prototype width
		String sLongestLabel = "";
		for (int nIndex = 0; nIndex < getComboBox().getItemCount(); ++nIndex) {
			String sValue = getComboBox().getModel().getElementAt(nIndex).toString();
			// Labels are looked up as key + "." + value + ".LABEL".
			String sLabelValue = resourceProvider.getString(sLabelKey + "." + sValue + ".LABEL");
			// One item with an empty value or missing label stops the widening, and the prototype
			// width stands.
			if (sValue == null || sValue.isEmpty()) {
				return;
			}
			if (sLabelValue == null || sLabelValue.isEmpty()) {
				return;
			}
			if (oFontMetrics.stringWidth(sLabelValue) > oFontMetrics.stringWidth(sLongestLabel)) {
				sLongestLabel = sLabelValue;
			}

		}
		int nLabel = oFontMetrics.stringWidth(sLongestLabel);
		// Only widens the box. It is never made narrower than the prototype width.
		if (nPrototypeLabelWidth < nLabel) {
			getComboBox().setPreferredSize(
					new Dimension(nLabel + nExtendedSize, getComboBox().getPreferredSize().height));
		}
	}

	protected void addAsComponentListener() {
		getComboBox().addActionListener(this);
	}

	protected void removeAsComponentListener() {
		getComboBox().removeActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		fireControlValueChangedEvent(getPropertyName());
	}

	private String m_sEnumResourceKey;
}
