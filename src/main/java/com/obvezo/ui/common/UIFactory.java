/*
 * Declares the factory that turns each parsed specification of a feature's user interface into a
 * live element, with most methods taking the UI's ControlManager and the extension's
 * ResourceProvider. Results typed as Control can be registered with ControlManager.addControl, and
 * because Control extends ConditionallyEnabled and ConditionallyVisible,
 * ControlManager.evaluateConditions re-evaluates them after each value change. Other results come
 * back as UIElement, ControlPanel, SelectorPanel or Toolbar. Many methods also take a List<Object>
 * of the type ControlListeners.addControlListenerProviders accepts, so objects gathered while
 * building can be handed to the UI's listeners afterwards. Controls listen to their dependents
 * only once ControlManager.attachControls calls attachToDependents, after the interface is built.
 */
package com.obvezo.ui.common;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.condition.Condition;
import com.obvezo.core.extension.exception.PaswSpecificationFormatError;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.core.extension.specification.ActionButtonSpecification;
import com.obvezo.core.extension.specification.ArrowButtonSpecification;
import com.obvezo.core.extension.specification.CheckBoxControlSpecification;
import com.obvezo.core.extension.specification.CheckBoxGroupControlSpecification;
import com.obvezo.core.extension.specification.ColorPickerButtonControlSpecification;
import com.obvezo.core.extension.specification.ColumnBuilderControlSpecification;
import com.obvezo.core.extension.specification.ComboBoxControlSpecification;
import com.obvezo.core.extension.specification.ControlsSpecification;
import com.obvezo.core.extension.specification.DatasetSelectorControlSpecification;
import com.obvezo.core.extension.specification.EstimatedMeansTableControlSpecification;
import com.obvezo.core.extension.specification.FieldAllocatorPanelSpecification;
import com.obvezo.core.extension.specification.FieldValueTextBoxControlSpecification;
import com.obvezo.core.extension.specification.FileSystemControlSpec;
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
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.extension.XMLElement;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.common.UIHandle;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.ControlPanel;
import com.obvezo.ui.common.control.LayoutConstraints;
import com.obvezo.ui.common.control.SelectorPanel;
import com.obvezo.ui.common.control.StructureEditor;
import com.obvezo.ui.common.control.Toolbar;

import java.util.List;
import java.util.Map;

/**
 * Makes the controls, panels and other UI elements of a feature's user interface, one method for each
 * kind of element of the specification.
 */
@Copyright
public interface UIFactory {

