package com.obvezo.ui.swing;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.application.callback.SessionCallbackRequest;
import com.obvezo.core.application.callback.SessionCallbackResponse;
import com.obvezo.core.extension.SpecificationElement;
import com.obvezo.core.extension.specification.AbstractSpecificationElement;
import com.obvezo.core.extension.specification.ArgSpecification;
import com.obvezo.core.extension.specification.FormatSpecification;
import com.obvezo.core.extension.specification.MessageType;
import com.obvezo.core.extension.specification.ToolbarItemSpecification;
import com.obvezo.core.extension.specification.UIElementProperties;
import com.obvezo.core.property.PropertyUtilities;
import com.obvezo.core.util.OSInfo;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.EnumerationValueDescriptor;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.core.ValueType;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.extension.XMLElement;
import com.obvezo.framework.common.session.SessionCallbackType;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.resource.CFResUtil;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.GridMap;
import com.obvezo.ui.common.control.LayoutConstraints;
import com.obvezo.ui.common.field.FieldDisplay;
import com.obvezo.ui.swing.common.AlertOptionPane;
import com.obvezo.ui.swing.common.effect.EffectHelper;
import com.obvezo.ui.swing.common.effect.EffectListModel;
import com.obvezo.ui.swing.common.effect.EffectListRenderer;
import com.obvezo.ui.swing.common.field.FieldListModel;
import com.obvezo.ui.swing.common.field.FieldListRenderer;
import com.obvezo.ui.swing.common.table.TableControlPanel;
import com.obvezo.ui.swing.control.AbstractSwingControl;
import com.obvezo.ui.swing.control.AbstractTextControl;
import com.obvezo.ui.swing.control.ComponentSwapperPanel;
import com.obvezo.ui.swing.control.DefaultControlPanel;
import com.obvezo.ui.swing.control.SidebarSelectorPanel;
import com.obvezo.ui.swing.control.ToolbarPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

/**
 * A "General Utilities" class containing various methods for working with
 * Swing-based UIs.
 * 
 */
@Copyright
public final class UIUtilities {

    private static UIUtilities sharedInstance;
    
    /**
     * The character "m" - used for sizing components to get a certain column width.
     */
    public static final char WIDTH_CHAR = 'm';
    
    /**
     * Singleton pattern.
     */
    private UIUtilities()
    {
    }
    
    /**
     * Singleton pattern.
     * @return instance
     */
    public static UIUtilities getInstance()
    {
        // The instance is created on the first call and reused afterwards.
        if (sharedInstance == null)
        {
            sharedInstance = new UIUtilities();
        }
        return sharedInstance;
    }

    /**
     * Returns the control suffix for the supplied application resource provider.
     * @param appResourceProvider
     * @return suffix
     */
    public String getControlSeparator(SwingResourceProvider appResourceProvider)
    {
        return appResourceProvider.getSystemResourceProvider().getString("CONTROL_LABEL_SUFFIX");
    }
    
    /**
     * Creates a string of a given width. Characters in the string are used later to
     * determine control sizes.
     * @param width
     * @return string of the specified length, never null
     */
    public String createString(int width)
    {
        // For example, createString(3) gives "mmm" and 0 gives an empty string; a negative width
        // makes StringBuilder throw.
        StringBuilder buffer = new StringBuilder(width);
        for (int i=0; i<width; ++i)
            buffer.append(WIDTH_CHAR);
        return buffer.toString();
    }
    
    /**
     * Configures a button with resource provider values for the given id.
     * (Be sure to call the button's "setActionCommand" to a string value that can be
     * distinguished from others.)
     * @param button to track
     * @param ID to resource provider keys
     * @param appResourceProvider holding localized resources
     */
    public void configureButton(AbstractButton button, String ID, SwingResourceProvider appResourceProvider)
    {
        String text = appResourceProvider.getLabel(ID);
        if (text != null)
        {
            button.setText(text);
        }
        String tooltip = appResourceProvider.getTooltip(ID);
        if (tooltip != null)
        {
            button.setToolTipText(tooltip);
        }
        // Mnemonics are never set on Mac.
        if (OSInfo.getOSType() != OSInfo.OSType.MAC)
        {
            Integer accessKey = appResourceProvider.getAccessKey(ID);
            if (accessKey != null)
            {
                button.setMnemonic(accessKey.intValue());
            }
        }
        
        URL url = appResourceProvider.getImageURL(ID);
        if (url != null)
        {
            button.setIcon(new ImageIcon(url));
        }
        // The selected icon is looked up under the ID plus ".true", for example "Bold.true".
        // Finding one turns rollover off.
        url = appResourceProvider.getImageURL(ID + "." + Boolean.TRUE.toString());
        if (url != null)
        {
            button.setSelectedIcon(new ImageIcon(url));
            button.setRolloverEnabled(false);
        }
    }
    
    /**
     * Updates a button to use smaller margins.
     * @param button to update
     */
    public void makeButtonCompact(AbstractButton button)
    {
        button.setMargin(new Insets(1, 1, 1, 1));
    }
    
    /**
     * Configures a label with resource provider values for the given id.
     * If there is a label and a separator is requested, it is suffixed with the control separator, preceded by a space if the language is French.
     * @param label to configure
     * @param ID to resource provider keys
     * @param appResourceProvider holding localized resources
     * @param addSeparator
     */
    public void configureLabel(JLabel label, String ID, SwingResourceProvider appResourceProvider, boolean addSeparator)
    {
        String text = appResourceProvider.getLabel(ID);
        if (text != null)
        {
            // Only the exact locales fr_FR and fr get the space; other French locales such as
            // fr_CA do not.
            Locale locale = appResourceProvider.getUISession().getResourceLocale();
            
            //need to add space before separator for French
            String separator = locale.equals(Locale.FRANCE) || locale.equals(Locale.FRENCH) ? " " : "";
            
            // In a right-to-left locale the suffix goes before the text, without the French space.
            // If the suffix were ":", "Name" would become "Name :" in French and ":Name"
            // right-to-left.
            if (addSeparator)
                text = ComponentOrientation.getOrientation(appResourceProvider.getUISession().getResourceLocale()) == ComponentOrientation.RIGHT_TO_LEFT? getControlSeparator(appResourceProvider) + text : text + separator + getControlSeparator(appResourceProvider);
            
            label.setText(text);
        }
        String tooltip = appResourceProvider.getTooltip(ID);
        if (tooltip != null)
        {
            label.setToolTipText(tooltip);
        }
        if (OSInfo.getOSType() != OSInfo.OSType.MAC)
        {
            Integer accessKey = appResourceProvider.getAccessKey(ID);
            if (accessKey != null)
            {
                label.setDisplayedMnemonic(accessKey.intValue());
            }
        }

        URL url = appResourceProvider.getImageURL(ID);
        if (url != null)
        {
            label.setIcon(new ImageIcon(url));
        }
    }
    
    /**
     * Configures a tab in a tabbed pane with resource provider values for the given id. 
     * @param tabbedPane
     * @param tabIndex
     * @param ID
     * @param appResourceProvider
     * @see #configureLabel
     */
    public void configureTabLabel(JTabbedPane tabbedPane, int tabIndex, String ID, SwingResourceProvider appResourceProvider)
    {
        String text = appResourceProvider.getLabel(ID);
        // A missing label shows the resource ID itself as the tab title.
        tabbedPane.setTitleAt(tabIndex, text == null ? ID : text);

        // The access key is read on every platform but applied only off Mac.
        Integer accessKey = appResourceProvider.getAccessKey(ID);
        String tooltip = appResourceProvider.getTooltip(ID);
        if (tooltip != null)
        {
            tabbedPane.setToolTipTextAt(tabIndex, tooltip);
        }
        if (OSInfo.getOSType() != OSInfo.OSType.MAC)
        {
            if (accessKey != null)
            {
                tabbedPane.setMnemonicAt(tabIndex, accessKey);
            }
        }
        URL url = appResourceProvider.getImageURL(ID);
        if (url != null)
        {
            tabbedPane.setIconAt(tabIndex, new ImageIcon(url));
        }
    }

    /**
     * Creates a list cell renderer that knows how to wrap another cell renderer and 
     * add support for showing field names in the tooltip if truncated version is displayed.
     * @param fieldListRenderer
     * @return a list cell renderer that knows how to wrap another cell renderer
     */
    public ListCellRenderer createTooltipListCellRenderer(FieldListRenderer fieldListRenderer)
    {
    	return new TooltipListCellRenderer(fieldListRenderer);
    }
    
    /**
     * Creates a list cell renderer that knows how to wrap another cell renderer and 
     * add support for showing effect expression in the tooltip if truncated version is displayed.
     * @param effectListRenderer
     * @return a list cell renderer that knows how to wrap another cell renderer
     */
    public ListCellRenderer createTooltipEffectListCellRenderer(EffectListRenderer effectListRenderer)
    {
    	return new TooltipEffectListCellRenderer(effectListRenderer);
    }

