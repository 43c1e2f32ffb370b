/*
 * Drives validation through validationRequested on the dialog's UI and through
 * ValidationUtil.doValidations with a specification read from an inline XML string. Modal alerts
 * are answered by a handler registered with ExampleDialog.whenModalDialogShows before the call
 * that opens them. Each validation runs inside onEdt, so the handler has to act on the alert while
 * that call is still blocked in it. Results are compared as lists of the returned flag, the
 * collected error text and any alert message.
 */
package com.obvezo.ui.swing;

import static com.obvezo.ui.swing.ExampleDialog.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.SpecificationElement;
import com.obvezo.core.extension.specification.ValidationsSpecification;
import com.obvezo.ui.swing.common.ValidationUtil;
import com.obvezo.ui.swing.control.AbstractSwingControl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;

/**
 * validationRequested reports a failed constraint with its formatted message; the message's options and
 * the alert's answer decide whether processing goes on; the failing control's page shows with the focus in it.
 */
@Copyright
public class ValidationTest {

	@Rule
	public final ExampleDialog dialog = new ExampleDialog();

	@Test(timeout = 20000)
	public void reportsAFailedConstraintWithItsFormattedMessage() throws Exception {
		StringBuffer errors = new StringBuffer();
		// With the example's default values no constraint fails, so the call returns true and
		// leaves errors empty.
		assertTrue(onEdt(() -> dialog.support.validationRequested(dialog.ui, false, false, false, errors)));
		assertEquals("", errors.toString());
		onEdt(() -> {
			// 600 is above the limit of 500 named in the expected message, which makes the
			// maxIterations constraint fail.
			dialog.controlManager.setControlValue("maxIterations", 600);
			return null;
		});
		assertFalse(onEdt(() -> dialog.support.validationRequested(dialog.ui, false, false, false, errors)));
		assertEquals("Maximum iterations is 600; it must not be more than 500.", errors.toString());
	}

