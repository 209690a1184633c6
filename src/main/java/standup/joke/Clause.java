package standup.joke;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import standup.lexicon.Keyword;
import standup.lexicon.Lexeme;
import standup.sql.SQLSelectElement;
import standup.sql.SQLSelectVarField;
import standup.sql.SQLUtils;
import standup.unify.Bindings;
import standup.unify.Unifiable;
import standup.unify.UnifiableCompound;
import standup.unify.UnifiableConstant;
import standup.unify.UnifiableList;
import standup.unify.UnifiableListVar;
import standup.unify.UnifiableVariable;
import standup.unify.Unification;
import standup.xml.XMLUtils;

/**
 * A CLAUSE represents a single way in which the TEMPSPEC of a schema
 * can be instantiated.
 *
 */
public class Clause {

	
	//------------------------------------------=========== Static Members
	

	private static final String sqlPreconditionTablePrefix = "precond_"; 
	
	
	//------------------------------------------=========== Instance Members
	
	/**
	 * The OUTSPEC from the clause definition in the XML schema
	 */
	private final Precondition outSpec;
	
	/**
	 * The TEMPSPEC from the clause definition in the XML schema
	 */
	private final Precondition tempSpec;
	
	/**
	 * List<Precondition>
	 */
	private final List<Precondition> preconditions;
	
	
	/**
	 * List of variables in TEMPSPEC which map to the SQL database tables
	 * (the var entries of the taql element).
	 */
	private final UnifiableListVar tempSpecArgumentQueryableLexemes;
	
	//------------------------------------------=========== Constructor Methods
	
	/**
	 * Instantiate a new instance based on the parameters.
	 * @param clauseElement
	 */
	public Clause(Element clauseElement) {
		
		// The four child elements outspec, tempspec, precond and taql are each looked up once, and
		// each is passed to the constructor in that order.
		this
		(
			new Precondition(XMLUtils.getElement(clauseElement,"outspec")),
			new Precondition(XMLUtils.getElement(clauseElement,"tempspec")),
			Precondition.doPreconditionList(XMLUtils.getElement(clauseElement,"precond")),
			doTAQLVariables(XMLUtils.getElement(clauseElement,"taql"))
		);
	}
	
	/**
	 * Create a new instance of a clause
	 * @param outSpec OUTSPEC
	 * @param tempSpec TEMPSPEC
	 * @param preconditions list of PRECONDITIONS
	 * @param tempSpecArgumentQueryableLexemes TEMPSPEC variables which contribute to a query
	 */
	public Clause(Precondition outSpec, Precondition tempSpec, List<Precondition> preconditions, 
			UnifiableListVar tempSpecArgumentQueryableLexemes) {

		this.outSpec = outSpec;
		this.tempSpec = tempSpec;
		this.preconditions = preconditions;
		this.tempSpecArgumentQueryableLexemes = tempSpecArgumentQueryableLexemes;
	}
	
	
	/**
	 * Return the LIST of UnifiableVariables in the TEMPSPEC which are involved in the query to instantiate the TEMPSPEC.
	 * These are the variables which were listed in the taql element from the XML schema definition.
	 *  @return the list of query-able variables listed in the taql element from the XML schema definition.
	 */
	public UnifiableListVar getQueryableTempSpecVars()
	{
		return tempSpecArgumentQueryableLexemes;
	}
	
	public List<Precondition> getPreconditions()
	{
		return preconditions;
	}
	
	
	/**
	 * Provide a human-readable representation.
	 */
	@Override
	public String toString() {
		return this.outSpec + "-" + this.tempSpec;
	}
	
	/**
	 * Given a set of OUTSPEC lexical values and TEMPSPEC lexical values,
	 * create the appropriate bindings.
	 * @param outSpecLex OUTSPEC-relevant list of UnifiableConstants
	 * @param tempSpecLex TEMPSPEC-relevant list of UnifiableConstants
	 * @return bindings required for this CLAUSE instantiation.
	 */
	public Bindings getBindings(UnifiableList outSpecLex, UnifiableList tempSpecLex)
	{
		// OUTSPEC arguments are bound first. A TEMPSPEC variable that also appears in OUTSPEC is
		// skipped below, so it keeps its OUTSPEC value. tempSpecLex must have at least as many
		// entries as the TEMPSPEC arity.
		Bindings b = Unification.unify(outSpec.getArguments(), outSpecLex);
		for (int i = 0; i < this.tempSpec.getArity(); i++) 
		{
			//Check to see that we haven't already bound this variable within OUTSPEC.
			if (!this.outSpec.getArguments().getVariableList().contains(tempSpec.getArguments().get(i)))
			{
				//This is a new binding, so unify this too.
				b = Unification.unify(tempSpec.getArguments().get(i), tempSpecLex.get(i), b);
			}
		}
		return b;
	}

