/*
 * Holds one single-base alternate at a reference position, with its chromosome and, from the
 * five-argument constructor, a filter label and sample name. Equality and hashing compare
 * location, alt, chrom and sample but ignore filter, so the same base labelled passed and failed
 * counts as one variant.
 */
import java.util.Objects;

public class Variant {
	private int location;
	private char alt;
	private String chrom;
	String filter;
	String sample;

	/**
	 * Leaves filter and sample null, so getSample and getFlag return null.
	 */
	public Variant(int aLocation, char anAlt, String aChrom) {
		location = aLocation;
		alt = anAlt;
		chrom = aChrom;
	}

	public Variant(int aLocation, char anAlt, String aChrom, String aFilter,
			String aSample) {
		location = aLocation;
		alt = anAlt;
		chrom = aChrom;
		filter = aFilter;
		sample = aSample;
	}
	
	public String getSample() {return sample;}

	public String getFlag() {
		return filter;
	}

	public int getLocation() {
		return location;
	}

	public char getAlt() {
		return alt;
	}

	public String getChrom() {
		return chrom;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (getClass() != obj.getClass()) {
			return false;
		}

		Variant other = (Variant) obj;

		if (this.location != other.location)
			return false;

		if (this.alt != other.alt)
			return false;

		// chrom is null without -chr, and sample with the three-argument constructor
		if (!Objects.equals(this.chrom, other.chrom))
			return false;

		if (!Objects.equals(this.sample, other.sample))
			return false;

		return true;
	}

	/**
	 * Hashes the same four fields equals compares, keeping equal variants consistent in hashed
	 * collections.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(location, alt, chrom, sample);
	}
}
