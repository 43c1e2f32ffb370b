package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.AbstractPropertyControlSpec;
import com.obvezo.core.extension.specification.AbstractUIElement;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.ui.common.control.ConditionallyEnabled;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlPanel;
import com.obvezo.ui.common.control.GridMap;
import com.obvezo.ui.common.control.LayoutConstraints;
import com.obvezo.ui.common.control.MultiPropertyControl;
import com.obvezo.ui.common.control.SinglePropertyControl;
import com.obvezo.ui.swing.SwingElement;
import com.obvezo.ui.swing.UIUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Default implementation of the ControlPanel interface.
 * 
 */
@Copyright
public class DefaultControlPanel extends JPanel implements ControlPanel, SwingElement
{
    // default insets for edges of controls on all sides
    private Insets defaultInsets;

    // specifies if control panel requires some inputs to be given by the user
    private boolean required = false;

    // title for composite panels that appears when section is required and inputs are missing
    private String requiredTitle = null;

    /**
     * Constructs a control panel.
     *
     * @param id The ID for the panel
     */
    public DefaultControlPanel(String id)
    {
        this(id, true);
    }

    /**
     * Constructs a control panel.
     *
     * @param id The ID for the panel
     * @param updateAccessibleTitle Whether to set the accessible name from a titled border
     */
    public DefaultControlPanel(String id, boolean updateAccessibleTitle)
    {
        super(new GridBagLayout(), true);

        setName(id);
        setDefaultInsets(new Insets(2, 3, 2, 3)); // 2 vertical, 3 horizontal by default

        if (updateAccessibleTitle)
        {
            // make sure this only gets executed after panel has been added to container control panel
            // so we can use title of parent control panel
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    DefaultControlPanel.this.setAccessibleTitle();
                }
            });
        }
    }

    /**
     * Set the accessible title from the border.  If this panel doesn't have a
     * border, or the border doesn't have a title, get the title from the
     * parent.
     */
    private void setAccessibleTitle()
    {
        // Only a panel without its own titled border gets a name here; a panel with a titled
        // border is left alone.
        if ( getBorder() == null || !(getBorder() instanceof TitledBorder ) )
        {
            // The walk starts at this panel, but since its border is not titled it moves on to the
            // parents. Containers that are not DefaultControlPanels are skipped, as are titled
            // borders with a null or empty title, so the first non-empty title up the chain wins.
            // If none is found, the accessible name is left as it was.
            Container parent = this;
            while (parent != null)
            {
                if ( parent instanceof DefaultControlPanel )
                {
                    Border border = ((DefaultControlPanel)parent).getBorder();
                    if ( border instanceof TitledBorder )
                    {
                        String title = ((TitledBorder)border).getTitle();
                        if ( getAccessibleContext() != null && title != null && title.length() > 0 )
                        {
                            getAccessibleContext().setAccessibleName( title );
                            return;
                        }
                    }
                }
                parent = parent.getParent();
            }
        }
    }

    /**
     * Identifies the element. In case of panels it is usually set to the same ID
     * used to identify the composite property/parameter group item.
     */
    @Override
    public String getID()
    {
        return this.getName();
    }

    /**
     * Returns the default insets for edges of controls on all sides.
     *
     * @return the default insets for edges of controls on all sides.
     */
    public Insets getDefaultInsets()
    {
        return this.defaultInsets;
    }

    /**
     * Indent size, in characters, when indent value > 0
     *
     * @return the indent size
     */
    public int getIndentSize()
    {
        return 5;
    }

    /**
     * Sets the default insets for edges of controls on all sides.
     *
     * @param insets The new set of default insets
     */
    protected void setDefaultInsets(Insets insets)
    {
        // Stored as a copy, so later changes to the caller's object do not alter the defaults.
        // getDefaultInsets returns this field itself, so a caller that changes the values must
        // clone it first.
        this.defaultInsets = (Insets) insets.clone();
    }

    /**
     * Return the GridBagLayout associated with this panel.
     */
    public GridBagLayout getGridBagLayout()
    {
        // This cast holds only while the layout set in the constructor is kept; replacing it with
        // setLayout makes this and every add method fail.
        return (GridBagLayout) this.getLayout();
    }

    /**
     * Adds the component to the panel with the grid bag constraints as specified.
     *
     * @param component The visual component
     */
    public void addComponent(final JComponent component, final int gridy, final int gridx,
                             final int gridwidth, final int gridheight,
                             final double weightx, final double weighty,
                             final int fill, final int anchor,
                             final Insets insets)
    {
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.gridwidth = gridwidth;
        constraints.gridheight = gridheight;
        constraints.fill = fill;
        constraints.anchor = anchor;
        constraints.weightx = weightx;
        constraints.weighty = weighty;
        // The values are copied into the constraints' own Insets rather than the object being
        // assigned, so the caller's Insets is never kept by the constraints.
        constraints.insets.top = insets.top;
        constraints.insets.left = insets.left;
        constraints.insets.bottom = insets.bottom;
        constraints.insets.right = insets.right;

        addComponent(component, constraints);
    }

    /**
     * Adds the component to the panel with the grid bag constraints as specified.
     *
     * @param component The visual component
     * @param constraints THe grid bag constraints for adding to layout
     */
    public void addComponent(final JComponent component, final GridBagConstraints constraints)
    {
        final GridBagLayout grid = getGridBagLayout();
        // add() gives GridBagLayout no constraints, so setConstraints must follow or the component
        // lays out with default constraints.
        add(component);
        grid.setConstraints(component, constraints);
    }

    /**
     * Add a UI element.
     * The element will be added and constraints set with the specified
     * grid x, y, width, height, and anchor.
     *
     * @param element The UIElement to add
     * @param layoutConstraints The layout constraints with which to add the element
     * @param uiElementSpec Specification for UIElement to be added
     */
    public void addUIElement(final UIElement element,
                             final LayoutConstraints layoutConstraints,
                             final AbstractUIElement uiElementSpec)
    {
        // Constraints are built in three steps: row defaults, then insets adjusted for the spec's
        // indents, then values from the layout constraints with the indent size from
        // getIndentSize.
        GridBagConstraints rowDefaultsGridBagConstraints =
            UIUtilities.getInstance().createDefaultConstraints(layoutConstraints.gridrow);

        // adjust for any specified indents
        UIUtilities.getInstance().adjustInsetsForSpecifiedIndents(uiElementSpec, rowDefaultsGridBagConstraints);

        // now set values from layout spec
        UIUtilities.getInstance().configureGridBagConstraints(layoutConstraints, rowDefaultsGridBagConstraints, getIndentSize());

        addUIElement(element,
                     rowDefaultsGridBagConstraints.gridy,
                     rowDefaultsGridBagConstraints.gridx,
                     rowDefaultsGridBagConstraints.gridwidth,
                     rowDefaultsGridBagConstraints.gridheight,
                     rowDefaultsGridBagConstraints.weightx,
                     rowDefaultsGridBagConstraints.weighty,
                     rowDefaultsGridBagConstraints.fill,
                     rowDefaultsGridBagConstraints.anchor,
                     rowDefaultsGridBagConstraints.insets);
    }

    public void addUIElement(final UIElement element,
                             final int gridy, final int gridx,
                             final int gridwidth, final int gridheight,
                             final double weightx, final double weighty,
                             final int fill, final int anchor)
    {
        this.addUIElement(element,
                          gridy, gridx,
                          gridwidth, gridheight,
                          weightx, weighty,
                          fill, anchor,
                          getDefaultInsets());
    }

    public void addUIElement(final UIElement element,
                             final int gridy, final int gridx,
                             final int gridwidth, final int gridheight,
                             final double weightx, final double weighty,
                             final int fill, final int anchor,
                             final Insets insets)
    {
        // The element must be a SwingElement, or this cast throws ClassCastException.
        addComponent(((SwingElement)element).asComponent(),
                     gridy, gridx,
                     gridwidth, gridheight,
                     weightx, weighty,
                     fill, anchor,
                     insets);

        // Recorded so that findUIElement, getUIElements and setEnabled reach it; removeUIElement
        // undoes both steps.
        childElements.add(element);
    }

    /**
     * Remove the specified UIElement
     */
    public void removeUIElement(UIElement element)
    {
        remove(((SwingElement)element).asComponent());
        childElements.remove(element);
    }

    /**
     * Returns the component associated with this control.
     *
     * @return the component associated with this control.
     */
    public JComponent asComponent()
    {
        return this;
    }

    /**
     * Add a given control to this control panel. The control will be added and
     * constraints set with the specified grid x, y, width, height, and anchor.
     *
     * @param control The control being added
     * @param layoutConstraints The layout constraints with which to add the control
     * @param propertySpec The property spec for the control
     * @param gridMap
     */
    public void addControl(final Control control,
                           final LayoutConstraints layoutConstraints,
                           final GridMap gridMap,
                           final AbstractPropertyControlSpec propertySpec)
    {
        // Built the same way as in addUIElement.
        GridBagConstraints rowDefaultsGridBagConstraints =
            UIUtilities.getInstance().createDefaultConstraints(layoutConstraints.gridrow);

        // adjust for any specified indents
        UIUtilities.getInstance().adjustInsetsForSpecifiedIndents(propertySpec, rowDefaultsGridBagConstraints);

        // now set values from layout spec
        UIUtilities.getInstance().configureGridBagConstraints(layoutConstraints, rowDefaultsGridBagConstraints, getIndentSize());

        addControl(control,
                   rowDefaultsGridBagConstraints.gridy,
                   rowDefaultsGridBagConstraints.gridx,
                   rowDefaultsGridBagConstraints.gridwidth,
                   rowDefaultsGridBagConstraints.gridheight,
                   rowDefaultsGridBagConstraints.weightx,
                   rowDefaultsGridBagConstraints.weighty,
                   rowDefaultsGridBagConstraints.fill,
                   rowDefaultsGridBagConstraints.anchor,
                   rowDefaultsGridBagConstraints.insets,
                   gridMap);
    }

    /**
     * Add a given control to this control panel. The control will be added and
     * constraints set with the specified grid x, y, width, height, and anchor.
     *
     * @param control The control being added
     * @param gridy The y location in the grid
     * @param gridx The x location in the grid
     * @param gridwidth The width in the grid
     * @param gridheight The height in the grid
     * @param weightx The relative cell width.
     * @param weighty The relative weighty.
     * @param fill The fill
     * @param anchor The anchor
     * @param gridMap
     */
    public void addControl(final Control control,
                           final int gridy, final int gridx,
                           final int gridwidth, final int gridheight,
                           final double weightx, final double weighty,
                           final int fill, final int anchor,
                           final GridMap gridMap)
    {
        // Pass a copy of the default insets, because the overload below writes into the Insets it
        // receives: the top when the label is above, the left when it is beside. Passing the
        // shared field would change the defaults for every later control.
        addControl(control, gridy, gridx, gridwidth, gridheight, weightx, weighty, fill, anchor, (Insets)getDefaultInsets().clone(), gridMap);
    }

    /**
     * Add a given control to this control panel. The control will be added and
     * constraints set with the specified grid x, y, width, height, anchor, and insets.
     *
     * @param control The control being added
     * @param gridy The y location in the grid.
     * @param gridx The x location in the grid.
     * @param gridwidth The width in the grid.
     * @param gridheight The height in the grid.
     * @param weightx The relative cell width.
     * @param weighty The relative weighty.
     * @param fill The fill.
     * @param anchor The anchor.
     * @param insets The insets.
     * @param gridMap
     */
    public void addControl(final Control control,
                           int gridy, int gridx,
                           final int gridwidth, final int gridheight,
                           final double weightx, final double weighty,
                           final int fill, final int anchor,
                           Insets insets,
                           final GridMap gridMap)
    {
        // Only single and multi property controls are placed on the panel, and they must be
        // AbstractSwingControl instances. Any other control is only recorded in childControls, so
        // getControls and setEnabled reach it, but it is never shown.
        if (control instanceof SinglePropertyControl || control instanceof MultiPropertyControl)
        {
            final AbstractSwingControl swingControl = (AbstractSwingControl)control;
            if (swingControl.isLabelShowing())
            {
                final int labelGridWidth = swingControl.getLabelWidth();
                final boolean labelAbove = swingControl.isLabelAbove();
                final JLabel label = swingControl.getLabel();

                // The label keeps the control's vertical placement but is always pushed to the
                // leading edge. For example, NORTHEAST becomes FIRST_LINE_START, CENTER or EAST
                // becomes LINE_START, and SOUTH becomes LAST_LINE_START. Any other anchor, such as
                // WEST, NORTHWEST or a baseline anchor, is used unchanged.
                int localAnchor = anchor;
                if (GridBagConstraints.NORTH == anchor || GridBagConstraints.NORTHEAST == anchor ||
                    GridBagConstraints.PAGE_START == anchor || GridBagConstraints.FIRST_LINE_END == anchor)
                {
                    localAnchor = GridBagConstraints.FIRST_LINE_START;
                }
                else if (GridBagConstraints.CENTER == anchor || GridBagConstraints.EAST == anchor ||
                         GridBagConstraints.LINE_END == anchor)
                {
                    localAnchor = GridBagConstraints.LINE_START;
                }
                else if (GridBagConstraints.SOUTH == anchor || GridBagConstraints.SOUTHEAST == anchor ||
                         GridBagConstraints.PAGE_END == anchor || GridBagConstraints.LAST_LINE_END == anchor)
                {
                    localAnchor = GridBagConstraints.LAST_LINE_START;
                }

                // With the label above, the label takes row gridy with a zero bottom inset, and
                // the control moves down one row with a top inset of 1, so the two sit close
                // together. The label keeps the caller's left inset so both line up under any
                // indent.
                if (labelAbove)
                {
                    Insets labelInsets = (Insets)this.getDefaultInsets().clone();
                    labelInsets.left = insets.left;
                    labelInsets.bottom = 0;

                    // set top for control to accomodate for label height
                    insets.top = 1;

                    addComponent(label, gridy, gridx, labelGridWidth, 1, 0, 0,
                                 GridBagConstraints.NONE, localAnchor, labelInsets);

                    // increment y for control
                    gridy++;
                }
                else
                {
                    // With the label beside, the label takes the caller's insets, including any
                    // indent on the left. The control then starts labelGridWidth columns further
                    // right with only the default left inset, so the indent is applied once. For
                    // example, gridx 0 with a label width of 2 puts the control in column 2.
                    addComponent(label, gridy, gridx, labelGridWidth, 1, 0, 0,
                                 GridBagConstraints.NONE, localAnchor, insets);

                    // set control insets
                    insets.left = getDefaultInsets().left;

                    // increment x for control
                    gridx += labelGridWidth;
                }
            }

            // A control made of more than one component cannot fill one cell, so it goes through
            // addCompositeControl.
            if (swingControl.getLayoutComponentCount() > 1)
            {
                addCompositeControl(swingControl, gridy, gridx, gridwidth, gridheight, weightx, weighty,
                                    fill, anchor, insets, gridMap);
            }
            else
            {
                addComponent(swingControl.getLayoutComponent(), gridy, gridx, gridwidth, gridheight, weightx, weighty,
                             fill, anchor, insets);
            }
        }

        childControls.add(control);
    }

    /**
     * Add a composite control to this panel. The control will be added and
     * constraints set with the specified grid x, y, width, height, anchor, and insets.
     *
     * @param compositeControl composite control
     * @param gridy The y location in the grid
     * @param gridx The x location in the grid
     * @param gridwidth The width in the grid
     * @param gridheight The height in the grid
     * @param weightx The relative cell width
     * @param weighty The relative weighty
     * @param fill The fill
     * @param anchor The anchor
     * @param insets The insets
     * @param gridMap
     */
    protected void addCompositeControl(final AbstractSwingControl compositeControl,
                                       final int gridy, final int gridx,
                                       final int gridwidth, final int gridheight,
                                       final double weightx, final double weighty,
                                       final int fill, final int anchor, Insets insets,
                                       final GridMap gridMap)
    {
        final JComponent[] components = compositeControl.getLayoutComponents();

        // Without a grid map, the components go into a nested panel that fills this control's
        // single cell. The nested panel is built with the accessible title update on, so it later
        // takes its name from the nearest titled DefaultControlPanel above it.
        if (null == gridMap)
        {
            // create panel to hold linked components
            DefaultControlPanel controlPanel = new DefaultControlPanel("");
            UIUtilities.getInstance().layoutComponents(controlPanel, components, null, gridheight, true);

            addComponent(controlPanel, gridy, gridx, gridwidth, gridheight, weightx, weighty,
                         fill, anchor, insets);
        }
        else
        {
            // With a grid map, the components are placed straight into this panel's own grid.
            UIUtilities.getInstance().layoutComponents(this, components, gridwidth, gridheight, gridy, gridx,
                                                       weightx, weighty, fill, anchor, insets, gridMap);
        }
    }

    // Returns all control objects associated with the parameter group item
    public Iterator<Control> getControls()
    {
        // The iterator runs over the live list; adding or removing a control while iterating makes
        // it throw ConcurrentModificationException.
        return this.childControls.iterator();
    }

    // Returns all UIElements associated with the parameter group item
    public Iterator<UIElement> getUIElements()
    {
        return this.childElements.iterator();
    }

    // Returns the control associated with the specified property name
    public Control findControl(String propertyName)
    {
        Control foundControl = null;

        // Look thru all controls to locate the one whose property name matches the parameter
        Iterator controls = getControls();

        while (controls.hasNext())
        {
            Control control = (Control)controls.next();
            // Only SinglePropertyControls are matched, so a MultiPropertyControl is never
            // returned. The first match wins, null means none matched, and a null propertyName
            // throws NullPointerException.
            if (control instanceof SinglePropertyControl &&
                    propertyName.equals(((SinglePropertyControl)control).getPropertyName()))
            {
                foundControl = control;
                break;
            }
        }

        return foundControl;
    }

    // Returns the UIElement associated with the specified ID
    public UIElement findUIElement(String id)
    {
        UIElement foundUIElement = null;

        // Look thru all UIElements to locate the one with ID that matches parameter
        Iterator uiElements = getUIElements();

        while (uiElements.hasNext())
        {
            UIElement uiElement = (UIElement)uiElements.next();
            // The first element with an equal ID wins, null means none matched, and a null id
            // throws NullPointerException.
            if (id.equals(uiElement.getID()))
            {
                foundUIElement = uiElement;
                break;
            }
        }

        return foundUIElement;
    }

    /**
     * Sets the enable/disable state for the this control panel and each of the components that it contains.
     *
     * @param enable flag indicating whether the component should be enabled (<code>true</code>) or disabled (<code>false</code>).
     */
    @Override
    public void setEnabled(final boolean enable)
    {
        super.setEnabled(enable);

        // enable/disable child elements
        for (UIElement uiElement : childElements)
        {
            // Elements with their own enabled condition re-evaluate it instead of being given the
            // flag directly.
            if ( uiElement instanceof ConditionallyEnabled )
            {
                ((ConditionallyEnabled)uiElement).evaluateEnabledCondition();
            }
            else
            {
                ((SwingElement)uiElement).setEnabled(enable);
            }
        }

        // enable/disable child controls
        for (Control control : childControls)
        {
            // Controls are never given the flag; each one re-evaluates its own condition.
            control.evaluateEnabledCondition();
        }

        // enable/disable radio buttons placed directly on this panel
        for (Component component : getComponents())
        {
            // Components added with addComponent are tracked in neither list. Radio buttons among
            // them take the flag here; other kinds of component do not.
            if (component instanceof JRadioButton)
            {
                component.setEnabled(enable);
            }
        }
    }

    /**
     * Tells if the control panel requires inputs from the user.
     * @return <code>true</code> if inputs are required from the user, else <code>false</code>
     */
    @Override
    public boolean isRequired()
    {
        return required;
    }

    /**
     * Sets whether the control panel requires inputs from the user.
     * @param isRequired flag indicating whether the control panel requires inputs from the user
     */
    @Override
    public void setRequired(boolean isRequired)
    {
        // Only a change of state toggles the error box, so repeated calls with the same value do
        // not add or remove it twice. The box uses the title held at this moment, so
        // setRequiredTitle has to be called before setRequired(true).
        if (this.required != isRequired)
        {
            this.required = isRequired;
            //add/remove error box
            UIUtilities.getInstance().toggleErrorBox(this, getRequiredTitle(), isRequired);
        }
    }

    /**
     * Sets the title for composite panels that appears when section
     * is required and inputs are missing.
     * 
     * @param requiredTitle title for composite panels that appears when section
     * is required and inputs are missing
     */
    public void setRequiredTitle(String requiredTitle)
    {
        this.requiredTitle = requiredTitle;
    }

    /**
     * Returns the title for composite panels that appears when section
     * is required and inputs are missing.
     * 
     * @return title for composite panels that appears when section
     * is required and inputs are missing
     */
    public String getRequiredTitle()
    {
        return this.requiredTitle;
    }

    @Override
    public Dimension getPreferredSize()
    {
        // An explicitly set preferred size always wins over the calculation below.
        if (isPreferredSizeSet()) { return super.getPreferredSize(); }

        Dimension size = null;
        if (ui != null)
        {
            size = ui.getPreferredSize(this);
        }
        size = (size != null ? size : super.getPreferredSize());
        Border border = getBorder();
        if (border instanceof TitledBorder)
        {
            // Make sure the width reflects the length of the title
            TitledBorder titledBorder = (TitledBorder)border;
            Font titleFont = titledBorder.getTitleFont();
            // Without a font, metrics or title there is nothing to measure, so the layout size is
            // returned unchanged.
            if (titleFont == null) { return size; }
            FontMetrics fm = getFontMetrics(titleFont);
            if (fm == null) { return size; }
            String text = titledBorder.getTitle();
            if (text == null) { return size; }
            int titleWidth = fm.stringWidth(text);
            // space reserved by the border on each side of the title
            int borderOffset = 9;
            // The panel is widened to the title's pixel width plus 9 on each side when that is
            // wider than the layout asks; the height is kept. For example, a 120 pixel title gives
            // 138, which replaces a layout width of 100 but not one of 150.
            titleWidth = titleWidth + 2 * borderOffset;
            if (titleWidth > size.width)
            {
                size.setSize(titleWidth, size.height);
            }
        }
        return size;
    }

    /**
     * Field initialisers run before the constructor body, so these lists exist even though they
     * are declared last.
     */
    private List<Control> childControls = new LinkedList<Control>();

    private List<UIElement> childElements = new LinkedList<UIElement>();

}