    /**
     * Configures a label for use as a tooltip representing a Field's name in a list box. The name should be truncated and the field set to be displayed as the full name.
     * @param label
     * @param fieldName
     * @param fieldListModel
     * @param fieldListRenderer
     * @return
     * @see {@link FieldListModel}
     */
    public JLabel configureFieldToolTipLabel(
                            JLabel label, String fieldName, 
                            FieldListModel fieldListModel, 
                            FieldListRenderer fieldListRenderer)
    {
        // A null name clears text and icon. A name the model does not know leaves the label's
        // previous text and icon as they were.
        if(fieldName != null) {
            Field field = fieldListModel.getField(fieldName);
            if(field != null) {
                // set label
                String tipLabel = field.getFieldLabel();
                if(tipLabel != null && tipLabel.length() > 0) {
                    // The tooltip shows the opposite of the list: labels when the list shows
                    // names, names otherwise. An empty label always falls back to the name.
                    if ( fieldListModel.getNameStyle() == FieldDisplay.NameStyle.name )
                    {
                        label.setText(tipLabel);
                    }
                    else
                    {
                        label.setText(field.getFieldName());    
                    }
                }
                else {
                    label.setText(field.getFieldName());
                }

                // set label icon
                label.setIcon( fieldListRenderer.getFieldIcon( field ) );
            }
        }
        else {
            label.setText(null);
            label.setIcon(null);
        }

        return label;
    }
    
    /**
     * Configures a label for use as a tooltip representing an Effect's name in a list box. The name should be truncated and the effect set to be displayed as the full name.
     * @param label
     * @param effectIndex
     * @param effectListModel
     * @param effectListRenderer
     * @return
     * @see {@link EffectListModel}
     */
    public JLabel configureEffectToolTipLabel(
                            JLabel label, int effectIndex, 
                            EffectListModel effectListModel, 
                            EffectListRenderer effectListRenderer)
    {
    	// The model's name style is flipped just for this call, so the tooltip shows the opposite
    	// style to the list, then it is restored. Any style other than name ends up as label.
    	if(effectListModel.getNameStyle() == FieldDisplay.NameStyle.name)
    	{
    		effectListModel.setNameStyle(FieldDisplay.NameStyle.label);
    		label.setText(EffectHelper.toEffectExpression(effectListModel, effectIndex));
    		effectListModel.setNameStyle(FieldDisplay.NameStyle.name);
    	}
    	else
    	{
    		effectListModel.setNameStyle(FieldDisplay.NameStyle.name);
    		label.setText(EffectHelper.toEffectExpression(effectListModel, effectIndex));
    		effectListModel.setNameStyle(FieldDisplay.NameStyle.label);
    	}
    	
        label.setIcon( effectListRenderer.getEffectIcon( effectListModel.getElementAt(effectIndex), effectListModel ) );        
        return label;
    }

    /**
     * Sets the preferred number of rows to display in a JTable.
     * @param table to size
     * @param rows number of rows to display
     */    
    public void setVisibleRowCount(JTable table, int rows)
    {
        // This sums the heights of the first rows plus the row margin per row. Zero or fewer rows
        // gives a height of 0, and the viewport width is kept.
        int preferredHeight = 0;
        for (int i=0; i<rows; ++i)
        {
            preferredHeight += table.getRowHeight(i) + table.getRowMargin();
        }
        table.setPreferredScrollableViewportSize(new Dimension (table.getPreferredScrollableViewportSize().width, preferredHeight));
    }
    
    private int setPreferredWidths(TableColumnModel model, int[] widths, int widthChar)
    {
        int totalWidth = 0;
        
        // The widths array must not have more entries than the model has columns; extra columns
        // keep their preferred widths.
        for (int colNum=0; colNum<widths.length; ++colNum)
        {
            TableColumn column = model.getColumn(colNum);
            totalWidth += widths[colNum];
            column.setPreferredWidth(widthChar * widths[colNum]);
        }
        return totalWidth;
    }
    
    /**
     * Every column gets the same minimum, minChars times the character width.
     */
    private int setMinColumnWidth(TableColumnModel model, int minChars, int widthChar)
    {
        int numColumns = model.getColumnCount();
        int minWidth = minChars * widthChar;
        
        for (int colNum=0; colNum<numColumns; ++colNum)
        {
            model.getColumn(colNum).setMinWidth(minWidth);
        }
        return minWidth * numColumns;
    }

    /**
     * Configures the width for each column in a table. Specified minimumWidth
     * to set the minimum size of the table.
     * @param table to configure
     * @param relativeColumnWidths array of relative column widths (e.g., 60, 20, 15)
     * @param minimumWidth in character units
     */
    public void setTableColumnWidths(JTable table, int[] relativeColumnWidths, int minimumWidth)
    {
        TableColumnModel model = table.getColumnModel();
        // Column widths are counted in widths of 'm' in the table's font. For example, relative
        // widths {60, 20, 15} with an 8-pixel 'm' give preferred widths 480, 160 and 120 pixels.
        int widthChar = table.getFontMetrics(table.getFont()).charWidth(UIUtilities.WIDTH_CHAR);
        
        int preferredWidth = setPreferredWidths(model, relativeColumnWidths, widthChar);
        setMinColumnWidth(model, minimumWidth, widthChar);
        
        // The viewport is the larger of the summed relative widths and minimumWidth, in
        // characters. For example, a sum of 95 with minimumWidth 100 and an 8-pixel 'm' gives 800
        // pixels.
        preferredWidth = Math.max(preferredWidth, minimumWidth) * widthChar;
        table.setPreferredScrollableViewportSize(new Dimension(preferredWidth, table.getPreferredScrollableViewportSize().height));
    }

    /**
     * Creates a default GridBagLayout for a row of items in a panel. 
     * <UL>
     * <LI>gridx: 0
     * <LI>gridy: specified
     * <LI>gridwidth: REMAINDER
     * <LI>gridheight: 1
     * <LI>weightx: 0.00001
     * <LI>anchor: LINE_START
     * <LI>fill: NONE
     * <LI>insets: [2,3,2,3]
     * </UL>
     * @param rowNum
     * @return new GridBagLayout constraints instance
     */
    public GridBagConstraints createDefaultConstraints(int rowNum)
    {
        GridBagConstraints newConstraints = new GridBagConstraints(); 
        newConstraints.gridx = 0;
        newConstraints.gridy = rowNum;
        newConstraints.gridwidth = GridBagConstraints.REMAINDER;
        newConstraints.gridheight = 1;
        // A tiny positive weight makes GridBagLayout give spare width to this cell instead of
        // centring the grid, while barely competing with cells that have real weights.
        newConstraints.weightx = .00001;
        newConstraints.anchor = GridBagConstraints.LINE_START;
        newConstraints.fill = GridBagConstraints.NONE;
        newConstraints.insets = new Insets(2, 3, 2, 3);
        return newConstraints;
    }

    /**
     * Creates a label.
     * @param resourceID
     * @param appResourceProvider
     * @param addSeparator
     * @return new label
     */
    public JLabel createLabel(String resourceID, SwingResourceProvider appResourceProvider, boolean addSeparator)
    {
        JLabel newLabel = new JLabel();
        configureLabel(newLabel, resourceID, appResourceProvider, addSeparator);
        return newLabel;
    }
    
    /**
     * Creates a JButton for a given resource id and adds the supplied listener.
     * @param buttonId
     * @param appResourceProvider
     * @param makeCompact
     * @param listener
     * @return new button
     */
    public JButton createActionButton(String buttonId, SwingResourceProvider appResourceProvider, boolean makeCompact, ActionListener listener)
    {
        JButton newButton = new JButton();
        getInstance().configureButton(newButton, buttonId, appResourceProvider);
        // The action command is the resource ID, so a shared listener can tell buttons apart.
        newButton.setActionCommand(buttonId);
        
        if (makeCompact)
            getInstance().makeButtonCompact(newButton);

        if (listener != null)
            newButton.addActionListener(listener);
        return newButton;
    }

    /**
     * Creates a DefaultComboBoxModel for a list of auto-labeling values.
     * Order is preserved based on the enum set the Element is initialized with.
     * @param valueElement
     * @return
     */
    public DefaultComboBoxModel createEnumComboBoxModel( EnumerationValueDescriptor valueElement )
    {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        // Items are added in the descriptor's order, with no sorting or removal of duplicates.
        for( CFEnum enumItem : (List<CFEnum>) valueElement.getEnumValues() )
        {
            model.addElement( enumItem );
        }
        return( model );
    }
    
    /**
     * Creates a DefaultListModel for a list of auto-labeling values.
     * Order is preserved based on the enum set the Element is initialized with.
     * @param valueElement
     * @return
     */
    public DefaultListModel createEnumListBoxModel( EnumerationValueDescriptor valueElement )
    {
        DefaultListModel model = new DefaultListModel();
        for( CFEnum enumItem : (List<CFEnum>) valueElement.getEnumValues() )
        {
            model.addElement( enumItem );
        }
        return( model );
    }

