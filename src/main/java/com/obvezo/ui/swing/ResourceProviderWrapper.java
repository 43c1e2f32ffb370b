package com.obvezo.ui.swing;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.ResourceBundleManager;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Arrays;

/**
 * Swing resource provider over resource bundles, with the framework's own resources behind them.
 * For a key K the bundles hold the string as K, the label as K.label, the tooltip as K.tooltip,
 * the mnemonic character as K.mnemonic and the class loader path of the image as K.imageURL.
 */
@Copyright
public class ResourceProviderWrapper implements SwingResourceProvider {

	private final ResourceBundleManager resourceBundleManager;
	private final String[] bundleIDs;
	private final UISession uiSession;
	private SwingResourceProvider systemResourceProvider;

	/**
	 * Creates the provider.
	 * 
	 * @param resourceBundleManager reads the bundles
	 * @param bundleIDs base names of the bundles, searched in order
	 * @param uiSession the session, which gives the locale
	 */
	public ResourceProviderWrapper(ResourceBundleManager resourceBundleManager, String[] bundleIDs, UISession uiSession) {
		this.resourceBundleManager = resourceBundleManager;
		this.bundleIDs = bundleIDs;
		this.uiSession = uiSession;
		if (Arrays.equals(bundleIDs, FrameworkApplicationSupportImpl.CORE_RESOURCE_IDS)) {
			systemResourceProvider = this;
		}
	}

	@Override
	public String getString(String key) {
		String value = resourceBundleManager.getString(bundleIDs, key, uiSession.getResourceLocale());
		return value != null || getSystemResourceProvider() == this ? value : getSystemResourceProvider().getString(key);
	}

	@Override
	public String getLabel(String key) {
		return getString(key + ".label");
	}

	@Override
	public String getTooltip(String key) {
		return getString(key + ".tooltip");
	}

	@Override
	public Integer getAccessKey(String key) {
		String mnemonic = getString(key + ".mnemonic");
		return mnemonic == null || mnemonic.isEmpty() ? null : KeyEvent.getExtendedKeyCodeForChar(mnemonic.charAt(0));
	}

	@Override
	public URL getImageURL(String key) {
		String path = resourceBundleManager.getString(bundleIDs, key + ".imageURL", uiSession.getResourceLocale());
		if (path != null) {
			return resourceBundleManager.getResource(path);
		}
		return getSystemResourceProvider() == this ? null : getSystemResourceProvider().getImageURL(key);
	}

	@Override
	public SwingResourceProvider getSystemResourceProvider() {
		if (systemResourceProvider == null) {
			systemResourceProvider = new ResourceProviderWrapper(
					((FrameworkApplicationSupportImpl) uiSession.getApplication().getFrameworkApplicationSupport())
							.getResourceBundleManager(), FrameworkApplicationSupportImpl.CORE_RESOURCE_IDS, uiSession);
		}
		return systemResourceProvider;
	}

	@Override
	public UISession getUISession() {
		return uiSession;
	}
}
