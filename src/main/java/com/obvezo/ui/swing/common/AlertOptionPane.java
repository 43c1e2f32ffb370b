package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.ValidationsSpecification;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.Control;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.FrameworkSwingSupportImpl;
import com.obvezo.ui.swing.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Shows message, confirmation, option and sub-dialog alerts.
 */
@Copyright
public class AlertOptionPane {

	/**
	 * These codes are this class's own. In JOptionPane, YES and OK share 0, but here each answer
	 * has its own value, and toAlertOption maps JOptionPane's results onto them. CLOSED_OPTION
	 * matches JOptionPane's -1.
	 */
	public static final int CLOSED_OPTION = -1;
	public static final int OK_OPTION = 0;
	public static final int YES_OPTION = 1;
	public static final int NO_OPTION = 2;
	public static final int CANCEL_OPTION = 3;

	public static void showErrorMessageDialog(Component parent, String message, String title) {
		JOptionPane.showMessageDialog(parent, message, title, AlertIconType.eError.getMessageType());
	}

	public static void showWarningMessageDialog(Component parent, String message, String title) {
		JOptionPane.showMessageDialog(parent, message, title, AlertIconType.eWarning.getMessageType());
	}

	public static void showInformationMessageDialog(Component parent, String message, String title) {
		JOptionPane.showMessageDialog(parent, message, title, AlertIconType.eInformation.getMessageType());
	}

	/**
	 * Asks a question with OK and Cancel or Yes and No buttons.
	 * 
	 * @return OK_OPTION, YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION
	 */
	public static int showConfirmDialog(Window parent, String message, String title, AlertOptionType optionType) {
		int result = JOptionPane.showConfirmDialog(parent, message, title, optionType.getOptionType(),
				AlertIconType.eQuestion.getMessageType());
		return toAlertOption(optionType, result);
	}

