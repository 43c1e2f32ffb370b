// Stand-in for the host application's user interface session.
package com.obvezo.stubs;

import com.obvezo.core.application.callback.SessionCallbackRequest;
import com.obvezo.core.application.callback.SessionCallbackResponse;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.session.Application;
import com.obvezo.framework.common.session.SessionCallbackType;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UICallbackResponse;
import com.obvezo.framework.ui.common.UISession;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.filechooser.FileSystemView;

/**
 * Gives the locale, the session callbacks (native help is recorded and printed, text is checked against
 * the host's code page) and the callbacks of an extension object's user interface (recorded; a new
 * feature is given back as its own wrapped feature, a wrapped feature shown is printed with its split;
 * a field's values are given from the data set's StubFields) and a local folder as the server's file system.
 */
public class StubSession implements UISession {
	private final Application application;
	private final Locale locale;
	private final Charset codePage;
	private final FileSystemView serverFileSystemView;
	private final List<String> nativeHelpTopics = new ArrayList<String>();
	private final List<UICallbackRequest> uiCallbackRequests = new ArrayList<UICallbackRequest>();
	private DataModel dataModel;

	/**
	 * Makes a session of the application in the locale.
	 * 
	 * @param codePage the host's code page, which text that controls hold must fit
	 * @param serverFolder the local folder that stands in for the server's file system
	 */
	public StubSession(Application application, Locale locale, Charset codePage, File serverFolder) {
		this.application = application;
		this.locale = locale;
		this.codePage = codePage;
		this.serverFileSystemView = new StubServerFileSystemView(serverFolder);
	}

	public Application getApplication() {
		return application;
	}

	public Locale getResourceLocale() {
		return locale;
	}

	public Locale getNumericLocale() {
		return locale;
	}

	public boolean handleCallback(SessionCallbackRequest request, SessionCallbackResponse response) {
		if (request.getType() == SessionCallbackType.invoke_native_help) {
			String topic = request.getProperty("extension_id") + ":" + request.getValue();
			nativeHelpTopics.add(topic);
			System.out.println("Native help: " + topic);
		} else if (request.getType() == SessionCallbackType.validate_string_encoding
				&& request.getValue() != null && !codePage.newEncoder().canEncode(request.getValue())) {
			response.setErrorMessage("The text \"" + request.getValue() + "\" has characters that " + codePage.displayName(locale) + " cannot hold.");
			return true;
		}
		return false;
	}

	public UICallbackResponse handleUICallback(UICallbackRequest request) {
		uiCallbackRequests.add(request);
		UICallbackResponse response = new UICallbackResponse();
		if ("newFeature".equals(request.getType())) {
			response.setProperty("WrappedFeature", request.getProperty("Feature"));
		} else if ("showWrappedFeature".equals(request.getType())) {
			FeatureImpl feature = (FeatureImpl) request.getProperty("WrappedFeature");
			System.out.println("Show feature: " + feature.getExtensionID() + ":"
					+ feature.getFeatureDescriptor().getFeatureSpecification().getIdentifier() + ", split: " + request.getProperty("Split"));
		} else if ("getFieldValues".equals(request.getType()) && dataModel != null
				&& dataModel.getField((String) request.getProperty("Field")) instanceof StubField) {
			Map<String, String> values = ((StubField) dataModel.getField((String) request.getProperty("Field"))).getValues();
			Map<String, String> labels = new HashMap<String, String>(values);
			for (Iterator<String> iterator = labels.values().iterator(); iterator.hasNext();) {
				if (iterator.next() == null) {
					iterator.remove();
				}
			}
			response.setProperty("Values", new ArrayList<String>(values.keySet()));
			response.setProperty("ValueLabels", labels);
		}
		return response;
	}

	/** Sets the data set whose field values the "getFieldValues" callback gives. */
	public void setDataModel(DataModel dataModel) {
		this.dataModel = dataModel;
	}

	public FileSystemView getServerFileSystemView() {
		return serverFileSystemView;
	}

	/** Returns the native help topics asked for, each as extension ID:topic. */
	public List<String> getNativeHelpTopics() {
		return nativeHelpTopics;
	}

	public List<UICallbackRequest> getUICallbackRequests() {
		return uiCallbackRequests;
	}
}
