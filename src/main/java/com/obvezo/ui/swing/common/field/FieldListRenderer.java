/*
 * Renders field-name entries of a list or combo box. It resolves each string value to a Field
 * through the FieldListModel, then sets the text from the model's name style, an accessible name
 * and a field-type icon. Crossed and nested groups get a text built recursively from their member
 * fields. Values the model cannot resolve show in red with no icon. Icons are looked up by
 * resource key, cached by image path and, when target icons are on, drawn onto a wider image with
 * a slot for the target-role icon.
 */
package com.obvezo.ui.swing.common.field;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.FieldGroup;
import com.obvezo.framework.common.data.FieldGroupType;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.RoleType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.field.FieldDisplay;
import com.obvezo.ui.swing.control.AbstractTextControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JList;

@Copyright
public class FieldListRenderer extends DefaultListCellRenderer {
    private final FieldRendererHelper helper = FieldRendererHelper.getInstance();
    
    private final SwingResourceProvider systemResources;

    private JComboBox fieldCombo = null;
    private boolean renderTargetIcons = false;
    private ImageIcon targetImageIcon = null;
    /**
     * The cache is keyed by image path, plus a suffix for target fields drawn with the role icon.
     * It is per renderer instance, and entries are never removed.
     */
    private Map<String, ImageIcon> iconCache = new HashMap<String, ImageIcon>();
    /**
     * This is the horizontal gap between the target-role icon and the field icon in a composed
     * icon.
     */
    private static final int TARGET_ICON_SPACER_PIXELS = 3;

    public FieldListRenderer(SwingResourceProvider sysResources) {
        this(sysResources, false);
    }

    public FieldListRenderer(SwingResourceProvider sysResources, boolean renderTargetIcons) {
        this.systemResources = sysResources;
        this.renderTargetIcons = renderTargetIcons;
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
        // The super call resets the text, icon and colors for this cell, so the red text and gray
        // background set below do not carry over to other cells.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // With any other model only the default rendering, the combo-box enabled state and the
        // opacity below apply.
        if (list.getModel() instanceof FieldListModel) {
            FieldListModel listModel = (FieldListModel) list.getModel();

            if (listModel.isEmptySelectionValue(value)) {
                String emptyString = systemResources.getString("Selection.emptySelection.LABEL");
                this.getAccessibleContext().setAccessibleName(emptyString);
                this.setText(emptyString);
                setIcon(null);
            } else {
                Field field = listModel.getField((String) value);
                String name = this.getFieldAccessibleText(field);
                this.getAccessibleContext().setAccessibleName(name);

                if (field != null) {
                    if (field instanceof FieldGroup
                        && (((FieldGroup) field).getFieldGroupType() == FieldGroupType.crossedGroup
                            || ((FieldGroup) field).getFieldGroupType() == FieldGroupType.nestedGroup)) {

                        // Bidi preparation is applied only to non-empty text. Empty or null group
                        // text is set unchanged.
                        if (AbstractTextControl.isBtdRtlOrLtr()) {
                            if (getFieldGroupName((FieldGroup) field, listModel) != null
                                && getFieldGroupName((FieldGroup) field, listModel).length() > 0) {
                                this.setText(AbstractTextControl.prepareStringForBidiRendering
                                    (getFieldGroupName((FieldGroup) field, listModel)));
                            } else {
                                this.setText(getFieldGroupName((FieldGroup) field, listModel));
                            }
                        } else {
                            this.setText(getFieldGroupName((FieldGroup) field, listModel));
                        }
                    } else {
                        if (AbstractTextControl.isBtdRtlOrLtr()) {
                            if (getFieldText(field, listModel.getNameStyle()) != null
                                && getFieldText(field, listModel.getNameStyle()).length() > 0) {
                                this.setText(AbstractTextControl.prepareStringForBidiRendering
                                    (getFieldText(field, listModel.getNameStyle())));
                            } else {
                                this.setText(getFieldText(field, listModel.getNameStyle()));
                            }
                        } else {
                            this.setText(getFieldText(field, listModel.getNameStyle()));
                        }
                    }
                    setIcon(getFieldIcon(field, this.renderTargetIcons));
                } else {
                    // The value could not be resolved to a field in the data model,
                    // so it is shown as plain text in red.
                    String displayValue;
                    // If the value is null, the text stays whatever the super call set.
                    if (value != null) {
                        displayValue = value.toString();

                        this.getAccessibleContext().setAccessibleName(displayValue);
                        this.setText(displayValue);
                    }

                    this.setForeground(Color.red);
                    setIcon(null);
                }


                // Selected cells in an unfocused list get a light gray highlight
                if (isSelected && list.isEnabled() && !list.hasFocus()) {
                    this.setBackground(Color.lightGray);
                }
            }
        }
        if (fieldCombo != null) {
            this.setEnabled(fieldCombo.isEnabled());
        }

        // A disabled list gets non-opaque cells, so the cell background is not painted.
        this.setOpaque(list.isEnabled());

        return this;
    }


