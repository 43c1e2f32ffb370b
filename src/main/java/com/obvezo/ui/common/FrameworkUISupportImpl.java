/*
 * Builds a feature's user interface from its UserInterface specification through a toolkit
 * subclass's factory and hooks. createFeatureUI makes a control manager and a feature UI, then the
 * inner Builder walks the specification depth-first, choosing a factory method by each element's
 * specification class, setting conditions and registering results with a control manager. Arrow
 * buttons and listener providers collected during the walk are wired only once the tree is
 * complete, before values load and listener events start. It also resolves help links, turns
 * Layout elements into grid-bag constraints and runs tasks on a worker thread behind a progress
 * bar.
 */
package com.obvezo.ui.common;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.condition.Condition;
import com.obvezo.core.extension.SpecificationElement;
import com.obvezo.core.extension.exception.PaswSpecificationFormatError;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.core.extension.specification.AbstractConditionSpec;
import com.obvezo.core.extension.specification.AbstractPropertyControlSpec;
import com.obvezo.core.extension.specification.AbstractUIElement;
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
import com.obvezo.core.extension.specification.PanelSpecification;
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
import com.obvezo.core.extension.specification.UserInterfaceSpecification;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.extension.XMLElement;
import com.obvezo.framework.ui.common.ExtensionObjectUI;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlListeners;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.common.control.ControlPanel;
import com.obvezo.ui.common.control.ConditionallyEnabled;
import com.obvezo.ui.common.control.ConditionallyVisible;
import com.obvezo.ui.common.control.GridMap;
import com.obvezo.ui.common.control.LayoutConstraints;
import com.obvezo.ui.common.control.SelectorPanel;
import com.obvezo.ui.common.control.Toolbar;
import com.obvezo.ui.swing.control.ArrowButton;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the user interface of a feature from its UserInterface specification with the toolkit's
 * {@link UIFactory}, and gives the toolkit-neutral parts of the framework's UI support (help links, progress).
 */
@Copyright
public abstract class FrameworkUISupportImpl {

	/**
	 * Anchor names accepted by a Layout's "anchor" attribute, matched ignoring case; each name
	 * sits at the same index as its value in ANCHOR_VALUES, so the two arrays must change
	 * together. For example "NorthEast" matches index 2 and gives GridBagConstraints.NORTHEAST.
	 */
	private static final String[] ANCHORS = { "center", "north", "northeast", "east", "southeast", "south",
			"southwest", "west", "northwest", "page_start", "page_end", "line_start", "line_end",
			"first_line_start", "first_line_end", "last_line_start", "last_line_end" };
	private static final int[] ANCHOR_VALUES = { GridBagConstraints.CENTER, GridBagConstraints.NORTH,
			GridBagConstraints.NORTHEAST, GridBagConstraints.EAST, GridBagConstraints.SOUTHEAST,
			GridBagConstraints.SOUTH, GridBagConstraints.SOUTHWEST, GridBagConstraints.WEST,
			GridBagConstraints.NORTHWEST, GridBagConstraints.PAGE_START, GridBagConstraints.PAGE_END,
			GridBagConstraints.LINE_START, GridBagConstraints.LINE_END, GridBagConstraints.FIRST_LINE_START,
			GridBagConstraints.FIRST_LINE_END, GridBagConstraints.LAST_LINE_START, GridBagConstraints.LAST_LINE_END };
	/**
	 * Fill names by index (0 none, 1 horizontal, 2 vertical, 3 both); getLayoutConstraints maps
	 * the index through an array of GridBagConstraints values in this same order, so both must
	 * stay aligned.
	 */
	private static final String[] FILLS = { "none", "horizontal", "vertical", "both" };

	/**
	 * Shared by every UI this object builds: each new ControlManager receives it, and
	 * createFeatureUI reaches the extension manager through its application.
	 */
	private final UISession uiSession;

	protected FrameworkUISupportImpl(UISession uiSession) {
		this.uiSession = uiSession;
	}

	public UISession getUISession() {
		return uiSession;
	}

	public abstract UIFactory getUIFactory();

	/**
	 * createFeatureUI calls this once per UI, and that one provider is handed to every control and
	 * element of the build.
	 */
	public abstract ResourceProvider createExtensionResourceProvider(String extensionID);

	/** Creates the toolkit's feature UI around a control manager. */
	protected abstract FeatureUI createFeatureUI(ControlManager controlManager);

