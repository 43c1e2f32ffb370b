package com.obvezo.ui.swing;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.application.callback.SessionCallbackRequest;
import com.obvezo.core.application.callback.SessionCallbackResponse;
import com.obvezo.core.extension.exception.PaswSpecificationFormatError;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.core.extension.specification.ControlListenersSpecification;
import com.obvezo.core.extension.specification.HelpInfoSpecification;
import com.obvezo.core.extension.specification.UserInterfaceSpecification;
import com.obvezo.core.extension.specification.ValidationsSpecification;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.PaswException;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.XMLElement;
import com.obvezo.framework.common.session.SessionCallbackType;
import com.obvezo.framework.ui.common.ExtensionObjectUI;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.FrameworkSwingSupport;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.ui.common.FeatureUI;
import com.obvezo.ui.common.FrameworkUISupportImpl;
import com.obvezo.ui.common.ProgressBar;
import com.obvezo.ui.common.UIFactory;
import com.obvezo.ui.common.control.ControlListeners;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.common.BrowserLaunch;
import com.obvezo.ui.swing.common.ProgressBarImp;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.common.ValidationUtil;
import com.obvezo.ui.swing.control.SidebarSelectorPanel;
import com.obvezo.ui.swing.control.TabbedSelectorPanel;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Swing extension of generic FrameworkSupport implementation provides specific
 * support for Swing applications.
 * 
 */
@Copyright
public class FrameworkSwingSupportImpl extends FrameworkUISupportImpl implements FrameworkSwingSupport {

    private SwingUIFactory           swingUIFactory;
    private SwingResourceProvider    systemResourceProvider;
    private String                   extensionID;

    protected FrameworkSwingSupportImpl(UISession uiSession) {
        super(uiSession);
        swingUIFactory = new SwingUIFactory(uiSession);
    }
    
    public static FrameworkSwingSupportImpl newFrameworkSwingSupport(UISession uiSession) {
    	return new FrameworkSwingSupportImpl(uiSession);
    }

    /**
     * Provides the resources of a specific extension.
     * 
     * @param extensionID
     *            ID of extension whose specs contain resource requiring context
     * @return context-appropriate resources
     */
    @Override
    public ResourceProviderWrapper createExtensionResourceProvider(String extensionID) {
        // Requires the application's support object to be a FrameworkApplicationSupportImpl; the
        // resources come from the given extension's bundles.
        ExtensionDescriptor extensionDescriptor = ((FrameworkApplicationSupportImpl)getUISession()
                .getApplication().getFrameworkApplicationSupport()).getExtensionManager()
                .getExtensionDescriptor(extensionID);

        return new ResourceProviderWrapper(extensionDescriptor.getResourceBundleManager(),
                extensionDescriptor.getBundleIDs(), getUISession());
    }

    protected FeatureUI createFeatureUI(ControlManager controlManager) {
        return new SwingFeatureUI(controlManager);
    }

    protected void notifyUIPeerInit(FeatureUI ui) {
        // Only features that have a Swing peer are initialised, each with a new empty
        // DefaultProperties.
        ISwingUIPeer uiPeer = ((SwingFeatureUI) ui).getSwingUIPeer();
        if (uiPeer != null) {
            uiPeer.initSwingUI(((SwingFeatureUI) ui), new DefaultProperties(), ui);
        }
    }
    
    public SwingResourceProvider getSystemResourceProvider() {
    	// Created on first use and then reused for this instance; it serves only the core resource
    	// bundles, not any extension's.
    	if (systemResourceProvider == null) {
    		systemResourceProvider = new ResourceProviderWrapper(
    				((FrameworkApplicationSupportImpl) getUISession().getApplication().getFrameworkApplicationSupport()).getResourceBundleManager(), 
    				FrameworkApplicationSupportImpl.CORE_RESOURCE_IDS,
    				getUISession());
    	}
    	return systemResourceProvider;
    }

    /**
     * Returns the {@link UIFactory} for creating widgets appropriate for the
     * UI.
     * 
     * @return the appropriate {@link UIFactory}.
     */
     public UIFactory getUIFactory() {
        return swingUIFactory;
    }
     
     public FeatureUI createSwingUI(FeatureImpl feature) throws PaswSpecificationFormatError {
         FeatureUI ui = createFeatureUI(feature);
         ((SwingElement) ui.getUIElement()).asComponent().applyComponentOrientation(ComponentOrientation.getOrientation(getUISession().getResourceLocale()));
         return ui;
     }

