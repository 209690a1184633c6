/*
 * Reads a fixed-path text file line by line and parses each line into a spelling and a SAMPA
 * transcription. From each it builds a SAMPAEntry carrying an id derived from its line position.
 */
package standup.authoring;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.List;

public class SAMPAReader {
    public static void main(String[] s) throws Exception {
	List<SAMPAEntry> sampaEntries = new LinkedList<SAMPAEntry>();

	BufferedReader in = new BufferedReader(new FileReader("c:/test_sampa.txt"));
	String entry;
	// Counts every line from 1, including skipped ones, so an id always matches its line number.
	int wfid = 1;
	while ((entry = in.readLine()) != null)
	    {
		int firstDelimiterIndex = entry.indexOf(':');
		int secondDelimiterIndex = entry.indexOf(':', firstDelimiterIndex + 1);
		// The transcription sits between ": " after the second colon and the next " :". For
		// "cat:x:y: k{t :z" the code finds indices 3, 5, 7 and 12 and reads "k{t".
		int thirdDelimiterIndex = entry.indexOf(": ", secondDelimiterIndex + 1);
		int fourthDelimiterIndex = entry.indexOf(" :", thirdDelimiterIndex + 1);
		// A blank or malformed line is skipped, and its id with it.
		if (thirdDelimiterIndex < 0 || fourthDelimiterIndex < 0) {
		    wfid++;
		    continue;
		}

		String ortho = entry.substring(0, firstDelimiterIndex);
		String sampa = entry.substring(thirdDelimiterIndex + 2, fourthDelimiterIndex);

		sampaEntries.add(new SAMPAEntry("wf" + String.format("%1$06d", wfid), ortho, sampa));

		wfid++;
	    }
	in.close();
    }
}
