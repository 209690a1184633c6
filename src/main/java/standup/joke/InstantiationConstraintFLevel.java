/*
 * Turns a familiarity level into the two minimum scores of the parent: the level's question-class
 * threshold and its answer-class threshold.
 */
package standup.joke;

public class InstantiationConstraintFLevel extends InstantiationConstraintFamiliarityScore {

	FLevel fLevel = null; 
	
	public InstantiationConstraintFLevel(FLevel level) {
		super(level.getQuestionFClass().getThreshold(), level.getAnswerFClass().getThreshold());
		this.fLevel = level;
	}

	@Override
	public String toString() {
		return "FLevelConstraint=" + this.fLevel;
	}
	
	

}
