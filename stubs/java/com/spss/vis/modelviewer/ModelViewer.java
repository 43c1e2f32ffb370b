/*
 * Stand-in for the host application's model viewer, the class that ModelViewerPanel loads by name and calls
 * by reflection.
 */
package com.spss.vis.modelviewer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Shows the PMML text it is given in an editable text area, with a Launch button
 * that tells its action listeners to launch the model of the split group at the caret.
 */
public class ModelViewer {
	/** The export format that exportView gives as HTML; any other gives plain text. */
	private static final int HTML = 2;

	private final JTextArea textArea = new JTextArea(20, 60);
	private final JPanel panel = new JPanel(new BorderLayout());
	private String pmml = "";
	private String statXML;
	private String lastParsedText = "";
	private final List<ActionListener> actionListeners = new ArrayList<ActionListener>();

	public static ModelViewer make() {
		return new ModelViewer();
	}

	private ModelViewer() {
		JButton launch = new JButton("Launch");
		launch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				launch();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(launch);
		panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		textArea.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent event) {
				keepTextIfItParses();
			}

			public void removeUpdate(DocumentEvent event) {
				keepTextIfItParses();
			}

			public void changedUpdate(DocumentEvent event) {
				keepTextIfItParses();
			}
		});
	}

	/** Keeps the text as the last that parsed, if it parses. */
	private void keepTextIfItParses() {
		if (parse(textArea.getText()) != null) {
			lastParsedText = textArea.getText();
		}
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	/** Tells the action listeners that the user launches the model of the selected split group. */
	private void launch() {
		DataModel dataModel = getDataModel();
		ActionEvent event = new LaunchingActionEvent(this, dataModel.splitGroups.get(dataModel.selectedRow).modelID);
		for (ActionListener listener : new ArrayList<ActionListener>(actionListeners)) {
			listener.actionPerformed(event);
		}
	}

	/**
	 * Gives the data of the model shown: a split group for each Segment of a segmented model (its model ID the
	 * segment's id), or one group with no split fields for an unsplit model (its model ID the model type); the
	 * group whose text holds the caret is selected.
	 * 
	 * @return the data model
	 */
	public DataModel getDataModel() {
		DataModel dataModel = new DataModel();
		Document document = getRevisedPmml();
		NodeList segments = document == null ? null : document.getElementsByTagName("Segment");
		for (int i = 0; segments != null && i < segments.getLength(); i++) {
			SplitGroup group = new SplitGroup(((Element) segments.item(i)).getAttribute("id"));
			addSplitFields(segments.item(i), group.splitFields);
			dataModel.splitGroups.add(group);
		}
		if (dataModel.splitGroups.isEmpty()) {
			dataModel.splitGroups.add(new SplitGroup(getModelType()));
		}
		Matcher segmentStarts = Pattern.compile("<Segment[\\s>]").matcher(textArea.getText().substring(0, textArea.getCaretPosition()));
		int segmentsBeforeCaret = 0;
		while (segmentStarts.find()) {
			segmentsBeforeCaret++;
		}
		dataModel.selectedRow = Math.max(0, Math.min(segmentsBeforeCaret, dataModel.splitGroups.size()) - 1);
		return dataModel;
	}

	/** Adds a split field for each simple predicate of a segment's predicate, within compound predicates too. */
	private static void addSplitFields(Node predicateParent, List<SplitField> splitFields) {
		for (Node child = predicateParent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeName().equals("SimplePredicate")) {
				splitFields.add(new SplitField(((Element) child).getAttribute("field"), ((Element) child).getAttribute("value")));
			} else if (child.getNodeName().equals("CompoundPredicate")) {
				addSplitFields(child, splitFields);
			}
		}
	}

	public JPanel getComponent() {
		return panel;
	}

	public void setPmml(Reader reader) throws Exception {
		setInput(reader, null);
	}

	/** Shows the PMML (the statistics XML where there is no PMML). */
	public void setInput(Reader pmmlReader, Reader statXMLReader) throws Exception {
		statXML = statXMLReader == null ? null : read(statXMLReader);
		pmml = pmmlReader == null ? "" : read(pmmlReader);
		textArea.setText(pmmlReader == null && statXML != null ? statXML : pmml);
		textArea.setCaretPosition(0);
	}

	public void release() {
		pmml = "";
		lastParsedText = "";
		statXML = null;
		textArea.setText("");
	}

	public void setUILocale(Locale uiLocale) {
		panel.setLocale(uiLocale);
	}

	public void setOutputLocale(Locale outputLocale) {
		textArea.setLocale(outputLocale);
	}

	/** Tells whether the user has edited the PMML text. */
	public boolean isPmmlChanged() {
		return !pmml.isEmpty() && !textArea.getText().equals(pmml);
	}

	/** Takes the edited text as the model's PMML, if it parses. */
	public Boolean applyPmmlChanged() {
		if (isPmmlChanged() && parse(textArea.getText()) != null) {
			pmml = textArea.getText();
			return true;
		}
		return false;
	}

	/**
	 * Gives the PMML as edited; where the edit does not parse, the last edit that parsed (or the model given).
	 * 
	 * @return the PMML, or null if no text of it has parsed
	 */
	public Document getRevisedPmml() {
		return parse(lastParsedText);
	}

	/** Returns the name of the model element of the PMML (TreeModel, RegressionModel, ...). */
	public String getModelType() {
		Document document = parse(pmml);
		if (document != null) {
			for (Node node = document.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node.getNodeName().endsWith("Model")) {
					return node.getNodeName();
				}
			}
		}
		return null;
	}

	/** Returns the names of the mining fields whose usage type is target or predicted. */
	public List<String> getTargets() {
		List<String> targets = new ArrayList<String>();
		for (Element field : miningFields()) {
			String usage = field.getAttribute("usageType");
			if (usage.equals("target") || usage.equals("predicted")) {
				targets.add(field.getAttribute("name"));
			}
		}
		return targets;
	}

	/**
	 * Gives the model's active inputs.
	 * 
	 * @param predictorType 1 for the active inputs that the model never uses, 2 for the active inputs with their importance
	 * @return the inputs asked for, each with its importance (null where the PMML gives none)
	 */
	public Map<String, Double> getPredictors(int predictorType) {
		Map<String, Double> predictors = new LinkedHashMap<String, Double>();
		Document document = parse(pmml);
		for (Element field : miningFields()) {
			String usage = field.getAttribute("usageType");
			String name = field.getAttribute("name");
			if ((usage.isEmpty() || usage.equals("active")) && (predictorType != 1 || !isUsed(document, name))) {
				String importance = field.getAttribute("importance");
				predictors.put(name, importance.isEmpty() ? null : Double.valueOf(importance));
			}
		}
		return predictors;
	}

	private static boolean isUsed(Document document, String fieldName) {
		NodeList nodes = document.getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++) {
			if (fieldName.equals(((Element) nodes.item(i)).getAttribute("field"))) {
				return true;
			}
		}
		return false;
	}

	/** Returns the line of the shown text at the row. */
	public String getExpression(int row) {
		String[] lines = textArea.getText().split("\n");
		return row >= 0 && row < lines.length ? lines[row].trim() : null;
	}

	/**
	 * Gives the user's selection: the words of the selected text as fields, the scores of the selected Node
	 * elements as subsets, all scores of the model as allsets and the values of the selected predicates as data values.
	 * 
	 * @return the selection
	 */
	public Object getUserSelection() {
		String selected = textArea.getSelectedText();
		return new UserSelection(selected == null ? "" : selected, textArea.getText());
	}

	/**
	 * Gives the distinct values of an attribute of the start tags in a text, in their order.
	 * 
	 * @param text the text
	 * @param elementName a pattern of the names of the elements
	 * @param attributeName the attribute's name
	 * @return the values
	 */
	private static String[] attributeValues(String text, String elementName, String attributeName) {
		Set<String> values = new LinkedHashSet<String>();
		Matcher matcher = Pattern.compile("<" + elementName + "\\s[^>]*?\\b" + attributeName + "=\"([^\"]*)\"").matcher(text);
		while (matcher.find()) {
			values.add(matcher.group(1));
		}
		return values.toArray(new String[0]);
	}

	public Object[] getViewInformation() {
		return new Object[] { new ViewInformation() };
	}

	public List<Printable> getPrintables(PageFormat pageFormat, int pageIndex) {
		List<Printable> printables = new ArrayList<Printable>();
		printables.add(textArea.getPrintable(null, null));
		return printables;
	}

	/** Returns the shown text, as HTML if the format asks for it. */
	public InputStream exportView(int format, int scope) {
		String text = textArea.getText();
		if (format == HTML) {
			text = "<html><body><pre>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</pre></body></html>";
		}
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	private List<Element> miningFields() {
		List<Element> fields = new ArrayList<Element>();
		Document document = parse(pmml);
		if (document != null) {
			NodeList nodes = document.getElementsByTagName("MiningField");
			for (int i = 0; i < nodes.getLength(); i++) {
				fields.add((Element) nodes.item(i));
			}
		}
		return fields;
	}

	private static Document parse(String text) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// the text is parsed at each edit: text that does not parse gives null, unreported
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(new InputSource(new StringReader(text)));
		} catch (Exception exception) {
			return null;
		}
	}

	private static String read(Reader reader) throws Exception {
		StringWriter writer = new StringWriter();
		reader.transferTo(writer);
		reader.close();
		return writer.toString();
	}

	/** What the user has selected in the viewer. */
	public static class UserSelection {
		private final String selected;
		private final String model;

		UserSelection(String selected, String model) {
			this.selected = selected;
			this.model = model;
		}

		public String[] getFields() {
			return selected.isBlank() ? new String[0] : selected.trim().split("\\s+");
		}

		public String[] getSubsets() {
			return attributeValues(selected, "Node", "score");
		}

		public String[] getAllsets() {
			return attributeValues(model, "Node", "score");
		}

		public String[] getDataValues() {
			return attributeValues(selected, "\\w*Predicate", "value");
		}
	}

	/** The event the viewer fires when the user launches a model: its command is LaunchingActionEvent. */
	public static class LaunchingActionEvent extends ActionEvent {
		private final String modelID;

		LaunchingActionEvent(ModelViewer source, String modelID) {
			super(source, ACTION_PERFORMED, "LaunchingActionEvent");
			this.modelID = modelID;
		}

		public String getModelID() {
			return modelID;
		}
	}

	/** The data of the model shown; it is also its own split model (the selected row) and statistics XML (the split groups). */
	public static class DataModel {
		private final List<SplitGroup> splitGroups = new ArrayList<SplitGroup>();
		private int selectedRow;

		public DataModel getModelSplitModel() {
			return this;
		}

		public int getSelectedRow() {
			return selectedRow;
		}

		public DataModel getStatXML() {
			return this;
		}

		public List<SplitGroup> getSplitGroups() {
			return splitGroups;
		}
	}

	/** One split group: the ID of its model and the split fields whose values pick its cases. */
	public static class SplitGroup {
		private final String modelID;
		private final List<SplitField> splitFields = new ArrayList<SplitField>();

		SplitGroup(String modelID) {
			this.modelID = modelID;
		}

		public List<SplitField> getSplitFields() {
			return splitFields;
		}
	}

	/** A split field with its value in one split group. */
	public static class SplitField {
		private final String name;
		private final String value;

		SplitField(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getDisplayValue(DataModel dataModel) {
			return value;
		}
	}

	/** The viewer's one view: the PMML text, with the model type as its help topic. */
	public class ViewInformation {
		public String getHelpID() {
			String modelType = getModelType();
			return modelType == null ? null : modelType + ".htm";
		}

		public boolean isShowing() {
			return panel.isShowing();
		}
	}
}