	/** Tells the UI's peer (if it has one) that the UI is built and loaded. */
	protected abstract void notifyUIPeerInit(FeatureUI ui);

	/**
	 * Sets up the support of the UI's ControlListeners specification.
	 * 
	 * @return the support, or null if the UI has none
	 */
	public abstract ControlListeners processControlListeners(UserInterfaceSpecification uiSpec,
			ControlManager controlManager, ResourceProvider resourceProvider);

	/**
	 * Gives the ID of the page selected in the UI's topmost selector panel.
	 * 
	 * @return the ID, or null
	 */
	protected abstract String getActiveSelectorPanelID(ExtensionObjectUI ui);

	/**
	 * Gives the help ID of the display panel shown by the UI.
	 * 
	 * @return the help ID, or null
	 */
	protected abstract String getDisplayPanelHelpLink(ExtensionObjectUI ui);

	/** Asks the host to show its native help for the help tag. */
	protected abstract void invokeNativeHelp(String helpTag);

	/**
	 * Makes a progress bar over the window of the UI.
	 * 
	 * @return the progress bar, or null if the UI is not shown
	 */
	protected abstract ProgressBar createProgressBar(ControlManager controlManager, String labelText);

	public abstract void doHelp(String extensionID, String relativePath);

	/**
	 * Builds the user interface of a feature, loads the feature's values into its controls and wires its
	 * conditions and control listeners.
	 * 
	 * @param feature the feature
	 * @return the feature's UI
	 * @throws PaswSpecificationFormatError if the feature has no UserInterface specification
	 */
	public FeatureUI createFeatureUI(FeatureImpl feature) throws PaswSpecificationFormatError {
		// The extension ID picks both the resource provider and the extension descriptor that the
		// Builder uses for custom controls and for resolving conditions.
		String extensionID = feature.getFeatureDescriptor().getExtensionID();
		UserInterfaceSpecification uiSpec = (UserInterfaceSpecification) feature.getFeatureDescriptor()
				.getFeatureSpecification().getChildElement("UserInterface");
		if (uiSpec == null) {
			throw new PaswSpecificationFormatError("No UserInterface for feature of extension " + extensionID, null);
		}
		ResourceProvider resourceProvider = createExtensionResourceProvider(extensionID);
		// One manager serves the whole UI; structure panels get child managers made from it during
		// the build.
		ControlManager controlManager = new ControlManager(uiSession, feature, resourceProvider);
		FeatureUI ui = createFeatureUI(controlManager);
		// The descriptor is reached by casting the application's framework support to
		// FrameworkApplicationSupportImpl, so any other implementation fails here with a
		// ClassCastException.
		Builder builder = new Builder(ui, resourceProvider, ((FrameworkApplicationSupportImpl) uiSession
				.getApplication().getFrameworkApplicationSupport()).getExtensionManager().getExtensionDescriptor(extensionID));
		// The root panel is named by the specification's identifier, or by its element name when
		// it has no identifier.
		ControlPanel root = getUIFactory().newControlPanel(uiSpec.getIdentifier() == null ? uiSpec.getName() : uiSpec.getIdentifier());
		builder.addChildren(root, uiSpec, controlManager);
		// At this point every element of the specification has been made, so each arrow button
		// connects to the manager it was built under, which is a child manager for buttons inside
		// a structure panel.
		for (Map.Entry<ArrowButton, ControlManager> entry : builder.arrowButtons.entrySet()) {
			entry.getKey().connect(entry.getValue());
		}
		// The root is registered after its descendants, which the Builder registered as it made
		// them.
		controlManager.addUIElement(root);
		ui.setUIElement(root);
		// Listener support is set up only after the tree exists, so the providers list that the
		// factory calls filled during the build is complete when it is handed over.
		ControlListeners controlListeners = processControlListeners(uiSpec, controlManager, resourceProvider);
		if (controlListeners != null) {
			controlManager.setControlListeners(controlListeners);
			controlListeners.addControlListenerProviders(builder.providers);
		}
		// Values are loaded before the controls are attached, and listener event processing is
		// switched on only after both.
		controlManager.loadControlValues();
		controlManager.attachControls();
		if (controlListeners != null) {
			controlListeners.setProcessControlEvents(true);
		}
		// The peer is told last, once the UI is built, loaded and wired.
		notifyUIPeerInit(ui);
		return ui;
	}

