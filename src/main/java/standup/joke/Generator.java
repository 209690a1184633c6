package standup.joke;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

import standup.lexicon.Keyword;
import standup.lexicon.Lexeme;
import standup.lexicon.StructElement;
import standup.lexicon.WordForm;
import standup.lexicon.WordString;
import standup.lexicon.WordStruct;
import standup.sql.SQLAccessors;
import standup.sql.SQLSchemaRow;
import standup.sql.SQLUtils;
import standup.unify.Bindings;
import standup.unify.Unifiable;
import standup.unify.UnifiableCompound;
import standup.unify.UnifiableConstant;
import standup.unify.UnifiableList;
import standup.unify.UnifiableListVar;
import standup.unify.UnifiableVariable;
import standup.unify.Unification;
import standup.utils.PhonemeTools;
import standup.utils.Utils;
import standup.xml.XMLUtils;

/**
 * This class represents generator-specific resources.
 * This includes the set of schemas, the set of templates,
 * the set of function clauses, and some logic for controlling
 * these resources.
 * 
 */
public class Generator
{
   /** The set of possible joke types */
	private JokeTypeSet types;
   /** The "master" (default) joke type */
	private String masterType;
   /** Contains the set of available schemas, indexed by (string) label */
	private Hashtable<String, Schema> schemas;
   /** Contains the list of available templates */
	private List<Template> templates;
   /** Contains the list of available function clauses */
	private List<Clause> clauses;
	
   /** Maps from schema name to a flag denoting where the schema's exclusion table has been set up */
	private Hashtable<String, Boolean> exclusionTableSetupFlag;

   /**
    * Constructs a Generator from the default joke resources file.
    */
	public Generator() throws GeneratorException
	{
		// The path is resolved from the classpath root.
		this(Generator.class.getResource("/standup/resources/xml/jokeresources.xml"));
	}
	
	/**
	 * Constructs a set Generator from the given XML file
	 * @param url the URL where the XML file is located
	 */
	public Generator(URL url) throws GeneratorException
	{
		// Load the resources, then flag schema exclusion tables as non-existant
		initResources(url);
		// Must follow initResources, because the flags are keyed by the labels of the schemas just
		// loaded.
		resetExclusionTableSetupFlags();
	}

	private void initResources(URL url) throws GeneratorException
	{
		// Read the names of the individual resource files from the root element.
		Element doc = XMLUtils.parseXML(url).getDocumentElement();
		types = readJokeTypes(XMLUtils.getTextValue(doc, "joketypefile"));
		masterType = XMLUtils.getTextValue(doc, "mastertype");
		templates = readTemplates(XMLUtils.getTextValue(doc, "templatefile"));
		clauses = readClauses(XMLUtils.getTextValue(doc, "clausefile"));
		schemas = readSchemas(XMLUtils.getTextValue(doc, "schemafile"));
	}
	/**
	 * Reads the joke type file named in the default resources file and
	 * returns a JokeTypeSet containing its values. This allows other
	 * classes to preview the joke types without loading the rest of the
	 * resources.
	 */static JokeTypeSet peekAtJokeTypes()
	{
		// Locate the default resources file
		URL settingsFile = Generator.class.getResource("/standup/resources/xml/jokeresources.xml");
		// Parse the XML resources file
		Element doc = XMLUtils.parseXML(settingsFile).getDocumentElement();
		// And finally, read the file containing the joke types
      return readJokeTypes(XMLUtils.getTextValue(doc, "joketypefile"));
	}
	/**
	 * Returns the labels of the schemas named in the default resources
	 * file, or null if the schema file could not be read.
	 */static String[] peekAtSchemaLabels()
	{
      try
      {
         // Locate the default resources file
         URL settingsFile = Generator.class.getResource("/standup/resources/xml/jokeresources.xml");
         // Parse the XML resources file
         Element doc = XMLUtils.parseXML(settingsFile).getDocumentElement();
         // And finally, read the file containing a list of all schemas
         Hashtable<String, Schema> tempSchemas = readSchemas(XMLUtils.getTextValue(doc, "schemafile"));
         return tempSchemas.keySet().toArray(new String[tempSchemas.keySet().size()]);
      }
      catch (GeneratorException exc)
      {
         // null here means the schema file could not be loaded, for example because of a duplicate
         // label. Callers must check for it.
         return null;
      }
	}
	
