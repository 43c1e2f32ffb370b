/*
 * Turns parsed UI specification elements into Swing controls, panels, menus, buttons and images
 * for a feature's dialog. Most factory methods first ask the ControlManager for the value
 * descriptor of the spec's property. They then pick a concrete control class from that
 * descriptor's type or from the spec's subclass, pass spec attributes into its constructor, and
 * apply further settings through setters. The caller-supplied Object lists are passed on to
 * constructors, and some methods append extra focusable components to them. Application properties
 * and extension descriptors are reached through the UISession given at construction, and generated
 * element IDs come from a static counter shared by all instances. Some methods return null when
 * the descriptor type does not fit, while the column builder and target effect edit factories
 * throw PaswSpecificationFormatError instead.
 */
package com.obvezo.ui.swing;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.condition.Condition;
import com.obvezo.core.extension.SpecificationElement;
import com.obvezo.core.extension.exception.PaswSpecificationFormatError;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ActionDescriptor;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.core.extension.manager.SpecificationDescriptor;
import com.obvezo.core.extension.specification.AbstractConditionSpec;
import com.obvezo.core.extension.specification.AbstractSpecificationElement;
import com.obvezo.core.extension.specification.ActionButtonSpecification;
import com.obvezo.core.extension.specification.ArrowButtonOrientation;
import com.obvezo.core.extension.specification.ArrowButtonSpecification;
import com.obvezo.core.extension.specification.CheckBoxControlSpecification;
import com.obvezo.core.extension.specification.CheckBoxGroupControlSpecification;
import com.obvezo.core.extension.specification.ClientDirectoryChooserControlSpecification;
import com.obvezo.core.extension.specification.ClientFileChooserControlSpecification;
import com.obvezo.core.extension.specification.ClientFileDirectoryChooserControlSpecification;
import com.obvezo.core.extension.specification.ColorPickerButtonControlSpecification;
import com.obvezo.core.extension.specification.ColumnBuilderControlSpecification;
import com.obvezo.core.extension.specification.ColumnHeaderSpecification;
import com.obvezo.core.extension.specification.ComboBoxControlSpecification;
import com.obvezo.core.extension.specification.ControlsSpecification;
import com.obvezo.core.extension.specification.DatasetSelectorControlSpecification;
import com.obvezo.core.extension.specification.EstimatedMeansTableControlSpecification;
import com.obvezo.core.extension.specification.FeatureSpecification;
import com.obvezo.core.extension.specification.FieldAllocatorPanelSpecification;
import com.obvezo.core.extension.specification.FieldValueTextBoxControlSpecification;
import com.obvezo.core.extension.specification.FileBrowserProperties;
import com.obvezo.core.extension.specification.FileSystemControlSpec;
import com.obvezo.core.extension.specification.FormatStyle;
import com.obvezo.core.extension.specification.HeaderStyleSpecification;
import com.obvezo.core.extension.specification.IconSpecification;
import com.obvezo.core.extension.specification.ListBoxControlSpecification;
import com.obvezo.core.extension.specification.ManagedPanelSpecification;
import com.obvezo.core.extension.specification.ManagedUIElementSpecification;
import com.obvezo.core.extension.specification.MenuItemSpecification;
import com.obvezo.core.extension.specification.MenuSpecification;
import com.obvezo.core.extension.specification.ModelViewerPanelSpecification;
import com.obvezo.core.extension.specification.MultiFieldChooserControlSpecification;
import com.obvezo.core.extension.specification.PasswordBoxControlSpecification;
import com.obvezo.core.extension.specification.PropertiesSubPanelSpecification;
import com.obvezo.core.extension.specification.PropertyControlSpecification;
import com.obvezo.core.extension.specification.RadioButtonGroupControlSpecification;
import com.obvezo.core.extension.specification.RandomEffectsTableControlSpecification;
import com.obvezo.core.extension.specification.RandomNumberControlSpecification;
import com.obvezo.core.extension.specification.SelectorPanelSpecification;
import com.obvezo.core.extension.specification.ServerDirectoryChooserControlSpecification;
import com.obvezo.core.extension.specification.ServerFileChooserControlSpecification;
import com.obvezo.core.extension.specification.ServerFileDirectoryChooserControlSpecification;
import com.obvezo.core.extension.specification.SingleFieldChooserControlSpecification;
import com.obvezo.core.extension.specification.SingleFieldValueChooserControlSpecification;
import com.obvezo.core.extension.specification.SourceFieldsBrowserSpecification;
import com.obvezo.core.extension.specification.SpinnerControlSpecification;
import com.obvezo.core.extension.specification.StaticImageSpecification;
import com.obvezo.core.extension.specification.StaticTextSpecification;
import com.obvezo.core.extension.specification.StatusSpecification;
import com.obvezo.core.extension.specification.StructurePanelControlSpecification;
import com.obvezo.core.extension.specification.SubjectCombinationControlSpecification;
import com.obvezo.core.extension.specification.TabbedPanelSpecification;
import com.obvezo.core.extension.specification.TableControlSpecification;
import com.obvezo.core.extension.specification.TargetEffectEditControlSpecification;
import com.obvezo.core.extension.specification.TargetEffectListControlSpecification;
import com.obvezo.core.extension.specification.TargetFieldChooserControlSpecification;
import com.obvezo.core.extension.specification.TextAreaControlSpecification;
import com.obvezo.core.extension.specification.TextBoxControlSpecification;
import com.obvezo.core.extension.specification.ToolbarItemSpecification;
import com.obvezo.core.extension.specification.ValidationsSpecification;
import com.obvezo.core.property.descriptor.StructureMapProperty;
import com.obvezo.core.property.descriptor.StructureProperty;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.CollectionValueDescriptor;
import com.obvezo.framework.common.core.EnumerationValueDescriptor;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.core.ValueDescriptorProvider;
import com.obvezo.framework.common.core.ValueType;
import com.obvezo.framework.common.extension.XMLElement;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.common.UIHandle;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.resource.CFResUtil;
import com.obvezo.ui.common.FeatureUI;
import com.obvezo.ui.common.UIFactory;
import com.obvezo.ui.common.control.ConditionallyEnabled;
import com.obvezo.ui.common.control.ConditionallyVisible;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.ControlPanel;
import com.obvezo.ui.common.control.LayoutConstraints;
import com.obvezo.ui.common.control.SelectorPanel;
import com.obvezo.ui.common.control.StructureEditor;
import com.obvezo.ui.common.control.TableConfiguration;
import com.obvezo.ui.common.control.Toolbar;
import com.obvezo.ui.swing.common.SimpleFileFilter;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.common.ToolButton;
import com.obvezo.ui.swing.common.ToolMenu;
import com.obvezo.ui.swing.common.ToolMenuItem;
import com.obvezo.ui.swing.common.actions.AbstractControlsAction;
import com.obvezo.ui.swing.common.actions.ApplicationAction;
import com.obvezo.ui.swing.common.actions.ExtensionAction;
import com.obvezo.ui.swing.common.actions.FeatureAction;
import com.obvezo.ui.swing.common.field.FieldRendererHelper;
import com.obvezo.ui.swing.control.AbstractFileSystemControl;
import com.obvezo.ui.swing.control.AbstractSingleSwingControl;
import com.obvezo.ui.swing.control.AbstractStructureControl;
import com.obvezo.ui.swing.control.ActionButton;
import com.obvezo.ui.swing.control.ArrowButton;
import com.obvezo.ui.swing.control.CFAnnotationsPanel;
import com.obvezo.ui.swing.control.CheckBoxControl;
import com.obvezo.ui.swing.control.CheckBoxEnumControl;
import com.obvezo.ui.swing.control.ClientDirectoryChooserControl;
import com.obvezo.ui.swing.control.ClientFileChooserControl;
import com.obvezo.ui.swing.control.ClientFileDirectoryChooserControl;
import com.obvezo.ui.swing.control.ColorPickerButtonControl;
import com.obvezo.ui.swing.control.ComboBoxEnumControl;
import com.obvezo.ui.swing.control.CustomControlPanel;
import com.obvezo.ui.swing.control.CustomSwingControl;
import com.obvezo.ui.swing.control.CustomUIElement;
import com.obvezo.ui.swing.control.DatasetSelectorControl;
import com.obvezo.ui.swing.control.DefaultControlPanel;
import com.obvezo.ui.swing.control.EstimatedMeansTableControl;
import com.obvezo.ui.swing.control.FieldAllocatorPanel;
import com.obvezo.ui.swing.control.FieldValueTextBoxControl;
import com.obvezo.ui.swing.control.ListBoxEnumSetControl;
import com.obvezo.ui.swing.control.ListPropertyControl;
import com.obvezo.ui.swing.control.ModelViewerPanel;
import com.obvezo.ui.swing.control.MultiFieldChooserControl;
import com.obvezo.ui.swing.control.PasswordBoxControl;
import com.obvezo.ui.swing.control.RadioBooleanControl;
import com.obvezo.ui.swing.control.RadioEnumControl;
import com.obvezo.ui.swing.control.RandomEffectsTableControl;
import com.obvezo.ui.swing.control.RandomNumberControl;
import com.obvezo.ui.swing.control.ServerDirectoryChooserControl;
import com.obvezo.ui.swing.control.ServerFileChooserControl;
import com.obvezo.ui.swing.control.ServerFileDirectoryChooserControl;
import com.obvezo.ui.swing.control.SidebarSelectorPanel;
import com.obvezo.ui.swing.control.SingleFieldChooserControl;
import com.obvezo.ui.swing.control.SingleFieldValueChooserControl;
import com.obvezo.ui.swing.control.SourceFieldsBrowser;
import com.obvezo.ui.swing.control.SpinnerControl;
import com.obvezo.ui.swing.control.StaticImage;
import com.obvezo.ui.swing.control.StaticTextArea;
import com.obvezo.ui.swing.control.StructureControl;
import com.obvezo.ui.swing.control.StructureMapPanelControl;
import com.obvezo.ui.swing.control.StructureMapTableControl;
import com.obvezo.ui.swing.control.SubDialogButton;
import com.obvezo.ui.swing.control.SubjectCombinationControl;
import com.obvezo.ui.swing.control.TabbedSelectorPanel;
import com.obvezo.ui.swing.control.TargetEffectEditControl;
import com.obvezo.ui.swing.control.TargetEffectListControl;
import com.obvezo.ui.swing.control.TargetFieldChooserControl;
import com.obvezo.ui.swing.control.TextAreaControl;
import com.obvezo.ui.swing.control.TextBoxControl;
import com.obvezo.ui.swing.control.ToolbarPanel;
import com.obvezo.ui.swing.control.UIElementSelectorPanel;
import com.obvezo.ui.swing.control.column_builder.ColumnBuilderControl;
import com.obvezo.ui.swing.control.column_builder.ColumnInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