	/**
	 * The returned control's getPropertyNames gives the keys ControlManager.addControl registers
	 * it under; that map keeps one control per name, so if a second control names the same
	 * property, getControl returns only the later one.
	 */
	Control newCheckBoxControl(CheckBoxControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	Control newComboBoxControl(ComboBoxControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	Control newColorPickerButtonControl(ColorPickerButtonControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	Control newListBoxControl(ListBoxControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	Control newDatasetSelectorControl(DatasetSelectorControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	/**
	 * The radio group receives the caller's String-keyed maps of UIElements and LayoutConstraints,
	 * so it can place elements nested in the group; insets is a plain int whose unit this
	 * signature does not fix.
	 */
	Control newRadioButtonGroupControl(RadioButtonGroupControlSpecification spec, Map<String, UIElement> uiElements, Map<String, LayoutConstraints> uiElementConstraints, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders, int insets);

	/**
	 * Takes the same two maps as newRadioButtonGroupControl but has no insets argument.
	 */
	Control newCheckBoxGroupControl(CheckBoxGroupControlSpecification spec, Map<String, UIElement> uiElements, Map<String, LayoutConstraints> uiElementConstraints, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	Control newSpinnerControl(SpinnerControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	Control newTextBoxControl(TextBoxControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	Control newPasswordBoxControl(PasswordBoxControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	Control newFieldTypeTextBoxControl(FieldValueTextBoxControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	Control newTextAreaControl(TextAreaControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	Control newSingleFieldChooserControl(SingleFieldChooserControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	Control newMultiFieldChooserControl(MultiFieldChooserControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	Control newSingleFieldValueChooserControl(SingleFieldValueChooserControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	/**
	 * The list is named additionalListeners here but has the same List<Object> type as the
	 * provider lists of the other control methods.
	 */
	Control newFileSystemControl(FileSystemControlSpec spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalListeners);

	/**
	 * Takes a StructureEditor and the enclosing ControlPanel instead of a listener list;
	 * ControlManager implements StructureEditor, and ControlManager.newChildControlManager returns
	 * null when the property's descriptor is not a StructureValueDescriptor, so an editor taken
	 * from there can be null.
	 */
	Control newStructurePanelControl(StructurePanelControlSpecification spec, StructureEditor structureEditor, ControlPanel controlPanel, ControlManager controlManager, ResourceProvider resourceProvider);

	Control newTableControl(TableControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	/**
	 * Besides the specification, this control receives a dialog key, a dialog title key, a help
	 * link and the owning ControlPanel as separate arguments.
	 */
	Control newRandomEffectsTableControl(RandomEffectsTableControlSpecification spec, ControlManager controlManager, String dialogKey, String dialogTitleKey, ControlPanel controlPanel, String helpLink, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	Control newEstimatedMeansTableControl(EstimatedMeansTableControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	/**
	 * This overload gets neither a specification nor a ControlManager; ControlManager.addUIElement
	 * indexes an element by ID only when the ID is non-null and non-empty, so a panel made with an
	 * empty id cannot be found through getUIElement.
	 */
	ControlPanel newControlPanel(String id);

	/**
	 * Takes a raw XMLElement rather than one of the typed specification classes the other builders
	 * use.
	 */
	ControlPanel newControlPanel(XMLElement spec, ControlManager controlManager, ResourceProvider resourceProvider);

	/**
	 * The SelectorPanel returned here is the type addAnnotationsPanel takes as its target.
	 */
	SelectorPanel newTabbedPanel(TabbedPanelSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalProviderInformation);

	UIElement newStaticText(StaticTextSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider);

	UIElement newStaticImage(StaticImageSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider);

	/**
	 * Returns a UIElement rather than a Control, so it is registered through
	 * ControlManager.addUIElement, not addControl.
	 */
	UIElement newSourceFieldsBrowserControl(SourceFieldsBrowserSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	Control newTargetFieldChooserControl(TargetFieldChooserControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	/**
	 * The allocator comes back as a ControlPanel, so it can itself be passed wherever a
	 * ControlPanel argument is taken.
	 */
	ControlPanel newFieldAllocatorPanel(FieldAllocatorPanelSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	/**
	 * Receives the FeatureUI and the ControlPanel the button belongs to, along with the usual
	 * manager, resources and listener list.
	 */
	UIElement newSubPanelButton(PropertiesSubPanelSpecification spec, FeatureUI featureUI, ControlPanel controlPanel, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	/**
	 * Visibility arrives as a String-keyed map of Condition objects supplied by the caller,
	 * together with the list of enabled panel names and a list of UIElements to keep in step.
	 */
	UIElement newPanelSelector(SelectorPanelSpecification spec, List<String> enabledPanels, Map<String, Condition> visibleConditionMap, List<UIElement> elementsToSynch, ControlManager controlManager, ResourceProvider resourceProvider);

	/**
	 * ControlManager.addUIElement puts an element on the list that evaluateConditions walks only
	 * if it implements ConditionallyEnabled or ConditionallyVisible, so the element returned here
	 * follows its conditions after value changes only if it implements one of them.
	 */
	UIElement makeConditionDependent(UIElement uiElement, ControlManager controlManager);

	UIElement newModelViewerPanel(ModelViewerPanelSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalProviderInformation, FeatureUI ui);

	/**
	 * The toolbar is built from a ControlsSpecification; its items come from newToolbarItem, which
	 * needs a UIHandle.
	 */
	Toolbar newToolbar(ControlsSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider);

	UIElement newToolbarItem(ToolbarItemSpecification spec, UIHandle uiHandle, ControlManager controlManager, ResourceProvider resourceProvider);

	UIElement newToolMenuItem(MenuItemSpecification spec, UIHandle uiHandle, ControlManager controlManager, ResourceProvider resourceProvider);

	/**
	 * Receives both the enclosing ControlsSpecification and the MenuSpecification of this menu;
	 * items come from newToolMenuItem with the same UIHandle.
	 */
	UIElement newToolMenu(ControlsSpecification spec, MenuSpecification item, UIHandle uiHandle, ControlManager controlManager, ResourceProvider resourceProvider);

	UIElement newIcon(IconSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider);

	/**
	 * newStatusText and newStatusIcon take the same StatusSpecification, so one status entry can
	 * yield both a text element and an icon element.
	 */
	UIElement newStatusText(StatusSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider);

	UIElement newStatusIcon(StatusSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider);

	/**
	 * Managed panels also receive the FeatureUI and the ExtensionDescriptor of the extension that
	 * supplies them.
	 */
	ControlPanel newManagedPropertiesPanel(ManagedPanelSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, FeatureUI ui, ExtensionDescriptor extensionDescriptor);

	/**
	 * Besides the ExtensionDescriptor, this takes the target UIElement that the managed element is
	 * built for.
	 */
	UIElement newManagedUIElement(ManagedUIElementSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, ExtensionDescriptor extensionDescriptor, UIElement target, List<Object> additionalControlListenerProviders);

	/**
	 * Custom property controls receive the ExtensionDescriptor and a PropertyControlContext in
	 * addition to the usual arguments.
	 */
	Control newCustomPropertyControl(PropertyControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalProviderInformation, ExtensionDescriptor extensionDescriptor, PropertyControlContext propertyControlContext);

	/**
	 * PaswSpecificationFormatError is declared here, so callers must catch or declare it when
	 * building this control.
	 */
	Control newTargetEffectEditControl(TargetEffectEditControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders) throws PaswSpecificationFormatError;

	/**
	 * srcFieldsBrowserUIElement has the type newSourceFieldsBrowserControl returns, so to pass
	 * that browser the caller must build it before this control.
	 */
	Control newTargetEffectListControl(TargetEffectListControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, UIElement srcFieldsBrowserUIElement, String sourceFieldKey, List<Object> additionalListenerProviders);

	/**
	 * Declares the same PaswSpecificationFormatError as newTargetEffectEditControl, so callers
	 * handle it here as well.
	 */
	Control newColumnBuilderControl(ColumnBuilderControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders) throws PaswSpecificationFormatError;

	Control newSubjectCombinationControl(SubjectCombinationControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	/**
	 * Along with newControlPanel(String), this is one of two builders that receive neither a
	 * ControlManager nor a listener list.
	 */
	UIElement newArrowButton(ArrowButtonSpecification spec, ResourceProvider resourceProvider);

	/**
	 * Returns nothing; its work is adding content to the given targetPanel, so that panel must
	 * already exist, for example from newTabbedPanel.
	 */
	void addAnnotationsPanel(SelectorPanel targetPanel, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalProviderInformation);

	/**
	 * Follows the common control signature, so its result can be registered with
	 * ControlManager.addControl like the other controls.
	 */
	Control newRandomNumberControl(RandomNumberControlSpecification spec, ControlManager controlManager, ResourceProvider resourceProvider, List<Object> additionalControlListenerProviders);

	/**
	 * Action buttons take a UIHandle, like toolbar and menu items, rather than a listener list.
	 */
	UIElement newActionButton(ActionButtonSpecification spec, UIHandle uiHandle, ControlManager controlManager, ResourceProvider resourceProvider);
}
