package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JPasswordField;

/**
 * A password field; with the encrypted syntax option the property holds the password encrypted (Base64 of
 * AES, with the key the host gives as its application property "passwordEncryptionKey"), so that it does not
 * appear as plain text in the syntax.
 */
@Copyright
public class PasswordBoxControl extends TextBoxControl {
	private final boolean encryptSyntax;

	public PasswordBoxControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth,
			boolean encryptSyntax, ValueDescriptor valueDescriptor, String resourceKey,
			SwingResourceProvider resourceProvider, ControlManager controlManager, List<Object> focusComponents) {
		super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, resourceProvider,
				controlManager, new JPasswordField(), focusComponents);
		this.encryptSyntax = encryptSyntax;
	}

	@Override
	protected String getText() {
		// The password is read through getPassword.
		return new String(((JPasswordField) getTextComponent()).getPassword());
	}

	@Override
	public Object getControlValue() {
		String password = getText();
		// An empty password is never encrypted, so it stays empty in the syntax.
		return encryptSyntax && password.length() > 0 ? crypt(password, Cipher.ENCRYPT_MODE) : password;
	}

	@Override
	public void setControlValue(Object value) {
		String text = value == null ? "" : value.toString();
		// A stored value that fails to decrypt is shown as given.
		super.setControlValue(encryptSyntax && text.length() > 0 ? crypt(text, Cipher.DECRYPT_MODE) : text);
	}

	/**
	 * Encrypts or decrypts a password; a value that cannot be decrypted is taken as the plain password, a password
	 * that cannot be encrypted (the host gives no valid key) throws an IllegalStateException.
	 */
	private String crypt(String text, int mode) {
		// The key is the property's string form; its UTF-8 bytes must be a valid AES key length
		// (16, 24 or 32).
		Object key = ((FrameworkApplicationSupportImpl) getUISession().getApplication().getFrameworkApplicationSupport())
				.getApplicationProperties().getProperty("passwordEncryptionKey");
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(mode, new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "AES"));
			return mode == Cipher.ENCRYPT_MODE
					? Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
					: new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException exception) {
			// Encrypting has no fallback. Returning plain text would put the password unencrypted
			// in the syntax.
			if (mode == Cipher.ENCRYPT_MODE) {
				throw new IllegalStateException("No valid AES key in the application property passwordEncryptionKey", exception);
			}
			return text;
		}
	}
}