	/**
	 * Return the OUTSPEC encapsulated in this clause.
	 * @return the OUTSPEC encapsulated in this clause.
	 */
	public Precondition getOutSpec()
	{
		return this.outSpec;
	}
	
	/**
	 * Return the TEMPSPEC encapsulated in this clause.
	 * @return the TEMPSPEC encapsulated in this clause.
	 */	
	public Precondition getTempSpec()
	{
		return this.tempSpec;
		
	}
	
	public UnifiableCompound instantiateOutSpec(Bindings b)
	{
		// The dereferenced OUTSPEC must be a UnifiableCompound, or the cast throws.
		return (UnifiableCompound)b.dereference(this.outSpec);
	}
	
	public UnifiableCompound instantiateTempSpec(Bindings b)
	{
		return (UnifiableCompound)b.dereference(this.tempSpec);
	}
	
	/**
	 * Returns every precondition whose functor equals the given one and which has no alias in
	 * dupeFunctorNames yet. Once a group has been aliased, its later members are not picked up
	 * again.
	 */
	private List<Precondition> getDuplicateFunctorPreconditions(String functor, 
			List<Precondition> precondCopy, Hashtable<Precondition,String> dupeFunctorNames)
	{
		List<Precondition> dupes = new LinkedList<Precondition>();
		for (int i = 0; i < precondCopy.size(); i++) {
			if (dupeFunctorNames.get(precondCopy.get(i)) == null)
			{
				Precondition iiPrecond = precondCopy.get(i); 
				if (iiPrecond.getFunctor().getValue().equals(functor))
				{
					dupes.add(iiPrecond);
				}
			}
		}
		return dupes;
	}

	/**
	 * Instantiate a new instance of UnifiableListVar based on the parameters.  This will be a list of those
	 * VARS elements in the TEMPSPEC which need to be instantiated to contribute to the actual results.
	 * @param element 
	 * @return the TAQL for this clause
	 */
	private static UnifiableListVar doTAQLVariables(Element element) 
	{
		List<UnifiableVariable> taqlVars = new LinkedList<UnifiableVariable>();
		// The var entries keep their document order. If there are none, the result is an empty
		// list.
		int size = XMLUtils.getSize(element,"var");
		for (int i = 0; i < size; i++)
		{
			taqlVars.add(new UnifiableVariable(XMLUtils.getTextValue(element,"var",i)));
		}
		return new UnifiableListVar(taqlVars);	
	}
	