	/**
	 * Shows a message with the given buttons.
	 * 
	 * @return the index of the chosen option, or CLOSED_OPTION
	 */
	public static int showOptionDialog(Window parent, String message, String title, AlertIconType iconType,
			Object[] options, Object initialValue) {
		// JOptionPane returns the index into options, or -1 when the dialog is closed, which
		// equals CLOSED_OPTION.
		return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION,
				iconType.getMessageType(), null, options, initialValue);
	}

	/**
	 * Shows a component in a modal dialog whose OK button closes it only when the validations pass.
	 * 
	 * @param parent component over which the dialog is shown
	 * @param content the component to show
	 * @param title the dialog title
	 * @param optionType the buttons of the dialog
	 * @param resourceProvider resources of the extension
	 * @param controlManager control manager of the controls in the content
	 * @param validations validations run before the dialog accepts, or null
	 * @param validatedProperties the properties to validate, or null for all
	 * @param helpLink help page of the dialog, or null
	 * @param extensionID extension whose help page it is
	 * @param options labels replacing the two standard buttons, or null
	 * @param initialValue the label of the default button, or null
	 * @param iconType icon shown beside the content, or null
	 * @param size the dialog size, or null to fit the content
	 * @param focusableComponents components of which the first one inside the content gets the focus
	 * @param helpStatements lines of text shown above the content, or null
	 * @param attributesToLock collection of property names whose controls are disabled while the dialog is shown, or null
	 * @return OK_OPTION, YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION
	 */
	public static int showSubDialog(Component parent, final Component content, String title,
			final AlertOptionType optionType, final SwingResourceProvider resourceProvider,
			final ControlManager controlManager, final ValidationsSpecification validations,
			final List<String> validatedProperties, final String helpLink, final String extensionID,
			Object[] options, Object initialValue, AlertIconType iconType, Dimension size,
			List<Object> focusableComponents, Object[] helpStatements, Object attributesToLock) {
		// A JDialog needs a Window as owner, so a plain component is replaced by the window that
		// holds it.
		Window owner = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		final JDialog dialog = new JDialog(owner, title, JDialog.DEFAULT_MODALITY_TYPE);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Stays CLOSED_OPTION when the dialog is closed from its frame rather than by a button. An
		// array lets the listeners write it.
		final int[] result = { CLOSED_OPTION };
		boolean okCancel = optionType == AlertOptionType.OK_CANCEL_OPTION;
		// Without options, the look and feel's own OK/Cancel or Yes/No texts are used. Only the
		// first two labels are ever read.
		Object[] labels = options != null ? options : new Object[] {
				UIManager.getString(okCancel ? "OptionPane.okButtonText" : "OptionPane.yesButtonText"),
				UIManager.getString(okCancel ? "OptionPane.cancelButtonText" : "OptionPane.noButtonText") };

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		JButton acceptButton = new JButton(String.valueOf(labels[0]));
		acceptButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// While the validations fail, the dialog stays open and the result is unchanged.
				if (ValidationUtil.doValidations(resourceProvider, controlManager, validations, validatedProperties,
						true, false, true, null)) {
					result[0] = okCancel ? OK_OPTION : YES_OPTION;
					dialog.dispose();
				}
			}
		});
		JButton rejectButton = new JButton(String.valueOf(labels[1]));
		rejectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				result[0] = okCancel ? CANCEL_OPTION : NO_OPTION;
				dialog.dispose();
			}
		});
		buttons.add(acceptButton);
		buttons.add(rejectButton);
		// The help button is added only for a non-empty link.
		if (helpLink != null && helpLink.length() > 0) {
			JButton helpButton = UIUtilities.getInstance().createActionButton("SubDialog.Help",
					resourceProvider.getSystemResourceProvider(), false, new ActionListener() {
						public void actionPerformed(ActionEvent event) {
							FrameworkSwingSupportImpl.newFrameworkSwingSupport(resourceProvider.getUISession())
									.doHelp(extensionID, helpLink);
						}
					});
			buttons.add(helpButton);
		}
		// Enter presses the reject button only when initialValue equals its label. Any other
		// value, null included, makes accept the default.
		dialog.getRootPane().setDefaultButton(
				labels[1].equals(initialValue) ? rejectButton : acceptButton);

		JPanel center = new JPanel(new BorderLayout(8, 8));
		center.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		if (helpStatements != null) {
			JPanel statements = new JPanel(new GridLayout(0, 1));
			for (Object statement : helpStatements) {
				statements.add(new JLabel(String.valueOf(statement)));
			}
			center.add(statements, BorderLayout.NORTH);
		}
		if (iconType != null) {
			// The keys follow JOptionPane's message types 0 to 3 (error, information, warning,
			// question), which getMessageType indexes.
			String[] iconKeys = { "OptionPane.errorIcon", "OptionPane.informationIcon", "OptionPane.warningIcon",
					"OptionPane.questionIcon" };
			center.add(new JLabel(UIManager.getIcon(iconKeys[iconType.getMessageType()])), BorderLayout.LINE_START);
		}
		center.add(content, BorderLayout.CENTER);
		dialog.getContentPane().add(center, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		if (size != null) {
			dialog.setSize(size);
		} else {
			dialog.pack();
		}
		dialog.setLocationRelativeTo(owner);

		// Only the first listed component inside the content gets the focus. The request is queued
		// because the dialog is not yet showing, and setVisible below blocks until it closes.
		if (focusableComponents != null) {
			for (Object component : focusableComponents) {
				if (component instanceof Component && SwingUtilities.isDescendingFrom((Component) component, content)) {
					final Component first = (Component) component;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							first.requestFocusInWindow();
						}
					});
					break;
				}
			}
		}

		// The locked controls are disabled only while the modal dialog is open. setVisible returns
		// once a button or the frame disposes the dialog.
		setControlsEnabled(controlManager, attributesToLock, false);
		content.setVisible(true);
		dialog.setVisible(true);
		setControlsEnabled(controlManager, attributesToLock, true);
		// A component has only one parent, so the content is taken out of the disposed dialog and
		// can be placed elsewhere.
		center.remove(content);
		return result[0];
	}

	/**
	 * Acts only when attributesToLock is a Collection. Each element becomes a property name
	 * through String.valueOf, and names with no control are skipped.
	 */
	private static void setControlsEnabled(ControlManager controlManager, Object attributesToLock, boolean enabled) {
		if (attributesToLock instanceof Collection) {
			for (Object property : (Collection<?>) attributesToLock) {
				Control control = controlManager.getControl(String.valueOf(property));
				if (control != null) {
					control.setEnabled(enabled);
				}
			}
		}
	}

	/**
	 * Any answer other than closed, YES or OK counts as NO or CANCEL.
	 */
	private static int toAlertOption(AlertOptionType optionType, int result) {
		if (result == JOptionPane.CLOSED_OPTION) {
			return CLOSED_OPTION;
		}
		if (optionType == AlertOptionType.YES_NO_OPTION) {
			return result == JOptionPane.YES_OPTION ? YES_OPTION : NO_OPTION;
		}
		return result == JOptionPane.OK_OPTION ? OK_OPTION : CANCEL_OPTION;
	}
}
