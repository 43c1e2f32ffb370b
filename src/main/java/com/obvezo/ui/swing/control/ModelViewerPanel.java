/*
 * Hosts a model viewer that is loaded at run time from a jar and shows PMML and stat XML content
 * taken from named containers of the current feature. The constructor shows a placeholder text and
 * then, on the event-dispatch thread, creates the viewer and replays any existing stat container.
 * Container events go through containerChanged, which reads the containers and hands their readers
 * to the viewer, while updateContainer and applySettings write the viewer's revised PMML back. The
 * viewer object is created once by loadModelViewer and is reached only through reflection, so a
 * failing call prints a stack trace or shows an alert and returns a default. The jar path and both
 * locales must be set before the viewer is first created, because they are read only at that
 * point.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.container.ContainerSetEvent;
import com.obvezo.core.container.ContainerSetListener;
import com.obvezo.core.container.DefaultContainer;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.FieldSortDirection;
import com.obvezo.framework.common.data.FieldSortMode;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UICallbackResponse;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.ui.common.FeatureUI;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.AlertOptionPane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 *	A "control panel" to view PMML model content
 */
@Copyright
public class ModelViewerPanel extends DefaultControlPanel implements DisplayPanel, ContainerSetListener, FocusListener, ActionListener {
	/**
	 * Padding placed around the viewer component when fillModelViewerPanel adds it to the grid-bag
	 * layout.
	 */
	private static final Insets MODELVIEWER_INSETS = new Insets(2, 3, 2, 3); 
	/**
	 * Full path of the viewer jar, which makeModelViewer turns into a file URL; it stays null
	 * until setModelViewerDirectory finds a directory.
	 */
	private String modelViewerJarName = null;
	/**
	 * Set by loadModelViewer and not replaced once non-null. It is typed Object because its class
	 * is known only through the jar's class loader, so every call on it uses reflection.
	 */
	private Object modelViewer = null;
	/**
	 * Key of the PMML container in the container set provider. updateContainer sets it to null for
	 * a moment so that this panel's own write does not reach the PMML branch of containerChanged.
	 */
	private String pmmlContainerName = null;
	/**
	 * Null or empty means the viewer gets PMML alone. Otherwise the stat XML container is read
	 * together with the PMML, or by itself when no PMML name is set.
	 */
	private String statContainerName = null;
	private ControlManager controlManager;
	/**
	 * Passed to the viewer only when it is created, so a value set after that has no effect.
	 */
	private Locale uiLocale = null;
	private Locale outputLocale = null;
	/**
	 * Viewer component most recently placed into this panel. focusGained forwards focus to it, and
	 * clearModelViewer checks it before releasing the viewer.
	 */
	private JPanel modelViewerJPanel = null;
	
