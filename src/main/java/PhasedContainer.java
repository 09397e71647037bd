import htsjdk.samtools.SAMRecord;

import java.util.ArrayList;

/**
 * A group of variants found in phase, with the reads that carry them. It starts with one pair of
 * variants, and merge adds the variants and reads of other groups to it.
 */
public class PhasedContainer {
	private ArrayList<Variant> varList = new ArrayList<Variant>();
	private ArrayList<SAMRecord> readList = new ArrayList<SAMRecord>();

	public PhasedContainer(Variant aVariant, Variant anotherVariant) {
		varList.add(aVariant);
		varList.add(anotherVariant);
	}

	public ArrayList<Variant> getVarList() {
		return varList;
	}

	public void addToVarList(Variant aVariant) {
		varList.add(aVariant);
	}

	public ArrayList<SAMRecord> getReadList() {
		return readList;
	}

	public void addToReadList(SAMRecord aRecord) {
		readList.add(aRecord);
	}
}
