package standup.joke;

import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import standup.xml.XMLUtils;

/**
 * The joke types read from the joke type file.
 */
public class JokeTypeSet
{
	private final List<JokeType> types = new LinkedList<JokeType>();

	/**
	 * Reads &lt;joketype label=".."&gt; elements, each holding &lt;pair schema=".."&gt; elements
	 * with &lt;question&gt; and &lt;answer&gt; template functors.
	 */
	public static JokeTypeSet load(URL url)
	{
		JokeTypeSet set = new JokeTypeSet();
		Element doc = XMLUtils.parseXML(url).getDocumentElement();
		for (int ii = 0; ii < XMLUtils.getSize(doc, "joketype"); ii++)
		{
			Element type = XMLUtils.getElement(doc, "joketype", ii);
			List<SchemaTemplatePair> pairs = new LinkedList<SchemaTemplatePair>();
			for (int jj = 0; jj < XMLUtils.getSize(type, "pair"); jj++)
			{
				Element pair = XMLUtils.getElement(type, "pair", jj);
				pairs.add(new SchemaTemplatePair(XMLUtils.getAttribute(pair, "schema"), readTexts(pair, "question"), readTexts(pair, "answer")));
			}
			set.types.add(new JokeType(XMLUtils.getAttribute(type, "label"), pairs));
		}
		return set;
	}

	private static List<String> readTexts(Element e, String tag)
	{
		List<String> texts = new LinkedList<String>();
		for (int ii = 0; ii < XMLUtils.getSize(e, tag); ii++)
			texts.add(XMLUtils.getTextValue(e, tag, ii));
		return texts;
	}

	/** Gets the joke type with the given label, or null. */
	public JokeType getJokeType(String label)
	{
		Iterator<JokeType> iteratorTypes = types.iterator();
		while (iteratorTypes.hasNext())
		{
			JokeType type = iteratorTypes.next();
			if (type.getLabel().equals(label))
				return type;
		}
		return null;
	}

	public List<JokeType> getList()
	{
		return types;
	}
}
