package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.manager.ConditionFactory;
import com.obvezo.core.extension.specification.AbstractConditionSpec;
import com.obvezo.core.extension.specification.ConstraintSpecification;
import com.obvezo.core.extension.specification.ConstraintsSpecification;
import com.obvezo.core.extension.specification.FormatSpecification;
import com.obvezo.core.extension.specification.MessageOptionType;
import com.obvezo.core.extension.specification.MessageType;
import com.obvezo.core.extension.specification.ValidationSpecification;
import com.obvezo.core.extension.specification.ValidationsSpecification;
import com.obvezo.core.property.PropertyUtilities;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.SwingElement;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.control.AbstractSwingControl;

import java.awt.Container;
import java.awt.Window;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

/**
 * Contains the underlying support for performing validations defined for schema.
 */
@Copyright
public class ValidationUtil {

	/**
	 * Performs all validations.
	 *  
	 * @param resourceProvider Resource provider for this UI.
	 * @param controlManager Associate control manager.
	 * @param validations Validations to be performed.
	 * @param validatedProperties  List of properties for which validation must be performed.
	 * @param displayMessages  Indicates whether or not messages must be displayed.
	 * @param ignoreErrors  Indicates whether or not processing must continue after first message.
	 * @param requestFocus  Indicates whether or not focus must be given to the control for which a message 
	 * 	is generated.
	 * @param errorText  Optional buffer for accumulating error messages If null, no accumulation will occur.
	 * @return <code>true</code> if no errors encountered, <code>false</code> otherwise.
	 */
	public static boolean doValidations(SwingResourceProvider resourceProvider,
			ControlManager controlManager, ValidationsSpecification validations, 
			List<String> validatedProperties, boolean displayMessages, boolean ignoreErrors, 
			boolean requestFocus, StringBuffer errorText){
		
		// Stays true until a validation fails, and a failure is cleared only when the user chooses
		// to proceed past its dialog.
		boolean continueProcessing = true;
		if(validations != null){
			Iterator<?> iter = validations.getChildElements("Validation");
			while(iter.hasNext()){

				// Find the associated focus component and include property from the specification (if applicable)
				ValidationSpecification spec = (ValidationSpecification) iter.next();
				String property = spec.getProperty();
				String focusComponentId = spec.getFocusId();

				// A focus id is kept only if it resolves to a SwingElement. Otherwise it is set to
				// null, so the validation then depends on its property being included.
				if(focusComponentId != null && focusComponentId.length() > 0){
					Object component = controlManager.getUIElement(focusComponentId);
					if(!(component instanceof SwingElement)) {
						focusComponentId = null;
					}
				}
				else if(property != null && property.length() > 0){
					focusComponentId = null;
				}
				
				// Validations without a usable focus component run only for included properties.
				if ((focusComponentId == null)
						&& (!isIncludeProperty(controlManager, validatedProperties, property))) {
					continue;
				}
				
				// This also fails a validation that has no Constraints element, so such a
				// validation always reports its message.
				if(!evaluateConstraints(controlManager, spec)){
					// Remembers earlier failures so that choosing to proceed here cannot hide a
					// failure from a previous validation.
					boolean passedBefore = continueProcessing;
					continueProcessing = false;
					FormatSpecification format = (FormatSpecification) spec.getChildElement("Format");
					if(format != null){
						
						// Generate the error message
						String message = UIUtilities.formatText(controlManager, resourceProvider, format, false); 
						if(message != null){
							
							// Capture messages in buffer
							if(errorText != null){
								errorText.append(message);
							}

							// A dialog is skipped only when the type is NONE and the option is
							// plain OK. If it is skipped, or there is no message or format, the
							// failure stands.
							if(displayMessages && (spec.getMessageType() != MessageType.NONE 
									|| spec.getMessageOptionType() != MessageOptionType.OK)){
								
								boolean proceed = doControlProcessing(resourceProvider, controlManager, requestFocus,
										spec, property, message, focusComponentId);
								// A failure the user accepts (OK, Yes or Ignore) counts as passed,
								// provided nothing failed before it.
								continueProcessing = passedBefore && proceed;
								
								// Stop when the user declines. Without ignoreErrors, also stop
								// after any ERROR message that showed options.
								if(!proceed 
										|| (!ignoreErrors 
												&& spec.getMessageOptionType() != MessageOptionType.NONE
												&& spec.getMessageType() == MessageType.ERROR)){
									break;
								}
							}
						}
					}
				}
			}
		}
		
		return continueProcessing;
	}

	
	/**
	 * Processes this control its dialog as specified by the input specification.
	 * 
	 * @param resourceProvider Resource provider for this UI.
	 * @param controlManager Associate control manager.
	 * @param requestFocus Indicates whether or not focus must be given to the control for which a message 
	 * is generated.
	 * @param spec Specification containing specifics regarding message and options to be displayed.
	 * @param property Name of property associated with the control for which the message is generated.
	 * If null, the custom focus component is used instead.
	 * @param message Message to be displayed.
	 * @param focusComponentId Optional id of focus component. If non-null, this component must exist in 
	 * the tree (see <code>com.obvezo.ui.common.control.ControlManager</code>).
	 * @return <code>true</code> if processing may continue, <code>false</code> otherwise.
	 */
	private static boolean doControlProcessing(SwingResourceProvider resourceProvider,
			ControlManager controlManager, boolean requestFocus, ValidationSpecification spec, String property, 
			String message, String focusComponentId){
		
		boolean proceed = false;
		MessageType messageType = spec.getMessageType();
		MessageOptionType option = spec.getMessageOptionType();
		// NONE shows nothing and lets processing continue.
		if(option == MessageOptionType.NONE) {
			return true;
		}
		
		// Get title for message
		UIUtilities utilities = UIUtilities.getInstance();
		String messageTitle = utilities.getMessageTitle(resourceProvider,
				spec.getMessageTitleKey(), messageType);
		
		// Check for visibility of the control
		Control control = controlManager.getControlByPath(property);
		boolean isSubDialog = option == MessageOptionType.SUBDIALOG;
		// A message is shown only for a focus component, or for a visible AbstractSwingControl
		// bound to the property. Otherwise nothing is shown and false is returned.
		if((focusComponentId != null || (control != null && control.isVisible())) 
				&&(focusComponentId != null || (control instanceof AbstractSwingControl))) {
			
			// Make sure focus is set to the control for which this message is generated
			if(requestFocus){
				if(focusComponentId != null) {
					utilities.requestFocusForComponent(((SwingElement)controlManager.getUIElement(focusComponentId)).
						asComponent());
				}
				else {
					utilities.requestFocusForControl(control);
				}
			}
			
			JFrame frame = null;
			
			// Determine hierarchy to which subdialog will be attached
			Container subDialogFrame = focusComponentId == null ? ((AbstractSwingControl) control)
					.getLayoutComponent().getParent() : ((SwingElement) controlManager
					.getUIElement(focusComponentId)).asComponent();
					
			// Walk up to the enclosing Window so the dialog has an owner; the Window casts below
			// rely on this.
			while (subDialogFrame != null && !(subDialogFrame instanceof Window)) {
				subDialogFrame = subDialogFrame.getParent();
			}
			// Without a visible owner, a temporary frame is used and disposed after the dialog. A
			// subdialog then becomes a plain OK error alert.
			if(subDialogFrame == null || !subDialogFrame.isVisible()) {
				subDialogFrame = frame = new JFrame();
				if(isSubDialog) {
					isSubDialog = false;
					option = MessageOptionType.OK;
					// When there is no valid owner available, just show the message.
					messageType = MessageType.ERROR;
				}
			}
			
			if(isSubDialog) {
				proceed = displayIgnoreFixAlert(resourceProvider, messageTitle, message, subDialogFrame);
			}
			else if(option == MessageOptionType.OKCANCEL){
				int buttonPressed = AlertOptionPane.showConfirmDialog((Window) subDialogFrame, message,
						messageTitle, AlertOptionType.OK_CANCEL_OPTION);	
				if(buttonPressed == AlertOptionPane.OK_OPTION){
					proceed = true;
				}
			}
			else if(option == MessageOptionType.YESNO){
				int buttonPressed = AlertOptionPane.showConfirmDialog((Window) subDialogFrame, message,
						messageTitle, AlertOptionType.YES_NO_OPTION);
				if(buttonPressed == AlertOptionPane.YES_OPTION){
					proceed = true;
				}
			}
			else {	// OK
				// A plain OK alert leaves proceed false, so the caller stops and keeps the
				// failure.
				displaySimpleAlert(messageType, messageTitle, message, subDialogFrame);
			}
			
			if(frame != null){
				frame.dispose();
			}
			
			// Focus is requested again after the dialog closes.
			if(requestFocus){
				if(focusComponentId != null) {
					utilities.requestFocusForComponent(((SwingElement)controlManager.getUIElement(focusComponentId)).
					asComponent());
				}
				else {
					utilities.requestFocusForControl(control);
				}
			}
		}
		return proceed;
	}
	