	/**
	 * Gives the help link of what the UI shows: the help ID of a shown display panel, else the path of the
	 * HelpInfo of the selected page, else of the UserInterface. A link to a HelpInfo with an ID starts with
	 * "[ID]" so that {@link #doHelp(String, String)} finds its help type.
	 * 
	 * @param objectUI the UI
	 * @return the help link, or null if there is none
	 */
	public String getHelpLinkForUI(ExtensionObjectSwingUI objectUI) {
		// A non-empty display panel help ID wins over any HelpInfo in the specification; an empty
		// string counts as none.
		String helpLink = getDisplayPanelHelpLink(objectUI);
		if (helpLink != null && helpLink.length() > 0) {
			return helpLink;
		}
		// The UI's extension object must be a FeatureImpl, or this cast throws ClassCastException.
		XMLElement uiSpec = ((FeatureImpl) objectUI.getExtensionObject()).getFeatureDescriptor()
				.getFeatureSpecification().getChildElement("UserInterface");
		if (uiSpec == null) {
			return null;
		}
		// With no selected page, no element matching its ID, or no HelpInfo on that element, the
		// UserInterface's own HelpInfo is used instead.
		String panelID = getActiveSelectorPanelID(objectUI);
		XMLElement panelSpec = panelID == null ? null : findElement(uiSpec, panelID);
		XMLElement helpInfo = panelSpec == null ? null : panelSpec.getChildElement("HelpInfo");
		if (helpInfo == null) {
			helpInfo = uiSpec.getChildElement("HelpInfo");
		}
		if (helpInfo == null) {
			return null;
		}
		String path = helpInfo.getStringAttribute("path");
		String id = helpInfo.getIdentifier();
		// For example, a HelpInfo with identifier "topic" and path "help/a.htm" gives
		// "[topic]help/a.htm", while one with no or an empty identifier gives just "help/a.htm".
		return id != null && id.length() > 0 ? "[" + id + "]" + path : path;
	}