    /**
     * Recursive search through a FeatureUI to locate the ID of the active
     * SelectorPanel on its topmost "page."
     * 
     * @param ui FeatureUI to check for SelectorPanels
     * @return element ID of active SelectorPanel on top-level page
     */
	protected String getActiveSelectorPanelID(ExtensionObjectUI ui) {
	    return getActiveSelectorPanelID(((ExtensionObjectSwingUI)ui).getRootComponent());
	}
	
	/**
	 * Help comes from the selected tab only. A tab that is not itself a DisplayPanel is searched
	 * for one inside it. The result is null when there is no tabbed pane or no DisplayPanel is
	 * found.
	 */
	protected String getDisplayPanelHelpLink(ExtensionObjectUI ui) {
		JTabbedPane tabbedPane = ((ExtensionObjectSwingUI)ui).getJTabbedPane();
		String helpLink = null;
		if (tabbedPane != null) {
			DisplayPanel displayPanel = null;
			Component selected = tabbedPane.getSelectedComponent();
			
			if (selected instanceof DisplayPanel) {
				displayPanel = ((DisplayPanel) selected);
			} else if (selected instanceof Container) {
				displayPanel = UIUtilities.getInstance().recursiveDisplayPanel((Container)selected);
			}

			if (displayPanel != null) {
				helpLink = displayPanel.getHelpID();
			}
		}
		return helpLink;
	}
	
	/**
	 * Runs the validation procedures listed in the feature's specification.
	 * 
	 * @param feature running provider of the validation specifications.
	 * @param controlManager encapsulates feature's UI; this is what actually gets validated.
	 * @param ignoreInvisibleAndDisabled if true, validation for properties and/or buttons that are 
	 * 		invisible or disabled will be ignored
	 * @param ignoreInvalidValues if true, value-domain specific validation (required values, integer
	 * 		or real within range, valid date within range, etc.) will be ignored
	 * @param ignoreInvalidDisplay if true, structural validation (required elements, emptiness check 
	 * 		for numerically-bounded properties) will be ignored
	 * @param errorMessages error message buffer appended to according to errors found, etc.
	 * @param tryControlsForValues denotes whether assessed values are fetched from the ControlManager
	 * 		or from the FeatureProperties
	 * @return the result of the validations, or false if validating failed with an exception
	 */
    public boolean validationRequested(FeatureImpl feature, ControlManager controlManager, boolean ignoreInvisibleAndDisabled, boolean ignoreInvalidValues, boolean ignoreInvalidDisplay, StringBuffer errorMessages, boolean tryControlsForValues) {
		// Any exception from lookup or validation is printed and reported as false, so a false
		// result does not always mean the input failed validation, and errorMessages may hold only
		// part of the messages.
		boolean success = false;
		
		try {
			ResourceProviderWrapper resourceProvider = createExtensionResourceProvider(feature.getFeatureDescriptor().getExtensionID());
			
			ValidationsSpecification validationsSpec = (ValidationsSpecification) feature.getFeatureDescriptor().getFeatureSpecification().getChildElement("Validations");
			
			if (tryControlsForValues) {
				controlManager.setUseControlsForPropertyValues(true);
			}

			success = ValidationUtil.doValidations(resourceProvider, controlManager, validationsSpec, null, ignoreInvisibleAndDisabled, ignoreInvalidValues, ignoreInvalidDisplay, errorMessages);

		} catch (Exception exc) {
			exc.printStackTrace();
		} finally {
			// Reset in finally so the ControlManager goes back to reading FeatureProperties even
			// when validation throws; leaving the flag set would make later reads use control
			// values.
			if (tryControlsForValues) {
				controlManager.setUseControlsForPropertyValues(false);
			}
		}
		
		return success;
	}
	