	/**
	 * Displays a dialog driven by <code>JOptionPane</code> using the specified component as parent.
	 * 
	 * @param resourceProvider Resource provider for this UI.
	 * @param messageTitle Title of message dialog.
	 * @param message Message to be displayed.
	 * @param parentComponent Parent of message dialog.
	 * @return  <code>true</code> if the option is selected to ignore the message, <code>false</code> otherwise.
	 */
	private static boolean displayIgnoreFixAlert(SwingResourceProvider resourceProvider,
			String messageTitle, String message, Container parentComponent){
		Object[] options = {resourceProvider.getSystemResourceProvider().getLabel("SubDialog.Ignore"), 
				resourceProvider.getSystemResourceProvider().getLabel("SubDialog.Fix")};
		int option = AlertOptionPane.showOptionDialog((Window) parentComponent, message,
				messageTitle, AlertIconType.eInformation, options, options[1]);	// default to Fix
		// Index 0 is the Ignore label. Any other result, including Fix, means the user must
		// correct the value.
		return option == 0;
	}
	
	/**
	 * Displays a message dialog based on the message type and input parameters.
	 * 
	 * @param messageType Type of message to be displayed: info, warning, error.
	 * @param messageTitle Title of message dialog.
	 * @param message Message to be displayed.
	 * @param parentComponent Parent of message dialog.
	 */
	private static void displaySimpleAlert(MessageType messageType, String messageTitle, 
			String message, Container parentComponent){
		// MessageType.NONE and any other type show nothing.
		if(messageType == MessageType.ERROR) {
			AlertOptionPane.showErrorMessageDialog(parentComponent, message, messageTitle);
		}
		else if(messageType == MessageType.WARNING) {
			AlertOptionPane.showWarningMessageDialog(parentComponent, message, messageTitle);
		}
		else if(messageType == MessageType.INFORMATION) {
			AlertOptionPane.showInformationMessageDialog(parentComponent, message, messageTitle);
		}
	}
	