/**
 * Apart from the session given at construction and the static ID counter, no state is kept between
 * calls: each factory method works only from its arguments. Most methods cast the ResourceProvider
 * argument to SwingResourceProvider, so callers must supply one of that type or the cast fails
 * with ClassCastException.
 */
@Copyright
public class SwingUIFactory implements UIFactory {

	/**
	 * @param uiSession
	 *            the UI session for the UIFactory
	 * 
	 */
	public SwingUIFactory(UISession uiSession) {
		// The session is the only route to the application and its framework support;
		// getExtensionDescriptor, getApplicationProperties, newModelViewerPanel and
		// useApplicationFileChoosers all read through it.
		this.uiSession = uiSession;
	}

	/**
	 * Return a unique UI element ID (for elements without assigned IDs)
	 * @return a unique UI element ID
	 */
	static protected String newElementID() {
		// The counter is pre-incremented, so the first ID is _ui_1, and when the counter stands at
		// 4 the next call yields _ui_5. Because the counter is static, IDs generated by different
		// factory instances do not repeat while the class stays loaded.
		return "_ui_" + ++nextId;
	}
	/**
	 * Return the ID attribute from the specification, assign a new unique value if the 
	 * ID attribute is not set.
	 * @param element specification element
	 * @return an ID or an unique ID if the ID attribute is not specified
	 */
	protected String getRequiredID(SpecificationElement element) {
		// The spec's own identifier is kept only when its identifier attribute was explicitly
		// specified and its value is non-null and non-empty. A defaulted or empty identifier is
		// replaced by a generated one. Each fallback consumes a counter value, so two calls on the
		// same unnamed element return two different IDs.
		return (element.isAttributeSpecified(element.getIdentifierAttribute()) && 
								element.getIdentifier() != null && element.getIdentifier().length() > 0) ?
								element.getIdentifier() : newElementID();
	}

	/**
	 * Return the extension descriptor for a FeatureImpl instance
	 * @param featureImpl the FeatureImpl to use
	 * @return the ExtensionDescriptor
	 */
	protected ExtensionDescriptor getExtensionDescriptor(FeatureImpl featureImpl) {
		// The session's framework support is cast to FrameworkApplicationSupportImpl, so any other
		// implementation fails here with ClassCastException. The feature's descriptor supplies the
		// extension ID that the extension manager resolves. configureToolbarItem, newToolMenuItem
		// and configureActionButton reach this method by casting the control manager's property
		// set provider to FeatureImpl.
		return ((FrameworkApplicationSupportImpl)uiSession.getApplication().getFrameworkApplicationSupport())
				.getExtensionManager().getExtensionDescriptor(featureImpl.getFeatureDescriptor().getExtensionID());
	}

	/**
	 * Return the application properties
	 * @return the application properties
	 */
	protected Properties getApplicationProperties() {
		// Uses the same cast as getExtensionDescriptor. The returned Properties are read by
		// newFieldAllocatorPanel and useApplicationFileChoosers, while newModelViewerPanel reads
		// the same object through its own chain of calls.
		return ((FrameworkApplicationSupportImpl)uiSession.getApplication().getFrameworkApplicationSupport())
				.getApplicationProperties();
	}

	/**
	 * Unlike most factories here, this one passes no label-above, label-width or label-suffix
	 * settings. Instead it passes the property's descriptor and resource key, the showLabel flag,
	 * and the spec's trueValue and falseValue string attributes unchanged. No value-type check is
	 * made, so any descriptor gets a check box.
	 */
	public Control newCheckBoxControl(
			CheckBoxControlSpecification spec, ControlManager controlManager,
			ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) {
		// The resource key depends on both the spec and this descriptor, so the descriptor must be
		// looked up before either is passed to the control.
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		return new CheckBoxControl (valueDescriptor, spec.getResourceKey(valueDescriptor),
				(SwingResourceProvider)resourceProvider, controlManager, spec.getShowLabel(),
				additionalControlListenerProviders, spec.getStringAttribute("trueValue"),
				spec.getStringAttribute("falseValue"));
	}

	/**
	 * Only enumeration-valued properties get a combo box. For any other descriptor, including a
	 * null one (instanceof is false for null), the method returns null and the caller must cope
	 * with the missing control. Enum item labels are looked up under the spec's enumResourceKey
	 * attribute.
	 */
	public Control newComboBoxControl(
			ComboBoxControlSpecification spec, ControlManager controlManager,
			ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		if (valueDescriptor instanceof EnumerationValueDescriptor<?>) {
			ComboBoxEnumControl ctrl = new ComboBoxEnumControl(spec.getShowLabel(), spec.getAddLabelSuffix(),
					spec.getLabelAbove(), spec.getLabelWidth(), valueDescriptor, spec.getResourceKey(valueDescriptor), 
					spec.getStringAttribute("enumResourceKey"), (SwingResourceProvider)resourceProvider,
					controlManager, additionalControlListenerProviders); 
			ctrl.setColumns(spec.getIntegerAttribute("columns"));			
			return ctrl;
		} else {
			return null;
		}
	}

	/**
	 * Built for any descriptor type with no check. It takes the label-above and suffix settings
	 * but, unlike the combo box, no label width.
	 */
	public Control newColorPickerButtonControl(
			ColorPickerButtonControlSpecification spec, ControlManager controlManager,
			ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		return new ColorPickerButtonControl(spec.getShowLabel(), spec.getAddLabelSuffix(),
				spec.getLabelAbove(), valueDescriptor, spec.getResourceKey(valueDescriptor), 
				(SwingResourceProvider)resourceProvider,
				controlManager, additionalControlListenerProviders); 
	}

	/**
	 * As with the combo box, only enumeration descriptors produce a control, and all others return
	 * null. The select_type enum attribute is cast to the spec's SelectType and translated through
	 * getListBoxSelectType before it reaches the list box, so the attribute must resolve to that
	 * enum type.
	 */
	public Control newListBoxControl(
			ListBoxControlSpecification spec, ControlManager controlManager,
			ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		if (valueDescriptor instanceof EnumerationValueDescriptor<?>) {
			ListBoxControlSpecification.SelectType lbType = 
							(ListBoxControlSpecification.SelectType) spec.getEnumAttribute("select_type");
			ListBoxEnumSetControl ctrl = new ListBoxEnumSetControl(spec.getShowLabel(), spec.getAddLabelSuffix(),
					spec.getLabelAbove(), spec.getLabelWidth(), valueDescriptor, spec.getResourceKey(valueDescriptor),
					spec.getStringAttribute("enumResourceKey"), (SwingResourceProvider)resourceProvider,
					controlManager, lbType.getListBoxSelectType(),
					additionalControlListenerProviders);
			// The column count is applied after construction, the same way as in the combo box.
			ctrl.setColumns(spec.getIntegerAttribute("columns"));			
			return ctrl;
		} else {
			return null;
		}
	}

	/**
	 * Built for any descriptor type. The spec's includeActiveDataset flag is the last constructor
	 * argument and is passed through unchanged.
	 */
	public Control newDatasetSelectorControl(
			DatasetSelectorControlSpecification spec, ControlManager controlManager,
			ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		return new DatasetSelectorControl(spec.getShowLabel(), spec.getAddLabelSuffix(),
				spec.getLabelAbove(), spec.getLabelWidth(), valueDescriptor, spec.getResourceKey(valueDescriptor),
				"", (SwingResourceProvider)resourceProvider, controlManager, additionalControlListenerProviders,
				spec.includeActiveDataset()); 
	}