	/******************************************************************\
 |*                                                                  *|
 |*                        VARIOUS I/O ROUTINES                      *|
 |*                                                                  *|
 \******************************************************************/
	/**
	 * Reads the specified file (in the standup/resources/xml directory
	 * of the jar file or development folder) containing the collection
	 * of function clauses.
	 */private static List<Clause> readClauses(String filename)
	{
		// Every resource file name is resolved inside /standup/resources/xml on the classpath.
		URL url = Generator.class.getResource("/standup/resources/xml/"+filename);
		Element doc = XMLUtils.parseXML(url).getDocumentElement();
		List<Clause> clauses = new LinkedList<Clause>();
		int size = XMLUtils.getSize(doc, "clause");
		System.out.print("Reading output specification function clauses: ");
		int ii = 0;
		for (ii = 0; ii < size; ii++)
		{
			Clause cc = new Clause(XMLUtils.getElement(doc, "clause", ii));
			clauses.add(cc);
			System.out.print(cc);
			// A comma separates the items, with none after the last one.
			if (ii<size-1)
				System.out.println(",");
		}
		// After the loop, ii equals size, so this is the number of clauses read.
		System.out.println("... Total of "+ii+" clauses.");
		return clauses;
	}

	private static JokeTypeSet readJokeTypes(String filename)
	{
		URL url = Generator.class.getResource("/standup/resources/xml/"+filename);
		return JokeTypeSet.load(url);
	}
	/**
	 * Reads the specified file (in the standup/resources/xml directory
	 * of the jar file or development folder) containing the collection
	 * of SENTENCE TEMPLATES.
	 */private static List<Template> readTemplates(String filename)
	{
		URL url = Generator.class.getResource("/standup/resources/xml/"+filename);
		Element doc = XMLUtils.parseXML(url).getDocumentElement();
		List<Template> templates = new LinkedList<Template>();
		int size = XMLUtils.getSize(doc, "template");
		System.out.print("Reading templates: ");
		int ii = 0;
		for (ii = 0; ii < size; ii++)
		{
			Template tt = Template.readXML(XMLUtils.getElement(doc, "template", ii));
			templates.add(tt);
			System.out.print(tt);
			if (ii<size-1)
				System.out.println(",");
		}
		System.out.println("... Total of "+ii+" templates.");
		return templates;
	}
	/**
	 * Loads and returns the collection of schemas as a Hashtable<String,Schema>
	 * that maps each schema name to a different Schema object.
	 * 
	 * @throws GeneratorException if a schema name occurs more than once
	 */private static Hashtable<String,Schema> readSchemas(String filename) throws GeneratorException
	{
		URL url = Generator.class.getResource("/standup/resources/xml/"+filename);
		Element doc = XMLUtils.parseXML(url).getDocumentElement();
		Hashtable<String,Schema> schemas = new Hashtable<String,Schema>();
		int size = XMLUtils.getSize(doc, "schema");
		System.out.print("Reading schemas: ");
		int ii = 0;
		for (ii = 0; ii < size; ii++)
		{
			Element schema = XMLUtils.getElement(doc, "schema", ii);
			String label = XMLUtils.getAttribute(schema, "name");
			// Schema labels must be unique. The first duplicate aborts loading with a
			// GeneratorException.
			if (schemas.containsKey(label))
				throw new GeneratorException("Duplicate name in schema file: "+label);
			schemas.put(label, Schema.readXML(schema));
			System.out.print(label);
			if (ii<size-1)
				System.out.println(",");
		}
		System.out.println("... Total of "+ii+" schemas.");
		return schemas;
	}

	/**
	 * Returns a reference to the <tt>Schema</tt> object associated with the
	 * specified label.
	 */public Schema getSchema(String label)
	{
		return schemas.get(label);
	}

	/**
	 * Returns the set of schema labels (there is one label per
	 * schema).
	 */public Set<String> getSchemaLabels()
	{
		// Hashtable.keySet is backed by the table, so removing labels from the returned set also
		// removes their schemas.
		return schemas.keySet();
	}

	public JokeTypeSet getJokeTypes()
	{
		return types;
	}

	public JokeType getMasterJokeType()
	{
		// Looks up the type named by the "mastertype" entry of the resources file.
		return types.getJokeType(masterType);
	}
	

	/******************************************************************\
 |*                                                                  *|
 |*                        GENERATION ROUTINES                       *|
 |*                                                                  *|
 \******************************************************************/

	/**
	 * This method is the top-level routine for generating
	 * a single joke. Random schema/template pairs allowed by the
	 * constraints are tried in turn; for each schema, valid
	 * instantiations are tried until one of them yields a joke
	 * structure.
	 * 
	 * @param newJokeID the ID for the new joke
	 * @param constraints the constraints the joke must satisfy
	 * @return the new joke, or null if none could be generated
	 */public JokeStructure generateJoke(String newJokeID, JokeConstraints constraints)
	{
		try
		{
			// Select a random schema/template pair
			List<SchemaTemplatePair> schemaTemplatePairs = constraints.getSchemaTemplatePairs(getMasterJokeType());
			// removeRandom takes each pair out of the list, so each schema/template pair is tried
			// at most once. When the list is empty, null is returned.
			while (!schemaTemplatePairs.isEmpty())
			{
				SchemaTemplatePair stp = Utils.removeRandom(schemaTemplatePairs);
				Schema schema = getSchema(stp.getSchemaLabel());
				SQLSchemaRow schemaRow;
				// Obtain an instantiation; we will *only* terminate
				// if we find a suitable instantiation, or if none exist
				while ((schemaRow = schema.getValidInstantiation(constraints)) != null)
				{
					// Now that we have an instantiation, try to create
					// the joke data structure for it.
					List<Keyword> lexElements = schemaRow.getLexElements();
					double phonSimValue = schemaRow.getPhonSimValue();
					JokeStructure j = generateJokeStructure(newJokeID, schema, lexElements, stp.getQuestionTemplateFunctors(), stp.getAnswerTemplateFunctors(), phonSimValue, constraints);
					if (j != null)
					{
						return j;
					}
					System.err.println("I failed to create a JokeStructure for Schema="+schema+", instantiations="+lexElements+", qTemplate="+stp.getQuestionTemplateFunctors()+", aTemplate="+stp.getAnswerTemplateFunctors());
				}
				// If we get here, all instantiations for this schema
				// have been explored without a joke being generated.
				// Time to get a new schema (if still available).
			}
		}
		catch (Exception e)
		{
			// Any exception ends the search for all remaining pairs, and null is returned.
			e.printStackTrace();
		}
		return null;
	}

