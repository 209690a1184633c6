package standup.joke;

import standup.lexicon.FClass;

/**
 * A pair of familiarity classes, one for the question and one for the answer.
 */
public class FLevel {
	
	
	private final FClass answerFClass;
	private final FClass questionFClass;
	private final String label;
	
	public FClass getAnswerFClass() {
		return answerFClass;
	}
	public FClass getQuestionFClass() {
		return questionFClass;
	}
	
	FLevel
	(
		String label,
		FClass questionFClass,
		FClass answerFClass
	)
	{
		this.label = label;
		this.questionFClass = questionFClass;
		this.answerFClass = answerFClass;
	}
	
	
	@Override
	public String toString() 
	{
		return this.label;
	}
	
	/**
	 * Both scores must pass their own class.
	 */
	public boolean validFClasses(float fcQ, float fcA)
	{
		if (this.questionFClass.validScore(fcQ) && this.answerFClass.validScore(fcA))
		{
			return true;
		} else 
		{
			return false;
		}
	}
	/**
	 * FLevel 1: question fc1, answer fc1
	 */
	public static final FLevel fl1 = new FLevel("FL1", FClass.fc1, FClass.fc1);
	/**
	 * FLevel 2: question fc1, answer fc2
	 */
	public static final FLevel fl2 = new FLevel("FL2", FClass.fc1, FClass.fc2);	
	/**
	 * FLevel 3: question fc2, answer fc2
	 */
	public static final FLevel fl3 = new FLevel("FL3", FClass.fc2, FClass.fc2);
	/**
	 * FLevel 4: question fc2, answer fc3
	 */
	public static final FLevel fl4 = new FLevel("FL4", FClass.fc2, FClass.fc3);	
	/**
	 * FLevel 5: question fc3, answer fc3
	 */
	public static final FLevel fl5 = new FLevel("FL5", FClass.fc3, FClass.fc3);
	/**
	 * FLevel 6: question fc3, answer fc4
	 */
	public static final FLevel fl6 = new FLevel("FL6", FClass.fc3, FClass.fc4);	
	/**
	 * FLevel 7: question fc4, answer fc4
	 */
	public static final FLevel fl7 = new FLevel("FL7", FClass.fc4, FClass.fc4);
	/**
	 * FLevel 8: question fc4, answer fc5
	 */
	public static final FLevel fl8 = new FLevel("FL8", FClass.fc4, FClass.fc5);	
	/**
	 * FLevel 9: question fc5, answer fc5
	 */
	public static final FLevel fl9 = new FLevel("FL9", FClass.fc5, FClass.fc5);
	
	/**
	 * Given Strings "FL1" to "FL9", return appropriate member of FLevel based on that.
	 * @param label String "FL1" to "FL9"
	 * @return appropriate member of FLevel based on the label or "FL9" (default) if unknown.
	 */
	public static FLevel getFLevel(String label)
	{
		// Matching ignores case. Any label not matched, including typos, gives fl9. A null label
		// throws NullPointerException.
		if (label.toUpperCase().equals("FL1")) return	fl1;
		if (label.toUpperCase().equals("FL2")) return	fl2;
		if (label.toUpperCase().equals("FL3")) return	fl3;
		if (label.toUpperCase().equals("FL4")) return	fl4;
		if (label.toUpperCase().equals("FL5")) return	fl5;
		if (label.toUpperCase().equals("FL6")) return	fl6;
		if (label.toUpperCase().equals("FL7")) return	fl7;
		if (label.toUpperCase().equals("FL8")) return	fl8;
		return fl9;
	}
	
	/**
	 * Given question and answer familiarity scores, return the first matching FLevel.
	 * @param fcQ question score
	 * @param fcA answer score
	 * @return the first FLevel whose classes accept both scores, or fl9 if none does
	 */
	public static FLevel getFLevel(float fcQ, float fcA)
	{
		// Levels are tried from fl1 upward and the first match wins, so with overlapping classes
		// the lower level is chosen. fl9 is returned even if fc5 rejects the scores.
		if (fl1.validFClasses(fcQ, fcA)) return fl1;
		if (fl2.validFClasses(fcQ, fcA)) return fl2;
		if (fl3.validFClasses(fcQ, fcA)) return fl3;
		if (fl4.validFClasses(fcQ, fcA)) return fl4;
		if (fl5.validFClasses(fcQ, fcA)) return fl5;
		if (fl6.validFClasses(fcQ, fcA)) return fl6;
		if (fl7.validFClasses(fcQ, fcA)) return fl7;
		if (fl8.validFClasses(fcQ, fcA)) return fl8;
		return fl9;		
	}
	
}