	/**
	 * The FeatureUI given to the constructor, cast to this type. It sends the newFeature and
	 * showWrappedFeature callbacks and gives access to the extension object in
	 * setContainerFromFile.
	 */
	private ExtensionObjectSwingUI extensionObjectSwingUI;
	//**********************************************************************************************
	// Construction
	//**********************************************************************************************
	public ModelViewerPanel(String id, String pmmlContainerName, ControlManager controlManager, SwingResourceProvider resourceProvider, List<Object> additionalProviderInformation, FeatureUI ui) {
		// Shows a resource-based message until the viewer is ready. The stat container name is not
		// known yet at this point, so loading waits for the deferred task below.
		super(id);
		this.pmmlContainerName = pmmlContainerName;
		this.controlManager = controlManager;
		extensionObjectSwingUI = (ExtensionObjectSwingUI)ui;
		
		// Resource key, not display text. It changes to the no-model key only when both the name
		// and the manager are given and the provider has no container under that name.
		String message = "ModelViewerPanel.Processing.LABEL";
		if((pmmlContainerName != null) && (controlManager != null)){
			Container pmmlContainer = controlManager.getContainerSetProvider().getContainer(pmmlContainerName);
			message = (pmmlContainer == null)?"ModelViewerPanel.NoModel.LABEL":message;
		}
		
		// Made read-only, unfocusable and coloured like the panel, so the text looks like a label
		// rather than an input field.
		JTextArea modelViewerMessage = new JTextArea(resourceProvider.getSystemResourceProvider().getString(message));
		modelViewerMessage.setEditable(false);
		modelViewerMessage.setForeground(UIManager.getColor("Panel.foreground"));
		modelViewerMessage.setBackground(UIManager.getColor("Panel.background"));
		modelViewerMessage.setFocusable(false);
		
		add(modelViewerMessage);
		// Registers this panel in the caller's list so the caller can reach it.
		additionalProviderInformation.add(this);
		addFocusListener(this);
		// Runs after the current event-dispatch work, so values set on this panel right after
		// construction in that same work are in place when the viewer is created.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				loadModelViewer();
				loadExistingContainers();
			}
		});
	}
	
	
	/**
	 * Delivers a stat container that already existed before this panel started listening, by
	 * sending a synthetic change event for it. This happens only when a stat name is set and the
	 * provider holds that container.
	 */
	private void loadExistingContainers(){
		if((statContainerName != null) && (statContainerName.length() > 0)){
			Container statContainer = this.controlManager.getContainerSetProvider().getContainer(statContainerName);
			if(statContainer != null){
				containerChanged(new ContainerSetEvent(this.controlManager.getContainerSetProvider(), statContainerName));
			}
		}
	}

	/**
	 * Registers this panel so the viewer's launch events reach actionPerformed. A viewer without
	 * addActionListener is accepted with no message, while the other failures are printed.
	 */
	private void addModelViewerActionListener() {
		if(modelViewer != null) {
			Method method;
			try {
				method = modelViewer.getClass().getMethod("addActionListener", Class.forName("java.awt.event.ActionListener"));
				method.invoke(modelViewer, this);
			} catch (NoSuchMethodException e) {
				// the viewer does not support action listeners
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	//**********************************************************************************************
	// Manage the display
	//**********************************************************************************************
	/** 
	 * Set the model viewer jar directory; the full path of ModelViewer.jar in that directory is set.
	 * If the directory is null or empty the statistics.home directory is used.
	 */
	public void setModelViewerDirectory(String jarDirectory){
		// set to default if necessary
		if((jarDirectory == null) || (jarDirectory.length() == 0)){
			// If the statistics.home property is also unset, the jar name keeps its earlier value.
			jarDirectory = System.getProperty("statistics.home");
		}
		// append the jar name if necessary
		if(jarDirectory != null){
			// Adds the platform separator only when it is missing. For example, "/opt/stats" and
			// "/opt/stats/" both give "/opt/stats/ModelViewer.jar" on a system that uses "/".
			jarDirectory = jarDirectory.endsWith(File.separator)?jarDirectory:jarDirectory + File.separator;
			setModelViewerJarName(jarDirectory + "ModelViewer.jar");
		}
	}
	
	/**
	 * Only stored here. loadModelViewer passes it to the viewer when it creates the viewer.
	 */
	public void setModelViewerUILocale(Locale uiLocale){
		this.uiLocale = uiLocale;
	}
	
	/**
	 * Only stored here, like the UI locale, and passed to the viewer only when it is created.
	 */
	public void setModelViewerOutputLocale(Locale modelViewerOutputLocale){
		this.outputLocale  = modelViewerOutputLocale;
	}
	
		
	/**
	 * Handles a change in the container set. A PMML name takes priority: when it is set, stat XML
	 * is used only together with the PMML, and the stat-only branch runs only when the PMML name
	 * is null or empty. Both branches turn control-event processing back on.
	 */
	public void containerChanged(final ContainerSetEvent e) {
		// process pmml container change
		if((pmmlContainerName != null) && (pmmlContainerName.length() > 0)){
			// Makes sure the viewer exists before any content is sent to it. If creation failed,
			// this call tries again.
			loadModelViewer();
			Container pmmlContainer = e.getContainerProvider().getContainer(pmmlContainerName);
			if(controlManager.getControlListeners() != null){
				controlManager.getControlListeners().setProcessControlEvents(true);
			}
			// is there Pmml
			if((pmmlContainer != null) && (!pmmlContainer.isEmpty())){
				// Brings the sidebar page that holds this panel to the front.
				showModelViewerPanel();
				if((statContainerName == null) || (statContainerName.length() == 0)){
					// The viewer component is put into the panel before the content is sent, so
					// the repack that follows sizes the filled viewer.
					fillModelViewerPanel();
					setPmmlFromContainer(pmmlContainer);
					repack();
				}
				else {
					fillModelViewerPanel();
					Container statContainer = e.getContainerProvider().getContainer(statContainerName);
					// Reads both containers and sends their readers to the viewer; the stat
					// container may be null here.
					setInputFromContainers(pmmlContainer, statContainer);
					repack();
				}
			}
			// no pmml so clear the viewer
			else {
				// An empty or missing PMML container releases the viewer and puts its component
				// back into the panel.
				clearModelViewer();
			}
		}		
		// process stat container change
		else if((statContainerName != null) && (statContainerName.length() > 0)){
			Container statContainer = e.getContainerProvider().getContainer(statContainerName);
			if(controlManager.getControlListeners() != null){
				controlManager.getControlListeners().setProcessControlEvents(true);
			}
			if((statContainer != null) && (!statContainer.isEmpty())){
				loadModelViewer();
				// Returns an empty string when the rootStatXML key gives no stream or reading
				// fails. In that case the viewer keeps whatever it showed before, unlike the
				// missing-container case below, which clears it.
				String statXML = getContainerContent(statContainer, sRootStatXMLID);
				if(statXML.length() > 0){
					fillModelViewerPanel();
					setInputFromContainers(null, statContainer);
					repack();
				}
			}
			// no stat XML so clear the viewer
			else {
				clearModelViewer();
			}
		}
			
	}
	/** Repack the UI */
	private void repack(){
		UIUtilities.getInstance().repack(this);
	}
	
		
	/**
	 * Update the container from the UI.
	 */
	public void updateContainer(ContainerSetEvent e) {
		// Saves the viewer's revised PMML into the PMML container and publishes it again through
		// the provider. It does nothing when the container is missing or empty.
		if(pmmlContainerName != null){
			loadModelViewer();
			Container pmmlContainer = e.getContainerProvider().getContainer(pmmlContainerName);
			if((pmmlContainer != null) && (!pmmlContainer.isEmpty())){
				Document pmmlDocument = getRevisedPmml();
				try {
					Source source = new DOMSource(pmmlDocument);
					ByteArrayOutputStream baos =  new ByteArrayOutputStream();
					Result result = new StreamResult(baos);
					// A transformer made without a stylesheet copies the DOM to the byte stream
					// unchanged. The bytes are then read back through a new input stream to fill
					// the container.
					TransformerFactory tf = TransformerFactory.newInstance();
					Transformer t =tf.newTransformer();
					t.transform(source, result);
					InputStream is = new ByteArrayInputStream(baos.toByteArray());
					pmmlContainer.setContentFromInputStream(is);
					// clear the name while setting so this panel does not react to its own change
					String tempName = pmmlContainerName;
					pmmlContainerName = null;
					// While the name is null, containerChanged skips its PMML branch. If a stat
					// name is set, it can still run the stat-only branch for this event.
					e.getContainerProvider().setContainer(tempName, pmmlContainer);
					pmmlContainerName = tempName;
				} catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
		}
	}
	
	/**
	 * Get pmml content from input stream
	 * @param pmmlContainer
	 */
	private void setPmmlFromContainer(Container pmmlContainer){
		// Reads the whole container content, with no content key, and decodes it as UTF-8. A read
		// failure is only printed, and the viewer keeps its earlier content.
		try {
			InputStream pmmlIS = pmmlContainer.getContentFromInputStream();
			InputStreamReader pmmlIsr = new InputStreamReader(pmmlIS, "UTF-8");
			setPmml(pmmlIsr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		

	}
	
	/**
	 * Set the name of jar including fully qualified name and path
	 * @param modelViewerJarName
	 */
	private void setModelViewerJarName(String modelViewerJarName) {
		this.modelViewerJarName = modelViewerJarName;
	}
	
	/**
	 * Set pmml content
	 * @param pmmlReader
	 */
	private void setPmml(final Reader pmmlReader) {
		// Does nothing when the viewer was not created. Otherwise it runs at once on the
		// event-dispatch thread, or is queued there from any other thread.
		if(modelViewer != null){
			if(SwingUtilities.isEventDispatchThread()){
				doSetPmml(pmmlReader);
			}
			else {
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						doSetPmml(pmmlReader);
					}
				});
			}
		}
	}
	
	/*
	 * Pass the pmml to the viewer and repaint
	 */
	private void doSetPmml(Reader pmmlReader) {
		Method method;
		try {
			// The viewer must offer a public setPmml(Reader). Any reflective failure is printed,
			// and the panel is then not repainted.
			method = modelViewer.getClass().getMethod("setPmml", Class.forName("java.io.Reader"));
			method.invoke(modelViewer, pmmlReader);
			this.repaint();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Read the pmml and/or stat XML from the containers and pass them to the viewer.
	 * The pmml reader is only used when the pmml container has no rootPMML content key.
	 * @param pmmlContainer
	 * @param statContainer
	 */
	private void setInputFromContainers(Container pmmlContainer, Container statContainer){
		// The rootPMML key is tried first. An IllegalStateException from the container means the
		// key does not apply, so the whole content is used instead. In both cases a null stream
		// stops the method before anything reaches the viewer.
		try {
			InputStreamReader pmmlReader = null;
			InputStreamReader statXMLReader = null;
			boolean containsPMML = false;
			
			if(pmmlContainer != null) {
				InputStream pmmlIS  = null;
				try {
					DefaultContainer.ContentKey key = new DefaultContainer.ContentKey();
					key.addKeyValue(sRootPMMLID);
					pmmlIS = pmmlContainer.getContentFromInputStream(key);
					// this is also null if the container is empty
					if(pmmlIS == null) {
						// Returns before setInput, so the viewer keeps what it was showing before.
						return;
					}
					containsPMML = true;
				} catch (IllegalStateException e) {
					pmmlIS = pmmlContainer.getContentFromInputStream();
					// this is also null if the container is empty
					if(pmmlIS == null) {
						return;
					}
					containsPMML = false;
				}
				
				if(!containsPMML){
					pmmlReader = new InputStreamReader(pmmlIS, "UTF-8");
				}
				
				// The stat container is read only when a PMML container was also given. Its
				// rootStatXML key is tried first, with the whole content as the fallback.
				if(statContainer != null) {
					InputStream statXMLIS = null;
					try {
						DefaultContainer.ContentKey key = new DefaultContainer.ContentKey();
						key.addKeyValue(sRootStatXMLID);
						statXMLIS = statContainer.getContentFromInputStream(key);
						
					} catch (IllegalStateException e) {
						statXMLIS = statContainer.getContentFromInputStream();
					}
					
					if (statXMLIS != null){
						statXMLReader = new InputStreamReader(statXMLIS, "UTF-8");
					}
				}
			} else if (statContainer != null) {
				InputStream statIS = null;
				try {
					DefaultContainer.ContentKey key = new DefaultContainer.ContentKey();
					key.addKeyValue(sRootStatXMLID);
					statIS = statContainer.getContentFromInputStream(key);
					if (statIS != null){
						statXMLReader = new InputStreamReader(statIS, "UTF-8");
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
			// The readers are opened now but read later, when the queued task runs on the
			// event-dispatch thread.
			setInput(pmmlReader, statXMLReader);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the content of a container as a string
	 * @param container
	 * @param mappingValue
	 */
	private String getContainerContent(Container container, String mappingValue) {
		 // Returns the content stored under the given key, decoded as UTF-8. It returns an empty
		 // string when there is no stream, when the read throws IOException, or when the encoding
		 // is not supported.
		 DefaultContainer.ContentKey key = new DefaultContainer.ContentKey();
		 key.addKeyValue(mappingValue);
		 InputStream is = null;
		try
		 {
		  is = container.getContentFromInputStream(key);
		 }
		 catch(IOException e)
		 {
		   // return later
		 }
		 if(is != null)
		 {
		  try {
			   return getContainerContent(new InputStreamReader(is, "UTF-8"));
			  } catch (UnsupportedEncodingException e) {
			   // return default value 
			  }
		 }
		 return "";
	}

	/**
	 * Reads one character at a time until read returns -1, then closes the reader. An IOException
	 * discards any partial text and returns an empty string.
	 */
	protected static String getContainerContent(Reader reader)
	   {
       StringBuffer sb = new StringBuffer();
		try
		{
			BufferedReader bufferedReader = new BufferedReader(reader);
			int character;
			while((character = bufferedReader.read()) > -1)
			{
				sb.append((char)character);
			}
			bufferedReader.close();
			return sb.toString();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return "";
	   }	
	
	/* Do the set input method 
	 * 
	 */
	private void doSetInput(Reader pmmlReader, Reader statXMLReader) {
		// Needs a viewer and at least one reader. With a stat reader it calls the two-argument
		// setInput, whose PMML reader may be null, for example when the PMML came under the
		// rootPMML key. Without a stat reader it calls setPmml.
		if((modelViewer != null) && ((pmmlReader != null) || (statXMLReader != null))) {
			Method method;
			try {
				if(statXMLReader != null){
					method = modelViewer.getClass().getMethod("setInput", Class.forName("java.io.Reader"), Class.forName("java.io.Reader"));
					method.invoke(modelViewer, pmmlReader, statXMLReader);
				}
				else {
					method = modelViewer.getClass().getMethod("setPmml", Class.forName("java.io.Reader"));
					method.invoke(modelViewer, pmmlReader);
				}
				this.repaint();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	
	/* set the input (Pmml and/or Metadata) into the viewer
	 * 
	 */
	private void setInput(final Reader pmmlReader, final Reader statXMLReader) {
		// call setInput(Reader,Reader) later on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable(){
			// Unlike setPmml, this always queues the task, even when the caller is already on the
			// event-dispatch thread.
			public void run() {
				doSetInput(pmmlReader, statXMLReader);
			}
		});		
	}
	
	/**
	 * Returns the viewer's edited PMML as a DOM document, or null when there is no viewer or the
	 * call fails.
	 */
	private Document getRevisedPmml(){
		Document pmmlDocument = null;
		if(modelViewer != null) {
			Method method;
			try {
				method = modelViewer.getClass().getMethod("getRevisedPmml");
				pmmlDocument = (Document)method.invoke(modelViewer);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return pmmlDocument;
	}
	
	/**
	 * Replaces every child of this panel, including the placeholder message, with the viewer
	 * component. The component gets weight 1.0 on both axes so it fills the panel. Failures are
	 * printed and leave the panel's children as they were at the point of failure.
	 */
	private void fillModelViewerPanel() {
		try {
			modelViewerJPanel = getModelViewerJPanel();
			removeAll();
			addComponent(modelViewerJPanel, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, MODELVIEWER_INSETS);
		} catch (Exception e) {
			// if we get an exception here, just don't show the model viewer
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the viewer's component from its getComponent method, cast to JPanel, or null when
	 * there is no viewer or the call fails.
	 */
	public JPanel getModelViewerJPanel() {
		JPanel modelViewerJPanel = null;
		if(modelViewer != null) {
			Method method;
			try {
				method = modelViewer.getClass().getMethod("getComponent");
				modelViewerJPanel = (JPanel) method.invoke(modelViewer);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return modelViewerJPanel;
	}
	
	/**
	 * Builds a file URL from the jar path, loads the viewer class through a new URLClassLoader,
	 * and calls its static no-argument make method. Every listed failure, including a missing
	 * class definition, is printed and gives null.
	 */
	private Object makeModelViewer(){
		Object modelViewer = null;
		try {
			URL url = new URL("file", null, modelViewerJarName);
			URLClassLoader ucl = new URLClassLoader(new URL[] { url });
			Class clsModelViewer = ucl.loadClass("com.spss.vis.modelviewer.ModelViewer");
			Method mMake = clsModelViewer.getMethod("make");
			modelViewer = mMake.invoke(null);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoClassDefFoundError e){
			e.printStackTrace();
		}
		
		return modelViewer;
	}
	
	/**
	 * Reads the model ID through a getModelID method on the event object's own class. It returns
	 * null when that class has no such method or the call fails.
	 */
	private String getModelID(Object event) {
		String modelID = null;
		
		Method method;
		try {
			method = event.getClass().getMethod("getModelID");
			modelID = (String)method.invoke(event);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
			
		return modelID;
	}

	/**
	 * Builds a split label from the event source. The path is source data model, split model
	 * selected row, stat XML split groups, and the fields of the selected group. For example,
	 * fields region=North and year=2020 give "region:North year:2020 " with a trailing space.
	 */
	private String getSplitID(Object event) {
		String splitID = "";
		
		Method method;
		try {
			method = event.getClass().getMethod("getDataModel");
			Object dataModel = method.invoke(event);
			// get detail row and statXML
			method = dataModel.getClass().getMethod("getModelSplitModel");
			Object splitModel = method.invoke(dataModel);
			method = splitModel.getClass().getMethod("getSelectedRow");
			Integer detailRow = (Integer)method.invoke(splitModel);
			method = dataModel.getClass().getMethod("getStatXML");
			Object statXML = method.invoke(dataModel);
			// get splitGroup
			method = statXML.getClass().getMethod("getSplitGroups");
			List splitGroups = (List)method.invoke(statXML);
			// The selected row is unboxed and used directly as the index into the split-group
			// list.
			Object modelSplitGroup = splitGroups.get(detailRow);
			// process splitGroups
			method = modelSplitGroup.getClass().getMethod("getSplitFields");
			List splitFields = (List)method.invoke(modelSplitGroup);
			int svSize = splitFields.size();
			for (int j = 0; j < svSize; j++){
				Object splitField = splitFields.get(j);
				method = splitField.getClass().getMethod("getName");
				String splitFieldName = (String)method.invoke(splitField);
				splitID += splitFieldName; 
				// The display-value method is looked up with the data model's exact runtime class
				// as its parameter type.
				method = splitField.getClass().getMethod("getDisplayValue", dataModel.getClass());
				String splitFieldValue = (String)method.invoke(splitField, dataModel);
				splitID += ":" + splitFieldValue;
				splitID += " ";
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
			
		// If a reflective step fails, the text built up to that point is returned. With no split
		// fields the result is an empty string.
		return splitID;
	}

	
	/**
	 * Clear the viewer
	 */
	private void clearModelViewer() {
		// The viewer is released only after its component has been placed. The viewer field is not
		// set to null, so later content goes to the same instance after fillModelViewerPanel adds
		// its component again.
		if(modelViewerJPanel != null) {
			releaseModelViewer();
		}
		fillModelViewerPanel();
	}
	
	private void releaseModelViewer(){
		Method method;
		if(modelViewer != null) {
			try {
				method = modelViewer.getClass().getMethod("release");
				method.invoke(modelViewer);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Set the UI Locale for the Model Viewer
	 */
	private void setModelViewerUILocale() {
		Method method;
		if((modelViewer != null) && (uiLocale != null)) {
			try {
				method = modelViewer.getClass().getMethod("setUILocale", Class.forName("java.util.Locale"));
				method.invoke(modelViewer, uiLocale);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Set the Output Locale for the Model Viewer
	 */
	private void setModelViewerOutputLocale() {
		Method method;
		if((modelViewer != null) && (outputLocale != null)) {
			try {
				method = modelViewer.getClass().getMethod("setOutputLocale", Class.forName("java.util.Locale"));
				method.invoke(modelViewer, outputLocale);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Select the sidebar panel that holds this viewer
	 */
	private void showModelViewerPanel() {
		// Walks up the parents until it reaches a JTabbedPane. previousComponent then holds that
		// pane's direct child, or the top ancestor if there is no such pane. Only when that child
		// is a SidebarSelectorPanel showing a different page does it select the element equal to
		// this panel's parent.
		Component previousComponent = this;
		Component nextComponent = getParent();
		while((nextComponent != null) && (!(nextComponent instanceof JTabbedPane))) {
			previousComponent = nextComponent;
			nextComponent = nextComponent.getParent();
		}
		if(previousComponent instanceof SidebarSelectorPanel) {
			SidebarSelectorPanel sidePanel = (SidebarSelectorPanel)previousComponent;
			Component component = sidePanel.getSelectedComponent();
			if(!getParent().equals(component)) {
				for(int i = 0; i < sidePanel.getUIElementCount(); i++) {
					Object element = sidePanel.getUIElementAt(i);
					if(element.equals(getParent())) {
						sidePanel.setSelectedPanel(i);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Creates the viewer once. The locales and the action listener are passed only at creation. If
	 * make returns null, all three steps are skipped and the next call tries again.
	 */
	private void loadModelViewer() {
		if(modelViewer == null) {
			modelViewer = makeModelViewer();
			setModelViewerUILocale();
			setModelViewerOutputLocale();
			addModelViewerActionListener();
		}
	}
	
	public Object getModelViewer(){
		return modelViewer;
	}


	public void focusGained(FocusEvent e) {
		// pass the focus on to the viewer component
		if (modelViewerJPanel != null){
			// Passes keyboard focus on to the embedded viewer component, but only after a viewer
			// component has been placed.
			modelViewerJPanel.requestFocusInWindow();
		}	
	}

	/**
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
	}
	
	public void actionPerformed(ActionEvent event){
		// Handles only the viewer's "LaunchingActionEvent" command. The split label comes from the
		// event source, and the model ID comes from the event object itself.
		if (event.getActionCommand().equals("LaunchingActionEvent")){
			String splitID = getSplitID(event.getSource());
			processLaunchingActionEvent(getModelID(event), splitID);
		}
	}
	
	/**
	 * Launch a feature for the given model and split
	 */
	private void processLaunchingActionEvent(String modelID, String splitID){
		// Builds a feature for the model and launches it. launchFeature ignores a null feature, so
		// a model that could not be copied launches nothing.
		launchFeature(createFeature(modelID), splitID);
	}
	
	/**
	 * Ask the framework to launch the feature and show it for the split
	 */
	private void launchFeature(Feature feature, String splitID) {
		// Makes two callbacks. newFeature passes the new feature and its parent. Only if the
		// response carries a WrappedFeature does showWrappedFeature follow, with the split label.
		if(feature != null) {
			UICallbackRequest newFeatureRequest = extensionObjectSwingUI.newUICallbackRequest("newFeature", this.getName());
			newFeatureRequest.setProperty("Feature", feature);
			Feature parentFeature = controlManager.getContainerSetProvider();
			newFeatureRequest.setProperty("ParentFeature", parentFeature);					
			UICallbackResponse newFeatureResponse = extensionObjectSwingUI.invokeUICallback(newFeatureRequest);
			if(newFeatureResponse != null && newFeatureResponse.containsProperty("WrappedFeature")){
				Object wrappedFeature = newFeatureResponse.getProperty("WrappedFeature");
				UICallbackRequest showWrappedFeatureRequest = extensionObjectSwingUI.newUICallbackRequest("showWrappedFeature", this.getName());
				showWrappedFeatureRequest.setProperty("WrappedFeature", wrappedFeature);
				showWrappedFeatureRequest.setProperty("Split", splitID);
				extensionObjectSwingUI.invokeUICallback(showWrappedFeatureRequest);
			}
		}
	}
	
	public UISession getUISession(){
		// The cast requires the property set provider to be a FeatureImpl; any other type throws
		// ClassCastException.
		return ((FeatureImpl)(controlManager.getPropertySetProvider())).getSession();
	}
	
	/**
	 * Copies the content stored under the model ID from the PMML container, and from the stat
	 * container if there is one, into new containers. It then builds a FeatureImpl that shares the
	 * parent's descriptor, input data model provider and session. It returns null when the ID is
	 * empty, no PMML was copied, or anything throws.
	 */
	private Feature createFeature(String modelID){
		FeatureImpl feature = null;
		try {
			if((modelID != null) && (modelID.length() > 0)){
				DefaultContainer.ContentKey contentKey = new DefaultContainer.ContentKey();
				contentKey.addKeyValue(modelID);
				FeatureImpl parentFeature = controlManager.getContainerSetProvider();
				Container newPMMLContainer = new DefaultContainer(false);
				Container newStatXMLContainer = new DefaultContainer(false);
				InputStream pmmlInputStream = null;
				InputStream statXMLInputStream = null;
				if(pmmlContainerName != null){
					Container pmmlContainer = parentFeature.getContainer(pmmlContainerName);
					pmmlInputStream = pmmlContainer.getContentFromInputStream(contentKey);
					newPMMLContainer.setContentFromInputStream(pmmlInputStream);
				}
				// The stat copy is attempted only when a non-empty stat name is set and the parent
				// already holds that container.
				if((statContainerName != null) && (statContainerName.length() > 0) && (parentFeature.getContainer(statContainerName) != null)){
					Container statXMLContainer = parentFeature.getContainer(statContainerName);
					statXMLInputStream = statXMLContainer.getContentFromInputStream(contentKey);
					newStatXMLContainer.setContentFromInputStream(statXMLInputStream);
				}
				// A feature is created only when a PMML stream was found and the copied container
				// is not empty. Stat XML is attached only under the same conditions for its own
				// container.
				if((pmmlContainerName != null) && (pmmlInputStream != null) && (!newPMMLContainer.isEmpty())){
					feature = new FeatureImpl(parentFeature.getFeatureDescriptor(), parentFeature.getInputDataModelProvider(), parentFeature.getSession());
					feature.setContainer(pmmlContainerName, newPMMLContainer);
					if((statContainerName != null) && (statContainerName.length() > 0) && (statXMLInputStream != null) && (!newStatXMLContainer.isEmpty())){
						feature.setContainer(statContainerName, newStatXMLContainer);
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return feature;
	}
	
	/**
	 * Return the name of the Stat XML Container
	 * @return statContainerName
	 */
	public String getStatContainerName(){
		return statContainerName;
	}

	/**
	 * Set the name of the Stat XML Container
	 * @param statContainerName
	 */
	public void setStatContainerName(String statContainerName){
		this.statContainerName = statContainerName; 
	}
	
	/**
	 * Returns the viewer's current user-selection object, or null when there is no viewer or the
	 * call fails. The public selection getters below read arrays from this object.
	 */
	private Object getUserSelection(){
		Object userSelection = null;
		if(modelViewer != null) {
			Method method;
			try {
				method = modelViewer.getClass().getMethod("getUserSelection");
				userSelection = method.invoke(modelViewer);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return userSelection;
	}
	
	public String[] getUserSelectionFields(){
		// Returns null when there is no selection object or the reflective call fails.
		String[] fields = null;
		Object userSelection = getUserSelection();
		if(userSelection != null){
			Method method;
			try {
				method = userSelection.getClass().getMethod("getFields");
				fields = (String[])method.invoke(userSelection);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return fields;
	}
	
	public String[] getUserSelectionSubsets(){
		// Returns null in the same cases as getUserSelectionFields.
		String[] subsets = null;
		Object userSelection = getUserSelection();
		if(userSelection != null){
			Method method;
			try {
				method = userSelection.getClass().getMethod("getSubsets");
				subsets = (String[])method.invoke(userSelection);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return subsets;
	}
	
	public String[] getUserSelectiongAllsets(){
		// Returns null in the same cases as getUserSelectionFields.
		String[] allsets = null;
		Object userSelection = getUserSelection();
		if(userSelection != null){
			Method method;
			try {
				method = userSelection.getClass().getMethod("getAllsets");
				allsets = (String[])method.invoke(userSelection);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return allsets;
	}
	
	public String[] getUserSelectionDataValues(){
		// Returns null in the same cases as getUserSelectionFields.
		String[] dataValues = null;
		Object userSelection = getUserSelection();
		if(userSelection != null){
			Method method;
			try {
				method = userSelection.getClass().getMethod("getDataValues");
				dataValues = (String[])method.invoke(userSelection);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return dataValues;
	}
	
	////***********************************************************************
	// methods for help topic based on current tab of model viewer
	///***********************************************************************
	public String getHelpID() {
		// Uses the help ID of the first view-information entry that reports itself as showing. For
		// example, help ID "abc" becomes "[nativeHelp]abc". The result is null when no entry is
		// showing.
		String helpTopic = null;
		Object[] viewInfo = getViewInformation();
		if (viewInfo != null) {
			for(Object vinfo : viewInfo){
				if (isViewInfoShowing(vinfo)){
					helpTopic = getViewInfoHelpID(vinfo);
					break;
				}
			}
		}
		if (helpTopic!= null) {
			helpTopic = "[nativeHelp]" + helpTopic;
		}
		return helpTopic;
	}
	
	public void onSwingUIEvent(SwingUIEvent e) {
		// Only apply events are handled; every other event type is ignored.
		if (e.getEventType() == SwingUIEvent.EventType.apply) {
			applySettings();
		}
	}

	/// Write the viewer's revised pmml back to the pmml container
	private void applySettings() {
		// Writes the revised PMML back only when the PMML container exists, using a synthetic
		// event from the container set provider.
		Container pmmlContainer = controlManager.getContainerSetProvider().getContainer(pmmlContainerName);
		if(pmmlContainer != null) {
			updateContainer(new ContainerSetEvent(controlManager.getContainerSetProvider(), pmmlContainerName));
		}
	}
	
	// support methods for ModelViewer getHelpID method
	private String getViewInfoHelpID(Object viewInfo) {
		// Unlike most helpers here, any failure also shows an error dialog, and null is returned.
		String helpID = null;
		if(viewInfo != null) {
			try {
				Method method = viewInfo.getClass().getMethod("getHelpID");
				helpID = (String)method.invoke(viewInfo);
			} catch (Exception e) {
				// show error since method is not supported in ModelViewer
				AlertOptionPane.showErrorMessageDialog(this, "ModelViewer method getHelpID not found \n" + e.getMessage(), "Error");
				e.printStackTrace();
			}
		}
		return helpID;
	}

	private boolean isViewInfoShowing(Object viewInfo) {
		boolean isViewInfoShowing = false;
		if(viewInfo != null) {
			Method method;
			try {
				method = viewInfo.getClass().getMethod("isShowing");
				// The Boolean result is unboxed; a reflective failure leaves the result false.
				isViewInfoShowing = (Boolean)method.invoke(viewInfo);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return isViewInfoShowing;
	}

	private Object[] getViewInformation(){
	Object[] viewInfo = null;
	if(modelViewer != null) {
		Method method;
		try {
			method = modelViewer.getClass().getMethod("getViewInformation");
			// Any failure shows an alert and leaves the result null, so getHelpID returns null.
			viewInfo = (Object[])method.invoke(modelViewer);
		} catch (Exception e) {
			// show error since method is not supported in ModelViewer
			AlertOptionPane.showErrorMessageDialog(this, "ModelViewer method getViewInformation not found \n" + e.getMessage(), "Error");
			e.printStackTrace();
		}
	}
	return viewInfo;
}
	
	/**
	 * Print the model viewer
	 * @param pageIndex
	 * @param pageFormat
	 */
	public List<Printable> getPrintables(int pageIndex, PageFormat pageFormat) {
		// Returns an empty list when there is no viewer. A failed call shows an alert and also
		// leaves the empty list.
		List<Printable> printables = new ArrayList<Printable>();
		if(modelViewer != null) {
			try {
				// The viewer's method takes the page format first and the page index second, the
				// reverse of this method's parameters.
				Method method = modelViewer.getClass().getMethod("getPrintables", Class.forName("java.awt.print.PageFormat"), Integer.TYPE);
				printables = (List<Printable>)method.invoke(modelViewer, pageFormat, pageIndex);
			} catch (Exception e){
				AlertOptionPane.showErrorMessageDialog(this, "ModelViewer method getPrintables not found \n" + e.getMessage(), "Error");
				e.printStackTrace();
			}
			
		}
		return printables;
	}
	
	public String getExportText() {
		Reader exportedContent = null;
		String exportedString = "";
		if(modelViewer != null) {
			try {
				Method method = modelViewer.getClass().getMethod("exportView", Integer.TYPE, Integer.TYPE);
				// Asks the viewer's exportView for a stream using the arguments 1 and 5, then
				// decodes it as UTF-8 in 4096-character chunks. Any failure shows an alert and
				// returns an empty string.
				InputStream is = (InputStream) method.invoke(modelViewer, 1, 5);
				exportedContent = new InputStreamReader(is, "UTF-8");
				StringBuffer stringBuffer = new StringBuffer();
				char[] b = new char[4096];
				int n;
				while ((n = exportedContent.read(b)) != -1) {
					stringBuffer.append(new String(b, 0, n));
				}
				exportedContent.close();
				exportedString = stringBuffer.toString();
			} catch (Exception e){
				AlertOptionPane.showErrorMessageDialog(this, "ModelViewer method exportView not found \n" + e.getMessage(), "Error");
				e.printStackTrace();
			}
		}
		return exportedString;
	}
	public String getExportHTML() {
		Reader exportedContent = null;
		String exportedString = "";
		if(modelViewer != null) {
			try {
				Method method = modelViewer.getClass().getMethod("exportView", Integer.TYPE, Integer.TYPE);
				// Same as getExportText except for the first argument to exportView, which is 2
				// here.
				InputStream is = (InputStream) method.invoke(modelViewer, 2, 5);
				exportedContent = new InputStreamReader(is, "UTF-8");
				StringBuffer stringBuffer = new StringBuffer();
				char[] b = new char[4096];
				int n;
				while ((n = exportedContent.read(b)) != -1) {
					stringBuffer.append(new String(b, 0, n));
				}
				exportedContent.close();
				exportedString = stringBuffer.toString();
			} catch (Exception e){
				AlertOptionPane.showErrorMessageDialog(this, "ModelViewer method exportView not found \n" + e.getMessage(), "Error");
				e.printStackTrace();
			}
		}
		return exportedString;
	}
	
	/**
	 * Get the revised PMML as a string
	 */
	public String getExportPMML() {
		// Converts the revised PMML document to bytes with a plain transformer, then decodes them
		// as UTF-8 text. It returns null when the viewer gives no document or any step throws.
		String exportedPmml = null;
		try {
			Document pmmlDocument = getRevisedPmml();
			if (pmmlDocument != null) {
				Source source = new DOMSource(pmmlDocument);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				Result result = new StreamResult(baos);
				TransformerFactory transFactory = TransformerFactory.newInstance();
				Transformer transformer = transFactory.newTransformer();
				transformer.transform(source, result);
				InputStream is = new ByteArrayInputStream(baos.toByteArray());
				InputStreamReader pmmlReader = new InputStreamReader(is, "UTF-8");

				StringBuffer stringBuffer = new StringBuffer();
				char[] b = new char[4096];
				int n;
				while ((n = pmmlReader.read(b)) != -1) {
					stringBuffer.append(new String(b, 0, n));
				}
				pmmlReader.close();
				exportedPmml = stringBuffer.toString();				
			}
		}catch (Exception e) {
				e.printStackTrace();
		}
		return exportedPmml;
	}

	
	/**
	 * Check if model change has been made in Model Viewer
	 */
	public boolean isPmmlChanged() {
		if (modelViewer != null) {
			Method method;
			try {
				method = modelViewer.getClass().getMethod("isPmmlChanged");
				// True only when the viewer's result equals Boolean.TRUE. Every failure gives
				// false.
				return method.invoke(modelViewer).equals(true);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	* Apply PMML change to ModelViewer
	*/
	public void applyPmmlChange() {
	   if (modelViewer != null) {
		 Method method;
		 try {
				// Calls the viewer's applyPmmlChanged method; nothing is returned to the caller,
				// and failures are only printed.
				method = modelViewer.getClass().getMethod("applyPmmlChanged");
				method.invoke(modelViewer).equals(true);
		   } catch (NoSuchMethodException e) {
				e.printStackTrace();
		   } catch (IllegalAccessException e) {
				e.printStackTrace();
		   } catch (InvocationTargetException e) {
				e.printStackTrace();
		   }
		}
	}
	
	/**
	 * Get HashMap with predictor name as field and orderby or importance values
	 * @param predictorType
	 * @return results map keyed by predictor name (always String) and double containing importance or orderby values
	 */
	private Map<String, Double> getPredictors(int predictorType) {
		// Reorders the viewer's map by value, highest first, with null values last, into a
		// LinkedHashMap that keeps that order. For example, {a=0.2, b=0.7, c=null} becomes b, a,
		// c. If a step after the call fails, the viewer's unsorted map, or null, is returned after
		// an alert.
		Map<String, Double> results = null;
		if(modelViewer != null) {
			Method method;
			try {
				method = modelViewer.getClass().getMethod("getPredictors", Integer.TYPE);
				results = (Map<String, Double>)method.invoke(modelViewer, predictorType);
				Set<Entry<String, Double>> mapEntries = results.entrySet();
				// extract a list
				List<Entry<String, Double>> entryList = new ArrayList<Entry<String, Double>>(mapEntries);
				// sort them
				Collections.sort(entryList, new Comparator<Entry<String, Double>>() {
					public int compare(Entry<String, Double> entry1, Entry<String, Double> entry2) {
						// Null values sort after all numbers, and two null values count as equal,
						// so null entries stay at the end of the order.
						if((entry1 == null) && (entry2 == null)) return 0;
						if((entry1.getValue() == null) && (entry2.getValue() == null)) return 0;
						if((entry1 == null) || (entry1.getValue() == null)) return 1;
						if((entry2 == null) || (entry2.getValue() == null)) return -1;
						if (entry1.getValue() > entry2.getValue()) {
							return -1;
						} else if (entry1.getValue() < entry2.getValue()) {
							return 1;
						} else {
							return 0;
						}
					}});
				// copy the sorted entries back to a linked hash map
				LinkedHashMap<String, Double> sortedMap = new LinkedHashMap<String, Double>();
				for (int i = 0; i < entryList.size(); i++) {
					sortedMap.put(entryList.get(i).getKey(), entryList.get(i).getValue());
				}
				return sortedMap;
			} catch (Exception e) {
				// show error since method is not supported in ModelViewer
				AlertOptionPane.showErrorMessageDialog(this, "ModelViewer method getPredictors not found \n" + e.getMessage(), "Error");
				e.printStackTrace();
			}
		}
		return results;
	}

	public String getExpression(int row) {
		// Returns the viewer's expression for the given row, or null after an alert when the call
		// fails or there is no viewer.
		String results = null;
		if(modelViewer != null) {
			Method method;
			try {
				method = modelViewer.getClass().getMethod("getExpression", Integer.TYPE);
				results = (String)method.invoke(modelViewer, row);
			} catch (Exception e) {
				// show error since method is not supported in ModelViewer
				AlertOptionPane.showErrorMessageDialog(this, "ModelViewer method getExpression not found \n" + e.getMessage(), "Error");
				e.printStackTrace();
			}
		}
		return results;
	}
	
	public List<String> getTargets() {
		// With more than one target, the list is reordered into the data model's natural ascending
		// field order, and targets that are not fields there are dropped. For example, [y, x] with
		// fields in the order x, z, y becomes [x, y]. A single target is returned unchanged.
		List<String> results = new ArrayList<String>(); 
		if(modelViewer != null) {
			Method method;
			try {
				method = modelViewer.getClass().getMethod("getTargets");
				results = (List<String>)method.invoke(modelViewer);
				if((results != null) && (results.size() > 1)) {
					List<String> orderedResults = new ArrayList<String>();
					// order the results like the dataset for a nice default file name
					Iterator<Field> it = controlManager.getDataModel().fieldIterator(FieldSortMode.natural, FieldSortDirection.ascending, false);
					while(it.hasNext()){
						Field f = it.next();
						if(results.contains(f.getFieldName())) {
							orderedResults.add(f.getFieldName());
						}
					}
					results = orderedResults;
				}
			} catch (Exception e) {
				// show error since method is not supported in ModelViewer
				AlertOptionPane.showErrorMessageDialog(this, "ModelViewer method getTargets not found \n" + e.getMessage(), "Error");
				e.printStackTrace();
			}
		}
		return results;
	}
	
	public String getDefaultFileName() {
		// Joins the targets with "&". For example, [x, y] gives "x&y", and no targets give an
		// empty string.
		String defaultName = "";
		List<String> targets = getTargets();
		if((targets != null) && (targets.size() > 0)) {
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < targets.size(); i++) {
				stringBuffer.append(targets.get(i));
				if (i < (targets.size() - 1)) {
					stringBuffer.append("&");
				}
			}
			defaultName = stringBuffer.toString();
		}
		return defaultName;					
	}
	/**
	 * @param select
	 *            selection state given to every unused input
	 * @return map of unused input names to the selection state
	 */
	public HashMap<String, Boolean> getInputsNotUsedSelection(boolean select) {
		// Every predictor key from getPredictors(1) is mapped to the given flag. A plain HashMap
		// is used, so the sorted order from getPredictors is not kept.
		HashMap<String, Boolean> result = new HashMap<String, Boolean>();
		Map<String, Double> resultMap = getPredictors(1);
		if(resultMap != null){
			for(String fieldName : resultMap.keySet()){
				result.put(fieldName, select);
			}
		}
		return result;  
	}
	/**
	 * @param useTopN
	 *            select the nTopVariable most important variables instead of using the threshold
	 * @param nTopVariable
	 *            number of most important variables to select
	 * @param percentThreshold
	 *            minimum importance value for a variable to be selected
	 * @return map of predictor names to their selection state
	 */
	public HashMap<String, Boolean> getImportanceSelection(boolean useTopN, int nTopVariable, double percentThreshold) {
		// Uses the sorted output of getPredictors(2). In top-N mode the first nTopVariable keys
		// are true; for example, b=0.7, a=0.2, c=0.1 with n=2 gives b and a true and c false. In
		// threshold mode, keys with null values are left out and the rest compare with >=.
		LinkedHashMap<String, Boolean> resultMap = new LinkedHashMap<String, Boolean>();
		Map<String, Double> results = getPredictors(2);
		if (results != null) {
			if (useTopN) {
				// select n variable with high importance
				int i = 0;
				for(String fieldName : results.keySet()){
					resultMap.put(fieldName, (i++ < nTopVariable));
				}
			} else {
				// select variable with importance >= threshold
				for(String fieldName : results.keySet()){
					if(results.get(fieldName) != null){
						resultMap.put(fieldName, (results.get(fieldName) >= percentThreshold));
					}
				}
			}
		}
		return resultMap;
	}
	/**
	 * Load the pmml container content from a file
	 * @param filePath
	 */
	protected void setContainerFromFile(String filePath) {
		// Null or empty paths are ignored. The file stream is closed by try-with-resources, and
		// any failure is only printed.
		if ((filePath != null) && (filePath.length() > 0)) {
			try (InputStream is = new FileInputStream(new File(filePath))) {
				// make a new container and load the file content into it
				Container revisedPmmlContainer = new DefaultContainer(false);
				revisedPmmlContainer.setContentFromInputStream(is);
				// Sets the new container on the extension object under the PMML name, replacing
				// the earlier one.
				extensionObjectSwingUI.getExtensionObject().setContainer(pmmlContainerName, revisedPmmlContainer);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
	
	public Container getPMMLContainer(){
		Container container = null;
		if (pmmlContainerName != null) {
			// Returns null when no PMML name is set or the provider has no container under it.
			container = controlManager.getContainerSetProvider().getContainer(pmmlContainerName);
		}
		return container;
	}
	
	public String getModelType() {
		String modelType = null;
		if(modelViewer != null) {
			Method method;
			try {
				// Returns the viewer's model type, or null when there is no viewer or the
				// reflective call fails.
				method = modelViewer.getClass().getMethod("getModelType");
				modelType = (String) method.invoke(modelViewer);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return modelType;
	}

	/**
	 * Content key under which the PMML is looked up in setInputFromContainers.
	 */
	private static final String sRootPMMLID = "rootPMML";
    /**
     * Content key under which stat XML is read in containerChanged and setInputFromContainers.
     */
    private static final String sRootStatXMLID = "rootStatXML";
}
