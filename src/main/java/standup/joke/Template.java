package standup.joke;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standup.unify.Unifiable;
import standup.unify.UnifiableCompound;
import standup.unify.UnifiableConstant;
import standup.unify.UnifiableList;
import standup.unify.UnifiableVariable;
import standup.xml.XMLUtils;

/**
 * A sentence template: a header that a template specifier must unify with, and a body of
 * constants ("@" being the article a/an), variables and nested template specifiers.
 */
public class Template
{
	private final String label;
	private final UnifiableCompound header;
	private final UnifiableList body;

	private Template(String label, UnifiableCompound header, UnifiableList body)
	{
		this.label = label;
		this.header = header;
		this.body = body;
	}

	/**
	 * Reads a &lt;template label=".."&gt; element with a &lt;header functor=".."&gt; and a
	 * &lt;body&gt;, both holding &lt;var&gt;, &lt;const&gt; and &lt;term functor=".."&gt; elements.
	 */
	public static Template readXML(Element element)
	{
		Element header = XMLUtils.getElement(element, "header");
		return new Template(XMLUtils.getAttribute(element, "label"), readCompound(header),
				new UnifiableList(readTerms(XMLUtils.getElement(element, "body"))));
	}

	private static UnifiableCompound readCompound(Element element)
	{
		return new UnifiableCompound(new UnifiableConstant(XMLUtils.getAttribute(element, "functor")), readTerms(element));
	}

	/** Reads the child terms of an element in document order. */
	private static List<Unifiable> readTerms(Element element)
	{
		List<Unifiable> terms = new LinkedList<Unifiable>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element e = (Element)n;
			if (e.getTagName().equals("var"))
				terms.add(new UnifiableVariable(XMLUtils.getTextValue(e)));
			else if (e.getTagName().equals("const"))
				terms.add(new UnifiableConstant(XMLUtils.getTextValue(e)));
			else
				terms.add(readCompound(e));
		}
		return terms;
	}

	public UnifiableCompound getHeader()
	{
		return header;
	}

	public UnifiableList getBody()
	{
		return body;
	}

	public String getLabel()
	{
		return label;
	}

	public String toString()
	{
		return label;
	}
}
