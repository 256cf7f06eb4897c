/*
 * Parses an XML file from the read path with external entities and external DTD loading turned
 * off, sets the emptySessionPath attribute on one Connector element, and writes the whole document
 * to the write path. Service elements are scanned in document order, and within each one its
 * Connector descendants. The first Connector with no protocol attribute, or with protocol
 * HTTP/1.1, is changed and the search stops. If no Connector matches, the document is still
 * written out unedited.
 */
package xml.edit;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class EditEmptySessionPath {

	private String readFilePath;
	private String writeFilePath;

	public EditEmptySessionPath(String readFilePath, String writeFilePath) {
		this.readFilePath = readFilePath;
		this.writeFilePath = writeFilePath;
	}

	/**
	 * Returns true at the first qualifying connector, so later ones stay as they are; e.g.
	 * connectors with protocol AJP/1.3 and then none: only the second is updated.
	 */
	private boolean updateEmptySessionPath(NodeList connectorNodes, boolean setValue) {
		String setString = Boolean.valueOf(setValue).toString();
		Element node;
		for(int i = 0; i < connectorNodes.getLength(); i++) {
			node = (Element) connectorNodes.item(i);
			NamedNodeMap attrs = node.getAttributes();
			Attr protocol = (Attr) attrs.getNamedItem("protocol");
			Attr nodeAttr = (Attr) attrs.getNamedItem("emptySessionPath");
			// 如果connector protocol未設定或為HTTP/1.1才做設置
			if(protocol==null || protocol.getTextContent().equals("HTTP/1.1")) {
				// A missing attribute is created, and an existing one is overwritten with "true"
				// or "false".
				if(nodeAttr == null) {
					node.setAttribute("emptySessionPath", setString);
				} else {
					nodeAttr.setValue(setString);
				}
				return true;
			}
		}
		return false;
	}

	private boolean editServiceConnector(NodeList serviceNodes, boolean setValue) {
		for (int i = 0; i < serviceNodes.getLength(); i++) {
			Element service = (Element) serviceNodes.item(i);
            NodeList connectorNodes = service.getElementsByTagName("Connector");
            if(updateEmptySessionPath(connectorNodes, setValue))
            	return true;
		}
		return false;
	}

	public void execute(boolean setValue) throws Exception {

		File xmlFile = new File(readFilePath);
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// 不載入外部實體與外部DTD
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(xmlFile);

		NodeList serviceNodes = doc.getElementsByTagName("Service");

		// The boolean result is ignored, so the file is written whether or not a connector was
		// updated.
		editServiceConnector(serviceNodes, setValue);

		// 寫到檔案
		writeToFile(doc);
	}

	private void writeToFile(Document doc) throws Exception {
		DOMSource domSource = new DOMSource(doc);
		File file = new File(writeFilePath);
		// Opening the stream creates or truncates the target file before the transform runs; the
		// finally block closes it even if the transform throws.
		FileOutputStream fos = new FileOutputStream(file);
		try {
			StreamResult streamResult = new StreamResult(fos);

			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.transform(domSource, streamResult);
		} finally {
			fos.close();
		}
	}
}
