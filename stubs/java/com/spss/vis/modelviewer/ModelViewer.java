package com.spss.vis.modelviewer;

import java.awt.BorderLayout;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stands in for the host application's model viewer, the class that ModelViewerPanel loads by
 * name and calls by reflection: it shows the PMML text it is given in an editable text area.
 */
public class ModelViewer {
	/** The export format that exportView gives as HTML; any other gives plain text. */
	public static final int HTML = 2;

	private final JTextArea textArea = new JTextArea(20, 60);
	private final JPanel panel = new JPanel(new BorderLayout());
	private String pmml = "";
	private String statXML;

	public static ModelViewer make() {
		return new ModelViewer();
	}

	private ModelViewer() {
		panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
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
		statXML = null;
		textArea.setText("");
	}

	public void setUILocale(Locale uiLocale) {
		panel.setLocale(uiLocale);
	}

	public void setOutputLocale(Locale outputLocale) {
		textArea.setLocale(outputLocale);
	}

	/** @return true if the user has edited the PMML text */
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

	/** @return the PMML as edited, or null if it does not parse */
	public Document getRevisedPmml() {
		return parse(textArea.getText());
	}

	/** @return the name of the model element of the PMML (TreeModel, RegressionModel, ...) */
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

	/** @return the names of the mining fields whose usage type is target or predicted */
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

	/** @return the line of the shown text at the row */
	public String getExpression(int row) {
		String[] lines = textArea.getText().split("\n");
		return row >= 0 && row < lines.length ? lines[row].trim() : null;
	}

	/** @return the user's selection: the words of the selected text as fields */
	public Object getUserSelection() {
		String selected = textArea.getSelectedText();
		String[] fields = selected == null || selected.isBlank() ? new String[0] : selected.trim().split("\\s+");
		return new UserSelection(fields);
	}

	public Object[] getViewInformation() {
		return new Object[] { new ViewInformation() };
	}

	public List<Printable> getPrintables(PageFormat pageFormat, int pageIndex) {
		List<Printable> printables = new ArrayList<Printable>();
		printables.add(textArea.getPrintable(null, null));
		return printables;
	}

	/** @return the shown text, as HTML if the format asks for it */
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
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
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
		private final String[] fields;

		UserSelection(String[] fields) {
			this.fields = fields;
		}

		public String[] getFields() {
			return fields;
		}

		public String[] getSubsets() {
			return new String[0];
		}

		public String[] getAllsets() {
			return new String[0];
		}

		public String[] getDataValues() {
			return new String[0];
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
