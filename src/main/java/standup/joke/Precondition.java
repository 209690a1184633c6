package standup.joke;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import standup.unify.UnifiableCompound;
import standup.unify.UnifiableConstant;
import standup.unify.UnifiableListVar;
import standup.unify.UnifiableVariable;
import standup.xml.XMLUtils;

/**
 * A relation between variables, such as hypernym(X,Y): a constant functor applied to a list of
 * variables.  In a query, the functor names the table precond_functor.
 */
public class Precondition extends UnifiableCompound
{

	/**
	 * Reads an element such as &lt;outspec functor="describe"&gt;&lt;var&gt;X&lt;/var&gt;&lt;/outspec&gt;.
	 */
	public Precondition(Element element)
	{
		this(new UnifiableConstant(XMLUtils.getAttribute(element, "functor")), doVariables(element));
	}

	private Precondition(UnifiableConstant functor, UnifiableListVar arguments)
	{
		super(functor, arguments);
	}

	private static UnifiableListVar doVariables(Element element)
	{
		List<UnifiableVariable> vars = new LinkedList<UnifiableVariable>();
		int size = XMLUtils.getSize(element, "var");
		for (int i = 0; i < size; i++)
			vars.add(new UnifiableVariable(XMLUtils.getTextValue(element, "var", i)));
		return new UnifiableListVar(vars);
	}

	/**
	 * Reads the &lt;condition&gt; children of a precond element, in document order.
	 */
	public static List<Precondition> doPreconditionList(Element element)
	{
		List<Precondition> preconditions = new LinkedList<Precondition>();
		int size = XMLUtils.getSize(element, "condition");
		for (int i = 0; i < size; i++)
			preconditions.add(new Precondition(XMLUtils.getElement(element, "condition", i)));
		return preconditions;
	}

	@Override
	public UnifiableConstant getFunctor()
	{
		return (UnifiableConstant)functor;
	}

	@Override
	public UnifiableListVar getArguments()
	{
		return (UnifiableListVar)arguments;
	}

	public void setFunctor(UnifiableConstant functor)
	{
		this.functor = functor;
	}

	/**
	 * A copy whose functor can be changed without changing this precondition.
	 */
	public Precondition duplicate()
	{
		return new Precondition(getFunctor(), getArguments());
	}
}
