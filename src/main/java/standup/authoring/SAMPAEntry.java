package standup.authoring;

/**
 * Holds one pronunciation row, made of a word-form id, a spelling and a SAMPA string, and prints
 * each row as it is built.
 */
class SAMPAEntry {
    String wfid;
    String ortho;
    String sampa;
    SAMPAEntry(String wfid, String ortho, String sampa) {
	this.wfid = wfid;
	this.ortho = ortho;
	this.sampa = sampa;
	System.out.println("Adding SAMPAEntry: wfid='" + this.wfid 
			   + "', ortho='" + this.ortho + "', sampa='" + this.sampa + "'");
    }
}
