/*
 * Tests the emptySessionPath edit by writing XML into a temporary folder, running execute into a
 * second file, and parsing that file again. Each case compares every Connector's attribute in
 * document order. The cases expect a single Connector to change, a missing DTD not to stop the
 * output, and a missing input to throw FileNotFoundException.
 */
package xml.edit;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EditEmptySessionPathTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Runs execute on xml and checks the emptySessionPath of each Connector written, "" where absent. */
	private NodeList run(String xml, boolean setValue, String... expected) throws Exception {
		File in = folder.newFile("in.xml");
		File out = new File(folder.getRoot(), "out.xml");
		Files.write(in.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		new EditEmptySessionPath(in.getPath(), out.getPath()).execute(setValue);
		// getAttribute gives "" for an absent attribute, so "" in expected means the attribute was
		// not written.
		NodeList connectors = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out).getElementsByTagName("Connector");
		// The count is checked first, so a dropped or extra Connector fails here and not inside
		// the loop.
		assertEquals(expected.length, connectors.getLength());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], ((Element) connectors.item(i)).getAttribute("emptySessionPath"));
		}
		return connectors;
	}

	@Test
	public void setsFirstHttpConnectorOnly() throws Exception {
		// The AJP connector is skipped, and the protocol-less one after the HTTP connector stays
		// untouched.
		run("<Server><Service><Connector protocol=\"AJP/1.3\"/><Connector protocol=\"HTTP/1.1\"/>"
				+ "<Connector/></Service></Server>", true, "", "true", "");
	}

	@Test
	public void overwritesInLaterService() throws Exception {
		// false replaces an existing true in the second Service, after the first Service's AJP
		// connector is passed over.
		run("<Server><Service><Connector protocol=\"AJP/1.3\"/></Service>"
				+ "<Service><Connector emptySessionPath=\"true\"/><Connector/></Service></Server>", false, "", "false", "");
	}

	@Test
	public void writesUnchangedWithoutEligibleConnectorOrDtd() throws Exception {
		// The DTD file does not exist, yet the output is still expected, with the AJP protocol
		// kept.
		NodeList c = run("<!DOCTYPE Server SYSTEM \"missing.dtd\">"
				+ "<Server><Service><Connector protocol=\"AJP/1.3\"/></Service></Server>", true, "");
		assertEquals("AJP/1.3", ((Element) c.item(0)).getAttribute("protocol"));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingInputThrows() throws Exception {
		new EditEmptySessionPath(new File(folder.getRoot(), "none.xml").getPath(),
				new File(folder.getRoot(), "out.xml").getPath()).execute(true);
	}
}