	private JokeStructure generateJokeStructure(String newJokeID, Schema schema, List<Keyword> lex, List<String> templatesQuestion, List<String> templatesAnswer, double phonSimValue, JokeConstraints constraints)
	{
		// A mapping that allows us to obtain the keyword binding
		// that corresponds to a variable
		Bindings bindings0 = schema.getKeywordBindings(lex);
		// Construct the joke graph for this schema instantiation
		JokeGraph jokeGraph = new JokeGraph(schema, bindings0);
		// Construct the OSF for the question/initiation in this schema
		List<UnifiableCompound> osfQuestion = schema.instantiateOSFQuestion(bindings0);
		// Construct the OSF for the answer/response in this schema
		List<UnifiableCompound> osfAnswer = schema.instantiateOSFAnswer(bindings0);
		// Try random question templates until one of them, together
		// with some answer template, can be generated.
		List<String> tq = Utils.copyList(templatesQuestion);
		QQ: while (!tq.isEmpty())
		{
			String templateQuestion = Utils.removeRandom(tq);
			// Each question template works on its own copy of the graph. Clause and template nodes
			// added by a failed attempt therefore never reach the next attempt.
			JokeGraph jokeGraphCopy1 = jokeGraph.copy();
			WordStruct structQuestion = surfaceGenerate(osfQuestion, templateQuestion, jokeGraphCopy1, constraints);
			if (structQuestion != null)
			{
				// Now try random answer templates; if none of them
				// works, move on to the next question template.
				List<String> ta = Utils.copyList(templatesAnswer);
				// This loop exits only by returning a joke or by moving on to the next question
				// template once the answer list is empty.
				AA: while (true)
				{
					if (ta.isEmpty())
					{
						continue QQ;
					}
					String templateAnswer = Utils.removeRandom(ta);
					// Answer attempts start from a copy of the graph after the question succeeded.
					// jokeGraphCopy2 therefore holds both parts and goes into the JokeStructure.
					JokeGraph jokeGraphCopy2 = jokeGraphCopy1.copy();
					WordStruct structAnswer = surfaceGenerate(osfAnswer, templateAnswer, jokeGraphCopy2, constraints);
					if (structAnswer != null)
					{
			         return new JokeStructure(newJokeID, schema.getLabel(), templateQuestion, templateAnswer, structQuestion, structAnswer, jokeGraphCopy2, phonSimValue);
					}
				}
			}
		}
		return null;
	}

	private WordStruct surfaceGenerate(List<UnifiableCompound> outputSpecificationFunction, String template, JokeGraph jokeGraph, JokeConstraints constraints)
	{
		List<UnifiableCompound> tempSpec = obtainTemplateSpecifiers(outputSpecificationFunction, jokeGraph, constraints);
		if (tempSpec != null)
		{
			Unifiable templateFunctor;
			// A template name that Unification treats as a variable becomes a variable functor,
			// which can unify with the header of any template of matching shape.
			if (Unification.isVariableString(template))
				templateFunctor = new UnifiableVariable(template);
			else
				templateFunctor = new UnifiableConstant(template);
			// A top-level template has no parent and is child number 0.
			return templateFill(new UnifiableCompound(templateFunctor, tempSpec), null, 0, jokeGraph);
		}
		// Failure case occurs when the template cannot be
		// fulfilled for the given set of OSFs
		return null;
	}