	/**
	 * Return a SQL query string representation of this Clause, given the input variables.
	 * @param inputs UnifiableList of input terms
	 * @param constraints constraints to be applied
	 * @return the SQL query string
	 */
	public String getInstantiationQuery(UnifiableList inputs, InstantiationConstraint []constraints)
	{
		/*
		 * Example of the generated form:
SELECT DISTINCT q.x 
FROM 
precond_func1 AS q1, 
precond_func2 AS q2 
WHERE 
q2.x=USER_N_INPUT_1 
AND q2.y=q1.x
		 */
		UnifiableListVar outspecVars = outSpec.getArguments();
		// An arity mismatch ends the whole JVM rather than throwing.
		if (outspecVars.size() != inputs.size())
		{
			System.err.println("Mismatch of arity in Clause.getInstantiationQuery(): "
				+ outspecVars + " -- " + inputs);
			System.exit(-1);
		}
		//Get all the setup for the query underway.  We don't want to modify this.preconditions.
		List<Precondition> precondCopy = new LinkedList<Precondition>();
		for (int i = 0; i < this.preconditions.size(); i++) {
			precondCopy.add(this.preconditions.get(i).duplicate());
		}	
		//Add "precond_" prefix to each functor's name (table name).
		for (int i = 0; i < precondCopy.size(); i++) {
			// A functor "rel" becomes table name "precond_rel".
			precondCopy.get(i).setFunctor
				(new UnifiableConstant(sqlPreconditionTablePrefix + precondCopy.get(i).getFunctor().getValue()));
		}
		// A table name used more than once gets numbered aliases. Two uses of "precond_rel" become
		// "precond_rel1" and "precond_rel2". A name used only once gets no alias.
		Hashtable<Precondition,String> dupeFunctorName = new Hashtable<Precondition,String>();
		for (int i = 0; i < precondCopy.size(); i++) {
			String functor = precondCopy.get(i).getFunctor().getValue();
			//check to see if functor is a duplicate
			List<Precondition> dupes = getDuplicateFunctorPreconditions(functor,precondCopy,dupeFunctorName);
			if (dupes.size() > 1) {//Ie, there are duplicates of this functor
				for (int j = 0; j < dupes.size(); j++) {					
					//add to dupeFunctorName hashtable 
					dupeFunctorName.put(dupes.get(j), functor+(j+1));
				}
			}
		}
		
		//Unify remaining variables (non-UnifiableConstant inputValues).
		Bindings sqlBindings = Unification.unify(outspecVars, inputs);
		for (int i = 0; i < precondCopy.size(); i++) {
			Precondition precond = precondCopy.get(i);
			String precondSQLTableName;
			if (dupeFunctorName.get(precond) == null)
			{
				precondSQLTableName = precond.getFunctor().getValue();
			} else {
				precondSQLTableName = dupeFunctorName.get(precond);				
			}
			//Now go through the Args, replacing the variables with SQLSelectVarField objects.
			//The exceptions to this are when the variables are already bound.
			UnifiableListVar arguments = precond.getArguments();
			for (int j = 0; j < arguments.size(); j++) {
				UnifiableVariable arg = arguments.get(j);
				// The first occurrence of an unbound variable becomes the column at that position,
				// such as q1.x. Later occurrences dereference to that same field, which yields the
				// join conditions in WHERE.
				if (sqlBindings.dereference(arg).equals(arg)) 
				{
					//arg is still unbound.
					//Table name, short field name
					//Replace actual variables with SQLSelectVarFields
					sqlBindings = Unification.unify(arg, 
						new SQLSelectVarField(precondSQLTableName,this.getFieldByIndex(j)), sqlBindings);
				}
			}
		}

		//The select list is found in TEMPSPEC.	
		UnifiableListVar tempspecVars = tempSpec.getArguments();
		
		
		
		//--------------------------------------- Handle SELECT clause
		String selectClause = "SELECT DISTINCT ";
		// Every TEMPSPEC variable must be bound to a SQLSelectElement by now, through OUTSPEC or a
		// precondition. Otherwise the cast fails.
		for (int i = 0; i < tempspecVars.size(); i++) {
			selectClause += (
					(SQLSelectElement)sqlBindings.dereference(tempspecVars.get(i)))
					.getSQLSelectString();
			if (i < (tempspecVars.size() - 1))
			{
				selectClause += ",";
			}
		}
		
		//--------------------------------------- Handle FROM clause
		String fromClause = "";
		for (int i = 0; i < precondCopy.size(); i++) {
			Precondition precond = precondCopy.get(i);
			if (dupeFunctorName.get(precond) == null)
			{
				fromClause += precond.getFunctor();
			} else 
			{
				fromClause += precond.getFunctor() + " AS " + dupeFunctorName.get(precond);
				//Because some functors will have been changed if duplicates, need to reset.
				precond.setFunctor(new UnifiableConstant(dupeFunctorName.get(precond)));
			}
			if (i < (precondCopy.size() - 1)) 
			{
				fromClause += ",";
			}
		}		
		// With no preconditions the query has no FROM part.
		if (!fromClause.equals(""))
		{
			fromClause = " FROM " + fromClause;
		}
		
		
		//--------------------------------------- Handle WHERE clause
		String whereClause = "";
		if (precondCopy != null && precondCopy.size() > 0)
		{
			for (int i = 0; i < precondCopy.size(); i++) {
				Precondition precond = precondCopy.get(i);
				//For all the ARGS which are SQLSelectVar Fields, they need to be have their
				//values specified in the where clause. p.y=q.x etc.
				//If there are none, then skip.
				List<String> precondWhereClauses = new LinkedList<String>();
				UnifiableListVar arguments = precond.getArguments();
				for (int j = 0; j < arguments.size(); j++) {
					String leftSide = precond.getFunctor().getValue() + "." + this.getFieldByIndex(j);
					String rightSide = ((SQLSelectElement)sqlBindings.dereference(
						arguments.get(j))).getSQLSelectString();
					// An argument whose binding is its own field, the first occurrence, would only
					// compare a column with itself, so it is skipped.
					if (!leftSide.equals(rightSide))
					{
						precondWhereClauses.add(leftSide + " = " + rightSide);
					}
				}
				String precondWhereClause = "";
				for (int j = 0; j < precondWhereClauses.size(); j++) {
					precondWhereClause += precondWhereClauses.get(j);
					if (j < precondWhereClauses.size() - 1)
						precondWhereClause += " AND ";
				}
				if (!precondWhereClause.equals("")) 
				{
					if (!whereClause.equals("")) 
						whereClause += " AND ";
					whereClause += precondWhereClause;
				}
			}
		}
		
		//Exclude results sharing a root with any of the inputs.
		String noSharedOrthoClause = "";
		// Adds one isNotShareRoot term for each TAQL variable and input pair. Two TAQL variables
		// and three inputs give six terms joined by AND. Inputs must be Lexemes here.
		for (int i = 0; i < tempSpecArgumentQueryableLexemes.size(); i++) {
			for (int j = 0; j < inputs.size(); j++) {
				Lexeme schemaInputLexeme = (Lexeme)inputs.get(j);
				noSharedOrthoClause += 
					"isNotShareRoot(getWordFormByLexeme(" 
					+ 
					((SQLSelectElement)sqlBindings.dereference(
						tempSpecArgumentQueryableLexemes.get(i))).getSQLSelectString() 
					+ 
					"),getWordFormByLexeme(" +  schemaInputLexeme.getSQLSelectString() + "))";
				if (j < inputs.size() - 1)
				{
					noSharedOrthoClause += " AND ";
				}
			}
			if (i < tempSpecArgumentQueryableLexemes.size() - 1)
			{
				noSharedOrthoClause += " AND ";
			}
		}
		if (!noSharedOrthoClause.equals("")) 
		{
			if (!whereClause.equals("")) 
			{
				whereClause += " AND ";
			}
			whereClause += noSharedOrthoClause;
		}
		
		/*----------------------------------------- Add final constraints 
		 * ambiguity,
		 * familiarity scores
		 */
		if (constraints != null && constraints.length > 0) 
		{
			List<SQLSelectElement> taqlSSEs = new LinkedList<SQLSelectElement>();
			for (int i = 0; i < tempSpecArgumentQueryableLexemes.size(); i++)
			{
				taqlSSEs.add((SQLSelectElement)sqlBindings.dereference(
						tempSpecArgumentQueryableLexemes.get(i)));
			}
			for (int i = 0; i < constraints.length; i++) {
				String constraintClause = constraints[i].getSQLConstraint(this,taqlSSEs);
				if (constraintClause != null && !constraintClause.equals(""))
				{
					if (!whereClause.equals("")) 
					{
						whereClause += " AND ";
					}
					whereClause += constraintClause;
				}
			}
		}
		
		
		// WHERE is added only when at least one condition exists.
		if (!whereClause.equals(""))
		{
			whereClause = " WHERE " + whereClause;
		}
		
		return selectClause + fromClause + whereClause;
	}