    /**
     * Configures a label tied to a component with the resource manager values for the target ID and binds it to the target component.
     * Appends the control separator to the end of the label value.
     * @param generalLabel
     * @param targetComponent
     * @param targetID
     * @param appResourceProvider
     */
    public void configureLabelFor(JLabel generalLabel, Component targetComponent, String targetID, SwingResourceProvider appResourceProvider)
    {
        configureLabel(generalLabel, targetID, appResourceProvider, true);
        generalLabel.setLabelFor(targetComponent);
    }
    
    /**
     * Updates a text component with information from an Element specification and provides
     * support for formatted text strings that are composed of resource entries and UI Element values.
     * @param controlManager controlManager that manages UIElement and parameter state values
     * @param textComponent text component to update
     * @param textSpec specification holding text element
     * @param attribName name of the attribute to read for resource ID
     * @param appResourceProvider holding localized resources
     * @see {@link FormatSpecification}
     */
    public void configureTextComponent(ControlManager controlManager, JTextComponent textComponent, SpecificationElement textSpec, String attribName, SwingResourceProvider appResourceProvider)
    {
        // This stays empty when there is neither a Format child nor a non-empty attribute. A
        // Format whose text cannot be resolved yields null instead.
        String resultText = ""; //$NON-NLS-1$
        FormatSpecification formatSpec = (FormatSpecification)textSpec.getChildElement("Format"); //$NON-NLS-1$
        if(formatSpec != null) {
            resultText = formatText( controlManager, appResourceProvider, formatSpec, true );
        }
        else {
            String resourceKey = textSpec.getStringAttribute(attribName);
            if( resourceKey != null && resourceKey.length() > 0)
            {
                String text = appResourceProvider.getString(resourceKey);
                // A key with no resource shows the key itself as the text.
                resultText = text == null ? resourceKey : text;
            }
        }
        
        // The size is scaled from the component's current font, so a second call on the same
        // component scales again. For example, small text goes 12 to 9 on the first call and 9 to
        // 6.75 on the second.
        if(!UIElementProperties.getInstance().isNormalFont(textSpec))
        {
        	Font font = textComponent.getFont();
        	float fontSize = font.getSize2D();
        	
        	if(UIElementProperties.getInstance().isSmallFont(textSpec))
        		fontSize = 0.75f * fontSize;
        	else if (UIElementProperties.getInstance().isLargeFont(textSpec))
        		fontSize = 1.25f * fontSize;
        	
        	textComponent.setFont(font.deriveFont(fontSize));
        }

        textComponent.setText( resultText );
        
        // An accessible name set earlier is kept. The text becomes both name and description only
        // when no name exists.
        if (textComponent.getAccessibleContext() != null) {
            String accessibleName = textComponent.getAccessibleContext().getAccessibleName();
            if (accessibleName == null || accessibleName.length() == 0) {
                textComponent.getAccessibleContext().setAccessibleName(resultText);
                textComponent.getAccessibleContext().setAccessibleDescription(resultText);
            }
        }

        // The border is applied last, from the same specification element.
        configureComponent( textComponent, textSpec, appResourceProvider );
    }

    public static String formatText( ControlManager controlManager, SwingResourceProvider appResourceProvider, FormatSpecification formatSpec, boolean limitToControls ) 
    {
        String result = null;
        
        String fmtId = formatSpec.getTextKey();
        // Returns null when the format has no text key or that key has no resource.
        if( fmtId != null && fmtId.length() > 0 ) {
            String text = appResourceProvider.getString(fmtId);
            List argList = new ArrayList();
            if( text != null ) {
                Iterator argElements = formatSpec.getChildElements("Arg");
                while( argElements.hasNext() ) {
                    ArgSpecification argSpec = (ArgSpecification)argElements.next();
                    Object argValue = null;
                    if( argSpec.getProperty() != null && argSpec.getProperty().length() > 0 ) {
                        // Check if the property specifies a control ...
                        if( limitToControls && controlManager.getControl( argSpec.getProperty() ) != null ) {
                            // Only when limitToControls is set and a control is registered under
                            // the property name is the control's current value used. Otherwise the
                            // property is read from the propertied object.
                            argValue = controlManager.getControlValueByPath( argSpec.getProperty() );
                        }
                        else {
                            // Resolve the property directly ...
                            argValue = PropertyUtilities.getInstance().getPropertyValue( controlManager.getPropertiedObject(), argSpec.getProperty() );
                        }
                        
                        // Check if special functions apply ...
                        if( "listCount".equals( argSpec.getOperation() ) && argValue instanceof List ) {
                            // "listCount" replaces a List value with its size. A value that is not
                            // a List is passed through unchanged.
                            argValue = ((List)argValue).size();
                        }
                        else if( "label".equals( argSpec.getOperation() ) && argValue instanceof CFEnum ) {
                            // "label" looks up the label for the key prefix, a ".", and the enum
                            // value's text, for example "Mode" and Fast give "Mode.Fast". Without
                            // a resourceKey attribute the enum itself is passed on.
                            String valueLabelKeyPrefix = argSpec.getStringAttribute( "resourceKey" );
                            if( valueLabelKeyPrefix != null ) {
                                argValue = appResourceProvider.getLabel(valueLabelKeyPrefix + "." + argValue.toString() );
                            }
                        }
                    }
                    else if( argSpec.getValue() != null && argSpec.getValue().length() > 0 ) {
                        ValueType valueType = argSpec.getValueType();
                        argValue = argSpec.getValue();
                        if( valueType == ValueType.BOOLEAN ) {
                            // Only the exact, case-sensitive text "true" gives TRUE; any other
                            // text gives FALSE.
                            argValue = argValue.equals("true") ? Boolean.TRUE : Boolean.FALSE; //$NON-NLS-1$
                        }
                        else if( valueType == ValueType.DOUBLE ) {
                            // Text that is not a number makes valueOf throw NumberFormatException
                            // here and in the INTEGER branch. Other value types stay as the
                            // literal String.
                            argValue = Double.valueOf( argValue.toString() );
                        }
                        else if( valueType == ValueType.INTEGER ) {
                            argValue = Integer.valueOf( argValue.toString() );
                        }
                    }
                    // An Arg with neither a property nor a value still adds null, so later
                    // arguments keep their positions in the format string.
                    argList.add( argValue );
                }
                // Numbers are formatted with the session's numeric locale, not its resource
                // locale. For example, a German numeric locale turns "%.1f" with 2.5 into "2,5". A
                // conversion that does not fit its argument, or too few arguments, makes
                // String.format throw.
                result = String.format(appResourceProvider.getUISession().getNumericLocale(), text, argList.toArray() );
            }
        }
        
        return result;
    }
    
    /**
     * Requests focus for the layout component of the supplied control if it is
     * enabled, focusable and visible.
     * @param control for which to seek focus
     * @return indicating whether operation was successful
     */
    public boolean requestFocusForControl(Control control)
    {
        boolean gotFocus = false;
        
        // A null control, or one that is not an AbstractSwingControl, returns false without any
        // focus request.
        if (control != null && control instanceof AbstractSwingControl)
        {
            JComponent component = ((AbstractSwingControl)control).getLayoutComponent();
            if (component != null && component.isEnabled() && component.isFocusable() &&
            		component.isVisible())
                gotFocus = requestFocusForComponent(component);
        }
            
        return gotFocus;
    }