    private String getFieldGroupName(FieldGroup fieldGroup, FieldListModel listModel) {

        StringBuffer fieldGroupNameBuffer = new StringBuffer();
        boolean openingBracketInserted = false;

        for (int count = 0; count < fieldGroup.getFieldCount(); count++) {
            // Members the model cannot resolve are skipped without a separator.
            Field field = listModel.getField(fieldGroup.getFieldName(count));
            if (field != null) {
                if (field instanceof FieldGroup
                    && (((FieldGroup) field).getFieldGroupType() == FieldGroupType.crossedGroup
                        || ((FieldGroup) field).getFieldGroupType() == FieldGroupType.nestedGroup)) {
                    // A nested subgroup adds its own text with no separator after it.
                    fieldGroupNameBuffer.append(getFieldGroupName((FieldGroup) field, listModel));
                } else {
                    fieldGroupNameBuffer.append(getFieldText(field, listModel.getNameStyle()));
                    // Crossed groups join members with "*" and leave none after the last one. For
                    // example, members A, B and C give "A*B*C ", which trim turns into "A*B*C".
                    if (fieldGroup.getFieldGroupType() == FieldGroupType.crossedGroup
                        && count < fieldGroup.getFieldCount() - 1) {
                        fieldGroupNameBuffer.append("*");
                    } else if (fieldGroup.getFieldGroupType() == FieldGroupType.nestedGroup) {
                        // Nested groups alternate "(" and ")" after the members. For example,
                        // members A and B give "A(B)".
                        if (openingBracketInserted == false || count == 0) {
                            fieldGroupNameBuffer.append("(");
                            openingBracketInserted = true;
                        } else {
                            fieldGroupNameBuffer.append(")");
                            openingBracketInserted = false;
                        }
                    } else {
                        fieldGroupNameBuffer.append(" ");
                    }
                }
            }
        }
        return fieldGroupNameBuffer.toString().trim();
    }

    public String getFieldText(Field field, FieldDisplay.NameStyle style) {
        String fieldText;

        String fieldName = field.getFieldName();
        String fieldLabel = field.getFieldLabel();

        // The style must not be null, because a switch on a null enum throws NullPointerException.
        switch (style) {
        case name:
            fieldText = fieldName;
            break;
        case label:
            // Use 'label' but return 'name' if no label is set
            if (fieldLabel == null || fieldLabel.length() <= 0) {
                fieldLabel = fieldName;
            }
            fieldText = fieldLabel;
            break;
        case labelAndName:
            // The template gets the label first and the name second. With the default template, a
            // label "Age" and name "AGE" give "Age [AGE]", and a null label gives " [AGE]".
            String template = systemResources.getString("FieldDisplay.NameLabelTemplate");
            if (template == null) {
                template = "%1$s [%2$s]";
            }
            if (fieldLabel == null) {
                fieldLabel = "";
            }
            fieldText = String.format(template, fieldLabel, fieldName);
            break;
        default:
            fieldText = fieldName;
            break;
        }
        return fieldText;
    }