	protected void invokeNativeHelp(final String helpTag) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SessionCallbackRequest request = new SessionCallbackRequest(SessionCallbackType.invoke_native_help, helpTag);
				request.setProperty("extension_id", extensionID);
				getUISession().handleCallback(request, new SessionCallbackResponse(SessionCallbackType.invoke_native_help));
			}
		});
	}

	/**
	 * Uses the first UI element whose top-level ancestor is a Frame or Dialog as the progress
	 * bar's owner. Returns null when no element sits in such a window yet.
	 */
	protected ProgressBar createProgressBar(ControlManager cm, String labelText) {
		ProgressBarImp progressBar = null;
		Iterator<String> controlEntryIDs = cm.getUIElementIDs();
		while (controlEntryIDs.hasNext()) {
		    JComponent uiComponent = ((SwingElement) cm.getUIElement(controlEntryIDs.next())).asComponent();
			Container parent = uiComponent.getTopLevelAncestor();

			if (parent instanceof Frame) {
				progressBar = new ProgressBarImp((Frame)parent, labelText, getSystemResourceProvider());
			} else if (parent instanceof Dialog) {
			    progressBar = new ProgressBarImp((Dialog) parent, labelText, getSystemResourceProvider());
			}
			
			if (progressBar != null)
				break;
		}
		return progressBar;
	}
	
	/**
	 * Creates the control listeners support for the control listener specification of a UI,
	 * if it has one.
	 * @param uiSpec
	 * @param controlManager
	 * @param resProvider
	 * @return the control listeners, or null if the UI specifies none
	 */
	public ControlListeners processControlListeners(UserInterfaceSpecification uiSpec, ControlManager controlManager, ResourceProvider resProvider) {
		ControlListenersSpecification controlListenersSpec = (ControlListenersSpecification)uiSpec.getChildElement("ControlListeners");
		if (controlListenersSpec != null) {
	        // The extension is found through the ControlManager's property set provider, which
	        // must be a FeatureImpl.
	        ExtensionDescriptor descriptor = ((FrameworkApplicationSupportImpl) getUISession().getApplication().getFrameworkApplicationSupport()).getExtensionManager()
	        		.getExtensionDescriptor(((FeatureImpl)controlManager.getPropertySetProvider()).getFeatureDescriptor().getExtensionID());
			return new ControlListenersSwingSupport(controlListenersSpec, controlManager, resProvider, descriptor);
		}
		return null;
	}

    /**
     * Search order: when the root is a selector panel, only its selected page is searched.
     * Otherwise children are scanned in order, and the first child whose subtree yields an ID
     * wins, else that child's own selected page name. The root's own selected page is the last
     * fallback. Empty IDs count as not found throughout.
     */
    private String getActiveSelectorPanelID(Container uiRoot) {
		String selectorPanelID = null;
		
		Component activeSelector = null;
		if (uiRoot instanceof TabbedSelectorPanel) {
			activeSelector = ((TabbedSelectorPanel)uiRoot).getSelectedComponent();
		} 
	    else if (uiRoot instanceof SidebarSelectorPanel) {
	    	activeSelector = ((SidebarSelectorPanel)uiRoot).getSelectedComponent();
		}
		
		if (activeSelector instanceof Container) {
			selectorPanelID = getActiveSelectorPanelID((Container)activeSelector);
		} else {
			Component[] components = uiRoot.getComponents();
			
			for (Component component : components) {
				// Taken before descending, but used only when nothing deeper in this child gives
				// an ID, so the innermost active panel is preferred.
				String panelID = checkForSelectorPanel(component);
				if (component instanceof Container) {
					selectorPanelID = getActiveSelectorPanelID((Container)component);
					if (selectorPanelID == null || selectorPanelID.length() <= 0) {
						if (panelID != null && panelID.length() > 0) {
							selectorPanelID = panelID;
							break;
						}
					} else {
						break;
					}
				}
			}
		}

		// the search above may have found the panel in a sub-container; an empty ID counts as not found
		if (selectorPanelID != null && selectorPanelID.length() == 0) {
			selectorPanelID = null;
		}

		// if we haven't found a panel in any sub-levels, it might be the root item, so look for it
		if (selectorPanelID == null) {
			selectorPanelID = checkForSelectorPanel(uiRoot);
		}
		
		return selectorPanelID;
	}

	private String checkForSelectorPanel(Component component) {
		String selectorPanelID = null;
	
		if (component instanceof TabbedSelectorPanel) {
			selectorPanelID = ((TabbedSelectorPanel)component).getSelectedComponent().getName();
		} 
	    else if (component instanceof SidebarSelectorPanel) {
	    	selectorPanelID = ((SidebarSelectorPanel)component).getSelectedComponent().getName();
		}
		
		// A selected page with an empty name is treated like no selector panel, so the search
		// keeps looking.
		if (selectorPanelID != null && selectorPanelID.length() == 0)
			selectorPanelID = null;

		return selectorPanelID;
	}

	@Override
	public boolean helpRequested(ExtensionObjectSwingUI objectUI) {
		boolean returnValue = false;
		String helpLink = getHelpLinkForUI(objectUI);
		// Returns true once a non-empty link exists, before any help is shown; the actual lookup
		// and launch happen later on the event thread.
		if (helpLink != null && helpLink.length() > 0) {
			returnValue = true;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					doHelp(objectUI.getExtensionObject().getExtensionID(), helpLink);
				}
			});
		}
		return returnValue;
	}

	@Override
	public boolean validationRequested(ExtensionObjectSwingUI objectUI, boolean ignoreInvisibleAndDisabled, boolean ignoreInvalidValues, boolean ignoreInvalidDisplay, StringBuffer errorMessages) {
		// The UI must be a FeatureUI over a FeatureImpl. Values are always read from the controls,
		// so unsaved edits are validated.
		return validationRequested((FeatureImpl)objectUI.getExtensionObject(), ((FeatureUI)objectUI).getControlManager(), ignoreInvisibleAndDisabled, ignoreInvalidValues, ignoreInvalidDisplay, errorMessages, true);
	}

	@Override
	public void doHelp(String extensionID, String relativePath) {
		if (relativePath != null && relativePath.length() > 0) {
			HelpInfoSpecification.HelpType helptype = HelpInfoSpecification.HelpType.HTML_HELP;
			// a leading "[id]" names the HelpInfo element that gives the help type
			if (relativePath.startsWith("[")) {
				// For example, "[main]index.html" gives id "main" and the path "index.html".
				// Without a closing bracket the whole string, bracket included, is used as an HTML
				// help path.
				int closeBracket = relativePath.indexOf(']');
				if (closeBracket > -1) {
					String id = relativePath.substring(1, closeBracket);
					relativePath = relativePath.substring(closeBracket + 1);
					XMLElement helpInfo = ((FrameworkApplicationSupportImpl) getUISession().getApplication().getFrameworkApplicationSupport()).getExtensionManager().getExtensionDescriptor(extensionID).getSpecificationRoot().findElement("HelpInfo", id);
					// If no HelpInfo element has this id, or its type attribute cannot be read,
					// the help type stays HTML_HELP.
					if (helpInfo != null) {
						try {
							helptype = (HelpInfoSpecification.HelpType) helpInfo.getEnumAttribute("type");
						} catch (Exception exc) {
							exc.printStackTrace();
						}
					}
				}
			}
			
			if (helptype == HelpInfoSpecification.HelpType.HTML_HELP) {
				launchExtensionHelp(extensionID, relativePath);
			} else {
				if (helptype == HelpInfoSpecification.HelpType.NATIVE) {
					// The queued runnable reads this field when it runs on the event thread, not
					// when it is queued, so another NATIVE request made before then replaces the
					// extension ID sent with the earlier help tag.
					this.extensionID = extensionID;
					invokeNativeHelp(relativePath);
				} else {
					if (helptype == HelpInfoSpecification.HelpType.JAVA_HELP || helptype == HelpInfoSpecification.HelpType.URI) {
						// not supported
					}
				}
			}
		}
	}
	
	public boolean launchExtensionHelp(String extensionID, String helpFile) {
		ExtensionDescriptor descriptor = ((FrameworkApplicationSupportImpl) getUISession().getApplication().getFrameworkApplicationSupport()).getExtensionManager().getExtensionDescriptor(extensionID);
		
		// Unknown extension IDs give false without opening anything.
		if (descriptor == null) {
			return false;
		}

		// The help file is resolved with the extension's own class loader, so the path is relative
		// to that extension's resources rather than the application's.
		ClassLoader classLoader = descriptor.getResourceBundleManager().getClassLoader();
		
		return new BrowserLaunch().openURL(classLoader.getResource(helpFile));
	}

	///////////////////////////////////////////////
	// FrameworkSwingSupport implementation
	///////////////////////////////////////////////
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ExtensionObjectSwingUI newSwingUI(ExtensionObject uiObject) throws PaswException {
		// The object must be a FeatureImpl, and the created UI must be a SwingFeatureUI.
		return (SwingFeatureUI)createFeatureUI((FeatureImpl)uiObject);
	}
	
	@Override
	public SwingResourceProvider newSwingResourceProvider(String extensionID) {
		return createExtensionResourceProvider(extensionID);
	}

}