	@Test(timeout = 20000)
	public void theFailingControlsPageShowsWithTheFocusInItAfterTheAlert() throws Exception {
		final JComponent spinner = ((AbstractSwingControl) dialog.control("maxIterations")).getLayoutComponent();
		Callable<Boolean> focusedOnItsPage = new Callable<Boolean>() {
			public Boolean call() {
				// the window's focus owner, or the component it will give the focus to when it gets the focus back
				return spinner.isShowing() && dialog.frame.getMostRecentFocusOwner() == spinner;
			}
		};
		// Registered before validating so the alert that the failing call raises is answered with
		// OK; without it the modal alert would hold the event thread until the test timeout.
		ExampleDialog.whenModalDialogShows(new Consumer<JDialog>() {
			public void accept(JDialog shown) {
				ExampleDialog.click(shown, UIManager.getString("OptionPane.okButtonText"));
			}
		});
		assertFalse(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				dialog.controlManager.setControlValue("maxIterations", 750);
				// 750 breaks the same limit of 500; the test expects this call to raise the alert
				// answered above and still report failure.
				return dialog.support.validationRequested(dialog.ui, true, false, true, new StringBuffer());
			}
		}));
		boolean focused = false;
		// Focus moves after the call returns, so the check is retried up to 50 times, 100 ms
		// apart, for 5 seconds; focused keeps the last result for the assertion.
		for (int wait = 0; wait < 50 && !(focused = onEdt(focusedOnItsPage)); wait++) {
			Thread.sleep(100);
		}
		assertTrue(focused);
	}

	/**
	 * Validates a model name that must be empty with the given message type and option, answering the alert (if
	 * one shows) with the button of the given UIManager key; gives the result, the message and the alert's text.
	 */
	private List<Object> validate(String messageType, String option, String buttonKey) throws Exception {
		// The only condition tests that modelName is empty, which fails for the example's set
		// name; the Format then builds the message from the name, the count of inputs and the
		// label of method.
		String xml = "<Validations><Validation property='modelName' messageType='" + messageType + "' messageOption='"
				+ option + "'><Constraints><Constraint><Condition property='modelName' op='empty'/></Constraint>"
				+ "</Constraints><Format textKey='summary'><Arg property='modelName'/><Arg property='inputs' operation="
				+ "'listCount'/><Arg property='method' operation='label' resourceKey='method'/></Format></Validation></Validations>";
		ValidationsSpecification validations = (ValidationsSpecification) SpecificationElement.readSpecification(
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "com.obvezo.example");
		List<Object> alert = new ArrayList<Object>();
		// A null key registers no handler, for the cases where no alert is expected.
		if (buttonKey != null) {
			ExampleDialog.whenModalDialogShows(shown -> {
				alert.add(ExampleDialog.find(shown, JOptionPane.class).get(0).getMessage());
				ExampleDialog.click(shown, UIManager.getString(buttonKey));
			});
		}
		StringBuffer errors = new StringBuffer();
		boolean valid = onEdt(() -> {
			// Set before validating so the constraints read the values held by the controls, such
			// as inputs set by the test without storing.
			dialog.controlManager.setUseControlsForPropertyValues(true);
			return ValidationUtil.doValidations(dialog.support.createExtensionResourceProvider("com.obvezo.example"),
					dialog.controlManager, validations, null, true, false, false, errors);
		});
		// The alert message comes last, so a two-entry result means no alert showed.
		List<Object> result = new ArrayList<Object>(Arrays.asList(valid, errors.toString()));
		result.addAll(alert);
		return result;
	}

	@Test(timeout = 20000)
	public void aFailureWithoutAnAlertStaysAFailureWhenALaterAlertIsAnsweredOk() throws Exception {
		String validation = "<Validation property='modelName' messageType='%s' messageOption='%s'><Constraints>"
				+ "<Constraint><Condition property='modelName' op='empty'/></Constraint></Constraints>"
				+ "<Format textKey='target.missing'/></Validation>";
		// The first validation has type none and fails without an alert; the second raises an
		// okcancel alert that the handler below answers with OK, and the overall result must still
		// be false.
		String xml = "<Validations>" + String.format(validation, "none", "ok") + String.format(validation, "error", "okcancel")
				+ "</Validations>";
		ValidationsSpecification validations = (ValidationsSpecification) SpecificationElement.readSpecification(
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "com.obvezo.example");
		ExampleDialog.whenModalDialogShows(shown -> ExampleDialog.click(shown, UIManager.getString("OptionPane.okButtonText")));
		assertFalse(onEdt(() -> {
			dialog.controlManager.setUseControlsForPropertyValues(true);
			return ValidationUtil.doValidations(dialog.support.createExtensionResourceProvider("com.obvezo.example"),
					dialog.controlManager, validations, null, true, false, false, new StringBuffer());
		}));
	}

	@Test(timeout = 20000)
	public void theAlertsAnswerDecidesWhetherProcessingGoesOn() throws Exception {
		onEdt(() -> {
			dialog.controlManager.setControlValue("inputs", Arrays.asList("age", "income"));
			return null;
		});
		// "2 inputs" is the listCount of the two fields set above, and "Linear" is the label of
		// method's value.
		String message = "Model model with 2 inputs, method Linear.";
		// Traced results: error/okcancel gives true on OK and false on Cancel; warning/yesno gives
		// true on Yes and false on No; information/ok gives false even on OK; type none gives
		// false with no alert; option none gives true with no alert; the error text holds the
		// message every time.
		assertEquals(Arrays.asList(true, message, message), validate("error", "okcancel", "OptionPane.okButtonText"));
		assertEquals(Arrays.asList(false, message, message), validate("error", "okcancel", "OptionPane.cancelButtonText"));
		assertEquals(Arrays.asList(true, message, message), validate("warning", "yesno", "OptionPane.yesButtonText"));
		assertEquals(Arrays.asList(false, message, message), validate("warning", "yesno", "OptionPane.noButtonText"));
		assertEquals(Arrays.asList(false, message, message), validate("information", "ok", "OptionPane.okButtonText"));
		assertEquals(Arrays.asList(false, message), validate("none", "ok", null));
		assertEquals(Arrays.asList(true, message), validate("error", "none", null));
	}
}