	/**
	 * Obtains a template specifier for each of the given output
	 * specification functions, updating the joke graph along the way.
	 * 
	 * @return the list of template specifiers, or null if any OSF
	 * cannot be fulfilled
	 */
	private List<UnifiableCompound> obtainTemplateSpecifiers(List<UnifiableCompound> osfs, JokeGraph jokeGraph, JokeConstraints constraints)
	{
		// obtainTemplateSpecifier returns null if an OSF is unfulfillable
		List<UnifiableCompound> result = new LinkedList<UnifiableCompound>();
		// All or nothing: the first OSF that cannot be fulfilled makes the whole list null. Graph
		// updates made by earlier OSFs stay in place, which is why callers pass a copy of the
		// graph.
		for (int ii=0;ii<osfs.size();ii++)
		{
			UnifiableCompound osf = osfs.get(ii);
			UnifiableCompound tempSpec = obtainTemplateSpecifier(osf, jokeGraph, constraints);
			// Failure case occurs when the template cannot be
			// fulfilled for the given set of OSFs
			if (tempSpec == null)
				return null;
			result.add(tempSpec);
		}
		return result;
	}
	/**
	 * Picks a random clause whose out-spec is compatible with the given
	 * OSF and which has at least one instantiation, chooses a random
	 * instantiation of it, updates the joke graph with the clause and
	 * returns the instantiated template specifier.
	 * 
	 * @param osf the (sub-)OSF whose main functor we use to search a relevant clause
	 * @return the template specifier, or null if no clause can be instantiated
	 */
	private UnifiableCompound obtainTemplateSpecifier(UnifiableCompound osf, JokeGraph jokeGraph, JokeConstraints constraints)
	{
		// getCompatibleClauses builds a new list, so removing from it does not affect the clauses
		// field.
		List<Clause> compatibleClauses = getCompatibleClauses(osf.getFunctor(), osf.getArity());
		Clause clause;
		List<List<Keyword>> lexs;
		do
		{
			if (compatibleClauses.isEmpty())
			{
				return null;
			}
			clause = Utils.removeRandom(compatibleClauses);
			// Clauses with null or empty instantiation lists are dropped and another is tried.
			// Each compatible clause is tried at most once, because removeRandom takes it out of
			// the fresh list.
			lexs = clause.getClauseInstantiations(osf.getArguments(), constraints.getInstantiationConstraints());
		} while ((lexs == null) || (lexs.isEmpty()));
		// Pick a random instantiation of the chosen clause
		List<Keyword> lex = Utils.removeRandom(lexs);
	
		Bindings bindings = clause.getBindings(osf.getArguments(), new UnifiableList(lex));
		// The graph is updated with this clause before the template specifier is instantiated from
		// the same bindings.
		jokeGraph.update(clause, bindings);
		return clause.instantiateTempSpec(bindings);
	}

	public List<Clause> getCompatibleClauses(Unifiable func, int arity)
	{
		List<Clause> compatible = new LinkedList<Clause>();
		Iterator<Clause> iteratorClauses = clauses.iterator();
		Clause clause;
		while (iteratorClauses.hasNext())
		{
			clause = iteratorClauses.next();
			UnifiableCompound outSpec = clause.getOutSpec();
			// The out-spec functor must unify and the arity must match
			if ((Unification.unify(outSpec.getFunctor(), func).isFailure() == false) && (outSpec.getArity() == arity))
			{
				compatible.add(clause);
			}
		}
		return compatible;
	}

	/**
	 * Retrieves the templates matching the given templateSpecifier,
	 * selects a random one, and elaborates its body, adding the
	 * template to the joke graph.
	 * 
	 * @param templateSpecifier the TemplateSpecifier (functor and arguments) for the output phrase
	 * @param parentTemplateNodeID the ID string for the parent template (possibly null)
	 * @param childNumber the number of this template in its parent's arguments list
	 * @param jokeGraph the joke graph structure that we add this template to
	 * @return the generated WordStruct, or null if no template matches
	 */private WordStruct templateFill(UnifiableCompound templateSpecifier, String parentTemplateNodeID, int childNumber, JokeGraph jokeGraph)
	{
		List<Template> compatibleTemplates = getCompatibleTemplates(templateSpecifier);
		if (!compatibleTemplates.isEmpty())
		{
			// Pick a random applicable template, unify its header with the
			// specifier and elaborate the dereferenced body.
			Template template = Utils.getRandom(compatibleTemplates);
			// getCompatibleTemplates already checked that this unification succeeds. getRandom
			// does not remove the template, so the same template may be chosen again elsewhere.
			Bindings bindings = Unification.unify(templateSpecifier, template.getHeader());
			// The dereferenced body is cast to UnifiableList, so every template body must be a
			// list.
			return elaborateBody((UnifiableList)bindings.dereference(template.getBody()), parentTemplateNodeID, childNumber, template.getLabel(), jokeGraph);
		}
		// No compatible template
		return null;
	}
	