    /**
     * Using the reference component, this method calls derives the component containing it requests focus for it.
     * @param component to focus on
     * @return boolean indicating whether call was successful
     */
    public boolean requestFocusForComponent(final JComponent component)
    {
        //If there is a SidebarSelectorPanel then either 
        //set the relevant JTabbedPane to the one containing the component or for the
        //content part of the window layout set the appropriate panel.
        
        Container currentParent = component.getParent();
        Container previousParent = null;
        
        // After this walk, previousParent is the tab page holding the component. Without a
        // JTabbedPane above, it is the topmost ancestor instead.
        while (currentParent != null && !(currentParent instanceof JTabbedPane))
        {
            previousParent = currentParent;
            currentParent = currentParent.getParent();
        }
        
        if (currentParent != null && previousParent != null)
        {
            if (!((JTabbedPane)currentParent).getSelectedComponent().equals(previousParent))
                ((JTabbedPane)currentParent).setSelectedComponent(previousParent);
        }
        
        // A page whose first child is a SidebarSelectorPanel is treated as that selector.
        if (previousParent != null && previousParent.getComponent(0) instanceof SidebarSelectorPanel)
            previousParent = (SidebarSelectorPanel)previousParent.getComponent(0);

        if (previousParent instanceof SidebarSelectorPanel)
        {
            SidebarSelectorPanel selector = (SidebarSelectorPanel)previousParent;
            Component selectedPanel = selector.getSelectedComponent();

            currentParent = component.getParent();
            
            previousParent = null;
            
            // The second walk stops below the nearest ComponentSwapperPanel. previousParent then
            // is the swapper's direct child, the sidebar page to select.
            while (currentParent != null && !(currentParent instanceof ComponentSwapperPanel))
            {
                previousParent = currentParent;
                currentParent = currentParent.getParent();
            }
            
            // Pages are matched with equals against the selector's elements. The first match is
            // selected, and no match leaves the selection as it was.
            if (previousParent != null && !previousParent.equals(selectedPanel))
            {
                for (int j=0; j<selector.getUIElementCount(); ++j)
                {
                    if (selector.getUIElementAt(j).equals(previousParent))
                    {
                        selector.setSelectedPanel(j);
                        break;
                    }
                }
            }
        }

    	// Always returns true. The focus request runs later on the event dispatch thread, after
    	// the tab and sidebar selections made above have taken effect, so its outcome is not known
    	// here.
    	boolean gotFocus = true;
    	SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
            	component.requestFocusInWindow();
            	// A table panel also gets a cell selected, so that focus lands on a usable cell.
            	if (component instanceof TableControlPanel)
            	{
            		requestFocusInTableControlPanel((TableControlPanel)component);
            	}
            }
        });

        return gotFocus;
    }
    
    /**
     * The first column with its own cell editor that has a non-null value in any row gets its
     * first such cell selected. Failing that, column 0 of the last row is selected, or cell (0,0)
     * when there are no rows.
     */
    private boolean requestFocusInTableControlPanel(TableControlPanel tablePanel)
    {
    	boolean focusRequested = false;
    	TableColumnModel columnModel = tablePanel.getTable().getColumnModel();
		if (columnModel != null)
    	{
			int columnNumber = 0;
			Enumeration<?> columns = columnModel.getColumns();
    		while (columns.hasMoreElements())
    		{
    			TableColumn column = (TableColumn)columns.nextElement();
    			if (column.getCellEditor() != null)
    			{
    				//Now go through all the rows and see if any of them have
    	    		//cells with data, if they do then selected the 1st one and get out
    	    		for (int i=0;i<tablePanel.getTable().getRowCount();i++)
    	    		{
    	    			if (tablePanel.getTable().getValueAt(i,columnNumber) != null)
    	    			{
    	    				tablePanel.getTable().changeSelection(i, columnNumber, false, false);
    	    				focusRequested = true;
    	    				break;
    	    			}
    	    		}
    	    		if (focusRequested)
    	    		{
    	    			break;
    	    		}
    			}
    			columnNumber++;
    		}
    		if (!focusRequested)
    		{
    			//otherwise select the last row, or the 1st cell if the table is empty
    			if (tablePanel.getTable().getRowCount() > 0)
    			{
    				tablePanel.getTable().changeSelection(tablePanel.getTable().getRowCount()-1, 0, false, false);	    						
    			}
    			else
    			{
    				tablePanel.getTable().changeSelection(0, 0, false, false);	    						
    			}
    		}
    		tablePanel.getTable().requestFocusInWindow();
    	}
    	return focusRequested;    	
    }
    
	/**
	 * This method recursively searches down for the first instance of JTabbedPane 
	 * in the containment hierarchy of the JComponent and returns it
	 * @param component
	 * @return
	 */
	public JTabbedPane getJTabbedPane(JComponent component)
	{
		// The search is depth-first, and the first JTabbedPane found wins; a null component gives
		// null.
		JTabbedPane tabbedPane = null;
		if (component != null)
		{
			tabbedPane = recursiveGetJTabbedPane(component);
		}
		return tabbedPane;
	}

	private JPanel getToolbarJPanel(JComponent component, ToolbarItemSpecification.PanelLocation panelLocation)
	{
		if (component != null)
		{
			ToolbarPanel panel = recursiveGetToolbarPanel(component);
			if (panel != null)
			{
				return panel.getSubPanel(panelLocation); 
			}
		}
		return null;
	}
	
    /**
     * This method recursively searches the given component for the left panel of the topmost (first found) toolbar panel and returns it.
     * @param component
     * @return the left panel of the topmost (first found) toolbar panel
     */
    public JPanel getLeftToolbarJPanel(JComponent component)
    {
        return getToolbarJPanel(component, ToolbarItemSpecification.PanelLocation.LEFT);
    }
	
    /**
     * This method recursively searches the given component for the center panel of the topmost (first found) toolbar panel and returns it.
     * @param component
     * @return the center panel of the topmost (first found) toolbar panel
     */
    public JPanel getCenterToolbarJPanel(JComponent component)
    {
        return getToolbarJPanel(component, ToolbarItemSpecification.PanelLocation.CENTER);
    }	
    
    /**
     * This method recursively searches the given component for the right panel of the topmost (first found) toolbar panel and returns it.
     * @param component
     * @return the right panel of the topmost (first found) toolbar panel
     */
    public JPanel getRightToolbarJPanel(JComponent component)
    {
        return getToolbarJPanel(component, ToolbarItemSpecification.PanelLocation.RIGHT);
    }
    
    /**
     * This method recursively searches the given component for the DisplayPanel  matches the given displayPanelId and returns it.
     * @param component
     * @param displayPanelId
     * @return the display panel specified by the given id
     */
    public DisplayPanel getDisplayPanel(JComponent component, String displayPanelId)
    {
        DisplayPanel displayPanel = null;
        
        if(component != null) {
            displayPanel = recursiveGetDisplayPanel(component, displayPanelId);
        }
        
        return displayPanel;
    }

    private DisplayPanel recursiveGetDisplayPanel(Container container, String displayPanelId)
    {
        
        // Unlike the other searches, a DisplayPanel whose ID does not match is still searched
        // into, because the Container test below is not an else branch.
        if(container instanceof DisplayPanel) {
            if( ((DisplayPanel)container).getID().equals(displayPanelId) ) {
                return (DisplayPanel)container;
            }
        }
        
        Component[] containerChildren = container.getComponents();
        Container subcontainer = null;
        DisplayPanel targetPanel = null;
        
        
        for (Component currentChild : containerChildren)
        {
            if (currentChild instanceof DisplayPanel)
            {
                if (((DisplayPanel)currentChild).getID().equals(displayPanelId))
                {
                    return (DisplayPanel) currentChild;
                }
            }
            if (currentChild instanceof Container)
            {
                subcontainer = (Container)currentChild;
                
                targetPanel = recursiveGetDisplayPanel(subcontainer, displayPanelId);
                if (targetPanel != null)
                    return targetPanel;
            }
        }
        
        return null;
    }
    
    /**
     * This is similar to the above recursiveGetDisplayPanel() except it only searches for a DisplayPanel that is enabled, visible, and showing (on screen).
     * This prevents finding hidden DisplayPanels (like in a TabbedPane).
     * @param componentContainer
     * @return the appropriate DisplayPanel or null if not found
     */
    public DisplayPanel recursiveDisplayPanel(Container componentContainer)
    {
        // The root itself is returned without any visibility check. This is also why a hidden
        // DisplayPanel child, searched through the branch below, comes back as itself and is
        // rejected, so its own descendants are never searched.
        if(componentContainer instanceof DisplayPanel) {
            return (DisplayPanel)componentContainer;
        }
        
        Component[] containerChildren = componentContainer.getComponents();
        Container subcontainer = null;
        DisplayPanel targetPanel = null;
        
        
        for (Component currentChild : containerChildren)
        {
            if (currentChild instanceof DisplayPanel && currentChild.isEnabled() && currentChild.isVisible() && currentChild.isShowing())
            {
                return (DisplayPanel) currentChild;
            }
            else if (currentChild instanceof Container)
            {
                subcontainer = (Container)currentChild;
                
                targetPanel = recursiveDisplayPanel(subcontainer);
                // A result from a nested search is accepted only if it is a JPanel that is
                // enabled, visible and showing; otherwise the search moves on to the next sibling.
                if (targetPanel != null && targetPanel instanceof JPanel && ((JPanel)targetPanel).isEnabled() && 
                						((JPanel)targetPanel).isVisible() && ((JPanel)targetPanel).isShowing())
                {
                    return targetPanel;
                }
            }
        }
        return null;
        
    }
    
    /**
     * A JTabbedPane is returned as soon as it is met, so panes nested inside it are never reached.
     */
    private JTabbedPane recursiveGetJTabbedPane(Container container)
    {
        if (container instanceof JTabbedPane)
        {
            return (JTabbedPane) container;
        }
        
        Component[] containerChildren = container.getComponents();
        Container subcontainer = null;
        JTabbedPane targetPanel = null;
        
        
        for (Component currentChild : containerChildren)
        {
            if (currentChild instanceof JTabbedPane)
            {
                return (JTabbedPane) currentChild;
            }
            else if (currentChild instanceof Container)
            {
                subcontainer = (Container)currentChild;
                
                targetPanel = recursiveGetJTabbedPane(subcontainer);
                if (targetPanel != null)
                    return targetPanel;
            }
        }
        
        return null;
    }
    
    /**
     * The first ToolbarPanel found, depth-first, wins; the search does not go inside it.
     */
    private ToolbarPanel recursiveGetToolbarPanel(Container container)
    {
        if (container instanceof ToolbarPanel)
        {
            return (ToolbarPanel) container;
        }
        
        Component[] containerChildren = container.getComponents();
        Container subcontainer = null;
        ToolbarPanel targetPanel = null;
        
        
        for (Component currentChild : containerChildren)
        {
            if (currentChild instanceof ToolbarPanel)
            {
                return (ToolbarPanel) currentChild;
            }
            else if (currentChild instanceof Container)
            {
                subcontainer = (Container)currentChild;
                
                targetPanel = recursiveGetToolbarPanel(subcontainer);
                if (targetPanel != null)
                    return targetPanel;
            }
        }
        
        return null;
    }  
    
    /**
     * This method retrieves the Message title used for MessageDialogs. The method expects a resource
     * key. If unabled to retrieve one, it returns the application name. If the application name is
     * not available, returns a localized message title based on the messageType.
     * @param appResourceProvider
     * @param titleKey resourceKey to validate and return from the appResourceProvider.
     * @param messageType provides the default message title value if titleKey and
     * application name cannot be used. 
     * @return string containing a message title
     */
    public String getMessageTitle(SwingResourceProvider appResourceProvider, String titleKey, MessageType messageType)
    {
    	String alertTitle = appResourceProvider.getString(titleKey);
        if (alertTitle == null || alertTitle.length() == 0)
        {
        	alertTitle = appResourceProvider.getUISession().getApplication().getApplicationBranding().getApplicationName();
            if (alertTitle == null || alertTitle.length() == 0)
            {
            	// A message type other than these three leaves the title null or empty.
            	if (messageType == MessageType.ERROR)
            		alertTitle = appResourceProvider.getSystemResourceProvider().getLabel("AlertTitle.Error"); //$NON-NLS-1$
            	else if (messageType == MessageType.WARNING)
            		alertTitle = appResourceProvider.getSystemResourceProvider().getLabel("AlertTitle.Warning"); //$NON-NLS-1$
            	else if (messageType == MessageType.INFORMATION)
            		alertTitle = appResourceProvider.getSystemResourceProvider().getLabel("AlertTitle.Information"); //$NON-NLS-1$
            }
        }
        
        return alertTitle;
    }

    /**
     * This class calls invokeLater with a request to select the contents of a text component. The invoke later call
     * is necessary because when focusGained fires JTextComponent.getSelectionStart() and getSelectionEnd() are
     * both equal to zero until after this method returns. This calls back into the JTextComponent after focus has
     * been set to do the select.
     */
    public static class SelectOnFocus extends FocusAdapter
    {
        
        /**
         * One stateless listener is shared by every component configured through
         * configureAutoSelectOnFocus.
         */
        private static SelectOnFocus instance;
        
        private SelectOnFocus()
        {
        }
        
        public static SelectOnFocus getInstance()
        {
            if (instance == null)
            {
                instance = new SelectOnFocus();
            }
            
            return instance;
        }

        public void focusGained(FocusEvent e)
        {
            if (e.getSource() instanceof JTextComponent)
            {
                final JTextComponent component = (JTextComponent)e.getSource();
                
                // An existing selection is kept, and read-only components are never auto-selected.
                if (component.isEditable() && (component.getSelectionStart() == component.getSelectionEnd()))
                {
                	SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            component.selectAll();
                        }
                    });
                }
                
            }
        }
    }    

    /**
     * Configures a text component to select the contents of the text component whenever focus is gained. 
     * @param textComponent
     */
    public void configureAutoSelectOnFocus(JTextComponent textComponent)
    {
        textComponent.addFocusListener(SelectOnFocus.getInstance());
    }
    
    /**
     * Turns an "Error" box on or off for the column of components passed as an array.
     * Note that the method assumes a GridBagLayout with all components in the same column.
     * @param components list of components to be enclosed in an error box
     * @param boxTitle
     * @param error
     */
    public void toggleErrorBox(JComponent[] components, String boxTitle, boolean error)
    {
        // Enclose the components passed as argument in an "Error" box.
        Container container = components[0].getParent();
        // A parent that does not use GridBagLayout is left untouched, and no error box is shown.
        if (!(container.getLayout() instanceof GridBagLayout))
            return;
        
        Container errorBox = container;
        // Once the components sit inside an ErrorBoxPanel, later calls skip the wrapping and only
        // toggle the border.
        if (!(errorBox instanceof ErrorBoxPanel))
        {
            GridBagLayout gbl = (GridBagLayout)container.getLayout();
            // The error box takes over the first component's grid cell, with its insets zeroed so
            // the box itself adds no spacing.
            GridBagConstraints errorBoxConstraints = gbl.getConstraints(components[0]);
            errorBoxConstraints.insets = new Insets(0, 0, 0, 0);
            // The title margin is 9 when the first component is a JPanel and 11 otherwise.
            // ErrorBoxPanel adds 4 more for Chinese, Japanese or Korean.
            int topMargin = (components.length > 0 && components[0] instanceof JPanel) ? 9 : 11;
            errorBox = new ErrorBoxPanel(container, boxTitle, topMargin);
            // The box starts with the first component's visibility, so wrapping a hidden component
            // does not reveal it.
            errorBox.setVisible(components[0].isVisible());
            for (JComponent component : components)
            {
                // Transfer the given component to the "Error" box.
                GridBagConstraints controlConstraints = gbl.getConstraints(component);
                // The constraints are read before the component is removed, because GridBagLayout
                // drops a component's constraints once it leaves its container. getConstraints
                // hands back a copy, so the copy can still be used for the add below.
                component.getParent().remove(component);
                errorBox.add(component, controlConstraints);
            }

            // Add the "Error" box panel to the parent container.
            container.add(errorBox, errorBoxConstraints);
            // Repacking is needed because the new panel can change the container's preferred size.
            repack(container);
        }
        // Make the "Error" box visible, or hide it.
        ((ErrorBoxPanel)errorBox).showErrorBox(error);
    }
    
    /**
     * Packs the enclosing window or internal frame, or otherwise revalidates the container's parent.
     * @param container
     */
    public void repack(Container container)
    {
        // A window or internal frame holding the root pane is packed. Otherwise the parent, or the
        // container itself when it has no parent, is validated.
        if (container instanceof JComponent && ((JComponent)container).getRootPane() != null && ((JComponent)container).getRootPane().getParent() != null)
        {
            if (((JComponent)container).getRootPane().getParent() instanceof Window)
                ((Window)((JComponent)container).getRootPane().getParent()).pack();
            else if (((JComponent)container).getRootPane().getParent() instanceof JInternalFrame)
                ((JInternalFrame)((JComponent)container).getRootPane().getParent()).pack();
        }
        else if (container.getParent() != null)
            container.getParent().validate();
        else
            container.validate();
    }
    
    /**
     * Turns an "Error" box on or off for the component passed as parameter.
     * @param component
     * @param boxTitle
     * @param error
     */
    public void toggleErrorBox(JComponent component, String boxTitle, boolean error)
    {
        toggleErrorBox(new JComponent[] { component }, boxTitle, error);
    }
    
    /**
     * Configures the control as a text control if applicable with a codepage validation listener
     * @param textControl
     * @param valueDescriptor
     */
    public void configureCodepageValidation(AbstractTextControl textControl, ValueDescriptor valueDescriptor)
    {
    	Object doCodePageValidationFlag = ((FrameworkApplicationSupportImpl)textControl.getUISession().getApplication().getFrameworkApplicationSupport()).getApplicationProperties().getProperty("doCodepageValidation");
    	// Validation is on only when the application property is exactly Boolean.TRUE; a String
    	// "true" does not count.
    	if(doCodePageValidationFlag == null || !doCodePageValidationFlag.equals(Boolean.TRUE))
    	{
    		return;
    	}
    	
    	// Only value types edited as plain text get the check; numeric and other types are never
    	// validated here.
    	if (valueDescriptor.getValueType() == ValueType.DATE ||
    		valueDescriptor.getValueType() == ValueType.TIME ||
    		valueDescriptor.getValueType() == ValueType.TIMESTAMP ||
    		valueDescriptor.getValueType() == ValueType.FIELD_NAME ||
    		valueDescriptor.getValueType() == ValueType.NEW_FIELD_NAME ||
			valueDescriptor.getValueType() == ValueType.STRING)
		{
			textControl.getTextComponent().addFocusListener(new CodepageValidator(textControl));
		}
    }
   
    public static class CodepageValidator extends FocusAdapter
    {
    	private AbstractTextControl textControl;
    	
    	public CodepageValidator(AbstractTextControl textControl)
    	{
    		this.textControl = textControl;
    	}
		
    	/*
    	 * (non-Javadoc)
    	 * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
    	 */
		public void focusLost(FocusEvent e)
    	{
    		//make sure the focus lost event is coming from the text component of the control
    		if (e.getSource() != this.textControl.getTextComponent())
    			return;
    		
    		// A null opposite component means focus left for another window, and no check is made.
    		if (e.getOppositeComponent() == null)
    			return;

    		//no validation when focus moves to the Cancel button
    		if (e.getOppositeComponent() instanceof JButton)
    		{
    			JButton button = (JButton)e.getOppositeComponent();
    			// The Cancel button is recognized only by its text equalling the localized Cancel
    			// label, so a relabelled cancel button still triggers validation.
    			if( button.getText().equals(CFResUtil.getString("Dialog.Cancel.LABEL")))
    			{
    				return;
    			}
    		}
    		
    		final JTextComponent textComponent = textControl.getTextComponent();
    		String textBoxValue = textComponent.getText();

            SessionCallbackResponse response = new SessionCallbackResponse(SessionCallbackType.validate_string_encoding );
            // A true result from the callback means the text failed the encoding check; the
            // response then carries the error message.
            if( textControl.getUISession().handleCallback(
            			new SessionCallbackRequest(SessionCallbackType.validate_string_encoding, textBoxValue, textControl.getFeature() ), 
            							response))
    		{
    			Object showErrorsFlag = ((FrameworkApplicationSupportImpl)textControl.getUISession().getApplication().getFrameworkApplicationSupport()).getApplicationProperties().getProperty("showErrors");
    			if(showErrorsFlag != null && showErrorsFlag.equals(Boolean.TRUE))
    			{
    				String alertTitle = textControl.getUISession().getApplication().getApplicationBranding().getApplicationName();
    				AlertOptionPane.showErrorMessageDialog(textComponent, response.getErrorMessage(), alertTitle);
    			}
    			
    			// Focus is given back later, after the focus change in progress has finished, so
    			// that it is not overridden.
    			SwingUtilities.invokeLater(new Runnable()
    	    	{
                    public void run()
    	        	{
                        textComponent.requestFocus();
                    }
    	    	});
    		}
    	}
    	
    }

    /**
     * Configures the border of a component created from a GUI XML Specification element, based on the
     * element's "Border" attributes. A titled border uses the element's border title and font size.
     * @param component
     * @param guiElement
     * @param resourceProvider
     */
    public void configureComponent(JComponent component, XMLElement guiElement, SwingResourceProvider resourceProvider)
    {
        boolean borderless = UIElementProperties.getInstance().isBorderless(guiElement);
        boolean borderTitled = UIElementProperties.getInstance().isBorderTitled(guiElement);
        boolean etched = UIElementProperties.getInstance().isBorderEtched(guiElement);
        boolean raised = UIElementProperties.getInstance().isBorderRaised(guiElement);
        boolean lowered = UIElementProperties.getInstance().isBorderLowered(guiElement);
        boolean horzEtched = UIElementProperties.getInstance().isBorderHorizontal(guiElement);
        
        //Get the current look and feels title border color as long as it is a Line border or
        //Etched Border.  Otherwise use black as the default color.
        Color borderColor = null;
        // The color follows the look and feel's titled border when it is a LineBorder or
        // EtchedBorder, and black otherwise.
        Border baseBorder = UIManager.getBorder("TitledBorder.border"); //$NON-NLS-1$
        if(baseBorder instanceof LineBorder) {
            LineBorder lineBorder = (LineBorder)baseBorder;
            borderColor = lineBorder.getLineColor();
        }
        else if(baseBorder instanceof EtchedBorder) {
            EtchedBorder etchedBorder = (EtchedBorder)baseBorder;
            // Any failure reading the etched highlight color falls back to black.
            try {
                borderColor = etchedBorder.getHighlightColor(component);
            }
            catch(Throwable t) {
                borderColor = Color.black;
            }
        }
        else {
            //default
            borderColor = Color.black;
        }
        
        //Now create the Border that correctly represents the "Border" attributes in
        //GUI XML Specification
        Border border = null;
        // Precedence is etched, horizontal, raised, lowered, borderless, then a plain line border
        // in the look and feel's titled-border color.
        if(etched) {
            border = BorderFactory.createEtchedBorder( EtchedBorder.LOWERED );
        }
        else if( horzEtched ) {
            border = new HorizontalLineBorder( borderColor );
        }
        else if(raised) {
            border = BorderFactory.createBevelBorder( BevelBorder.RAISED );
        }
        else if(lowered) {
            border = BorderFactory.createBevelBorder( BevelBorder.LOWERED );
        }
        else if( borderless ) {
            border = BorderFactory.createEmptyBorder();
        }
        else {
            border = BorderFactory.createLineBorder(borderColor);
        }
        
        if( borderTitled )
        {
        	TitledBorder titledBorder;
        	
            // Small and large titles scale the look and feel's TitledBorder.font by 0.75 and 1.25,
            // for example 12 to 9 or 15. They do not compound across calls the way
            // configureTextComponent does.
            if(!UIElementProperties.getInstance().isNormalFont(guiElement))
            {
            	Font font = UIManager.getFont("TitledBorder.font");
            	float fontSize = font.getSize2D();
            	
            	if(UIElementProperties.getInstance().isSmallFont(guiElement))
            		fontSize = 0.75f * fontSize;
            	else if (UIElementProperties.getInstance().isLargeFont(guiElement))
            		fontSize = 1.25f * fontSize;
            	
            	Font derivedFont = font.deriveFont(fontSize);

            	titledBorder = new TitledBorder(border, resourceProvider.getString(UIElementProperties.getInstance().getBorderTitle(guiElement)), TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, derivedFont);
            }
            else
            {
            	titledBorder = new TitledBorder(border, resourceProvider.getString(UIElementProperties.getInstance().getBorderTitle(guiElement)));
            }
            
            component.setBorder(titledBorder);
        }
        else
        {
            component.setBorder(border);
        }
    }
    
    class HorizontalLineBorder extends LineBorder {
        HorizontalLineBorder( Color color ) {
            super( color );
        }
        
        /**
         * Only the top edge is painted, although the insets are still those of a full LineBorder.
         * Each extra pass of thickness starts one pixel further right and ends two pixels further
         * left: thickness 2 draws y from x to x+width-1, then y+1 from x+1 to x+width-3.
         */
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Color oldColor = g.getColor();
            g.setColor(lineColor);
            for(int i = 0; i < thickness; i++)  {
                g.drawLine( x + i, y + i, x + width - i - i - 1, y + i );
            }
            g.setColor(oldColor);
        }        
    }

    /**
     * Copies the values of the given layout constraints onto the given GridBagConstraints object. Grid position and
     * size are only copied when set (not -1); the insets are enlarged by the layout indents multiplied by the given
     * indent size.
     * @param layoutConstraints
     * @param gridConstraints
     * @param indentSize
     */
    public void configureGridBagConstraints(LayoutConstraints layoutConstraints, GridBagConstraints gridConstraints, int indentSize)
    {
        // A value of -1 means unset and keeps the existing grid value. Weights, anchor and fill
        // are always overwritten.
        if (layoutConstraints.gridrow != -1)
            gridConstraints.gridy = layoutConstraints.gridrow;
        if (layoutConstraints.gridcolumn != -1)
            gridConstraints.gridx = layoutConstraints.gridcolumn;
        if (layoutConstraints.gridwidth != -1)
            gridConstraints.gridwidth = layoutConstraints.gridwidth;
        if (layoutConstraints.gridheight != -1)
            gridConstraints.gridheight = layoutConstraints.gridheight;
        gridConstraints.weighty = layoutConstraints.weighty;
        gridConstraints.weightx = layoutConstraints.weightx;
        gridConstraints.anchor = layoutConstraints.anchor;
        gridConstraints.fill = layoutConstraints.fill;
        // Insets grow in place, adding indent size times indents per side. For example, indent
        // size 10 and left indent 2 turn a left inset of 3 into 23.
        gridConstraints.insets.set(gridConstraints.insets.top + indentSize * layoutConstraints.indents.top,
                                   gridConstraints.insets.left + indentSize * layoutConstraints.indents.left,
                                   gridConstraints.insets.bottom + indentSize * layoutConstraints.indents.bottom,
                                   gridConstraints.insets.right + indentSize * layoutConstraints.indents.right);
    }
    
    /**
     * For each side whose indent attribute (topIndent, leftIndent, bottomIndent, rightIndent) is specified in the
     * Layout element with a value of zero or less, sets the corresponding inset to 2 for zero and to 0 for a
     * negative value.
     * @param guiElement
     * @param gbc
     */
    public void adjustInsetsForSpecifiedIndents(AbstractSpecificationElement guiElement, GridBagConstraints gbc)
    {
        // 1. Find the Layout element.
        XMLElement layoutElement = guiElement.getChildElement("Layout"); //$NON-NLS-1$
        // A positive indent leaves its inset alone. Zero gives 2 and a negative value gives 0, for
        // example leftIndent 0 gives a left inset of 2.
        if (layoutElement == null)
            return;
        // 2. Override the insets for each side with a specified indent of zero or less.
        if (layoutElement.isAttributeSpecified("topIndent") && layoutElement.getIntegerAttribute("topIndent").intValue() <= 0) //$NON-NLS-1$ //$NON-NLS-2$
        {
            if (layoutElement.getIntegerAttribute("topIndent").intValue() == 0) //$NON-NLS-1$
                gbc.insets.top = 2;
            else        
                gbc.insets.top = 0;
        }
        if (layoutElement.isAttributeSpecified("leftIndent") && layoutElement.getIntegerAttribute("leftIndent").intValue() <= 0) //$NON-NLS-1$ //$NON-NLS-2$
        {
            if (layoutElement.getIntegerAttribute("leftIndent").intValue() == 0) //$NON-NLS-1$
                gbc.insets.left = 2;
            else
                gbc.insets.left = 0;
        }
        if (layoutElement.isAttributeSpecified("bottomIndent") && layoutElement.getIntegerAttribute("bottomIndent").intValue() <= 0) //$NON-NLS-1$ //$NON-NLS-2$
        {
            if (layoutElement.getIntegerAttribute("bottomIndent").intValue() == 0) //$NON-NLS-1$
                gbc.insets.bottom = 2;
            else
                gbc.insets.bottom = 0;
        }
        if (layoutElement.isAttributeSpecified("rightIndent") && layoutElement.getIntegerAttribute("rightIndent").intValue() <= 0) //$NON-NLS-1$ //$NON-NLS-2$
        {
            if (layoutElement.getIntegerAttribute("rightIndent").intValue() == 0) //$NON-NLS-1$
                gbc.insets.right = 2;
            else
                gbc.insets.right = 0;
        }
    }

    /**
     * This method processes the given EnumerationValueDescriptor, returning a list of resource keys based on enum values in the ValueDescriptor.
     *      --  If baseName is not null or empty, the key for each enum value is the baseName followed by "." and the enum label.
     *      --  If baseName is null or empty, the resource keys of the ValueDescriptor are used; enum values without a key are skipped.
     * @param baseName
     * @param valueDescriptor
     * @return The list of keys as described above or an empty list, never null.
     */
    public List<String> getValueResourceKeys( String baseName, EnumerationValueDescriptor valueDescriptor ) {
        List enumValues = valueDescriptor.getEnumValues();
        List<String> resourceKeys = new ArrayList<String>(enumValues.size());
        Iterator enumValue = enumValues.iterator();
        while(enumValue.hasNext()) {
            CFEnum enumItem = (CFEnum)enumValue.next();
            String resourceKey = null;
            // Without a base name, only values the descriptor has a key for are listed, so the
            // result can be shorter than the enum.
            if( baseName == null || baseName.length() == 0 ) {
                resourceKey = valueDescriptor.getResourceKey( enumItem );
                if( resourceKey != null ) {
                    resourceKeys.add( resourceKey );
                }
            }
            else {
                // With a base name, every value is listed, for example "Color" and label Red give
                // "Color.Red".
                resourceKeys.add( baseName + "." + enumItem.getLabel() ); //$NON-NLS-1$
            }
        }
        
        return resourceKeys;
    }
    
    /**
     * This method retrieves a list of the column names for all of the columns in the defined table.
     * If the structure definition returns existing resource keys, the specified baseName is ignored.
     * If no resource keys exist, the column resource keys are generated based on the column name and
     * ONLY the BaseName.
     * @param baseName
     * @param structureDefinition
     * @return The list of column names as described above or an empty list, never null.
     */
    public List<String> getColumnResourceKeys( String baseName, StructureDefinition structureDefinition )
    {
        int numAttributes = structureDefinition.getAttributeCount();
        List<String> resourceKeys = new ArrayList<String>(numAttributes);
        for(int i = 0 ; i < numAttributes ; i++ ) {
            String columnResourceKey = null;
            ValueDescriptor attribute = structureDefinition.getAttributeDescriptor(i);
            String structureColumnResourceKey = attribute.getResourceKey();
            if( structureColumnResourceKey != null && structureColumnResourceKey.length() > 0 ) {
                columnResourceKey = structureColumnResourceKey;
            }
            else {
                // Columns without their own key use the base name, a ".", and the column name, for
                // example "Table.Price". A null base name yields "null.Price".
                columnResourceKey = baseName + "." + attribute.getName(); //$NON-NLS-1$
            }
            resourceKeys.add( columnResourceKey );
        }
        
        return resourceKeys;
    }

    /**
     * This method returns a dimension composed of the actual width plus the minimum
     * number of rows needed - based on the number of entries.
     * @param numEntities in the list of choices
     * @param choicesPerColumn number of checks per column
     * @return dimension computed to obey contraints
     */
    public Dimension getLayoutDimensions(int numEntities, int choicesPerColumn)
    {
        // choicesPerColumn must be positive. For example, 7 entries at 3 per column give width 3
        // and height 3, and 2 entries give width 1 and height 2.
        int width = (int) Math.ceil((double)numEntities/choicesPerColumn);
        int height = Math.min(numEntities, choicesPerColumn);
        return new Dimension(width, height);
    }
    
    /**
     * This method uses the given buttons array to add them as components to the given defaultControlPanel object.
     * Buttons are added first, then all other components.
     * @param defaultControlPanel
     * @param components
     * @param layoutConstraintsBank
     * @param itemsPerCol
     * @param vertical
     */
    public void layoutComponents(DefaultControlPanel defaultControlPanel, JComponent[] components, Map<String, LayoutConstraints> layoutConstraintsBank, int itemsPerCol, boolean vertical)
    {
        // These are the defaults: no offset, the same near-zero weightx as
        // createDefaultConstraints, fill NONE, LINE_START, and the panel's own insets.
        layoutComponents(defaultControlPanel, components, layoutConstraintsBank, itemsPerCol, vertical, 0, 0, .00001d, 0.0d, 0, GridBagConstraints.LINE_START, defaultControlPanel.getInsets());
    }
    
    /**
     * This method uses the given buttons array to add them as components to the given defaultControlPanel object.
     * Since the buttons are not laid out uniformly each dimension (height, width) may vary with number of entities
     * @param defaultControlPanel
     * @param components
     * @param layoutConstraintsBank
     * @param itemsPerCol
     * @param vertical
     * @param gridRow
     * @param gridCol
     * @param weightX
     * @param weightY
     * @param fill
     * @param anchor
     * @param borderInsets
     * @see javax.swing.JComponent#setBorder(javax.swing.border.Border)
     */    
    public void layoutComponents(DefaultControlPanel defaultControlPanel, JComponent[] components, Map<String, LayoutConstraints> layoutConstraintsBank, int itemsPerCol, boolean vertical, int gridRow, int gridCol, double weightX, double weightY, int fill, int anchor, Insets borderInsets)
    {
        int entities = components.length;
        Dimension dims = getLayoutDimensions(entities, itemsPerCol);
        int width = dims.width;
        int height = dims.height;

        int row = 0;
        int col = 0;

        // first put all of the buttons down
        for(int i = 0; i < entities; i++)
        {
            JComponent currentButton = components[i];

            if(currentButton instanceof AbstractButton)
            {
                // get layout constraints if they exist
                if(layoutConstraintsBank != null && layoutConstraintsBank.containsKey(currentButton.getName()))
                {
                    LayoutConstraints layoutConstraints = layoutConstraintsBank.get(currentButton.getName());
                    
                    // A fresh constraints object is built per component, so the in-place inset
                    // change in configureGridBagConstraints touches only this instance.
                    GridBagConstraints gridBagConstraints = createDefaultConstraints(row);
                    configureGridBagConstraints(layoutConstraints, gridBagConstraints, defaultControlPanel.getIndentSize());
                    
                    // Row and column always come from the computed walk. The bank's gridrow and
                    // gridcolumn are never passed on; only width, height, weights, fill, anchor
                    // and insets come from the constraints.
                    defaultControlPanel.addComponent(currentButton, gridRow + row, gridCol + col, gridBagConstraints.gridwidth, gridBagConstraints.gridheight, gridBagConstraints.weightx, gridBagConstraints.weighty, gridBagConstraints.fill, gridBagConstraints.anchor, gridBagConstraints.insets);
                }
                else
                {  
                    defaultControlPanel.addComponent(currentButton, gridRow + row, gridCol + col, 1, 1, weightX, weightY, fill, anchor, borderInsets);
                }
            }

            // The position advances for every component, button or not, so each component keeps
            // the cell of its index. With vertical set, cells fill across the columns first.
            // Example: 5 components, itemsPerCol 3 gives width 2, height 3, and cells
            // (r0,c0),(r0,c1),(r1,c0),(r1,c1),(r2,c0). Without vertical they go down first:
            // (0,0),(1,0),(2,0),(0,1),(1,1).
            if(vertical)
            {
                if(++col >= width)
                {
                    col = 0;
                    ++row;
                }
            }
            else
            {
                ++row;
                if((row) >= height)
                {
                    row = 0;
                    ++col;
                }
            }
        }

        // reset row/col increments
        row = 0;
        col = 0;
        
        // now add all of the other components; every component advances the position
        for(int i = 0; i < entities; i++)
        {
            // The second pass repeats the same walk from (0,0), so the non-buttons land in the
            // same cells they had in the first walk. Only the order in which components are added
            // to the panel differs.
            JComponent currentComponent = components[i];
            if(!(currentComponent instanceof AbstractButton))
            {
                // get layout constraints if they exist
                if(layoutConstraintsBank != null && layoutConstraintsBank.containsKey(currentComponent.getName()))
                {
                    LayoutConstraints layoutConstraints = layoutConstraintsBank.get(currentComponent.getName());
                    
                    GridBagConstraints gridBagConstraints = createDefaultConstraints(row);
                    configureGridBagConstraints(layoutConstraints, gridBagConstraints, defaultControlPanel.getIndentSize());
                    
                    defaultControlPanel.addComponent(currentComponent, gridRow + row, gridCol + col, gridBagConstraints.gridwidth, gridBagConstraints.gridheight, gridBagConstraints.weightx, gridBagConstraints.weighty, gridBagConstraints.fill, gridBagConstraints.anchor, gridBagConstraints.insets);
                }
                else
                {
                    defaultControlPanel.addComponent(currentComponent, gridRow + row, gridCol + col, 1, 1, weightX, weightY, fill, anchor, borderInsets);
                }
            }

            if(vertical)
            {
                if(++col >= width)
                {
                    col = 0;
                    ++row;
                }
            }
            else
            {
                ++row;
                if((row) >= height)
                {
                    row = 0;
                    ++col;
                }
            }
        }
    }
    
    /**
     * This method uses the given buttons array to add them as components to the given DefaultControlPanel object.
     * @param defaultControlPanel
     * @param components
     * @param columns number of columns per row when no grid map is used
     * @param rows number of rows when no grid map is used
     * @param layoutRowOffset
     * @param layoutColumnOffset
     * @param weightX
     * @param weightY
     * @param fill
     * @param anchor
     * @param borderInsets
     * @param gridMap if possible, components will be layed out based on grid map,  if size differs components laid out row by row.
     * @see javax.swing.JComponent#setBorder(javax.swing.border.Border)
     */    
    public void layoutComponents(DefaultControlPanel defaultControlPanel, JComponent[] components, int columns, int rows, int layoutRowOffset, int layoutColumnOffset, double weightX, double weightY, int fill, int anchor, Insets borderInsets, GridMap gridMap )
	{
        // The grid map is used only when it is not EMPTY and has exactly one cell per component.
        // Mapped cells are always one row high.
        int entities = components.length;
        
		//First use gridMap layout unless one has not been set, i.e. is EMPTY, or if the size of the grid
		//does not match the number of components
		if (gridMap != GridMap.EMPTY && gridMap.size() == entities)
		{
			// first put all of the buttons down
			for(int i = 0; i < entities; i++)
			{
				JComponent currentButton = components[i];
		        defaultControlPanel.addComponent(currentButton, layoutRowOffset + gridMap.getRowAt(i), 
		        							 layoutColumnOffset + gridMap.getColumnAt(i), gridMap.getWidthAt(i), 1, weightX, weightY, fill, anchor, borderInsets);
			}
			
		}
		else
		{
	        // Cells fill row by row. Components beyond rows times columns are never added, and the
	        // loop stops early when components run out.
	        int index = 0;
	
	        // fill the grid row by row until all components are placed
	        for(int row = 0; row < rows; row++)
	        {
	            for(int col = 0; col < columns; col++)
	            {
	                if(index >= entities)
	                {
	                    return;
	                }
	                defaultControlPanel.addComponent(components[index++], layoutRowOffset + row, layoutColumnOffset + col, 1, 1, weightX, weightY, fill, anchor, borderInsets);
	            }
	        }
		}
	}

    class ErrorTitledBorder extends TitledBorder
    {
        private int topMargin;
        
        /**
         * Constructor.
         * @param title
         * @param titleFont
         * @param topMargin
         */
        public ErrorTitledBorder(String title, Font titleFont, int topMargin)
        {
            // This is a red line with the title at the trailing end of the top edge.
            super(BorderFactory.createLineBorder(Color.RED), title, TitledBorder.TRAILING, TitledBorder.TOP, titleFont, Color.RED);
            this.topMargin = topMargin;
        }
        
        /**
         * @see javax.swing.border.TitledBorder#getBorderInsets(java.awt.Component, java.awt.Insets)
         */
        public Insets getBorderInsets(Component c, Insets insets)
        {
            // Every side is overwritten with fixed values after the superclass call. Only
            // topMargin reserves room for the title, not the title's font height.
            insets = super.getBorderInsets(c, insets);
            insets.top = this.topMargin;
            insets.left = 1;
            insets.bottom = 3;
            insets.right = 1;
            return insets;
        }
    }

    /**
     * Error box around a text component.
     */
    public class ErrorBoxPanel extends JPanel
    {
        private Border errorBorder;
        private Border emptyBorder;
        
        /**
         * Constructor.
         * @param container
         * @param boxTitle
         * @param topMargin
         */
        ErrorBoxPanel(Container container, String boxTitle, int topMargin)
        {
            super(new GridBagLayout());

            int fontSize = 9;
            int titleTopMargin = topMargin;
            String language = JComponent.getDefaultLocale().getLanguage();
            // The language comes from the JComponent default locale, not from the session's
            // resource locale. In Chinese, Japanese or Korean the title font grows from 9 to 11
            // and the top margin by 4, for example 9 to 13.
            if (language.equals(java.util.Locale.CHINESE.getLanguage()) || language.equals(java.util.Locale.JAPANESE.getLanguage()) ||
				language.equals(java.util.Locale.KOREAN.getLanguage()))
            {
                fontSize = 11;
				titleTopMargin += 4;
			}
            
            Font font = container.getFont().deriveFont(Font.PLAIN, fontSize);
            this.errorBorder = new ErrorTitledBorder(boxTitle, font, titleTopMargin);
            // The empty border reserves exactly the insets of the error border (top margin, 1, 3,
            // 1), so switching between the two in showErrorBox never resizes the panel or shifts
            // its contents.
            this.emptyBorder = new EmptyBorder(this.errorBorder.getBorderInsets(this));
            this.setBorder(this.emptyBorder);
        }
        
        /**
         * Fills out border if enabled is true and empty border otherwise.
         * @param enabled value
         */
        void showErrorBox(boolean enabled)
        {
            this.setBorder(enabled ? this.errorBorder : this.emptyBorder);
        }
        
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // TooltipListCellRenderer deals with truncated values by showing their full values in the tooltip text    // 
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private class TooltipListCellRenderer extends JLabel implements ListCellRenderer {

        private FieldListRenderer fieldListRenderer;

        /**
         * JLabel is not opaque by default, so without this the backgrounds set below would not
         * paint.
         */
        TooltipListCellRenderer(FieldListRenderer fieldListRenderer)
        {
        	this.fieldListRenderer = fieldListRenderer;
            // JLabels wouldn't be opaque unless we tell them to.
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            // This one label is reused for every cell. A value that is not a String, or a model
            // that is not a FieldListModel, keeps whatever the previous cell set.
            if((value instanceof String) && (list.getModel() instanceof FieldListModel))
                    configureFieldToolTipLabel(this, (String)value, (FieldListModel)list.getModel(), fieldListRenderer);

            // Selection handling.
            if (isSelected) {
                // An unfocused list, such as a dropdown, gets fixed light gray and black rather
                // than the list's selection colors.
                if(list.hasFocus()) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                }
                else {
                    // Not focused which means it is probably in a dropdown.
                    setBackground(Color.lightGray);
                    setForeground(Color.black);
                }
            }
            else {
                // Not selected.
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // Allow list cell renderer to figure out 
            // how to show disabled list items.
            setEnabled(list.isEnabled());
            setFont(list.getFont());

            return this;
        }
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // TooltipEffectListCellRenderer deals with truncated values by showing their full values in the tooltip text    // 
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private class TooltipEffectListCellRenderer extends EffectListRenderer {

        private EffectListRenderer effectListRenderer;

        TooltipEffectListCellRenderer(EffectListRenderer effectListRenderer)
        {
        	this.effectListRenderer = effectListRenderer;
            // JLabels wouldn't be opaque unless we tell them to.
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            // The effect is looked up by index, not by value. The wrapped renderer supplies only
            // the icon.
            if((value instanceof Structure) && (list.getModel() instanceof EffectListModel))
            	configureEffectToolTipLabel(this, index, (EffectListModel)list.getModel(), this.effectListRenderer);

            // Selection handling.
            if (isSelected) {
                if(list.hasFocus()) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                }
                else {
                    // Not focused which means it is probably in a dropdown.
                    setBackground(Color.lightGray);
                    setForeground(Color.black);
                }
            }
            else {
                // Not selected.
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // Allow list cell renderer to figure out 
            // how to show disabled list items.
            setEnabled(list.isEnabled());
            setFont(list.getFont());

            return this;
        }
    }
    
}