	/**
	 * Maps an argument position to column x, y, z or w. Position 4 or above prints a message and
	 * returns "error", which is not a valid column.
	 */
	private String getFieldByIndex(int index) {
		switch(index) {
		case 0:
			return "x";
		case 1:
			return "y";
		case 2:
			return "z";
		case 3:
			return "w";
		default:
			System.err.println("Clause.getFieldByIndex(int) unhandled argument index: " + index);
			return "error";
		}

	}
	
	/**
	 * Run the query returned by getInstantiationQuery(inputs, constraints), 
	 * then return as a List of List of Keywords.
	 * @param input input terms
	 * @param constraints constraints to be applied
	 * @return results tuples from db
	 */
	public List<List<Keyword>> getClauseInstantiations(UnifiableList input, InstantiationConstraint [] constraints)
	{
		// Every input node must be a JokeGraphNodeKeyword. Only its Keyword goes into the query.
		List<Keyword> inputLex = new LinkedList<Keyword>();
		Iterator<? extends Unifiable> nodes = input.getIterator();
		while (nodes.hasNext()) {
			inputLex.add(((JokeGraphNodeKeyword)nodes.next()).getKeyword());
		}
		String query = this.getInstantiationQuery(new UnifiableList(inputLex), constraints);
		return SQLUtils.getListNKeywordListFromQuery(this.getTempSpec().getArity(), query);
	}
	
	/**
	 * Joins the query of each clause with UNION. Inputs are passed as given, not unwrapped to
	 * Keywords. All clauses must share the first clause's TEMPSPEC arity. An empty list throws at
	 * clauses.get(0).
	 */
	public static List<List<Keyword>> getClauseInstantiationsCombined
	(List<Clause> clauses, UnifiableList input, InstantiationConstraint [] constraints)
	{
		String combinedQuery = "";
		for (int i = 0; i < clauses.size(); i++) {
			Clause clause = clauses.get(i);
			combinedQuery += clause.getInstantiationQuery(input, constraints);
			if (i < clauses.size() - 1)
			{
				combinedQuery += " UNION ";
			}
		}
		//get rid of any unused DISTINCT
		combinedQuery = combinedQuery.replaceAll(" DISTINCT", "");
		return SQLUtils.getListNKeywordListFromQuery
			(clauses.get(0).getTempSpec().getArity(), combinedQuery);
	}
}