	private List<Template> getCompatibleTemplates(UnifiableCompound templateSpecifier)
	{
		List<Template> ct = new LinkedList<Template>();
		for (int ii = 0; ii < templates.size(); ii++)
		{
			Bindings bindings = Unification.unify(templateSpecifier, templates.get(ii).getHeader());
			if (bindings.isFailure() == false)
			{
				ct.add(templates.get(ii));
			}
		}
		return ct;
	}
	/**
	 * Constructs an actual phrase from the body of a template.
	 * Nested template specifiers are filled recursively, keyword nodes
	 * are linked to the template node, and constants (including the
	 * special "@" article) are verbalized.
	 */private WordStruct elaborateBody(UnifiableList templateBody, String parentTemplateNodeID, int childNumber, String templateLabel, JokeGraph jokeGraph)
	{
		List<StructElement> wordStructElements = new LinkedList<StructElement>();
		int bodySize = templateBody.size();
		int myOwnTemplateChildrenCounter = 0;
		Unifiable bodyPart;
		// The template node is added before its body is elaborated, so that children can name it
		// as their parent.
		String templateNodeID = jokeGraph.addTemplateNode(parentTemplateNodeID, templateLabel, childNumber);
		for (int ii = 0; ii < bodySize; ii++)
		{
			bodyPart = templateBody.get(ii);
			if (bodyPart instanceof UnifiableCompound)
			{
				wordStructElements.add(elaborateTemplateItem(templateNodeID, myOwnTemplateChildrenCounter, (UnifiableCompound)bodyPart, jokeGraph));
				// Regardless of success, each child gets its own number
				myOwnTemplateChildrenCounter++;
			}
			else if (bodyPart instanceof JokeGraphNodeKeyword)
			{
				wordStructElements.add(elaborateTemplateItem(templateNodeID, myOwnTemplateChildrenCounter, templateLabel, (JokeGraphNodeKeyword)bodyPart, jokeGraph));
				myOwnTemplateChildrenCounter++;
			}
			else if (bodyPart instanceof UnifiableConstant)
			{
				// A constant gets the next body element as lookahead, which "@" needs to choose
				// its article. The last element gets null.
				if (ii < bodySize-1)
					wordStructElements.add(elaborateTemplateItem((UnifiableConstant)bodyPart, templateBody.get(ii+1), jokeGraph));
				else
					wordStructElements.add(elaborateTemplateItem((UnifiableConstant)bodyPart, null, jokeGraph));
			}
			else
			{
				System.err.println("Generator.elaborateBody encountered illegal bodyPart:"+bodyPart);
				// Don't add anything - the object may not even be a StructElement
			}
		}
		return new WordStruct(templateNodeID, wordStructElements);
	}
	
	private StructElement elaborateTemplateItem(String parentTemplateNodeID, int childNumber, UnifiableCompound templateSpec, JokeGraph jokeGraph)
	{
		return templateFill(templateSpec, parentTemplateNodeID, childNumber, jokeGraph);
	}

	/**
	 * Takes a JokeGraphNodeKeyword that has been selected and constructs a
	 * template -> keyword edge for it.  The parent must already be in
	 * the joke graph.
	 * 
	 * @param parentTemplateNodeID the ID for the parent (Template type) node
	 * @param childNumber the number of this child node within the parent's set of items
	 * @param templateLabel the label of the parent template
	 * @param nodeLex the keyword node we're adding to the graph
	 * @param jokeGraph the graph of the joke we're manipulating
	 */private StructElement elaborateTemplateItem(String parentTemplateNodeID, int childNumber, String templateLabel,  JokeGraphNodeKeyword nodeLex, JokeGraph jokeGraph)
	{
		JokeGraphNode nodeParent = jokeGraph.getNode(parentTemplateNodeID);
		// The edge name carries the child position, so several keywords under one template get
		// distinct edge names.
		jokeGraph.addEdge("elaborateTemplate_"+childNumber, nodeParent, nodeLex, SourceProcess.TEMPLATE, templateLabel);
		List<Keyword> seqElementList = new LinkedList<Keyword>();
		seqElementList.add(nodeLex.getKeyword());
		// The returned structure shares the ID of the keyword node.
		return new WordStruct(nodeLex.getID(), seqElementList);
	}
	/**
	 * Verbalizes a template constant. The special constant "@" becomes
	 * "a" or "an" (or nothing) depending on the element that follows it;
	 * any other constant is output as is.
	 * 
	 * @param bString the constant to verbalize
	 * @param bsuccNODE the following body element, or null if there is none
	 */private StructElement elaborateTemplateItem(UnifiableConstant bString, Unifiable bsuccNODE, JokeGraph jokeGraph)
	{
		if (bString.getValue().equals("@"))
		{
			if (bsuccNODE != null)
			{
				// Figure out which word to use, "a" or "an"?
				if (bsuccNODE instanceof JokeGraphNodeKeyword)
				{
					Keyword bsucc = ((JokeGraphNodeKeyword)bsuccNODE).getKeyword();
					if (bsucc instanceof Lexeme)
					{
						// Nouns ending in "ing" get no article
						if (((Lexeme)bsucc).getPartOfSpeech().isNoun()
								&& ((Lexeme)bsucc).getSpelling().toString().endsWith("ing"))
						{
							// An empty WordString is returned instead of no element, so every body
							// part still adds exactly one element.
							return new WordString("");
						}
						else if (PhonemeTools.startsWithVowel(
								  SQLAccessors.getStresslessPronunciation(SQLAccessors.getPronunciationByLexeme(((Lexeme)bsucc).getID()))
								))
						{
							return new WordString("an");
						}
						else
							return new WordString("a");
					}
					else if (bsucc instanceof WordForm)
					{
						if (PhonemeTools.startsWithVowel(
								  SQLAccessors.getStresslessPronunciation(SQLAccessors.getPronunciationByWordForm(((WordForm)bsucc).getID()))
								))
						{
							return new WordString("an");
						}
						else
							return new WordString("a");
					}
					else if (bsucc instanceof WordString)
					{
						// Empty strings default to "a"
						if (((WordString)bsucc).getString().length() > 0)
						{
							// Only WordString keywords are judged by their first written
							// character.
							switch (((WordString)bsucc).getString().charAt(0))
							{
								case 'a':
								case 'e':
								case 'i':
								case 'o':
								case 'u':
									return new WordString("an");
								default:
									return new WordString("a");
							}
						}
						else
							return new WordString("a");
					}
					// Only reached for unknown keyword types
					System.err.println("Strange! @ in template precedes a JokeGraphNodeLex, but its LexSequence does not contain a lexeme/wordform!?");
				}
				else
					System.err.println("Generator.elaborateTemplateItem: '@' in template not preceding a JokeGraphNodeLex.");
			}
			else
				System.err.println("Strange! @ in template preceding a null element");
		}
		// Otherwise, output the constant as is
		return new WordString(bString.getValue());
	}
	
	
	