	/**
	 * Indicates whether or not validation must be performed for this property.
	 * 
	 * @param controlManager Associate control manager.
	 * @param validatedProperties  List of properties for which validation must be performed.
	 * @param property Name of the property whose validation will be determined.
	 * @return <code>true</code> if validation must be performed, <code>false</code> otherwise.
	 */
	private static boolean isIncludeProperty(ControlManager controlManager, List<String> validatedProperties,
			String property){
		boolean include = false;
		// An empty or null property is never included.
		if(property != null && property.length() > 0){
			if(validatedProperties != null) {
				// For "x:y", the property is included when either "x" or "y" is listed. Parts
				// after the second are ignored.
				if(property.contains(":")) { // Check for indirect reference
					String[] results = property.split(":");
					include = validatedProperties.contains(results[0]) || validatedProperties.contains(results[1]);
				}
				else {
					include = validatedProperties.contains(property);
				}
			}
			else { // Check for specific property 
				// With no list given, a property is included when the propertied object has a
				// value descriptor for it.
				if(PropertyUtilities.getInstance().getValueDescriptor(
						controlManager.getPropertiedObject(), property) != null) {
					include = true;
				}
			}
		}
		return include;
	}
	
	/**
	 * Evaluates the constraints for this validation.
	 * 
	 * @param controlManager Associate control manager.
	 * @param validation  Validation specification that may contain this validation.
	 * @return <code>true</code> if all defined constraints are met, <code>false</code> if a constraint
	 * is not met or no constraints element is defined.
	 */
	private static boolean evaluateConstraints(ControlManager controlManager, ValidationSpecification validation){
		boolean metConstraint = false;
		ConstraintsSpecification constraints = (ConstraintsSpecification) validation.getChildElement("Constraints");
		// A Constraints element with no Constraint children passes. A missing element fails.
		if(constraints != null) {
			Iterator<?> iter = constraints.getChildElements("Constraint");
			boolean constraintMet = true;
			while(iter.hasNext()) {
				ConstraintSpecification constraint = (ConstraintSpecification) iter.next();
				AbstractConditionSpec condition = constraint.getConditionSpecification();
				// Stops at the first unmet constraint; later conditions are not evaluated.
				constraintMet = ConditionFactory.getInstance().newCondition(
						condition, controlManager.getPropertySetProvider()).evaluate(controlManager);
				if(!constraintMet) {
					break;
				}
			}
			return constraintMet;
		}
		return metConstraint;
	}
}
