// Library calls that no window reaches, on the demo_user profile. Run it from the project folder
// (see README.md); it writes c:/step17_schemafilter_homophone_0.0_1.0.sql there.
import standup.authoring.*;
import standup.joke.*;
import standup.lexicon.*;
import standup.profiling.*;
import standup.symbol.*;

new java.io.File("c:").mkdir();
ProfileManager.initialize();
Backend backend = new BackendSQL();
ProfileManager.useProfile("demo_user", new Profileable[] { backend }, false);
Topic animals = backend.getLexicalComponents().getProfile().getRootTopic("animals");

// The topic dialog edits a copy of the topic: OK returns the copy, Cancel (then Yes) null.
Topic edited = new TopicBuilderJDialog(null).getTopic(new TopicMutable(animals));
System.out.println(edited == null ? "cancelled" : edited.prettyPrint());

// Clause-familiarity filtering of the schema "homophone": one UPDATE per scored row.
Generator generator = backend.getGenerator();
generator.doSTPFiltering(generator.getSchema("homophone"));

// The image files of the topic's concept in a symbol set.
System.out.println(animals.getImageFile(new SymbolType[] { SymbolType.LINE_DRAWING }));
/exit