	/******************************************************************\
 |*                                                                  *|
 |*                         STP-GENERATION ROUTINES                  *|
 |*                                                                  *|
 \******************************************************************/

	/**
	 * Same as <tt>doSTPFiltering(schema, 0.0f, 1.0f)</tt>.
	 */public void doSTPFiltering(Schema schema)
	{
		doSTPFiltering(schema, 0.0f, 1.0f);
	}
	/**
	 * Goes through the rows of the schema's table whose fs lies within
	 * the given range, computes the clause fscore of each row and writes
	 * an UPDATE statement setting fc for that row to an SQL file.
	 */public void doSTPFiltering(Schema schema, float minimumSchemaFScoreThreshold, float maximumSchemaFScoreThreshold)
	{
		// The file name holds the schema label and both thresholds, so each range gets its own
		// file. For example, thresholds 0.0f and 1.0f end the name with "_0.0_1.0.sql". The file
		// and the statement, with its result set, are closed on an error too.
		try (OutputStream fout = new FileOutputStream(new File("c:/step17_schemafilter_"+schema.getLabel()+"_"+minimumSchemaFScoreThreshold+"_"+maximumSchemaFScoreThreshold+".sql"));
			Statement st = SQLUtils.getCursorBasedStatement())
		{
			// Write the statements as UTF-8
			Writer out = new OutputStreamWriter(fout, "UTF-8");
			UnifiableListVar schemaVars = schema.getVariables();
			String schemaTablename = schema.getSQLTableName();
			String orderByClause = " ORDER BY ";
			List<UnifiableVariable> lexemeVarList = schema.getLexemeVariables().getVariableList();
			for (int ii=0; ii<lexemeVarList.size(); ii++)
			{
				orderByClause += lexemeVarList.get(ii).getLabel();
				if (ii < lexemeVarList.size()-1)
					orderByClause += ",";
			}
			// BETWEEN includes both ends, so rows with fs equal to either threshold are processed.
			String query = "SELECT * FROM "+schemaTablename+" WHERE fs BETWEEN "+minimumSchemaFScoreThreshold+" AND "+maximumSchemaFScoreThreshold+orderByClause;
			System.out.println("Executing query: "+query);
			ResultSet resultSet = st.executeQuery(query);
			int rowsProcessed = 0;
			while (resultSet.next())
			{
				// Go through the row, obtaining the values for the columns
				// corresponding to the variables.
				List<Keyword> varResult = new LinkedList<Keyword>();
				for (int ii=0;ii<schemaVars.size();ii++)
				{
					String res = resultSet.getString(schemaVars.get(ii).getLabel());
					varResult.add(Keyword.createKeyword(res));
				}
				float clauseFScore = getClauseFScore(schema, varResult);
				// A negative score, such as the -1 passed up from an OSF with no instantiations,
				// means no UPDATE is written for the row. The row is still counted in
				// rowsProcessed.
				if (clauseFScore >= 0.0f)
				{
					// Emit an UPDATE statement setting fc for this row
					String updateStmt = "UPDATE "+schemaTablename+" SET fc = "+clauseFScore+" WHERE ";
					// The WHERE clause matches every schema variable, not only the lexeme
					// variables. This picks out the row by its full instantiation, using each
					// keyword's SQL select form.
					for (int ii=0;ii<schema.getVariables().size();ii++)
					{
						updateStmt += schema.getVariables().get(ii)+"="+varResult.get(ii).getSQLSelectString();
						if (ii<schema.getVariables().size()-1)
							updateStmt += " AND ";
					}
					// Each statement is terminated by ";" and a CRLF line ending.
					out.write(updateStmt+";\r\n");
				}
				rowsProcessed++;
			}
			System.out.println("Processed "+rowsProcessed+" rows of "+schemaTablename);
			resultSet.close();
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Computes the clause fscore for the given schema instantiation:
	 * (1) creates the keyword bindings; (2) uses them to get the OSF for
	 * the question; (3) returns the minimum over the OSF elements of the
	 * best fscore achievable by the compatible clauses.
	 */private float getClauseFScore(Schema schema, List<Keyword> lex)
	{
		// A mapping that allows us to obtain the keyword binding
		// that corresponds to a variable
		Bindings keys = schema.getKeywordBindings(lex);
		// Construct the OSF for the question/initiation in this schema
		List<UnifiableCompound> outSpecQuestion = schema.instantiateOSFQuestion(keys);
		// Take the minimum over the output specification functions
		float minimumFScoreFoundSoFar = Float.MAX_VALUE;
		for (int ii = 0; ii < outSpecQuestion.size(); ii++)
		{
			// A -1 from an OSF with no clause instantiations becomes the overall minimum. An empty
			// OSF list leaves Float.MAX_VALUE.
			float fscore = findMinMaxMinFScoreValueForOSF2(outSpecQuestion.get(ii));
			if (fscore < minimumFScoreFoundSoFar)
			{
				minimumFScoreFoundSoFar = fscore;
			}
		}
		return minimumFScoreFoundSoFar;
	}
	
	private float findMinMaxMinFScoreValueForOSF2(UnifiableCompound osf)
	{
		List<List<Keyword>> allClauseInstantiations = new LinkedList<List<Keyword>>();
		List<Clause> compatibleClauses = getCompatibleClauses(osf.getFunctor(), osf.getArity());
		try
		{
			// Passes null as the instantiation constraints. If the call throws a
			// NullPointerException, the list stays empty and the score for this OSF becomes -1.
			allClauseInstantiations.addAll(Clause.getClauseInstantiationsCombined(compatibleClauses, osf.getArguments(), null));
		}
		catch (java.lang.NullPointerException exc)
		{
			System.out.println("Found NullPointerException trying to call Generator.findMinMaxMinFScoreValueForOSF2("+osf+")");
		}
		// getClauseInstantiationsCombined returns the lexical
		// fillers for the in-specs of each of the given
		// clauses and the variables backing the osf.
		return findMaxMinFScoreValue(allClauseInstantiations);
	}
	
	/**
	 * Returns the maximum, over the given instantiations, of the minimum
	 * familiarity score of the lexemes in each instantiation, or -1 if
	 * the list is empty.
	 */float findMaxMinFScoreValue(List<List<Keyword>> instantiations)
	{
		// Stays at -1 when the list is empty. An instantiation with no Lexeme keeps
		// Float.MAX_VALUE as its minimum and so wins the maximum. For example, familiarity scores
		// [[0.3, 0.8], [0.5, 0.6]] give minima 0.3 and 0.5, so the result is 0.5.
		float maxFScoreFoundSoFar = -1.0f;
		// Iterate through the list of possible instantiations, and
		// return the highest of these.
		Iterator<List<Keyword>> iteratorInstantiations = instantiations.iterator();
		List<Keyword> instantiation;
		while (iteratorInstantiations.hasNext())
		{
			instantiation = iteratorInstantiations.next();
			float minInstantiationFScore = Float.MAX_VALUE;
			for (int jj = 0; jj < instantiation.size(); jj++)
			{
				Keyword lexElement = instantiation.get(jj);
				if (lexElement instanceof Lexeme)
				{
					float fscore = ((Lexeme)lexElement).getFamiliarityScore();
					if ((fscore < minInstantiationFScore))
						minInstantiationFScore = fscore;
				}
			}
			if (minInstantiationFScore > maxFScoreFoundSoFar)
			{
              maxFScoreFoundSoFar = minInstantiationFScore;
			}
		}
		return maxFScoreFoundSoFar;
	}
	
	/******************************************************************\
 |*                                                                  *|
 |*                       JOKE-EXCLUSION ROUTINES                    *|
 |*                                                                  *|
 \******************************************************************/

	/**
	 * Builds a temporary exclusion table for each of the Schemas in the
	 * set of resources, using the jokes in the given joke log.
	 * 
	 * @param jokelog the jokes to exclude
	 */public void setupExclusionTables(JokeSet jokelog)
	{
		// For each schema in the set of resources, make a table to
		// contain the exclusions
		String[] schemaLabels = getSchemaLabels().toArray(new String[getSchemaLabels().size()]);
		for (int ii=0;ii<schemaLabels.length;ii++)
			setupExclusionTable(jokelog, schemaLabels[ii]);
	}

	/**
	 * Flags all schemas' exclusion tables as not yet set up.
	 */public void resetExclusionTableSetupFlags()
	{
		// A new table is built with every schema flagged false. This forces all exclusion tables
		// to be rebuilt on the next setup.
		exclusionTableSetupFlag = new Hashtable<String,Boolean>();
		Iterator<String> iteratorSchemaLabels = getSchemaLabels().iterator();
		while (iteratorSchemaLabels.hasNext())
		{
			exclusionTableSetupFlag.put(iteratorSchemaLabels.next(), false);
		}
	}

	/**
	 * Builds a temporary exclusion table for the given Schema, named
	 * <tt>schema.getSQLTableName() + "_exclusions"</tt>, containing the
	 * instantiations of the jokes of this schema in the given joke log.
	 * Does nothing if the table has already been set up.
	 */public void setupExclusionTable(JokeSet jokelog, String schemaLabel)
	{
		// The flag is set to true only on the last line, after both statement batches have run, so
		// a setup interrupted before then is attempted again on the next call.
		// resetExclusionTableSetupFlags sets every known label back to false.
		if (exclusionTableSetupFlag.get(schemaLabel))
		{
			return;
		}
		Schema schema = getSchema(schemaLabel);
		List<String> statements = new ArrayList<String>();
		System.out.print("Setting up exclusion table for '"+schemaLabel+"'...");
		long time0;
		long time1;
		time0 = System.currentTimeMillis();
		statements.clear();
		String schemaTable = schema.getSQLTableName();
		String exclusionTable = schemaTable+"_exclusions";
		// Drop any old exclusion table first
		SQLUtils.executeArbitraryStatementQuietly("DROP TABLE "+exclusionTable);
		statements.add("CREATE TEMPORARY TABLE "+exclusionTable+" (id TEXT)");
		// The primary key allows each instid to appear only once in the exclusion table.
		statements.add("ALTER TABLE "+exclusionTable+" ADD CONSTRAINT "+exclusionTable+"_primarykey PRIMARY KEY (id)");
		SQLUtils.executeArbitraryStatements(statements);
		// Populate the exclusion table with all jokes of this schema.
		statements.clear();
		Iterator<JokeStructure> iteratorJokes = jokelog.getJokes(schemaLabel).getJokesAsSet().iterator();
		JokeStructure joke;
		while (iteratorJokes.hasNext())
		{
			joke = iteratorJokes.next();
			// One INSERT per logged joke of this schema, built from the schema instantiation
			// stored in the joke's graph.
			statements.add(getExclusionStatement(schema.getSQLTableName(), schema.getLexemeVariables(), joke.getGraph().getSchemaInstantiations()));
		}
		SQLUtils.executeArbitraryStatements(statements);
		time1 = System.currentTimeMillis();
		System.out.println("done! ("+Utils.getTimeString(time1 - time0)+")");
		exclusionTableSetupFlag.put(schemaLabel, true);
	}
	private String getExclusionStatement(String schemaTableName, UnifiableListVar lexemeVars, List<Keyword> instantiations)
	{
		String updateCommand =
			"INSERT INTO "+schemaTableName+"_exclusions "+
			"(SELECT instid FROM "+schemaTableName+
			" WHERE ";
		// Each lexeme variable is matched against the corresponding
		// lexeme ID of the instantiation.
		String[] oldJokeIDs = getIDs(instantiations);
		// getIDs keeps only Lexeme keywords, so the instantiation must contain exactly one Lexeme
		// per lexeme variable, in the same order.
		if (lexemeVars.size() != oldJokeIDs.length)
		{
			String excMsg = "Mismatch in variables list size: "+lexemeVars+" & [";
			for (int ii=0;ii<oldJokeIDs.length;ii++)
			{
				excMsg+=oldJokeIDs[ii];
				if (ii<oldJokeIDs.length-1)
					excMsg+=",";
			}
			excMsg+="]";
			System.err.println(excMsg);
			return null;
		}
		else
		{
			// Variables and IDs are paired by position. For example, lexeme variables [a, b] and
			// IDs ['x', 'y'] on table t give "INSERT INTO t_exclusions (SELECT instid FROM t WHERE
			// a='x' AND b='y')".
			for (int ii=0;ii<lexemeVars.size();ii++)
			{
				updateCommand+=lexemeVars.get(ii).getLabel()+"="+
							   oldJokeIDs[ii];
				if (ii<lexemeVars.size()-1)
					updateCommand+=" AND ";
			}
			updateCommand+=")";
		}
		return updateCommand;
	}
	private static String[] getIDs(List<Keyword> instantiations)
	{
		List<String> lexIDs = new ArrayList<String>();
		Iterator<Keyword> iteratorSchemaInstantiation = instantiations.iterator();
		while (iteratorSchemaInstantiation.hasNext())
		{
			Keyword lex = iteratorSchemaInstantiation.next();
			if (lex instanceof Lexeme)
				lexIDs.add("'"+((Lexeme)lex).getID()+"'");
		}
		return lexIDs.toArray(new String[lexIDs.size()]);
	}
}