	/**
	 * Depth-first search in document order that tests each child before descending into it and
	 * returns the first element whose identifier equals id; the parent itself is never tested, and
	 * id must not be null since it is the receiver of equals.
	 */
	private XMLElement findElement(XMLElement parent, String id) {
		for (Iterator<XMLElement> children = parent.getChildElements(); children.hasNext();) {
			XMLElement child = children.next();
			XMLElement found = id.equals(child.getIdentifier()) ? child : findElement(child, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Runs a long task on its own thread while a progress bar shows over the UI's window.
	 * 
	 * @param controlManager the control manager of the UI
	 * @param labelText the text shown with the progress bar
	 * @param task the task
	 */
	public void runWithProgressBar(ControlManager controlManager, String labelText, final Runnable task) {
		// The bar is null when the UI is not shown; the task still runs, only without a bar.
		final ProgressBar progressBar = createProgressBar(controlManager, labelText);
		if (progressBar != null) {
			progressBar.start();
		}
		// The task runs on a new thread named after labelText, so this method returns at once
		// without waiting; labelText must not be null, since Thread rejects a null name.
		new Thread(new Runnable() {
			public void run() {
				try {
					task.run();
				} finally {
					// Stopping in finally ends the bar even when the task throws.
					if (progressBar != null) {
						progressBar.stop();
					}
				}
			}
		}, labelText).start();
	}

	/**
	 * Reads the Layout element of a specification element into layout constraints.
	 */
	private static LayoutConstraints getLayoutConstraints(XMLElement spec) {
		// Without a Layout child the constraints keep the defaults of a new LayoutConstraints.
		LayoutConstraints constraints = new LayoutConstraints();
		XMLElement layout = spec.getChildElement("Layout");
		if (layout != null) {
			// Row, column, width and height that are not specified become -1.
			constraints.gridrow = intAttribute(layout, "row", -1);
			constraints.gridcolumn = intAttribute(layout, "column", -1);
			constraints.gridwidth = intAttribute(layout, "width", -1);
			constraints.gridheight = intAttribute(layout, "height", -1);
			// The weights are set only when specified, so otherwise their defaults stay.
			if (layout.isAttributeSpecified("weightx")) {
				constraints.weightx = layout.getDoubleAttribute("weightx");
			}
			if (layout.isAttributeSpecified("weighty")) {
				constraints.weighty = layout.getDoubleAttribute("weighty");
			}
			// An unknown or missing anchor name gives -1 and leaves the default anchor; "south" is
			// index 5 and gives GridBagConstraints.SOUTH.
			int anchor = indexOf(ANCHORS, layout.getStringAttribute("anchor"));
			if (anchor >= 0) {
				constraints.anchor = ANCHOR_VALUES[anchor];
			}
			// Same scheme as the anchor: "both" is index 3 and gives GridBagConstraints.BOTH, and
			// an unknown name leaves the default fill.
			int fill = indexOf(FILLS, layout.getStringAttribute("fill"));
			if (fill >= 0) {
				constraints.fill = new int[] { GridBagConstraints.NONE, GridBagConstraints.HORIZONTAL,
						GridBagConstraints.VERTICAL, GridBagConstraints.BOTH }[fill];
			}
			// Indents go in the order top, left, bottom, right; each missing one is 0 and each
			// negative one is raised to 0, so -4 becomes 0.
			constraints.indents.set(Math.max(0, intAttribute(layout, "topIndent", 0)),
					Math.max(0, intAttribute(layout, "leftIndent", 0)), Math.max(0, intAttribute(layout, "bottomIndent", 0)),
					Math.max(0, intAttribute(layout, "rightIndent", 0)));
		}
		return constraints;
	}

	/**
	 * Reads the grid map of the Layout's "gridMap" attribute.
	 * 
	 * @return the grid map, or null to lay a composite control out on a sub-panel
	 */
	private static GridMap getGridMap(XMLElement spec) {
		// Only a Layout that specifies gridMap gives a map, built from the attribute's raw string.
		XMLElement layout = spec.getChildElement("Layout");
		return layout != null && layout.isAttributeSpecified("gridMap") ? new GridMap(layout.getStringAttribute("gridMap")) : null;
	}

	/**
	 * getIntegerAttribute is called only for a specified attribute; otherwise the default is
	 * returned.
	 */
	private static int intAttribute(XMLElement element, String name, int defaultValue) {
		return element.isAttributeSpecified(name) ? element.getIntegerAttribute(name) : defaultValue;
	}

	/**
	 * Returns the first index whose name matches ignoring case, or -1 when name is null (the loop
	 * does not run) or matches nothing.
	 */
	private static int indexOf(String[] names, String name) {
		for (int index = 0; name != null && index < names.length; index++) {
			if (names[index].equalsIgnoreCase(name)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Walks the specification of one UI and makes its elements.
	 */
	private class Builder {

		private final FeatureUI ui;
		private final ResourceProvider resourceProvider;
		private final ExtensionDescriptor extensionDescriptor;
		/**
		 * Passed to the factory methods during the build; afterwards createFeatureUI hands it to
		 * the ControlListeners, if the UI has any.
		 */
		private final List<Object> providers = new ArrayList<Object>();
		/**
		 * Each arrow button made, with the manager it was built under, kept so it can be connected
		 * once the whole build is done.
		 */
		private final Map<ArrowButton, ControlManager> arrowButtons = new HashMap<ArrowButton, ControlManager>();
		/**
		 * Fetched once when the Builder is made, so every element of one build comes from the same
		 * factory.
		 */
		private final UIFactory factory = getUIFactory();
		/**
		 * Turned on by the first tabbed panel made, so no later tabbed panel of the same build can
		 * add the annotations panel.
		 */
		private boolean annotationsAdded;

		Builder(FeatureUI ui, ResourceProvider resourceProvider, ExtensionDescriptor extensionDescriptor) {
			this.ui = ui;
			this.resourceProvider = resourceProvider;
			this.extensionDescriptor = extensionDescriptor;
		}

		/**
		 * Makes the elements and controls of the children of a specification element and lays them out in a panel.
		 */
		void addChildren(ControlPanel panel, XMLElement parentSpec, ControlManager cm) throws PaswSpecificationFormatError {
			// Children are handled in document order; property control specifications become
			// controls, other UI element specifications become elements, and anything else, or a
			// null result, is skipped.
			for (Iterator<XMLElement> children = parentSpec.getChildElements(); children.hasNext();) {
				XMLElement spec = children.next();
				if (spec instanceof AbstractPropertyControlSpec) {
					Control control = newControl(spec, cm);
					if (control != null) {
						// Layout constraints and the grid map come from the child's own Layout
						// element.
						panel.addControl(control, getLayoutConstraints(spec), getGridMap(spec), (AbstractPropertyControlSpec) spec);
					}
				} else if (spec instanceof AbstractUIElement) {
					UIElement element = newElement(spec, cm);
					if (element != null) {
						panel.addUIElement(element, getLayoutConstraints(spec), (AbstractUIElement) spec);
					}
				}
			}
		}

		/**
		 * Makes the control of a property control specification, registers it and sets its conditions.
		 */
		Control newControl(XMLElement spec, ControlManager cm) throws PaswSpecificationFormatError {
			// The control is registered with the manager before its conditions are set; a null
			// control, from an unrecognised specification class, gets neither.
			Control control = createControl(spec, cm);
			if (control != null) {
				cm.addControl(control);
				// An absent Enabled or Visible child gives a null condition here.
				control.setEnabledCondition(getCondition(spec, "Enabled", cm));
				control.setVisibleCondition(getCondition(spec, "Visible", cm));
			}
			return control;
		}

		/**
		 * Dispatch goes to the first matching instanceof test, so if one specification class
		 * extends another, the subclass must be tested first to get its own factory method.
		 */
		private Control createControl(XMLElement spec, ControlManager cm) throws PaswSpecificationFormatError {
			if (spec instanceof CheckBoxControlSpecification) {
				return factory.newCheckBoxControl((CheckBoxControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof ComboBoxControlSpecification) {
				return factory.newComboBoxControl((ComboBoxControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof ColorPickerButtonControlSpecification) {
				return factory.newColorPickerButtonControl((ColorPickerButtonControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof DatasetSelectorControlSpecification) {
				return factory.newDatasetSelectorControl((DatasetSelectorControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof ListBoxControlSpecification) {
				return factory.newListBoxControl((ListBoxControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof RadioButtonGroupControlSpecification || spec instanceof CheckBoxGroupControlSpecification) {
				// Group members are built first, keyed by each child's identifier with that
				// child's own layout; children that are not UI elements or give null are skipped,
				// and a later child with the same identifier replaces an earlier one in both maps.
				Map<String, UIElement> elements = new HashMap<String, UIElement>();
				Map<String, LayoutConstraints> constraints = new HashMap<String, LayoutConstraints>();
				for (Iterator<XMLElement> children = spec.getChildElements(); children.hasNext();) {
					XMLElement child = children.next();
					UIElement element = child instanceof AbstractUIElement ? newElement(child, cm) : null;
					if (element != null) {
						elements.put(child.getIdentifier(), element);
						constraints.put(child.getIdentifier(), getLayoutConstraints(child));
					}
				}
				// Only radio button groups read the "insets" integer attribute.
				return spec instanceof CheckBoxGroupControlSpecification
						? factory.newCheckBoxGroupControl((CheckBoxGroupControlSpecification) spec, elements, constraints, cm, resourceProvider, providers)
						: factory.newRadioButtonGroupControl((RadioButtonGroupControlSpecification) spec, elements, constraints, cm, resourceProvider, providers,
								spec.getIntegerAttribute("insets"));
			} else if (spec instanceof SpinnerControlSpecification) {
				return factory.newSpinnerControl((SpinnerControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof TextBoxControlSpecification) {
				return factory.newTextBoxControl((TextBoxControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof PasswordBoxControlSpecification) {
				return factory.newPasswordBoxControl((PasswordBoxControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof FieldValueTextBoxControlSpecification) {
				return factory.newFieldTypeTextBoxControl((FieldValueTextBoxControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof TextAreaControlSpecification) {
				return factory.newTextAreaControl((TextAreaControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof SingleFieldChooserControlSpecification) {
				return factory.newSingleFieldChooserControl((SingleFieldChooserControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof MultiFieldChooserControlSpecification) {
				return factory.newMultiFieldChooserControl((MultiFieldChooserControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof SingleFieldValueChooserControlSpecification) {
				return factory.newSingleFieldValueChooserControl((SingleFieldValueChooserControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof FileSystemControlSpec) {
				return factory.newFileSystemControl((FileSystemControlSpec) spec, cm, resourceProvider, providers);
			} else if (spec instanceof StructurePanelControlSpecification) {
				StructurePanelControlSpecification structureSpec = (StructurePanelControlSpecification) spec;
				// A null child manager means the named property holds no structures, which is
				// treated as a specification error.
				ControlManager child = cm.newChildControlManager(structureSpec.getProperty());
				if (child == null) {
					throw new PaswSpecificationFormatError("Property " + structureSpec.getProperty() + " holds no structures", null);
				}
				// The panel's children are built under the child manager, so their controls
				// register there rather than with the parent manager.
				ControlPanel structurePanel = factory.newControlPanel("");
				addChildren(structurePanel, spec, child);
				return factory.newStructurePanelControl(structureSpec, child, structurePanel, cm, resourceProvider);
			} else if (spec instanceof RandomEffectsTableControlSpecification) {
				// The table's editor panel is built from the table's own children under the same
				// manager, before the table itself is made.
				ControlPanel editorPanel = factory.newControlPanel("");
				addChildren(editorPanel, spec, cm);
				return factory.newRandomEffectsTableControl((RandomEffectsTableControlSpecification) spec, cm,
						spec.getStringAttribute("dialogKey"), spec.getStringAttribute("dialogTitleKey"), editorPanel,
						spec.getStringAttribute("helpLink"), resourceProvider, providers);
			} else if (spec instanceof EstimatedMeansTableControlSpecification) {
				return factory.newEstimatedMeansTableControl((EstimatedMeansTableControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof TableControlSpecification) {
				return factory.newTableControl((TableControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof TargetFieldChooserControlSpecification) {
				return factory.newTargetFieldChooserControl((TargetFieldChooserControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof TargetEffectEditControlSpecification) {
				return factory.newTargetEffectEditControl((TargetEffectEditControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof TargetEffectListControlSpecification) {
				TargetEffectListControlSpecification listSpec = (TargetEffectListControlSpecification) spec;
				// The source element is looked up in the manager at this point of the build,
				// before any element later in the specification has been made.
				return factory.newTargetEffectListControl(listSpec, cm, resourceProvider, cm.getUIElement(listSpec.getSourceID()),
						spec.getStringAttribute("sourceFieldKey"), providers);
			} else if (spec instanceof ColumnBuilderControlSpecification) {
				return factory.newColumnBuilderControl((ColumnBuilderControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof SubjectCombinationControlSpecification) {
				return factory.newSubjectCombinationControl((SubjectCombinationControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof RandomNumberControlSpecification) {
				return factory.newRandomNumberControl((RandomNumberControlSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof PropertyControlSpecification) {
				// The cast in getResourceProvider happens only when the control calls it, and
				// throws ClassCastException then if this build's provider is not a
				// SwingResourceProvider.
				return factory.newCustomPropertyControl((PropertyControlSpecification) spec, cm, resourceProvider, providers,
						extensionDescriptor, new PropertyControlContext() {
							public SwingResourceProvider getResourceProvider() {
								return (SwingResourceProvider) resourceProvider;
							}
						});
			}
			// Callers skip the null from an unrecognised specification class.
			return null;
		}

		/**
		 * Makes the UI element of a specification element (with its content), makes it follow its
		 * conditions and registers it.
		 */
		UIElement newElement(XMLElement spec, ControlManager cm) throws PaswSpecificationFormatError {
			return addElement(spec, createElement(spec, cm), cm);
		}

		/**
		 * Makes a UI element follow the Enabled and Visible conditions of its specification element and registers it.
		 * 
		 * @param spec the element's specification
		 * @param element the element, or null
		 * @param cm the control manager the element registers with
		 * @return the element, wrapped when it has a condition, or null
		 */
		private UIElement addElement(XMLElement spec, UIElement element, ControlManager cm) {
			// A null element passes through, so callers need no check of their own.
			if (element == null) {
				return null;
			}
			Condition enabled = getCondition(spec, "Enabled", cm);
			Condition visible = getCondition(spec, "Visible", cm);
			// Only elements with a condition are wrapped, and both conditions are then set even if
			// one is null; the factory's wrapper must implement ConditionallyEnabled and
			// ConditionallyVisible or the casts fail. The wrapper, not the original, is registered
			// and returned, so the parent holds the wrapper.
			if (enabled != null || visible != null) {
				element = factory.makeConditionDependent(element, cm);
				((ConditionallyEnabled) element).setEnabledCondition(enabled);
				((ConditionallyVisible) element).setVisibleCondition(visible);
			}
			cm.addUIElement(element);
			return element;
		}

		private UIElement createElement(XMLElement spec, ControlManager cm) throws PaswSpecificationFormatError {
			if (spec instanceof TabbedPanelSpecification) {
				SelectorPanel selector = factory.newTabbedPanel((TabbedPanelSpecification) spec, cm, resourceProvider, providers);
				// the annotations go on the outermost tabbed panel
				boolean addAnnotations = !annotationsAdded && cm.getPropertyValueDescriptor("pasw.annotation_id") != null;
				// Setting the flag before the pages are built keeps tabbed panels nested in these
				// pages from adding annotations as well.
				annotationsAdded = true;
				for (Iterator<XMLElement> pages = spec.getChildElements(); pages.hasNext();) {
					XMLElement page = pages.next();
					// Pages go through newElement, so each page is wrapped for its conditions and
					// registered before it is added with its resourceKey attribute.
					UIElement element = page instanceof AbstractUIElement ? newElement(page, cm) : null;
					if (element != null) {
						selector.addUIElement(element, page.getStringAttribute("resourceKey"), resourceProvider);
					}
				}
				// The annotations panel is added after all the pages.
				if (addAnnotations) {
					factory.addAnnotationsPanel(selector, cm, resourceProvider, providers);
				}
				return selector;
			} else if (spec instanceof SelectorPanelSpecification) {
				List<String> panelIDs = new ArrayList<String>();
				// Insertion order keeps conditions in page order; a repeated page ID keeps its
				// first position but takes the later condition.
				Map<String, Condition> visibleConditions = new LinkedHashMap<String, Condition>();
				List<UIElement> panels = new ArrayList<UIElement>();
				// Unlike tabbed pages, selector pages go through createElement and are registered
				// directly, so no wrapper applies their conditions; the Visible condition is
				// collected per page ID for the selector, and the Enabled condition is not read.
				for (Iterator<XMLElement> children = spec.getChildElements(); children.hasNext();) {
					XMLElement child = children.next();
					UIElement element = child instanceof AbstractUIElement ? createElement(child, cm) : null;
					if (element != null) {
						cm.addUIElement(element);
						panelIDs.add(element.getID());
						visibleConditions.put(element.getID(), getCondition(child, "Visible", cm));
						panels.add(element);
					}
				}
				return factory.newPanelSelector((SelectorPanelSpecification) spec, panelIDs, visibleConditions, panels, cm, resourceProvider);
			} else if (spec instanceof PropertiesSubPanelSpecification) {
				// The sub-panel's content is built into its own panel, which the button receives
				// together with the feature UI.
				ControlPanel subPanel = factory.newControlPanel(spec, cm, resourceProvider);
				addChildren(subPanel, spec, cm);
				return factory.newSubPanelButton((PropertiesSubPanelSpecification) spec, ui, subPanel, cm, resourceProvider, providers);
			} else if (spec instanceof FieldAllocatorPanelSpecification) {
				ControlPanel panel = factory.newFieldAllocatorPanel((FieldAllocatorPanelSpecification) spec, cm, resourceProvider, providers);
				addChildren(panel, spec, cm);
				return panel;
			} else if (spec instanceof ManagedPanelSpecification) {
				ControlPanel panel = factory.newManagedPropertiesPanel((ManagedPanelSpecification) spec, cm, resourceProvider, ui, extensionDescriptor);
				// Only ManagedUIElement children are read, and each must be a
				// ManagedUIElementSpecification or the cast fails; addElement gives each its
				// conditions and registration, its result is discarded, and this loop does not add
				// the element to the panel, which is passed to the factory instead.
				for (Iterator<XMLElement> children = spec.getChildElements("ManagedUIElement"); children.hasNext();) {
					XMLElement child = children.next();
					addElement(child, factory.newManagedUIElement((ManagedUIElementSpecification) child, cm, resourceProvider,
							extensionDescriptor, panel, providers), cm);
				}
				return panel;
			} else if (spec instanceof ModelViewerPanelSpecification) {
				return factory.newModelViewerPanel((ModelViewerPanelSpecification) spec, cm, resourceProvider, providers, ui);
			} else if (spec instanceof ControlsSpecification) {
				ControlsSpecification controlsSpec = (ControlsSpecification) spec;
				Toolbar toolbar = factory.newToolbar(controlsSpec, cm, resourceProvider);
				// Menus and toolbar items that are not menu items become entries; other children
				// are ignored. Each entry is registered before it is added, and one whose
				// specification is not a ToolbarItemSpecification goes to the left.
				for (Iterator<XMLElement> items = spec.getChildElements(); items.hasNext();) {
					XMLElement item = items.next();
					UIElement element = null;
					if (item instanceof MenuSpecification) {
						element = factory.newToolMenu(controlsSpec, (MenuSpecification) item, ui, cm, resourceProvider);
					} else if (item instanceof ToolbarItemSpecification && !(item instanceof MenuItemSpecification)) {
						element = factory.newToolbarItem((ToolbarItemSpecification) item, ui, cm, resourceProvider);
					}
					if (element != null) {
						cm.addUIElement(element);
						toolbar.addUIElement(element, item instanceof ToolbarItemSpecification
								? (ToolbarItemSpecification.PanelLocation) item.getEnumAttribute("location")
								: ToolbarItemSpecification.PanelLocation.LEFT);
					}
				}
				return toolbar;
			} else if (spec instanceof SourceFieldsBrowserSpecification) {
				return factory.newSourceFieldsBrowserControl((SourceFieldsBrowserSpecification) spec, cm, resourceProvider, providers);
			} else if (spec instanceof StaticTextSpecification) {
				return factory.newStaticText((StaticTextSpecification) spec, cm, resourceProvider);
			} else if (spec instanceof StaticImageSpecification) {
				return factory.newStaticImage((StaticImageSpecification) spec, cm, resourceProvider);
			} else if (spec instanceof IconSpecification) {
				return factory.newIcon((IconSpecification) spec, cm, resourceProvider);
			} else if (spec instanceof StatusSpecification) {
				StatusSpecification statusSpec = (StatusSpecification) spec;
				UIElement text = factory.newStatusText(statusSpec, cm, resourceProvider);
				// Without an iconKey the status is only its text; with one, icon and text share a
				// row of a new panel, the icon in column 0 and the text in column 1, taking all
				// extra width (weightx 1) and stretching horizontally.
				if (!spec.isAttributeSpecified("iconKey")) {
					return text;
				}
				ControlPanel panel = factory.newControlPanel("");
				LayoutConstraints iconConstraints = new LayoutConstraints();
				iconConstraints.gridrow = 0;
				iconConstraints.gridcolumn = 0;
				iconConstraints.gridwidth = 1;
				panel.addUIElement(factory.newStatusIcon(statusSpec, cm, resourceProvider), iconConstraints, statusSpec);
				LayoutConstraints textConstraints = new LayoutConstraints();
				textConstraints.gridrow = 0;
				textConstraints.gridcolumn = 1;
				textConstraints.weightx = 1;
				textConstraints.fill = GridBagConstraints.HORIZONTAL;
				panel.addUIElement(text, textConstraints, statusSpec);
				return panel;
			} else if (spec instanceof ActionButtonSpecification) {
				return factory.newActionButton((ActionButtonSpecification) spec, ui, cm, resourceProvider);
			} else if (spec instanceof ArrowButtonSpecification) {
				// The button is made without a manager and remembered with this one, to be
				// connected once the whole UI is built; the factory's result must be an
				// ArrowButton or the cast fails.
				UIElement button = factory.newArrowButton((ArrowButtonSpecification) spec, resourceProvider);
				arrowButtons.put((ArrowButton) button, cm);
				return button;
			} else if (spec instanceof PanelSpecification) {
				ControlPanel panel = factory.newControlPanel(spec, cm, resourceProvider);
				addChildren(panel, spec, cm);
				return panel;
			}
			// Unrecognised specification classes give null, which callers skip.
			return null;
		}

		/**
		 * Reads the condition inside the named child (Enabled or Visible) of a specification element.
		 * 
		 * @return the condition, or null
		 */
		private Condition getCondition(XMLElement spec, String name, ControlManager cm) {
			// A missing Enabled or Visible child, or one holding no condition specification, gives
			// null, meaning no condition. Otherwise the descriptor resolves the condition against
			// the propertied object of the manager passed in, which is a child manager's object
			// for elements inside a structure panel.
			XMLElement element = spec.getChildElement(name);
			XMLElement condition = element == null ? null
					: ((SpecificationElement) element).getChildElement(AbstractConditionSpec.CONDITIONS);
			return condition instanceof AbstractConditionSpec
					? extensionDescriptor.getCondition((AbstractConditionSpec) condition, cm.getPropertiedObject()) : null;
		}
	}
}
