/*
 * A Swing control that edits a set of enumeration values through a JList, either by ordinary row
 * selection (single or multiple) or by a checkbox drawn in each row. The constructor chooses the
 * list model, the selection mode and the cell renderer from the select type. In checkbox mode the
 * model holds ListBoxItem wrappers whose own flag is the value; a mouse click in the leading area
 * of a cell or the space key flips that flag. In the other modes the list selection itself is the
 * value. getControlValue and setControlValue convert between a Set of CFEnum and whichever
 * representation is active.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.ListBoxSelectType;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.EnumerationValueDescriptor;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.DialogUtil;
import com.obvezo.ui.swing.common.EnumListRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@Copyright()
public class ListBoxEnumSetControl
        extends AbstractSingleSwingControl
        implements ListSelectionListener
{

    /**
     * The one list used in every mode: its elements are ListBoxItem wrappers in checkbox mode, and
     * otherwise the entries built by createEnumListBoxModel, which are matched as CFEnum.
     */
    private JList list;
    /**
     * Fixed at construction; every read and write branches on it to pick checkbox flags or list
     * selection as the value.
     */
    private ListBoxSelectType selectType;


    public ListBoxEnumSetControl( boolean showLabel, boolean addLabelSuffix,
            boolean labelAbove, int labelWidth, ValueDescriptor valueDescriptor,
            String resourceKey, String enumResourceKey, SwingResourceProvider resourceProvider, ControlManager controlManager, ListBoxSelectType selectType, List<Object> controls )
    {
        super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider, controlManager);

        this.selectType = selectType;

        // The descriptor must be an EnumerationValueDescriptor, since the model and renderers both
        // read enum values and resource keys from it; any other type fails here with a
        // ClassCastException.
        EnumerationValueDescriptor property = (EnumerationValueDescriptor) valueDescriptor;

        DefaultListModel model = null;
        if( selectType == ListBoxSelectType.checkbox_select ) {
            model = createCheckBoxListModel(property);
        } else {
            model = UIUtilities.getInstance().createEnumListBoxModel(property);
        }

        // The model chosen above is handed to the list once; items are never added or removed
        // afterwards.
        list = new JList( model );

        // The list is appended to the caller's controls collection so the caller can reach it
        // directly.
        controls.add(list);
        // Only single_select restricts selection; multi-select and checkbox mode both allow
        // multiple intervals, and in checkbox mode the selection only highlights rows without
        // changing the value.
        if (selectType == ListBoxSelectType.single_select) {
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        } else {
            list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }

        ControlScrollPane scrollPane = new ControlScrollPane( list, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        scrollPane.setAlignmentX( Component.LEFT_ALIGNMENT );

        // ListRenderers use access to additional service information, so we need
        // to go through the resource provider.
        if( selectType == ListBoxSelectType.checkbox_select ) {
            list.setCellRenderer( new CheckboxCellRenderer(property, resourceProvider, enumResourceKey) );
            // The minimum height of 40 pixels and the dialog field width are copied to the scroll
            // pane's preferred size, so the pane starts at that size instead of growing to fit
            // every item.
            list.setMinimumSize(new Dimension(DialogUtil.getFieldListWidth() , 40));
            scrollPane.setPreferredSize(list.getMinimumSize());
            // Only checkbox mode needs these listeners, because there the value changes through
            // item flags rather than through selection events.
            addCheckBoxListeners();
        } else {
            list.setCellRenderer( new EnumListRenderer(list, property, resourceProvider, enumResourceKey) );
        }
        setLayoutComponents( new JComponent[] { scrollPane } );

    }

    public void setColumns( int columns )
    {
        // A prototype string of the given width makes the list size every cell from it instead of
        // measuring each element.
        list.setPrototypeCellValue( UIUtilities.getInstance().createString(columns) );
    }

    public Object getControlValue()
    {
        // A new set is built on each call. Duplicates collapse, and nothing checked or selected
        // yields an empty set.
        Set<CFEnum> enums = new HashSet<CFEnum>();

        if( selectType == ListBoxSelectType.checkbox_select ) {
            for( int i = 0; i < list.getModel().getSize(); i++ ) {
                Object item = list.getModel().getElementAt(i);
                // Row selection is ignored in checkbox mode; only items whose own flag is set
                // contribute their enum value.
                if( (item instanceof ListBoxItem) && (((ListBoxItem) item).isSelected()) ) {
                    enums.add(((ListBoxItem) item).getEnumValue());
                }
            }
        } else {
            // Selected entries that are not CFEnum instances are skipped.
            Object[] selection = list.getSelectedValues();
            for( Object value : selection )
            {
                if( value instanceof CFEnum )
                {
                    enums.add( (CFEnum)value );
                }
            }
        }
        return enums;
    }

    public void setControlValue(Object value)
    {
        // Values that are not a Set, including null, are ignored and leave the current state
        // untouched.
        if( value instanceof Set )
        {
            @SuppressWarnings(value="unchecked")
            Set<CFEnum> enumSet = (Set<CFEnum>) value;
            // Enum values that have no matching row are dropped, so unknown values are silently
            // left out.
            int[] indices = getEnumIndices( enumSet );

            if( selectType == ListBoxSelectType.checkbox_select ) {
                // Existing checks are cleared first so the result matches the given set exactly
                // instead of adding to earlier checks.
                clearChecks();
                for( int index : indices ) {
                    ((ListBoxItem)list.getModel().getElementAt(index)).setSelected(true);
                }
            } else {
                // Replaces the whole selection; an empty index array clears it.
                list.setSelectedIndices( indices );
            }
            // Flipping ListBoxItem flags does not notify the model, so a repaint is needed for the
            // new check states to appear.
            list.repaint();
        }
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // Events from a selection that is still being adjusted, such as a mouse drag, are skipped
        // so that one gesture fires one value change.
        if( !e.getValueIsAdjusting() )
        {
            fireControlValueChangedEvent(getPropertyName());
        }
    }


    @Override
    protected void addAsComponentListener()
    {
        list.addListSelectionListener(this);
    }

    @Override
    protected void removeAsComponentListener()
    {
        list.removeListSelectionListener(this);
    }

    private void clearChecks() {
        for( int i = 0; i < list.getModel().getSize(); i++ )
        {
            Object item = list.getModel().getElementAt(i);
            if( item instanceof ListBoxItem) {
                ((ListBoxItem)item).setSelected(false);
            }
        }
    }

    private int[] getEnumIndices( Set<CFEnum> selectedEnums )
    {
        // Indices are collected in the set's iteration order, not in model order; for example, the
        // set {B, D} over rows [A, B, C, D] gives 1 and 3 in whichever order the set yields them.
        Vector<Integer> indices= new Vector<Integer>();
        for( CFEnum enumValue : selectedEnums )
        {
            int index = findEnumIndex( enumValue );
            // A result of -1 means the value is not in the model.
            if (index > -1)
                indices.add(index);
        }
        int[] enumIndices = new int[indices.size()];
        int i= 0;
        for (Integer value : indices) {
            enumIndices[i++] = value.intValue();
        }
        return enumIndices;
    }

    private int findEnumIndex( CFEnum selectedEnum )
    {
        for( int i = 0; i < list.getModel().getSize(); i++ )
        {
            Object item = list.getModel().getElementAt(i);
            if( selectType == ListBoxSelectType.checkbox_select ) {
                // Checkbox items are matched by reference identity, while plain list entries are
                // matched with equals; in both cases the first matching row wins.
                if ( (item instanceof ListBoxItem) && ((ListBoxItem)item).getEnumValue() == selectedEnum )
                {
                    return i;
                }
            } else if ( (item instanceof CFEnum) && (item.equals(selectedEnum)) )
            {
                return i;
            }
        }
        return -1;
    }

    private void addCheckBoxListeners() {
        list.addMouseListener(new MouseAdapter() {
            // Only single presses that no earlier listener has consumed are handled, so
            // double-click handling is left alone.
            public void mousePressed(MouseEvent event) {
                if (!event.isConsumed() && event.getClickCount() <= 1) {

                    JList list = (JList) event.getSource();
                    // locationToIndex gives -1 only when the list has no cells; otherwise it gives
                    // the nearest cell.
                    int index= list.locationToIndex(event.getPoint());
                    if (index < 0) {
                        return;
                    }
                    Object cellRenderer= list.getCellRenderer();
                    // CheckboxCellRenderer extends JCheckBox, so this check holds whenever the
                    // list was built in checkbox mode.
                    if (cellRenderer instanceof JCheckBox) {
                        handleCheckBoxClick(list, index, event.getPoint().x);
                    }
                    // The press is marked consumed whether or not it landed in the checkbox area.
                    event.consume();
                    return;
                }
            }
        });

        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                // Space toggles the item at the lead selection index, which is -1 until some row
                // has been selected.
                if (event.getKeyCode() == KeyEvent.VK_SPACE) {
                    JList list = (JList) event.getSource();
                    int index= list.getLeadSelectionIndex();
                    if (index < 0) {
                        return;
                    }
                    Object cellRenderer= list.getCellRenderer();
                    if (cellRenderer instanceof JCheckBox) {
                        handleCheckBoxSelect(list, index);
                    }
                }
            }
        });

    }

    private void handleCheckBoxClick(JList list, int index, int xpos) {
        Rectangle cbBounds= list.getCellBounds(index, index);

        // only clicks on the checkbox area at the start of the cell toggle the item
        if (xpos < cbBounds.x || xpos > cbBounds.x + 20) {
            return;
        }
        ListBoxItem item = (ListBoxItem)list.getModel().getElementAt(index);
        item.setSelected( !item.isSelected() );
        // Only the clicked cell is repainted, because the flag change does not go through the
        // model.
        list.repaint(cbBounds);
        // The change is reported directly, since toggling an item's flag raises no selection
        // event.
        fireControlValueChangedEvent(getPropertyName());
   }

   private void handleCheckBoxSelect(JList list, int index) {
       // Unlike a mouse click, the keyboard path has no position check.
       ListBoxItem item = (ListBoxItem)list.getModel().getElementAt(index);
       item.setSelected( !item.isSelected() );
       list.repaint(list.getCellBounds(index, index));
       fireControlValueChangedEvent(getPropertyName());
   }

   /**
     * Creates a list model holding a ListBoxItem for each enum value.
     */
    private DefaultListModel createCheckBoxListModel(EnumerationValueDescriptor property) {
        // One item is added per enum value in the descriptor's order, and each starts unchecked
        // because the flag defaults to false.
        DefaultListModel model = new DefaultListModel();
        List<CFEnum> enums = (List<CFEnum>) property.getEnumValues();
        for (CFEnum enumValue: enums) {
            model.addElement(new ListBoxItem(enumValue));
        }
        return model;
    }

     /**
     * This is a simple class that holds an enum value of the list and
     * also allows a boolean value to be associated with the item so
     * that it can be shown with a checkbox.
     */
    class ListBoxItem {

        /**
         * The wrapped value is compared by identity in findEnumIndex, so it must be the same
         * instance the descriptor supplies.
         */
        private CFEnum enumValue;
        private boolean selected;

        public ListBoxItem(CFEnum enumValue)
        {
            this.enumValue = enumValue;
        }

        public boolean isSelected()
        {
            return selected;
        }

        public void setSelected(boolean selected)
        {
            this.selected = selected;
        }

        public CFEnum getEnumValue()
        {
            return enumValue;
        }
    }

     /**
     * Renders a ListBoxItem as a checkbox with the label of its enum value.
     */
    class CheckboxCellRenderer extends JCheckBox implements ListCellRenderer {

        /**
         * The label text is resolved per item through the descriptor's resource key, falling back
         * to resourcePrefix plus the enum label.
         */
        private final EnumerationValueDescriptor enumProperty;

        private final SwingResourceProvider resourceProvider;
        private final String resourcePrefix;

        public CheckboxCellRenderer( EnumerationValueDescriptor enumProperty,
                SwingResourceProvider resourceProvider, String resourcePrefix )
        {
            super();

            this.enumProperty = enumProperty;

            this.resourceProvider = resourceProvider;
            this.resourcePrefix = resourcePrefix;
        }

        /*
         * Sets the checked state and the label text corresponding
         * to the value and returns this checkbox.
         */
        public Component getListCellRendererComponent(
                                        JList list,
                                        Object value,
                                        int index,
                                        boolean isSelected,
                                        boolean cellHasFocus) {
            // One renderer instance paints every cell, so its enabled state, font, orientation and
            // colours are reset on each call.
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setComponentOrientation(list.getComponentOrientation());

            // A selected row uses the list's selection background only while it has focus;
            // otherwise it gets light gray.
            if (isSelected) {
                setForeground(list.getSelectionForeground());
                if( cellHasFocus )
                    setBackground(list.getSelectionBackground());
                else
                    setBackground(Color.lightGray );
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            if( value instanceof ListBoxItem)
            {
                ListBoxItem item = (ListBoxItem) value;
                // The tick reflects the item's own flag, independent of whether the row is
                // selected.
                setSelected(item.isSelected());

                String resourceKey = enumProperty.getResourceKey( item.getEnumValue() );

                // build a resource key in case it wasn't in the value descriptor.
                if( resourceKey == null )
                {
                    //No key found -- use default based on enum label
                    resourceKey = resourcePrefix + "." + item.getEnumValue().getLabel();
                }

                String text = resourceProvider.getLabel(resourceKey);
                // check if null.
                if( text != null )
                {
                    // Text is set only when the resource provider returns a label for the key.
                    setText( text );
                    // The list is revalidated after the text changes so its layout can take the
                    // new label width into account.
                    list.revalidate();
                }
            }

            return this;
        }
    }
}
