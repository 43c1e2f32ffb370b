/*
 * Shows a drop button whose 48-colour palette is built once in the constructor, and converts the
 * picked colour to and from a hex string. The button's action events, added and removed through
 * the listener hooks, fire a value-changed event for the property.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.control.color_picker.DropButton;
import com.obvezo.ui.swing.control.color_picker.FillButtonDrawer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComponent;

/**
 * A button showing a colour that drops down a palette to pick another; the value is the colour as
 * "#rrggbb", or "#aarrggbb" when it is not opaque.
 */
@Copyright
public class ColorPickerButtonControl extends AbstractSingleSwingControl implements ActionListener {
	private final DropButton button;

	public ColorPickerButtonControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove,
			ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider resourceProvider,
			ControlManager controlManager, List<Object> focusComponents) {
		super(showLabel, addLabelSuffix, labelAbove, 1, valueDescriptor, resourceKey, resourceProvider, controlManager);
		button = new DropButton(new FillButtonDrawer(), resourceProvider.getSystemResourceProvider());
		button.setColors(createPalette());
		if (getLabel() != null) {
			getLabel().setLabelFor(button);
		}
		focusComponents.add(button);
		setLayoutComponents(new JComponent[] { button });
	}

	/** Makes the palette: grey shades, then eight hues in five shades each. */
	private static Color[] createPalette() {
		// 8 greys plus 8 hues in 5 shades each gives 48 slots.
		Color[] colors = new Color[48];
		for (int index = 0; index < 8; index++) {
			// Brightness index/7 runs from black at 0 to white at 7.
			colors[index] = Color.getHSBColor(0, 0, index / 7f);
			for (int shade = 0; shade < 5; shade++) {
				// Shade rows start at slot 8. Shades 0 and 1 are tints at saturation 0.4 and 0.7
				// with full brightness. Shades 2 to 4 have full saturation and brightness 1, 0.75
				// and 0.5. For example, index 0 with shade 3 fills slot 32 with hue 0 at
				// brightness 0.75.
				colors[8 + shade * 8 + index] = Color.getHSBColor(index / 8f, shade < 2 ? 0.4f + shade * 0.3f : 1f,
						shade < 2 ? 1f : 1f - (shade - 2) * 0.25f);
			}
		}
		return colors;
	}

	public Object getControlValue() {
		Color color = button.getUserSelectedColor();
		// For an opaque colour the mask drops the alpha byte, so opaque red gives "#ff0000".
		// Otherwise all eight digits are written, alpha first.
		return color.getAlpha() == 255 ? String.format("#%06x", color.getRGB() & 0xffffff)
				: String.format("#%08x", color.getRGB());
	}

	public void setControlValue(Object value) {
		String text = value == null ? "" : value.toString().replace("#", "");
		if (text.length() == 6 || text.length() == 8) {
			// parseLong is used because an 8-digit value with alpha above 7f would overflow
			// parseInt, and the cast keeps the low 32 bits. Six digits give an opaque colour. Any
			// other length leaves the colour unchanged.
			button.setUserSelectedColor(new Color((int) Long.parseLong(text, 16), text.length() == 8));
			button.repaint();
		}
	}

	@Override
	protected void addAsComponentListener() {
		button.addActionListener(this);
	}

	@Override
	protected void removeAsComponentListener() {
		button.removeActionListener(this);
	}

	public void actionPerformed(ActionEvent event) {
		fireControlValueChangedEvent(getPropertyName());
	}
}
