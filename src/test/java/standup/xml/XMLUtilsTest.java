/*
 * Checks the XML reading helpers on a small topic file and the writing helpers on a string buffer.
 */
package standup.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class XMLUtilsTest {
	@Test
	void readsDirectChildrenByIndexWithoutLoadingTheDTD(@TempDir Path dir) throws Exception {
		File f = dir.resolve("t.topic").toFile();
		// The named topic.dtd is not in the temporary folder, so parsing must succeed without it.
		Files.writeString(f.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE topic SYSTEM \"topic.dtd\">\n"
				+ "<topic label='food'><keywords><lx>lx1</lx><lx> lx2 </lx></keywords>"
				+ "<subtopics><topic label='fruit'><keywords><lx>lx3</lx></keywords></topic></subtopics></topic>");
		Element root = XMLUtils.parseXML(f).getDocumentElement();
		assertEquals(1, XMLUtils.getSize(root, "keywords"));
		Element keywords = XMLUtils.getElement(root, "keywords");
		assertEquals(2, XMLUtils.getSize(keywords, "lx"));
		// Text is trimmed, and index 1 picks the second lx.
		assertEquals("lx2", XMLUtils.getTextValue(keywords, "lx", 1));
		// An index past the last child gives null.
		assertNull(XMLUtils.getElement(keywords, "lx", 2));
		// Only direct children are counted, so the nested topic is not.
		assertEquals(0, XMLUtils.getSize(root, "topic"));
		Element fruit = XMLUtils.getElement(XMLUtils.getElement(root, "subtopics"), "topic");
		assertEquals("fruit", XMLUtils.getAttribute(fruit, "label"));
		// A missing attribute gives an empty string, not null.
		assertEquals("", XMLUtils.getAttribute(fruit, "conceptcode"));
		assertEquals(XMLUtils.parseXML(f.toURI().toURL()).getDocumentElement().getTagName(), "topic");
	}

	@Test
	void writesParametersAndCollections() throws Exception {
		// XMLizable has one method taking a writer and an indent, so a lambda can stand for an
		// item.
		XMLizable item = (Writer out, String indent) -> XMLUtils.writeParameter(out, indent, "lx", "a&b");
		StringWriter out = new StringWriter();
		XMLUtils.writeCollection(out, "", "keywords", List.of(item, item));
		// Items sit two spaces deeper than the collection tag, each line ends with CRLF, and & is
		// escaped.
		assertEquals("<keywords>\r\n  <lx>a&amp;b</lx>\r\n  <lx>a&amp;b</lx>\r\n</keywords>\r\n", out.toString());
	}
}