	/**
	 * The value type picks the control. ENUM gives RadioEnumControl, labelled under
	 * enumResourceKey. BOOLEAN gives RadioBooleanControl, which also receives trueResourceKey,
	 * falseResourceKey and the trueFirst flag. Any other type returns null. Both branches share
	 * the useSubPanel, rows and layoutByRow attributes, the caller's element and constraint maps,
	 * and the insets value.
	 */
	@SuppressWarnings("unchecked")
	public Control newRadioButtonGroupControl(
			RadioButtonGroupControlSpecification spec,
			Map<String, UIElement> uiElements,
			Map<String, LayoutConstraints> uiElementConstraints,
			ControlManager controlManager,
			ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders,
			int insets) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		// getValueType is called directly on the descriptor, so the spec's property must resolve
		// to a non-null descriptor before this method is called.
		if (valueDescriptor.getValueType() == ValueType.ENUM) {
			return new RadioEnumControl(spec.getShowLabel(), spec.getAddLabelSuffix(), spec.getLabelAbove(), 
					spec.getLabelWidth(), valueDescriptor, spec.getResourceKey(valueDescriptor),
					spec.getStringAttribute("enumResourceKey"), (SwingResourceProvider)resourceProvider,
					controlManager, uiElements, uiElementConstraints,
					spec.getBooleanAttribute("useSubPanel"), spec.getIntegerAttribute("rows"), 
					spec.getBooleanAttribute("layoutByRow"),
					additionalControlListenerProviders, insets);	
		} else if (valueDescriptor.getValueType() == ValueType.BOOLEAN) {
			return new RadioBooleanControl(spec.getShowLabel(), spec.getAddLabelSuffix(), spec.getLabelAbove(), 
					spec.getLabelWidth(), valueDescriptor, spec.getResourceKey(valueDescriptor),
					(SwingResourceProvider)resourceProvider, controlManager, uiElements, uiElementConstraints,
					spec.getBooleanAttribute("useSubPanel"), spec.getIntegerAttribute("rows"),
					spec.getBooleanAttribute("layoutByRow"), spec.getStringAttribute("trueResourceKey"), 
					spec.getStringAttribute("falseResourceKey"),
					spec.getBooleanAttribute("trueFirst"), additionalControlListenerProviders, insets); 
		} else {
			return null;
		}
	}

	/**
	 * Only ENUM-typed properties get a check box group, and other types return null. It takes the
	 * same useSubPanel, rows and layoutByRow attributes and element maps as the radio enum group,
	 * but no insets value.
	 */
	public Control newCheckBoxGroupControl(
			CheckBoxGroupControlSpecification spec,
			Map<String, UIElement> uiElements,
			Map<String, LayoutConstraints> uiElementConstraints,
			ControlManager controlManager,
			ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		if (valueDescriptor.getValueType() == ValueType.ENUM) {
			return new CheckBoxEnumControl(spec.getShowLabel(), spec.getAddLabelSuffix(), spec.getLabelAbove(), 
					spec.getLabelWidth(), valueDescriptor, spec.getResourceKey(valueDescriptor),
					spec.getStringAttribute("enumResourceKey"), (SwingResourceProvider)resourceProvider,
					controlManager, uiElements, uiElementConstraints,
					spec.getBooleanAttribute("useSubPanel"), spec.getIntegerAttribute("rows"),
					spec.getBooleanAttribute("layoutByRow"),
					additionalControlListenerProviders); 	
		} else {
			return null;
		}
	}

	public Control newSpinnerControl(
			SpinnerControlSpecification spec, ControlManager controlManager,
			ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		// formatStyle is fetched as a generic enum attribute and cast, so the spec must declare it
		// with the FormatStyle enum type.
		FormatStyle  style = (FormatStyle)spec.getEnumAttribute("formatStyle");
		SpinnerControl ctrl = new SpinnerControl(spec.getShowLabel(), spec.getAddLabelSuffix(), 
				spec.getLabelAbove(), spec.getLabelWidth(), valueDescriptor, spec.getResourceKey(valueDescriptor),
				(SwingResourceProvider)resourceProvider, controlManager, spec.getDoubleAttribute("stepSize"),
				style, additionalControlListenerProviders);
		ctrl.setColumns(spec.getIntegerAttribute("columns"));
		// Decimal digit bounds apply only to DOUBLE properties. For every other value type,
		// minDecimalDigits and maxDecimalDigits are never read and the spinner keeps its own
		// defaults.
		if (valueDescriptor.getValueType() == ValueType.DOUBLE) {
			ctrl.setDecimalDigits(spec.getIntegerAttribute("minDecimalDigits"), 
								  spec.getIntegerAttribute("maxDecimalDigits"));
		}
		return ctrl;
	}

	public Control newTextBoxControl(
			TextBoxControlSpecification spec, ControlManager controlManager,
			ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		// A plain text box with no type check. The only setting made after construction is the
		// column count.
		TextBoxControl ctrl = new TextBoxControl(spec.getShowLabel(), spec.getAddLabelSuffix(),
				spec.getLabelAbove(), spec.getLabelWidth(), valueDescriptor, spec.getResourceKey(valueDescriptor), 
				(SwingResourceProvider)resourceProvider, controlManager, 
				additionalControlListenerProviders);
		ctrl.setColumns(spec.getIntegerAttribute("columns"));
		return ctrl;
	}

	public Control newPasswordBoxControl(
			PasswordBoxControlSpecification spec, ControlManager controlManager, 
			ResourceProvider resourceProvider, 
			List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		// Mirrors newTextBoxControl except that the boolean encrypt_syntax attribute is passed to
		// the constructor ahead of the descriptor.
		PasswordBoxControl ctrl = new PasswordBoxControl(spec.getShowLabel(), spec.getAddLabelSuffix(),
				spec.getLabelAbove(), spec.getLabelWidth(), spec.getBooleanAttribute("encrypt_syntax"), valueDescriptor, spec.getResourceKey(valueDescriptor), 
				(SwingResourceProvider)resourceProvider, controlManager, 
				additionalControlListenerProviders);
		ctrl.setColumns(spec.getIntegerAttribute("columns"));
		return ctrl;
	}
	
	public Control newFieldTypeTextBoxControl(
			FieldValueTextBoxControlSpecification spec, ControlManager controlManager,
			ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		// Apart from the column count, the extra step is naming a companion control through the
		// fieldControl attribute.
		FieldValueTextBoxControl ctrl = new FieldValueTextBoxControl(spec.getShowLabel(), spec.getAddLabelSuffix(),
				spec.getLabelAbove(), spec.getLabelWidth(), valueDescriptor, spec.getResourceKey(valueDescriptor), 
				(SwingResourceProvider)resourceProvider, controlManager, 
				additionalControlListenerProviders);
		ctrl.setColumns(spec.getIntegerAttribute("columns"));
		// Only the ID string from fieldControl is handed over. No lookup of the named control
		// happens in this factory.
		ctrl.setFieldChooser(spec.getStringAttribute("fieldControl"));
		return ctrl;
	}

	public Control newTextAreaControl(
			TextAreaControlSpecification spec, ControlManager controlManager,
			ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		TextAreaControl ctrl = new TextAreaControl(spec.getShowLabel(), spec.getAddLabelSuffix(),
				spec.getLabelAbove(), spec.getLabelWidth(), valueDescriptor, spec.getResourceKey(valueDescriptor), 
				(SwingResourceProvider)resourceProvider, controlManager, 
				additionalControlListenerProviders);
		// Rows and columns are set together in one call once the text area exists.
		ctrl.setRowsAndColumns(spec.getIntegerAttribute("rows"), spec.getIntegerAttribute("columns"));
		return ctrl;
	}

	public Control newSingleFieldChooserControl(
			SingleFieldChooserControlSpecification spec,
			ControlManager controlManager, 
			ResourceProvider resourceProvider, 
			List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		// The includes and excludes lists go to the constructor. The data model provider, role
		// field filter and field filter are set afterwards, and the data model provider comes from
		// the control manager rather than from the spec.
		SingleFieldChooserControl ctrl = new SingleFieldChooserControl(spec.getShowLabel(), spec.getAddLabelSuffix(),
				spec.getLabelAbove(), spec.getLabelWidth(), valueDescriptor, spec.getResourceKey(valueDescriptor),  
				(SwingResourceProvider)resourceProvider, controlManager, spec.getIncludesList(), spec.getExcludesList(),
				additionalControlListenerProviders);
		ctrl.setDataModelProvider(controlManager.getDataModelProvider());
		ctrl.setRoleFieldFilter(spec.getRoleFieldFilter());
		ctrl.setFieldFilter(spec.getFieldFilter());
		ctrl.setColumns(spec.getIntegerAttribute("columns"));
		return ctrl;
	}

	public Control newMultiFieldChooserControl(MultiFieldChooserControlSpecification spec, 
			ControlManager controlManager, 
			ResourceProvider resourceProvider, 
			List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		// Configured like the single field chooser, with two additions: a measurement type list
		// passed to the constructor, and a visible-row count set afterwards.
		MultiFieldChooserControl ctrl = new MultiFieldChooserControl(spec.getShowLabel(), spec.getAddLabelSuffix(),
				spec.getLabelAbove(), spec.getLabelWidth(), valueDescriptor, spec.getResourceKey(valueDescriptor), 
				(SwingResourceProvider)resourceProvider, controlManager, spec.getMeasurementTypeList(), spec.getIncludesList(), spec.getExcludesList(),  
				additionalControlListenerProviders);
		ctrl.setDataModelProvider(controlManager.getDataModelProvider());
		ctrl.setRoleFieldFilter(spec.getRoleFieldFilter());
		ctrl.setFieldFilter(spec.getFieldFilter());
		ctrl.setRows(spec.getIntegerAttribute("rows"));
		ctrl.setColumns(spec.getIntegerAttribute("columns"));
		return ctrl;
	}


	public Control newSingleFieldValueChooserControl(
			SingleFieldValueChooserControlSpecification spec, 
			ControlManager controlManager, ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		// The editable, showLabels and validate flags come from dedicated spec accessors rather
		// than raw attributes. Like the field value text box, this control names a companion
		// control through fieldControl.
		SingleFieldValueChooserControl ctrl = new SingleFieldValueChooserControl(spec.getShowLabel(),
				 spec.getAddLabelSuffix(),
				spec.getLabelAbove(), spec.getLabelWidth(), spec.isEditable(), spec.showLabels(), spec.isValidate(),  
				valueDescriptor, spec.getResourceKey(valueDescriptor), 
				(SwingResourceProvider)resourceProvider, controlManager,	
				additionalControlListenerProviders);
		ctrl.setFieldChooser(spec.getStringAttribute("fieldControl"));
		ctrl.setColumns(spec.getIntegerAttribute("columns"));
		return ctrl;
	}

		
	
    /**
     * The concrete spec subclass picks one of six chooser controls: client or server, each for
     * files, directories or both. All six receive identical arguments, including the
     * application-wide choice returned by useApplicationFileChoosers. A spec of any other subclass
     * leaves control null, skips all configuration below and returns null.
     */
    public Control newFileSystemControl(FileSystemControlSpec spec, ControlManager controlManager,
                                        ResourceProvider resourceProvider, List<Object> additionalListeners) {
        AbstractFileSystemControl control = null;
        ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
        // srp serves the string and label lookups in the shared configuration below; each
        // constructor call makes its own cast of the same provider.
        SwingResourceProvider srp = (SwingResourceProvider) resourceProvider;
        if (spec instanceof ClientFileChooserControlSpecification) {
            control = new ClientFileChooserControl(spec.getShowLabel(), spec.getAddLabelSuffix(), spec.getLabelAbove(), spec.getLabelWidth(),
                    valueDescriptor, spec.getResourceKey(valueDescriptor), (SwingResourceProvider) resourceProvider, controlManager,
                    spec.getStringAttribute("buttonResourceKey"), useApplicationFileChoosers(), additionalListeners);
        } else if (spec instanceof ClientDirectoryChooserControlSpecification) {
             control = new ClientDirectoryChooserControl(spec.getShowLabel(), spec.getAddLabelSuffix(), spec.getLabelAbove(), spec.getLabelWidth(),
                    valueDescriptor, spec.getResourceKey(valueDescriptor), (SwingResourceProvider) resourceProvider, controlManager,
                    spec.getStringAttribute("buttonResourceKey"), useApplicationFileChoosers(), additionalListeners);
        } else if (spec instanceof ClientFileDirectoryChooserControlSpecification) {
            control = new ClientFileDirectoryChooserControl(spec.getShowLabel(), spec.getAddLabelSuffix(), spec.getLabelAbove(), spec.getLabelWidth(),
                    valueDescriptor, spec.getResourceKey(valueDescriptor), (SwingResourceProvider) resourceProvider, controlManager,
                    spec.getStringAttribute("buttonResourceKey"), useApplicationFileChoosers(), additionalListeners);
        } else if (spec instanceof ServerFileChooserControlSpecification) {
            control = new ServerFileChooserControl(spec.getShowLabel(), spec.getAddLabelSuffix(), spec.getLabelAbove(), spec.getLabelWidth(),
                    valueDescriptor, spec.getResourceKey(valueDescriptor), (SwingResourceProvider) resourceProvider, controlManager,
                    spec.getStringAttribute("buttonResourceKey"), useApplicationFileChoosers(), additionalListeners);
        } else if (spec instanceof ServerDirectoryChooserControlSpecification) {
            control = new ServerDirectoryChooserControl(spec.getShowLabel(), spec.getAddLabelSuffix(), spec.getLabelAbove(), spec.getLabelWidth(),
                    valueDescriptor, spec.getResourceKey(valueDescriptor), (SwingResourceProvider) resourceProvider, controlManager,
                    spec.getStringAttribute("buttonResourceKey"), useApplicationFileChoosers(), additionalListeners);
        } else if (spec instanceof ServerFileDirectoryChooserControlSpecification) {
            control = new ServerFileDirectoryChooserControl(spec.getShowLabel(), spec.getAddLabelSuffix(), spec.getLabelAbove(), spec.getLabelWidth(),
                    valueDescriptor, spec.getResourceKey(valueDescriptor), (SwingResourceProvider) resourceProvider, controlManager,
                    spec.getStringAttribute("buttonResourceKey"), useApplicationFileChoosers(), additionalListeners);
        } 
        
        // The shared configuration runs only when one of the six branches produced a control.
        if (control != null) {
            control.setColumns(spec.getIntegerAttribute("columns"));
            // The dialog title is resolved through the feature's resource provider from
            // dialogTitleKey. The approve-button text below comes from the system resource
            // provider instead.
            control.setDialogTitle(srp.getString(spec.getStringAttribute("dialogTitleKey")));
            // The mode attribute is dereferenced without a null check, so it must be present. Its
            // label forms the resource key, the text FileBrowser. followed by that label, which
            // sets the approve-button text. Its isRead flag sets read mode.
            FileBrowserProperties.ChooserMode mode = (FileBrowserProperties.ChooserMode) spec.getEnumAttribute("mode");
            String resKey = "FileBrowser." + mode.getLabel();
            control.setApproveButtonText(srp.getSystemResourceProvider().getLabel(resKey));
            control.setHelpLink(spec.getStringAttribute("helpLink"));
            control.setReadMode(mode.isRead());
            control.setAllFilesAllowed(spec.getBooleanAttribute("allowAllFiles"));
            // The default filter index is set before the filter list itself; both come straight
            // from the spec.
            control.setDefaultFilterIndex(spec.getIntegerAttribute("defaultFilterIndex"));
            // Each FileFilter child becomes a SimpleFileFilter, with its label resolved from the
            // child's resourceKey and the child's pattern passed unchanged, and filters keep
            // document order. A null iterator leaves the filters unset. An iterator with no
            // elements sets an empty list.
            Iterator fileFilterList = spec.getChildElements("FileFilter");
            if (fileFilterList != null) {
                List fileFilters = new LinkedList();
                while (fileFilterList.hasNext()) {
                    XMLElement fileFilter = (XMLElement) fileFilterList.next();
                    fileFilters.add(new SimpleFileFilter(srp.getLabel(fileFilter.getStringAttribute("resourceKey")), fileFilter.getStringAttribute("pattern")));
                }

                control.setFileFilters(fileFilters);
            }
        }
        
        return control;
    }
    
	/**
	 * A StructureProperty descriptor yields a single-structure control. A StructureMapProperty
	 * descriptor yields a map panel, which also receives the keyAttribute name and the ID from
	 * keyProviderControl. Any other descriptor returns null. Both controls share the caller's
	 * structure editor and control panel.
	 */
	public Control newStructurePanelControl(
			StructurePanelControlSpecification spec, 
			StructureEditor structureEditor, ControlPanel controlPanel,
			ControlManager controlManager, 
			ResourceProvider resourceProvider) {
		AbstractStructureControl control = null;
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		if (valueDescriptor instanceof StructureProperty) {
			 control = new StructureControl (valueDescriptor, spec.getResourceKey(valueDescriptor), 
				(SwingResourceProvider)resourceProvider, controlManager, structureEditor, controlPanel);
		} else if (valueDescriptor instanceof StructureMapProperty) {
			control = new StructureMapPanelControl (valueDescriptor, spec.getResourceKey(valueDescriptor), 
					(SwingResourceProvider)resourceProvider, controlManager, structureEditor, controlPanel);
			control.setKeyAttribute(spec.getStringAttribute("keyAttribute"));
			control.setKeyProvider(spec.getStringAttribute("keyProviderControl"));
		}
		return control;
	}

	/**
	 * Builds a TableConfiguration from the rows attribute, adding column widths only when the spec
	 * supplies them, then picks the control by descriptor type. StructureMapProperty is tested
	 * first, so a descriptor that is both a map property and a CollectionValueDescriptor gets the
	 * map table. Any other descriptor returns null.
	 */
	public Control newTableControl(
			TableControlSpecification spec, ControlManager controlManager,
			ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) {
		AbstractSingleSwingControl control = null;
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		TableConfiguration tableDescriptor = new TableConfiguration ();
		tableDescriptor.setVisibleRowCount(spec.getIntegerAttribute("rows"));
		int []colWidths = spec.getColumnWidths();
		if (colWidths != null) {
			tableDescriptor.setColumnWidths(colWidths);
		}
		if (valueDescriptor instanceof StructureMapProperty) {
		   // The key attribute and key provider setters need the concrete type, so control is cast
		   // back from its declared base type.
		   control = new StructureMapTableControl (valueDescriptor, spec.getResourceKey(valueDescriptor), 
					(SwingResourceProvider)resourceProvider, controlManager, 
					tableDescriptor, additionalControlListenerProviders);
		   ((StructureMapTableControl)control).setKeyAttribute(spec.getStringAttribute("keyAttribute"));
		   ((StructureMapTableControl)control).setKeyProvider(spec.getStringAttribute("keyProviderControl"));

		} else if (valueDescriptor instanceof CollectionValueDescriptor) {
			// The collection branch carries the list-editing options from the spec: column title
			// and column resource keys, whether new and delete buttons show, the new button's
			// resource key, the enum resource key, and allowRowReorder.
			control = new ListPropertyControl (spec.getShowLabel(), spec.getAddLabelSuffix(), spec.getLabelAbove(),
					spec.getLabelWidth(), valueDescriptor, 
					 spec.getResourceKey(valueDescriptor),
					(SwingResourceProvider)resourceProvider, controlManager,
					tableDescriptor, spec.getStringAttribute("columnTitleKey"), 
					spec.getStringAttribute("columnResourceKey"), spec.getBooleanAttribute("showNewButton"),
					spec.getStringAttribute("newButtonResourceKey"), spec.getStringAttribute("enumResourceKey"), 
					spec.getBooleanAttribute("showDeleteButton"), spec.getBooleanAttribute("allowRowReorder"),
					additionalControlListenerProviders);
		}
		return control;
	}

	/**
	 * Builds the table configuration the same way as newTableControl. It then finds the enclosing
	 * feature's Validations element and passes it to the control, along with the dialog key and
	 * control panel. Non-collection descriptors return null, and in that case the dialog title and
	 * help link are never applied.
	 */
	public Control newRandomEffectsTableControl(
			RandomEffectsTableControlSpecification spec, ControlManager controlManager, 
			String dialogKey, String dialogTitleKey, ControlPanel controlPanel,
			String helpLink, ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) {
		RandomEffectsTableControl reControl = null;
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		TableConfiguration tableDescriptor = new TableConfiguration ();
		tableDescriptor.setVisibleRowCount(spec.getIntegerAttribute("rows"));
		int []colWidths = spec.getColumnWidths();
		if (colWidths != null) {
			tableDescriptor.setColumnWidths(colWidths);
		}
		// getFeatureSpec returns null when no FeatureSpecification encloses the spec, and the next
		// line dereferences the result, so this control can only be declared inside a feature
		// specification.
		FeatureSpecification featureSpecification = getFeatureSpec(spec);
		ValidationsSpecification validationsSpec = (ValidationsSpecification) featureSpecification.getChildElement("Validations");
		if (valueDescriptor instanceof CollectionValueDescriptor) {
			reControl = new RandomEffectsTableControl (spec.getShowLabel(), spec.getAddLabelSuffix(), spec.getLabelAbove(),
					spec.getLabelWidth(), valueDescriptor, 
					 spec.getResourceKey(valueDescriptor),
					(SwingResourceProvider)resourceProvider, controlManager,
					tableDescriptor, spec.getStringAttribute("columnResourceKey"), 
					spec.getStringAttribute("enumResourceKey"), spec.getStringAttribute("subjectsSource"), spec.getColumnAttributeList(),
					spec.getStringAttribute("addButtonKey"), spec.getStringAttribute("editButtonKey"),
					dialogKey, controlPanel, validationsSpec, additionalControlListenerProviders);
			// Settings applied after construction: the dialog title text resolved from
			// dialogTitleKey, the sub-dialog help link, and the spec's root ID as the extension
			// ID.
			reControl.setDialogTitle(resourceProvider.getString(dialogTitleKey));
			reControl.setSubDialogHelpLink(helpLink);
			reControl.setExtensionID(spec.getSpecificationRootID());
		}
		return reControl;
	}
	/**
	 * Builds the table configuration like the other table factories. Only
	 * CollectionValueDescriptor properties produce a control, and others return null. It receives
	 * termsSource, the categoricalTerms flag and the spec's column attribute list, but no
	 * validations or dialog settings.
	 */
	public Control newEstimatedMeansTableControl(EstimatedMeansTableControlSpecification spec, ControlManager controlManager, 
			ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) {
		EstimatedMeansTableControl emControl = null;
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		TableConfiguration tableDescriptor = new TableConfiguration ();
		tableDescriptor.setVisibleRowCount(spec.getIntegerAttribute("rows"));
		int []colWidths = spec.getColumnWidths();
		if (colWidths != null) {
			tableDescriptor.setColumnWidths(colWidths);
		}
		if (valueDescriptor instanceof CollectionValueDescriptor) {
			emControl = new EstimatedMeansTableControl(spec.getShowLabel(), spec.getAddLabelSuffix(), spec.getLabelAbove(),
					spec.getLabelWidth(), valueDescriptor, 
					 spec.getResourceKey(valueDescriptor),
					(SwingResourceProvider)resourceProvider, controlManager,
					tableDescriptor, spec.getStringAttribute("columnResourceKey"), 
					spec.getStringAttribute("enumResourceKey"), spec.getStringAttribute("termsSource"),
					spec.getBooleanAttribute("categoricalTerms"), spec.getColumnAttributeList(), additionalControlListenerProviders);

		}
		return emControl;
	}
	
	
	/**
	 * Walks the element's path to the root and returns the first FeatureSpecification in the order
	 * getPathToRoot lists the nodes, or null when none is found. Callers use it to reach the
	 * feature's Validations child.
	 */
	private FeatureSpecification getFeatureSpec(AbstractSpecificationElement spec) {
		List<XMLElement> parentNodes = spec.getPathToRoot();
		for (XMLElement node : parentNodes) {
			if (node instanceof FeatureSpecification) {
				return (FeatureSpecification) node;
			}
		}
		return null;
	}

	/**
	 * Creates an empty panel with the caller's ID and no styling from a spec.
	 */
	public ControlPanel newControlPanel(String id) {
		return new DefaultControlPanel(id);
	}

	public ControlPanel newControlPanel(XMLElement spec, ControlManager controlManager, ResourceProvider resourceProvider) {
		// The spec's identifier is used as it stands, with no generated fallback, and UIUtilities
		// then applies the spec's common component settings to the panel.
		DefaultControlPanel panel = new DefaultControlPanel(spec.getIdentifier());
		UIUtilities.getInstance().configureComponent(panel, spec, (SwingResourceProvider)resourceProvider);
		return panel;
	}

	public SelectorPanel newTabbedPanel(String id) {
		return new TabbedSelectorPanel(id);
	}

	/**
	 * The style attribute chooses the panel. SIDEBAR builds a sidebar whose title and mnemonic
	 * both come from the resourceKey attribute. Every other style, including an unset one, builds
	 * a tab panel. controlManager is not used here.
	 */
	public SelectorPanel newTabbedPanel(TabbedPanelSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider,
			List<Object> additionalProviderInformation) {
		SelectorPanel selectorPanel = null;
		if (spec.getEnumAttribute("style") == TabbedPanelSpecification.Style.SIDEBAR) {
			String title = resourceProvider.getLabel(spec.getStringAttribute("resourceKey"));
			Integer mnemonic = ((SwingResourceProvider)resourceProvider).getAccessKey(spec.getStringAttribute("resourceKey"));
			SidebarSelectorPanel sbPanel = new SidebarSelectorPanel(spec.getIdentifier(), title, mnemonic);						
			selectorPanel = sbPanel;
			// The caller's list doubles as an output. A sidebar contributes its item list and a
			// tab panel contributes itself, exactly one entry in either case.
			additionalProviderInformation.add(sbPanel.getItemList());
		} else {
			TabbedSelectorPanel tabPanel = new TabbedSelectorPanel(spec.getIdentifier());
			selectorPanel = tabPanel;
			additionalProviderInformation.add(tabPanel);
		}

		return selectorPanel;
	}

	public UIElement newStaticText(StaticTextSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider) {
		// The text is looked up through the textKey attribute name, and rows and columns are set
		// before any sizing.
		StaticTextArea statText = new StaticTextArea(spec.getID(), controlManager, spec, "textKey", (SwingResourceProvider)resourceProvider);
		statText.setRows(spec.getIntegerAttribute("rows"));
		statText.setColumns(spec.getIntegerAttribute("columns"));
		// The preferred size is read after rows and columns are set, so it reflects them.
		// Subtracting the left and right insets makes the comparison below test the content width
		// only.
		Dimension scrollSize = statText.getPreferredSize();
		Insets scrollInsets = statText.getInsets();
		int xInset = 0;
		if (scrollInsets != null) {
			xInset += scrollInsets.left;
			xInset += scrollInsets.right;
		}
		// A default width of 100 with few columns: size the text area from the column count
		if (scrollSize.width - xInset == 100 && statText.getColumns() < 10) {
			FontMetrics fontMetrics = statText.getFontMetrics(statText.getFont());
			int charWidth = fontMetrics.charWidth('m');
			// Example: insets of 3 on each side and a preferred width of 106 give a content width
			// of 100. With 8 columns and an m glyph 7 pixels wide, the new preferred width is 8 ×
			// 7 = 56. The insets are not added back, and the height stays as computed.
			scrollSize.width = statText.getColumns() * charWidth;
			statText.setPreferredSize(scrollSize);
		}
		
		
		return statText;
	}

	public UIElement newStaticImage(StaticImageSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider) {
		// The label text and any icon from resourceKey are applied before the component settings
		// and the text positions.
		StaticImage img = new StaticImage(spec.getID());
		UIUtilities.getInstance().configureLabel(img,
				spec.getStringAttribute("resourceKey"), (SwingResourceProvider)resourceProvider, false);
		UIUtilities.getInstance().configureComponent(img, spec, (SwingResourceProvider)resourceProvider);
		// The label defaults to below the image and horizontally centred. An unset or unmatched
		// alignment keeps that default. TOP and MIDDLE move it vertically, and LEFT and RIGHT move
		// it sideways.
		int verticalLabelPosition = SwingConstants.BOTTOM;
		CFEnum vAlign = spec.getEnumAttribute("labelVerticalAlignment");
		if (vAlign == StaticImageSpecification.VerticalAlignment.TOP) {
			verticalLabelPosition = SwingConstants.TOP;
		} else if (vAlign == StaticImageSpecification.VerticalAlignment.MIDDLE) {
			verticalLabelPosition = SwingConstants.CENTER;
		}
		int horizontalLabelPosition = SwingConstants.CENTER;
		CFEnum hAlign = spec.getEnumAttribute("labelHorizontalAlignment");
		if (hAlign == StaticImageSpecification.HorizontalAlignment.LEFT) {
			horizontalLabelPosition = SwingConstants.LEFT;
		} else if (hAlign == StaticImageSpecification.HorizontalAlignment.RIGHT) {
			horizontalLabelPosition = SwingConstants.RIGHT;
		}
		img.setVerticalTextPosition(verticalLabelPosition);
		img.setHorizontalTextPosition(horizontalLabelPosition);
		
		// The image type can replace the icon: INFORMATION loads a bundled image and MEASURES
		// renders one. Any other type keeps whatever configureLabel applied.
		CFEnum type = spec.getEnumAttribute("imageType");
		
		if(type == StaticImageSpecification.ImageType.INFORMATION) {
			// The icon is replaced only when the bundled infodot.png resource is found; otherwise
			// the image is left as configured above.
			URL url = CFResUtil.getImageResource("infodot.png");
			if(url != null) {
				img.setIcon(new ImageIcon(url));
			}
		
		} else if (type == StaticImageSpecification.ImageType.MEASURES) {
			
			// The watermark is rendered from the spec's measurement type list using the system
			// resource provider, not the feature's.
			BufferedImage image = FieldRendererHelper.getInstance().getMeasuresWatermarkImage(((SwingResourceProvider) resourceProvider).getSystemResourceProvider(), spec.getMeasurementTypeList(), false);
			img.setIcon(new ImageIcon(image));
		}
		
		return img;
	}

	public UIElement newSourceFieldsBrowserControl(
			SourceFieldsBrowserSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders) {
		// All configuration goes through the constructor. That includes the measurement and
		// structure type lists, the includes and excludes lists, the role and field filters, and
		// whether fields allocated to disabled target choosers are included. No value descriptor
		// is involved because this browser is not bound to a single property.
		return new SourceFieldsBrowser(spec.getID(), spec.getResourceKey(),
				(SwingResourceProvider)resourceProvider, spec.isShowLabel(), 
			    spec.getMeasurementTypeList(), spec.getStructureTypeList(), spec.isCopyFields(), 
			    controlManager, additionalControlListenerProviders,
			    spec.getIncludesList(), spec.getIncludeFieldsAllocatedToDisabledTargetChoosers(), spec.getExcludesList(), spec.hasLocalClipboard(),
			    spec.getRoleFieldFilter(), spec.getFieldFilter(), spec.isShowTargetFieldIcons());
	}
	

	public Control newTargetFieldChooserControl(
			TargetFieldChooserControlSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider, 
			List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		// Unlike the other field choosers, the listener-provider list is not passed to the
		// constructor, and neither is a label-above or label-width setting. Arrow button
		// placement, maximum field count and maximum visible count come from the spec.
		TargetFieldChooserControl tfControl = new TargetFieldChooserControl(spec.getShowLabel(), spec.getAddLabelSuffix(), spec.getArrowButtonAlignment(),
				spec.getArrowButtonOrientation(), spec.getMaxFields(), spec.getMaxVisible(), spec.getWatermarkTypeList(),
				spec.getMeasurementTypeList(), spec.getGeometryTypeList(), valueDescriptor, 
				spec.getResourceKey(valueDescriptor), (SwingResourceProvider)resourceProvider, controlManager);
		tfControl.setDataModelProvider(controlManager.getDataModelProvider());
		tfControl.setRoleFieldFilter(spec.getRoleFieldFilter());
		// Besides setting the role field filter, the spec also decides whether that filter is
		// enabled.
		tfControl.setEnableRoleFieldFilter(spec.isRoleFieldFilterEnabled());
		tfControl.setFieldFilter(spec.getFieldFilter());
		// Use the field list for focusable component, not the control
		additionalControlListenerProviders.add(tfControl.getFieldList());
		return tfControl;
	}

	@Override
	public FieldAllocatorPanel newFieldAllocatorPanel(
			FieldAllocatorPanelSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider, 
			List<Object> additionalControlListenerProviders) {
		// The application property is cast to Boolean and unboxed, so it must be present and
		// Boolean-typed when this panel is created.
		boolean flushUserFieldSelectionOnDataModelChange = 
			(Boolean)getApplicationProperties().getProperty("flushUserFieldSelectionOnDataModelChange");
		// The role property and its custom value come from the spec, and the flush setting from
		// the application properties, so every allocator panel in the application shares that
		// setting.
		FieldAllocatorPanel fieldAllocatorPanel = new FieldAllocatorPanel(spec.getID(), spec.getRoleProperty(), spec.getRoleCustomValue(), 
				flushUserFieldSelectionOnDataModelChange, (SwingResourceProvider)resourceProvider, controlManager, additionalControlListenerProviders);
		UIUtilities.getInstance().configureComponent(fieldAllocatorPanel, spec, (SwingResourceProvider)resourceProvider);
		return fieldAllocatorPanel;
	}

	public UIElement newSubPanelButton(PropertiesSubPanelSpecification spec, 
			FeatureUI featureUI, ControlPanel controlPanel, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders) {
		// Like newRandomEffectsTableControl, this needs the enclosing feature spec and passes its
		// Validations element to the button.
		FeatureSpecification featureSpecification = getFeatureSpec(spec);
		ValidationsSpecification validationsSpec = (ValidationsSpecification) featureSpecification.getChildElement("Validations");
		// The button receives the control panel, the ok button resource key, the session, the
		// feature UI, the ok and apply action IDs, and the assistantOption attribute. The dialog
		// title, help link and extension ID are set afterwards.
		SubDialogButton subDialogButton = new SubDialogButton(spec.getIdentifier(), controlPanel, 
				spec.getStringAttribute("buttonResourceKey"), (SwingResourceProvider)resourceProvider, 
				controlManager, validationsSpec, additionalControlListenerProviders, 
				spec.isConfigureButton(), 
				spec.getStringAttribute("okButtonResourceKey"),
				uiSession, featureUI, spec.getStringAttribute("okActionId"), spec.getStringAttribute("applyActionId"), 
				spec.getStringAttribute("assistantOption"));
		subDialogButton.setDialogTitle(resourceProvider.getString(spec.getStringAttribute("dialogTitleKey")));
		subDialogButton.setHelpLink(spec.getStringAttribute("helpLink"));
		subDialogButton.setExtensionID(spec.getSpecificationRootID());

		return subDialogButton;
	}

	public UIElement newPanelSelector(SelectorPanelSpecification spec,
			List<String> enabledPanels, Map<String, Condition> visibleConditionMap,
			List<UIElement> elementsToSynch, ControlManager controlManager,
			ResourceProvider resourceProvider) {
	    // The selector gets the spec ID or a generated one. The enabled panels, the visibility
	    // conditions and the elements to keep in step are handed over in one call once the
	    // selector exists.
	    String id = getRequiredID(spec);
		UIElementSelectorPanel selector = new UIElementSelectorPanel (id, controlManager);
		selector.setSelectableComponents(enabledPanels, visibleConditionMap, elementsToSynch);
		return selector;
	}

	/**
	 * The element must be a SwingElement or the cast fails. The wrapper combines it with the
	 * control manager, and a wrapper whose ID is null or empty is given a generated one.
	 */
	public UIElement makeConditionDependent(UIElement uiElement, ControlManager controlManager) { 
		SwingElementWrapper wrapper = new SwingElementWrapper ((SwingElement)uiElement, controlManager);
		if (wrapper.getID() == null || wrapper.getID().length() == 0) {
			wrapper.setID(newElementID());
		}
		return wrapper;
	}

	@Override
	public ModelViewerPanel newModelViewerPanel(ModelViewerPanelSpecification spec, ControlManager controlManager,
			ResourceProvider resourceProvider, List<Object> additionalProviderInformation,
			FeatureUI ui) {
		// The panel gets the spec ID or a generated one, plus the container attribute and the
		// caller's feature UI and provider list.
		String id = getRequiredID(spec);
		ModelViewerPanel outputViewer = new ModelViewerPanel(id, spec.getStringAttribute("container"), 
				controlManager, 
				(SwingResourceProvider)resourceProvider, 
				additionalProviderInformation,
				ui);
		UIUtilities.getInstance().configureComponent(outputViewer, spec, (SwingResourceProvider)resourceProvider);
		// The applicationJars application property is cast to String and used as the model viewer
		// directory.
		String modelViewerDir = (String)((FrameworkApplicationSupportImpl)uiSession.getApplication()
				.getFrameworkApplicationSupport()).getApplicationProperties().getProperty("applicationJars");
		outputViewer.setModelViewerDirectory(modelViewerDir);
		// The UI locale and the output locale both come from the session's resource locale, so
		// they are always the same here.
		outputViewer.setModelViewerUILocale(controlManager.getSession().getResourceLocale());
		outputViewer.setModelViewerOutputLocale(controlManager.getSession().getResourceLocale());
		outputViewer.setStatContainerName(spec.getStringAttribute("statContainer"));
		// The panel is registered as a listener on the control manager's container set provider;
		// this factory does the registration, not the panel.
		controlManager.getContainerSetProvider().addContainerSetListener(outputViewer);
		return outputViewer;
	}

	public Toolbar newToolbar(ControlsSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider) {
		// Uses the spec identifier as it stands; no generated ID is applied to toolbars.
		ToolbarPanel panel = new ToolbarPanel (spec.getIdentifier());
		UIUtilities.getInstance().configureComponent(panel, spec, (SwingResourceProvider)resourceProvider);
		return panel;
	}

	public UIElement newToolbarItem(ToolbarItemSpecification spec, UIHandle uiHandle,
			ControlManager controlManager, ResourceProvider resourceProvider) {
		// The button is created with a null second argument and gets its action and appearance
		// from configureToolbarItem. It is returned even when no action is found, in which case it
		// has neither.
		UIElement element = new ToolButton(getRequiredID(spec), null);		
		configureToolbarItem (element, spec, uiHandle, controlManager, resourceProvider);
		return element;
	}
	
	/**
	 * Resolves the spec's action attribute against the extension that owns the feature. Nothing
	 * happens for a null element or an unknown action ID. The same logic appears in
	 * configureActionButton for ActionButtonSpecification.
	 */
	public void configureToolbarItem(UIElement element, ToolbarItemSpecification spec, UIHandle uiHandle,
				ControlManager controlManager, ResourceProvider resourceProvider) {
		if (element != null) {
			ExtensionDescriptor extensionDescriptor = getExtensionDescriptor(
					(FeatureImpl)controlManager.getPropertySetProvider());
			String actionId = spec.getStringAttribute("action");
			ActionDescriptor actionDescriptor = extensionDescriptor.getActionDescriptor(actionId);
			if (actionDescriptor != null) {
				AbstractControlsAction action = null;
				// The descriptor flags are tested in order: framework, then application, then
				// extension. The first true flag decides the action class. Application actions
				// also need the session, the UI handle and the feature.
				if (actionDescriptor.isFrameworkAction()) {
					action = new FeatureAction(actionId, actionDescriptor, controlManager);
				} else if (actionDescriptor.isApplicationAction()) {
					action = new ApplicationAction(actionId, actionDescriptor, 
							uiSession, uiHandle, (FeatureImpl)controlManager.getPropertySetProvider());
				} else if (actionDescriptor.isExtensionAction()) {
					action = new ExtensionAction (actionId, actionDescriptor, uiHandle);
				}
				// Only AbstractButton elements get the action and styling. Swing's setAction
				// copies the action's properties onto the button, so configuring the button
				// afterwards lets the action descriptor's resource key, not the spec's, decide the
				// final appearance.
				if (element instanceof AbstractButton) {
					((AbstractButton)element).setAction(action);
					UIUtilities.getInstance().configureButton((AbstractButton)element, 
							actionDescriptor.getResourceKey(), 
							(SwingResourceProvider)resourceProvider);
				}			
			}
		}
	}

	public UIElement newToolMenuItem(MenuItemSpecification spec, UIHandle uiHandle,
			ControlManager controlManager, ResourceProvider resourceProvider) {
		 // The extension descriptor is fetched before the item is built because the condition
		 // lookups below need it.
		 ExtensionDescriptor extDesc = this.getExtensionDescriptor(
				(FeatureImpl)controlManager.getPropertySetProvider());
		 UIElement menuItem = new ToolMenuItem(getRequiredID(spec), null);
		// The raw ToolMenuItem is configured before any wrapping, so the action is attached to the
		// item itself and the wrapper carries it along.
		configureToolbarItem(menuItem, spec, uiHandle, controlManager, resourceProvider);
		// Conditions force a wrapper: the item is replaced by the result of
		// makeConditionDependent, and enabled and visible conditions are attached to that wrapper,
		// not to the raw item. Each interface is checked separately, so a condition is attached
		// only when the returned element supports it.
		if (spec.hasEnabledCondition() || spec.hasVisibleCondition()) {
			menuItem = makeConditionDependent (menuItem, controlManager);
			if (menuItem instanceof ConditionallyEnabled) {
				checkForEnabledCondition ((ConditionallyEnabled)menuItem, spec, extDesc, 
										  controlManager.getPropertiedObject());
			}
			if (menuItem instanceof ConditionallyVisible) {
				checkForVisibleCondition ((ConditionallyVisible)menuItem, spec, extDesc, 
										  controlManager.getPropertiedObject());
			}
		}

		return menuItem;
	}

	/**
	 * Looks for an Enabled child, then its conditions child. A condition is set only when that
	 * child is an AbstractConditionSpec. A missing level leaves the item's enabled state
	 * unconditioned.
	 */
	protected void checkForEnabledCondition (ConditionallyEnabled menuItem, XMLElement itemElement, 
					SpecificationDescriptor extDesc, ValueDescriptorProvider valueDescProvider) {
		XMLElement enabledElement = itemElement.getChildElement("Enabled");		
		if (enabledElement != null) {
			XMLElement conditionElement = ((SpecificationElement)enabledElement)
				.getChildElement(AbstractConditionSpec.CONDITIONS);
			if (conditionElement instanceof AbstractConditionSpec) {
				menuItem.setEnabledCondition(extDesc.getCondition((AbstractConditionSpec)conditionElement, 
											 valueDescProvider));
			}
		}
	}

	/**
	 * Mirrors checkForEnabledCondition for the Visible child and setVisibleCondition, but is
	 * public where the enabled variant is protected.
	 */
	public void checkForVisibleCondition (ConditionallyVisible menuItem, XMLElement itemElement, 
					SpecificationDescriptor extDesc, ValueDescriptorProvider valueDescProvider) {
		XMLElement visibleElement = itemElement.getChildElement("Visible");
		if (visibleElement != null) {
			XMLElement conditionElement = ((SpecificationElement)visibleElement)
				.getChildElement(AbstractConditionSpec.CONDITIONS);
			if (conditionElement instanceof AbstractConditionSpec) {
				menuItem.setVisibleCondition(extDesc.getCondition((AbstractConditionSpec)conditionElement, 
																valueDescProvider));
			}
		}
	}

	public UIElement newToolMenu(ControlsSpecification spec, MenuSpecification item, UIHandle uiHandle,
			ControlManager controlManager, 	ResourceProvider resourceProvider) {
		// Items are matched against this ID below, so a menu without an explicit ID only collects
		// items whose customMenu names the generated value.
		String id = getRequiredID(item);
		ToolMenu menu = new ToolMenu(id);
		UIUtilities.getInstance().configureButton (menu, 
				item.getStringAttribute("resourceKey"), 
				(SwingResourceProvider)resourceProvider);
		// Items are taken from the enclosing controls spec, not from the menu spec, and only those
		// whose customMenu attribute equals this menu's ID, ignoring case, are added. Each
		// matching item is built through newToolMenuItem, so it gets its action and any
		// conditions.
		Iterator<?> childItems = spec.getChildElements("MenuItem");
		while( childItems.hasNext()) {
			MenuItemSpecification itemSpec = (MenuItemSpecification) childItems.next();
			if (itemSpec.getStringAttribute("customMenu").equalsIgnoreCase(id)) {
				// An index of -1 appends. A specified offset places the item at that position.
				int itemIndex = -1;
				if (itemSpec.isAttributeSpecified("offset"))
					itemIndex = itemSpec.getIntegerAttribute("offset");
				UIElement menuItem = newToolMenuItem(itemSpec, uiHandle, controlManager,
											resourceProvider);
				// Example with offset 2 and both separators: the first separator goes to position
				// 2, the item to 3, and the closing separator to 4. Without an offset all three
				// are appended in that order and the index stays -1.
				if (itemSpec.getBooleanAttribute("separatorBefore")) {
					menu.add(new JSeparator(), itemIndex);
					if (itemIndex != -1) {
						itemIndex++;
					}
				}
				menu.addUIElement(menuItem, itemIndex);
				if (itemSpec.getBooleanAttribute("separatorAfter")) {
					if (itemIndex != -1) {
						itemIndex++;
					}
					menu.add(new JSeparator(), itemIndex);
				}
			}
		}
		return menu;
	}

	public UIElement newIcon(IconSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider) {
		// Built the same way as a static image, but without alignment or image-type handling.
		StaticImage imgControl = new StaticImage(spec.getID());
		UIUtilities.getInstance().configureLabel(imgControl, spec.getStringAttribute("resourceKey"), 
				(SwingResourceProvider)resourceProvider, false);
		UIUtilities.getInstance().configureComponent(imgControl, spec, (SwingResourceProvider)resourceProvider);
		return imgControl;
	}

	public UIElement newStatusText(StatusSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider) {
		// Status text uses the spec identifier and the textKey attribute name. Line wrapping comes
		// from the lineWrap attribute, and the border is removed so the text sits flush in its
		// container.
		StaticTextArea statText = new StaticTextArea(spec.getIdentifier(), controlManager, spec, "textKey", (SwingResourceProvider)resourceProvider);
		statText.setLineWrap(spec.getBooleanAttribute("lineWrap"));
		statText.setBorder(BorderFactory.createEmptyBorder());
		return statText;
	}

	public UIElement newStatusIcon(StatusSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider) {
		// The status icon's image comes from the iconKey attribute rather than resourceKey. Its
		// border is also emptied after the component settings are applied.
		StaticImage imgControl = new StaticImage("");
		UIUtilities.getInstance().configureLabel(imgControl, spec.getStringAttribute("iconKey"), 
				(SwingResourceProvider)resourceProvider, false);
		UIUtilities.getInstance().configureComponent(imgControl, spec, (SwingResourceProvider)resourceProvider);
		imgControl.setBorder(BorderFactory.createEmptyBorder());
		return imgControl;
	}

	public ControlPanel newManagedPropertiesPanel(ManagedPanelSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider, 
			FeatureUI ui, ExtensionDescriptor extensionDescriptor) {
		// A null panel, whether from a missing class name or a failed instantiation, makes this
		// method return null, so the caller gets no panel rather than an exception.
		ManagedPanel managedPanel = createManagedPanel (spec, extensionDescriptor);
		if (managedPanel == null) {
			return null;
		}
		// The wrapper is created before initManagedPanel runs. The wrapper uses the spec
		// identifier while the managed panel is initialised with the spec ID.
		CustomControlPanel customPanel = new CustomControlPanel (spec.getIdentifier(), managedPanel);
		managedPanel.initManagedPanel(spec.getID(), null, (SwingFeatureUI)ui);
		UIUtilities.getInstance().configureComponent(customPanel, spec, (SwingResourceProvider)resourceProvider);
		return customPanel;
	}
	
	/**
	 * Loads the spec's Swing class name through the extension descriptor and instantiates it with
	 * its no-argument constructor. Any exception, including a class that is not a ManagedPanel
	 * (ClassCastException), is printed and yields null.
	 */
	private ManagedPanel createManagedPanel (ManagedPanelSpecification spec, ExtensionDescriptor extensionDescriptor) {
		ManagedPanel panel = null;
		String className = spec.getSwingClassName();
		if (className != null) {
			try {
				Class<?> customClass = extensionDescriptor.getExtensionClass(className);
				panel = (ManagedPanel)customClass.newInstance();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return panel;
	}

	public UIElement newManagedUIElement(ManagedUIElementSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider,
			ExtensionDescriptor extensionDescriptor, UIElement target, 
			List<Object> additionalControlListenerProviders) {
		// Managed elements can live only inside a CustomControlPanel, because that panel's managed
		// panel creates them; any other target returns null.
		if (target instanceof CustomControlPanel) {
			ManagedPanel managedPanel = ((CustomControlPanel)target).getManagedPanel();
			ManagedUIElement managedElement = managedPanel.createManagedUIElement(spec.getID());
			CustomUIElement customElement = new CustomUIElement(spec.getID(), managedElement);
			UIUtilities.getInstance().configureComponent(customElement, spec, (SwingResourceProvider)resourceProvider);
			// Every focus component the managed element reports is appended to the caller's list,
			// in the order the element returns them.
			additionalControlListenerProviders.addAll(managedElement.getFocusComponents());
			return customElement;
		} else {
			return null;
		}
	}



	public Control newCustomPropertyControl(PropertyControlSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider,
			List<Object> additionalProviderInformation, 
			ExtensionDescriptor extensionDescriptor, 
			PropertyControlContext propertyControlContext) {
		// The descriptor is looked up before the custom class is instantiated; if instantiation
		// fails the method returns null and that lookup goes unused.
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		PropertyControl propertyControl = createCustomPropertyControl (spec, extensionDescriptor);
		CustomSwingControl customControl = null;
		if (propertyControl != null) {
			customControl = new CustomSwingControl (spec.getShowLabel(), spec.getAddLabelSuffix(),
					spec.getLabelAbove(), spec.getLabelWidth(), valueDescriptor, spec.getResourceKey(valueDescriptor), 
					(SwingResourceProvider)resourceProvider, controlManager, propertyControl);
			// The property control is initialised with the property name and context before its
			// focus components are collected, so the collection sees the component built during
			// initialisation.
			customControl.initPropertyControl (spec.getProperty(), propertyControlContext);
			locateFocusComponents(additionalProviderInformation, customControl.getPropertyControl());
		}
		return customControl;
	}

	public Control newTargetEffectEditControl(
			TargetEffectEditControlSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) throws
			PaswSpecificationFormatError {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		// Only EFFECT_STRUCTURE properties are accepted. A missing descriptor or any other type
		// raises a format error whose message comes from the system resource provider under
		// BAD_VALUE_TYPE_FOR_TARGET_EFFECT_EDIT_CONTROL.
		if (valueDescriptor != null && valueDescriptor.getValueType() == ValueType.EFFECT_STRUCTURE) {
			TargetEffectEditControl ctrl = new TargetEffectEditControl(spec.getShowLabel(),
					spec.getAddLabelSuffix(), valueDescriptor, spec.getResourceKey(valueDescriptor), 
					(SwingResourceProvider) resourceProvider, controlManager,
					spec.getSourceID(), spec.getTargetProperty(), additionalControlListenerProviders,
					spec.getEnableWithin());
			// As with the field choosers, the data model provider and the filters are applied
			// after construction.
			ctrl.setDataModelProvider(controlManager.getDataModelProvider());
			ctrl.setRoleFieldFilter(spec.getRoleFieldFilter());
			ctrl.setFieldFilter(spec.getFieldFilter());
			return ctrl;			
		} else {
			throw new PaswSpecificationFormatError (((SwingResourceProvider)resourceProvider).getSystemResourceProvider()
					.getString("BAD_VALUE_TYPE_FOR_TARGET_EFFECT_EDIT_CONTROL"), null);
		}
	}

	public Control newTargetEffectListControl(
			TargetEffectListControlSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider,
			UIElement srcFieldsBrowserUIElement, String sourceFieldKey,
			List<Object> additionalListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		// The HeaderStyle child is optional. Without it both colours stay null and the gradient
		// stays on. With it, an invalid colour string also becomes null through makeRGBColor,
		// while the gradient follows useHeaderGradient.
		HeaderStyleSpecification style = (HeaderStyleSpecification) spec.getChildElement("HeaderStyle");
		Color foreground = null;
		Color background = null;
		boolean gradient = true;
		if (style != null) {
			foreground = makeRGBColor (style.getStringAttribute("fgColor"));
			background = makeRGBColor (style.getStringAttribute("bgColor"));
			gradient = style.getBooleanAttribute("useHeaderGradient");
		}
		// Besides the header styling, the control receives the source ID, the source fields
		// browser element and key, the intercept property, and the includes and excludes lists.
		TargetEffectListControl ctrl = new TargetEffectListControl(spec.getShowLabel(),
				spec.getAddLabelSuffix(), valueDescriptor, spec.getResourceKey(valueDescriptor), 
				(SwingResourceProvider) resourceProvider, controlManager,
				spec.getSourceID(), srcFieldsBrowserUIElement, sourceFieldKey,  
				spec.getInterceptProperty(), additionalListenerProviders, 
				foreground, background, gradient, spec.getIncludesList(), spec.getExcludesList());
		ctrl.setDataModelProvider(controlManager.getDataModelProvider());
		ctrl.setRoleFieldFilter(spec.getRoleFieldFilter());
		ctrl.setFieldFilter(spec.getFieldFilter());
		return ctrl;			
	}

	public Control newColumnBuilderControl(
			ColumnBuilderControlSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) throws PaswSpecificationFormatError {
		// Every listed property must resolve to an EFFECT_STRUCTURE descriptor. The first one that
		// does not aborts with a BAD_VALUE_TYPE format error, and accepted descriptors keep the
		// list's order. An empty list gives an empty property list and no error.
		List<String> propertyList = spec.getPropertyList();
		List<ValueDescriptor> properties = new ArrayList<ValueDescriptor>();
		for (String key : propertyList) {
			ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(key);
			if (valueDescriptor != null && 
				valueDescriptor.getValueType() == ValueType.EFFECT_STRUCTURE) {
				properties.add(valueDescriptor);
			} else {
				throw new PaswSpecificationFormatError (((SwingResourceProvider)resourceProvider).getSystemResourceProvider()
						.getString("BAD_VALUE_TYPE"), null);			
			}
		}
		ColumnInfo columnInfo = makeColumnInfo (spec);
		// Unlike the single-property controls, the label resource key here comes directly from the
		// resourceKey attribute, not from a descriptor.
		return new ColumnBuilderControl (spec.getIdentifier(),
				spec.getSrcFieldsBrowserId(), columnInfo, properties, spec.getShowLabel(), spec.getAddLabelSuffix(),
				spec.getLabelAbove(), spec.getLabelWidth(),
				spec.getStringAttribute("resourceKey"),
				(SwingResourceProvider) resourceProvider, controlManager,
				additionalControlListenerProviders);
	}

	@Override
	public Control newSubjectCombinationControl(SubjectCombinationControlSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		// subjectInputProperty is handed over as a property name string; no descriptor is resolved
		// for it here.
		SubjectCombinationControl ctrl = new SubjectCombinationControl(spec.getShowLabel(), spec.getAddLabelSuffix(),
				spec.getLabelAbove(), spec.getLabelWidth(), valueDescriptor, spec.getResourceKey(valueDescriptor), 
				(SwingResourceProvider)resourceProvider, controlManager, spec.getStringAttribute("subjectInputProperty"), 
				additionalControlListenerProviders);
		ctrl.setColumns(spec.getIntegerAttribute("columns"));
		return ctrl;	
	}
	
	/**
	 * Walks ColumnHeaders/ColumnHeader children, numbering columns from 0 in document order. Each
	 * column gets its property, resource key, field and role filters, and includes list. Header
	 * colours and the gradient flag are set only for headers with a HeaderStyle child, and other
	 * columns keep ColumnInfo's defaults.
	 */
	private ColumnInfo makeColumnInfo (ColumnBuilderControlSpecification spec) {
		int colIndex = 0;
		ColumnInfo columnInfo = new ColumnInfo ();
		Iterator<?> childElements = spec.getChildElements(new String[] {"ColumnHeaders", "ColumnHeader"});
		while ((childElements != null) && childElements.hasNext()) {
			ColumnHeaderSpecification header = (ColumnHeaderSpecification)childElements.next();
			columnInfo.addColumn(colIndex, header.getStringAttribute("property"));
			columnInfo.setResourceKey(colIndex, header.getStringAttribute("resourceKey"));
			columnInfo.setFieldFilter(colIndex, header.getFieldFilter());
			columnInfo.setFieldRoleFilter(colIndex, header.getRoleFieldFilter());
			columnInfo.setIncludes(colIndex, header.getIncludesList());
			HeaderStyleSpecification style = (HeaderStyleSpecification)header.getChildElement("HeaderStyle");	
			if (style != null) {
				columnInfo.setFgColor(colIndex, makeRGBColor (style.getStringAttribute("fgColor")));
				columnInfo.setBgColor(colIndex, makeRGBColor (style.getStringAttribute("bgColor")));
				columnInfo.setUseHeaderGradient(colIndex, style.getBooleanAttribute("useHeaderGradient"));
			}
			++colIndex;
		}
		return columnInfo;
	}

	/**
	 * Accepts only strings of the form # followed by six hex digits, parsed as two digits each for
	 * red, green and blue. Example: #1A2B3C gives red 26, green 43 and blue 60. A null value, a
	 * missing #, a three-digit form such as #FFF, or a non-hex digit all yield null.
	 */
	private Color makeRGBColor(String hexRGB) {
		Color color = null;
		if ((hexRGB != null) && hexRGB.startsWith("#") && hexRGB.length() == 7) {
			try {
				int rVal = Integer.parseInt(hexRGB.substring(1, 3), 16);
				int gVal = Integer.parseInt(hexRGB.substring(3, 5), 16);
				int bVal = Integer.parseInt(hexRGB.substring(5, 7), 16);
				color = new Color (rVal, gVal, bVal);
			} catch (Exception ex) {
				// not a valid hex color: no color
			}
		}
		return color;
		
	}

	private void locateFocusComponents(List<Object> additionalProviderInformation,
		PropertyControl propertyControl) {
		// Locate the components which can be focus targets
		JComponent uiComponent = propertyControl.getUIComponent();
		// The root component is passed on without a type check, so a property control must return
		// a non-null component here.
		addFocusComponents (additionalProviderInformation, uiComponent);
	}

	/**
	 * Recurses into JPanel children, each cast to JComponent, so nested panels must hold only
	 * JComponents. A scroll pane contributes only the view inside its viewport, never itself. Any
	 * other component is added when it is focusable and not a JLabel.
	 */
	private void addFocusComponents(List<Object> additionalProviderInformation,
			JComponent uiComponent) {
		if (uiComponent instanceof JPanel) {
			Component [] comps = uiComponent.getComponents();
			for (Component comp: comps) {
				addFocusComponents (additionalProviderInformation, (JComponent)comp);
			}
		} else if (uiComponent instanceof JScrollPane) {
			JViewport viewport = ((JScrollPane)uiComponent).getViewport();
			additionalProviderInformation.add(viewport.getView());
		} else if (uiComponent.isFocusable() && !(uiComponent instanceof JLabel)) {
			additionalProviderInformation.add(uiComponent);
		}
	}


	/**
	 * Works the same way as createManagedPanel, but for PropertyControl. A missing class name, an
	 * unknown class, a type mismatch or a failed constructor all print the exception and return
	 * null, and newCustomPropertyControl then returns null too.
	 */
	protected PropertyControl createCustomPropertyControl (PropertyControlSpecification spec, ExtensionDescriptor extensionDescriptor) {
		PropertyControl propertyControl = null;
		String className = spec.getSwingClassName();
		if (className != null) {
			try {
				Class<?> customClass = extensionDescriptor.getExtensionClass(className);
				propertyControl = (PropertyControl)customClass.newInstance();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return propertyControl;
	}

	public UIElement newArrowButton(ArrowButtonSpecification spec, ResourceProvider resourceProvider) {
		ArrowButtonOrientation orient = spec.getArrowButtonOrientation();
		// The button is given the spec's own, source and target IDs as they stand; no generated ID
		// is substituted.
		return new ArrowButton(orient, (SwingResourceProvider)resourceProvider,
				spec.getID(), spec.getSourceID(), spec.getTargetID());
	}

	public void addAnnotationsPanel(SelectorPanel targetPanel,
			ControlManager controlManager, ResourceProvider resourceProvider,
			List<Object> additionalProviderInformation) {
		// The panel uses the system resource provider rather than the feature's, both for its own
		// text and for the tab label.
		SwingResourceProvider systemProvider = ((SwingResourceProvider)resourceProvider).getSystemResourceProvider();
		// The panel ID is the pasw.annotation_id property of the feature's property set, cast to
		// String.
		String id = (String)controlManager.getPropertySetProvider().getProperty("pasw.annotation_id");
		CFAnnotationsPanel annotationsPanel = new CFAnnotationsPanel(id, controlManager,
				systemProvider, additionalProviderInformation);

		// The panel is added under the Annotations_Tab key and also registered with the control
		// manager, which is a separate step from adding it to the selector.
		targetPanel.addUIElement(annotationsPanel, "Annotations_Tab", systemProvider);
		controlManager.addUIElement(annotationsPanel);
	}

	/**
	 * The counter behind newElementID; it is static, so all factories in the class loader draw
	 * from it.
	 */
	private static int nextId = 0;
	/**
	 * The only per-instance state: the session through which application properties and extension
	 * descriptors are reached.
	 */
	private final UISession uiSession;

	public Control newRandomNumberControl(RandomNumberControlSpecification spec,
			ControlManager controlManager, ResourceProvider resourceProvider,
			List<Object> additionalControlListenerProviders) {
		ValueDescriptor valueDescriptor = controlManager.getPropertyValueDescriptor(spec.getProperty());
		// Configured like the text box, plus the buttonResourceKey attribute for the control's
		// button.
		RandomNumberControl ctrl = new RandomNumberControl(spec.getShowLabel(), spec.getAddLabelSuffix(),
				spec.getLabelAbove(), spec.getLabelWidth(), valueDescriptor, spec.getResourceKey(valueDescriptor), 
				(SwingResourceProvider)resourceProvider, controlManager, spec.getStringAttribute("buttonResourceKey"),
				additionalControlListenerProviders);
		ctrl.setColumns(spec.getIntegerAttribute("columns"));
		return ctrl;
	}
	
	public UIElement newActionButton(ActionButtonSpecification spec, UIHandle uiHandle,
			ControlManager controlManager, ResourceProvider resourceProvider) {
		// The button always gets an ID, either the spec's or a generated one, before
		// configureActionButton attaches its action.
		ActionButton button = new ActionButton (getRequiredID(spec));
		configureActionButton (button, spec, uiHandle, controlManager, resourceProvider);
		return button;
	}

	/**
	 * Uses the same action lookup and button setup as configureToolbarItem, but for
	 * ActionButtonSpecification. A null element or an unknown action ID leaves the button
	 * untouched, and non-AbstractButton elements are skipped.
	 */
	public void configureActionButton (UIElement element, ActionButtonSpecification spec, UIHandle uiHandle,
		ControlManager controlManager, ResourceProvider resourceProvider) {
		if (element != null) {
			ExtensionDescriptor extensionDescriptor = getExtensionDescriptor(
					(FeatureImpl)controlManager.getPropertySetProvider());
			String actionId = spec.getStringAttribute("action");
			ActionDescriptor actionDescriptor = extensionDescriptor.getActionDescriptor(actionId);
			if (actionDescriptor != null) {
				AbstractControlsAction action = null;
				if (actionDescriptor.isFrameworkAction()) {
					action = new FeatureAction(actionId, actionDescriptor, controlManager);
				} else if (actionDescriptor.isApplicationAction()) {
					action = new ApplicationAction(actionId, actionDescriptor, 
							uiSession, uiHandle, (FeatureImpl)controlManager.getPropertySetProvider());
				} else if (actionDescriptor.isExtensionAction()) {
					action = new ExtensionAction (actionId, actionDescriptor, uiHandle);
				}
				if (element instanceof AbstractButton) {
					((AbstractButton)element).setAction(action);
					UIUtilities.getInstance().configureButton((AbstractButton)element, 
							actionDescriptor.getResourceKey(), 
							(SwingResourceProvider)resourceProvider);
				}			
			}
		}
	}

	/**
	 * Answer if application preference "Use application file choosers" is set to "true".
	 * Default answer is 'false'.
	 *
	 * @return If true use application file chooser instead of custom file choosers.
	 */
	private boolean useApplicationFileChoosers() {
		// Only a Boolean property equal to TRUE enables application file choosers. A missing
		// property, Boolean.FALSE, or the String "true" all leave the result false.
		boolean appControlsValue = false;

		Object appControlsProperty = ((FrameworkApplicationSupportImpl) uiSession.getApplication().
				getFrameworkApplicationSupport()).getApplicationProperties().
				getProperty("useApplicationFileSystemChoosers");

		if (appControlsProperty instanceof Boolean && appControlsProperty.equals(Boolean.TRUE)) {
			appControlsValue = true;
		}

		return (appControlsValue);
	}
}