    public String getFieldAccessibleText(Field field) {
        if (field == null) {
            return "";
        }

        String fieldText = "";
        
        // Announce the target role when target icons are rendered
        if (renderTargetIcons && field.getFieldRole() == RoleType.target) {
            fieldText += systemResources.getLabel("RoleType." + field.getFieldRole().toString());
            fieldText += " ";
        }
        
        // Add the "measure" to the field text, suppress if not set
        MeasurementType m = field.getFieldMeasurement();
        if (m != null) {
            if (m != MeasurementType.unknown) {
                fieldText += systemResources.getLabel("MeasurementType." + field.getFieldMeasurement().toString());
            }
        }

        // Add the "data type" to the field text, suppress if not set
        StorageType t = field.getFieldStorage();
        if (t != null) {
            if (t != StorageType.unknown) {
                if (!fieldText.equals("")) {
                    fieldText += " ";
                }
                // append storage type
                fieldText += systemResources.getLabel("StorageType." + field.getFieldStorage().toString());
            }
        }
        // The parts are joined with single spaces and end with the field name. For example, a
        // field with a known measure, a known storage type and the name X reads "<measure>
        // <storage> X".
        if (!fieldText.equals("")) {
            fieldText += " ";
        }
        // Append the name
        fieldText += field.getFieldName();

        return fieldText;
    }

    public Icon getFieldIcon(Field field) {
        return getFieldIcon(field, renderTargetIcons);
    }

    public Icon getFieldIcon(Field field, boolean insertTargetRoleIcon) {
        ImageIcon icon = null;
        // This returns null when the resource provider has no image for the field's type key.
        URL iconURL = systemResources.getImageURL(helper.getFieldTypeResourceKey(field));
        if (iconURL != null) {
            String iconKey = iconURL.getPath();
            // The suffix keeps the composed target icon apart in the cache from the icon of the
            // same type without the target mark.
            if (insertTargetRoleIcon && field.getFieldRole() == RoleType.target) {
                iconKey += "_withTarget";
            }
            if (iconCache.containsKey(iconKey)) {
                return iconCache.get(iconKey);
            }

            icon = new ImageIcon(iconURL);
            // When composing is on, every field gets the wider image, and only target fields get
            // the role icon drawn in its slot.
            if (insertTargetRoleIcon) {
                if (targetImageIcon == null) {
                    // The target icon is loaded once per renderer and reused for all composed
                    // icons.
                    targetImageIcon = new ImageIcon(systemResources.getImageURL(helper.getRoleTypeKey(RoleType.target)));
                }

                Image fieldIconImage = icon.getImage();
                // The width is field icon plus 3 pixels plus target icon, and the height is the
                // taller of the two. For example, two 16x16 icons give a 35x16 image with the
                // field icon at x=19.
                int w = icon.getIconWidth() + TARGET_ICON_SPACER_PIXELS + targetImageIcon.getIconWidth();
                int h = icon.getIconHeight() > targetImageIcon.getIconHeight() ? icon.getIconHeight()
                    : targetImageIcon.getIconHeight();
                // The image has no alpha, so the white fill shows behind and around both icons.
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics g = image.getGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, w, h);

                g.drawImage(fieldIconImage, targetImageIcon.getIconWidth() + TARGET_ICON_SPACER_PIXELS, 0, null);
                if (field.getFieldRole() == RoleType.target) {
                    g.drawImage(targetImageIcon.getImage(), 0, 0, null);
                }
                g.dispose();

                icon = new ImageIcon(image);
            }
            iconCache.put(iconKey, icon);
        }

        return icon;
    }

    // The renderer takes its enabled state from this combo box when one is set
    public void setComboBox(JComboBox theFieldCombo) {
        fieldCombo = theFieldCombo;
    }

}
