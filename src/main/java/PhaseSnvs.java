import htsjdk.samtools.SAMFormatException;
import htsjdk.samtools.SAMRecord;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.SamReaderFactory;
import htsjdk.samtools.TextCigarCodec;
import htsjdk.tribble.AbstractFeatureReader;
import htsjdk.tribble.FeatureReader;
import htsjdk.variant.variantcontext.Allele;
import htsjdk.variant.variantcontext.Genotype;
import htsjdk.variant.variantcontext.GenotypesContext;
import htsjdk.variant.variantcontext.VariantContext;
import htsjdk.variant.vcf.VCFCodec;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class PhaseSnvs {
	
	private static int MAX_DISTANCE = 800;//default
	private static ArrayList<PhasedContainer> PhasedListContainer = new ArrayList<PhasedContainer>();
	private static ArrayList<Variant> varsListFailed = new ArrayList<Variant>(); //stores the contents of vcf that did not pass the filters
	private static String bamFile;
		
	public static void main(String[] args) throws IOException, ParseException{
		
		String command = null;
		String vars = null;
		String vcfFile = null;
		String chr = null;
		String allowedFilters = "passed";
		String sample = "no sample";
		
		ArrayList<Variant> varsList = new ArrayList<Variant>();
		
		Scanner scanner = new Scanner(System.in);
		
		Options options = new Options();
		options.addOption("m", true, "Max Distance between locations");
		options.addOption("c", true, "Command");
		options.addOption("f", true, "VCF File");
		options.addOption("b", true, "Bam File");
		options.addOption("chr", true, "Chromosome");
		options.addOption("l", true, "Variants");
		options.addOption("R", true, "Relax filters");
		options.addOption("s", true, "Sample name");
		options.addOption("h", "help", false, "Print these options");
		
		/*
		 * Commands: B = build from vcf file, C = check for specified variants
		 */
		
		CommandLineParser parser = new BasicParser();
		CommandLine commandLine = parser.parse(options, args);
		
		if((commandLine.getOptions().length == 0) || (commandLine.hasOption('h')) || (commandLine.hasOption("help"))) {
			new HelpFormatter().printHelp("PhaseSnvs", options);
			return;
		}
		
		if(commandLine.hasOption("chr")) {
			String check = commandLine.getOptionValue("chr");
			// The literal value "null" asks for the value on standard input. The other options
			// follow the same pattern.
			if(!check.equals("null")) {
				chr = check;
			} else {
				System.out.println("Please enter the chromosome of interest ");
				chr = scanner.nextLine();
			}
		}
		
		if(commandLine.hasOption("c") || command == null) { // a missing -c is asked for too
			String check = commandLine.getOptionValue("c", "null");
			if(!check.equals("null")) {
				command = check;
			} else {
				System.out.println("Please enter the command 'C' to check specific Variants");
				System.out.println("'B' to build from a vcf file");
				command = scanner.nextLine();
			}
		}
		
		if(command.equals("C") && commandLine.hasOption("l")) {
			String check = commandLine.getOptionValue("l");
			if(!check.equals("null")) {
				vars = check;
				// Parses a list such as "1021A2030G" into (1021, 'A') and (2030, 'G'). Each pass
				// drops everything up to and including the first letter.
				while(vars.length() > 0) {
					int loc = findLocation(vars);
					char var = findFirstChar(vars);  // the first letter after the location
					System.out.println("variant:  " + loc + " " + var);
					Variant hold = new Variant(loc, var, chr, "n/a", sample);
					varsList.add(hold);
					vars = vars.substring(vars.indexOf(var) + 1, vars.length()); //to keep removing each char as it is found
				}
			} else {
				System.out.println("variants: " + vars);
			}
		}
		
		if(commandLine.hasOption("m")) {
			String check = commandLine.getOptionValue("m");
			if(!check.equals("null")) {
				// Accepts trailing letters: "800bp" gives 800.
				MAX_DISTANCE = findLocation(check);
			}
		}
		
		if(commandLine.hasOption("s")) {
			String check = commandLine.getOptionValue("s");
			if(!check.equals("null")) {
				// "none" and "no sample" both keep the default, which means every sample is
				// analyzed.
				if(!check.equals("none") && !check.equals("no sample")) {
					sample = commandLine.getOptionValue("s");
				}
			}
		}
				
		if(commandLine.hasOption("f")) {
			vcfFile = commandLine.getOptionValue("f");
		}
		
		if((command.equals("B") || command.equals("BC")) && vcfFile == null) {
			System.out.println("A VCF file is needed to find Variants in phase with command 'B' ");
			System.out.println("Please type a valid VCF file to use, or type 'C' to change the command to check specific variants");
			String userInput = scanner.nextLine();
			if(userInput.equals("C")) {
				command = "C";
			} else {
				vcfFile = userInput;
			}
		}
		// Also reached when the VCF prompt above switched the command to C
		if(command.equals("C")){
			if(vars == null) {
				System.out.println("Please enter Variants to phase");
				System.out.println("Enter location type '0' to stop input");
				int check = scanner.nextInt();
				while(check != 0) {
					int loc = check;
					System.out.println("Enter var ");
					String varS = scanner.next();
					char var = varS.charAt(0);
					Variant hold = new Variant(loc, var, chr, "n/a", sample);
					varsList.add(hold);
					System.out.println("Enter location type '0' to stop input");
					check = scanner.nextInt();
				}
				if(scanner.hasNextLine()) scanner.nextLine(); // the rest of the '0' line, so a BAM prompt reads the next line
			}
		}
		
		if(commandLine.hasOption("b") || bamFile == null) { // a missing -b is asked for too
			String check = commandLine.getOptionValue("b", "null");
			File bams = new File(check);
			if(!(check.equals("null")) && isBam(bams)) {
				bamFile = check;
			} else {
				System.out.println("Bamfile required. Please enter a bamfile location");
				bamFile = scanner.nextLine();
			}
		}
		
		// Any form of "true" lets in all failing records, and any form of "if" lets in only
		// IntersectionFailure ones. Every other value keeps the passed-only default.
		if(commandLine.hasOption("R")) {
			String check = commandLine.getOptionValue("R");
			if(check.equals("true") || check.equals("T") || check.equals("t") || check.equals("TRUE") || check.equals("True")) {
				allowedFilters = "failed";
			} else if(check.equals("IF") || check.equals("if") || check.equals("If") || check.equals("iF")) {
				allowedFilters = "IF";
			}
		}
		System.out.println("command: " + command);
		System.out.println("bam file: " + bamFile);
		System.out.println("max distance: " + MAX_DISTANCE);
		System.out.println("chromosome: " + chr);
		System.out.println("vcf file: " + vcfFile);
		System.out.println("allowed filters? " + allowedFilters);
		System.out.println("sample: " + sample);
		System.out.println();
		
		VCFCodec vcfCodec = new VCFCodec();
		SamReader mateReader;
		mateReader = SamReaderFactory.makeDefault().open(new File(bamFile)); // used to get other mate of pair
		
		if(command.equals("B") || command.equals("BC")) {
			if(isGzipped(new File(vcfFile))) {
				System.out.println("Sometimes doens't work with vcf.gz files");
				System.out.println("If an exception is thrown, try and gunzip the vcf file and run again ");
			}
			// false means no index file is required for the VCF.
			@SuppressWarnings("deprecation")
			FeatureReader<VariantContext> varReader = AbstractFeatureReader.getFeatureReader(vcfFile, vcfCodec, false); 
			varReader.getHeader();
			varsList = createList(varReader, chr, allowedFilters, sample); 
		}
		
		System.out.println("varsListFailed created of size " + varsListFailed.size());
		System.out.println("varsList created of size " + varsList.size());
		System.out.println();
		ArrayList<Variant> varsListAll = (ArrayList<Variant>) varsList.clone();
		varsListAll.addAll(varsListFailed);
		// Only passed variants drive the outer loop. varsListAll holds the passed variants
		// followed by the failed ones, so failed variants are paired only with passed ones, never
		// with each other. Starting j at i + 1 skips pairs already tried in the other order.
		for (int i = 0; i < varsList.size(); i++) { //start looping through all variants
			// Progress is printed every 25 outer variants.
			if(i % 25 == 0) { // just a progress update since this can be slow to run
				  Calendar calendar = Calendar.getInstance();
				  int hour = calendar.get(Calendar.HOUR_OF_DAY);
				  int minute = calendar.get(Calendar.MINUTE);
				  int second = calendar.get(Calendar.SECOND);
				  System.out.printf("Time: %02d:%02d:%02d\n",hour, minute, second);
				  double itemNum = i;
				  double listSize = varsList.size();
				  double percentComplete = 100 * (itemNum/listSize);
				  System.out.printf("percent complete: %.2f\n",percentComplete);
			}
			for (int j = i + 1; j < varsListAll.size(); j++) {
				// The distance limit is inclusive: with 800, locations 1000 and 1800 are still
				// compared.
				if (Math.abs(varsList.get(i).getLocation() - varsListAll.get(j).getLocation()) <= MAX_DISTANCE) {
					//inPhase() closes the reader, so a new one is opened for each pair
					if(varsList.get(i).getSample().equals(varsListAll.get(j).getSample())) { //if they are in the same sample
						if(!varsList.get(i).equals(varsListAll.get(j))) { //if they aren't the exact same variant (which can happen for intersection failure things)
							SamReader reader;
							reader = SamReaderFactory.makeDefault().open(new File(bamFile));
							inPhase(reader, mateReader, varsList.get(i), varsListAll.get(j));
						}
					}					
				}
			}
		}
		
		for(int i = 0; i < PhasedListContainer.size(); i++) {
			for(int j = i + 1; j < PhasedListContainer.size(); j++) {
				for (Variant hold : PhasedListContainer.get(i).getVarList()) {
					if(PhasedListContainer.get(j).getVarList().contains(hold)) {
						// The break is needed because merge changes container i while its variant
						// list is being iterated. With i and j set to 0, the j++ restarts the scan
						// at the pair (0, 1), since removing container j shifts the later indices.
						merge(i, j);  //moves container j into container i
						// need to reset this since you changed the size
						i = 0;
						j = 0;
						break;
					}
				}
			}
		}
		
		// A second pass, because containers that share no variant can still be linked by the same
		// read.
		for(int i = 0; i < PhasedListContainer.size(); i++) { //need to merge containers that have a read in common
			for(int j = i + 1; j < PhasedListContainer.size(); j++) {
				for(SAMRecord sam : PhasedListContainer.get(i).getReadList()) {
					if(PhasedListContainer.get(j).getReadList().contains(sam)) {
						merge(i, j);
						// need to reset 
						i = 0;
						j = 0;
						break;
					}
				}
			}
		}
		
		//This is just printout code
		System.out.println();
		if(PhasedListContainer.size() != 0) {
			for(PhasedContainer aContainer : PhasedListContainer) {
				System.out.println("Variants in phase: ");
				ArrayList<Integer> holdsList = new ArrayList<Integer>();
				for(Variant hold : aContainer.getVarList()) {
					holdsList.add(hold.getLocation());
					System.out.println(hold.getLocation() + " " + hold.getAlt() + " " + hold.getFlag() + " " + hold.getSample());
				}
				if(holdsList.stream().distinct().count() < holdsList.size()) { // two variants at one location
					System.out.println("***Same location on multiple variants.  ");
				}
				System.out.println("Reads that contain variants: ");
				for(SAMRecord sam : aContainer.getReadList()) {
					System.out.println(sam);
				}
				
				System.out.println();
			}
		} else {
			System.out.println("No variants were found in phase");
		}
		
		
	}
	private static boolean isGzipped(File file) {
		return file.getName().endsWith(".gz");
	}
	
	private static boolean isBam(File file) {
		return file.getName().endsWith(".bam");
	}
	
	/**
	 * Returns only variants whose genotypes carry no filters. Variants let in under "IF" or
	 * "failed" go to the static varsListFailed, which main reads after this call. Only records on
	 * chrom are kept.
	 */
	static ArrayList<Variant> createList(FeatureReader<VariantContext> varReader, String chrom, String allowedFilters, String sample) throws IOException{
		ArrayList<Variant> varsList = new ArrayList<Variant>();
		boolean passed;
		GenotypesContext genotypes;
		String filter;
		boolean intFailure;
		boolean listStarted = false;
		boolean foundAll = false;
		
		for(VariantContext variant : varReader.iterator()) {
			passed = true;
			intFailure = false;
			genotypes = variant.getGenotypes();
			for(Genotype genotype : genotypes) {
				// Any genotype with filters marks the whole record as failed, for every sample.
				if(genotype.getFilters() != null) {
					passed = false;
					if(genotype.getFilters().equals("IntersectionFailure")) {
						intFailure = true;
					}
				}
			}
			
			if(!sample.equals("no sample")) {
				if(passed) {
					filter = "passed";
					if(listStarted && foundAll) {
						break;
					} else {
						if(variant.getChr().equals(chrom)) {
							ArrayList<Variant> variants = createListHelper(sample, variant, filter);
							for(Variant var : variants) {
								varsList.add(var);
							}
							listStarted = true;							
						}
					}
				} else if(allowedFilters.equals("IF") && intFailure) { // if only those with no filter or intersectionFailure are used
					filter = "IF";
					if(listStarted && foundAll) {
						break;
					} else {
						if(variant.getChr().equals(chrom)) {
							ArrayList<Variant> variants = createListHelper(sample, variant, filter);
							for(Variant var : variants) {
								varsListFailed.add(var);
							}
							listStarted = true;
						}
					}
				} else if(allowedFilters.equals("failed")) { // if all filters are allowed
					filter = "failed";
					if(listStarted && foundAll) {
						break;
					} else {
						if(variant.getChr().equals(chrom)) {
							ArrayList<Variant> variants = createListHelper(sample, variant, filter);
							for(Variant var : variants) {
								varsListFailed.add(var);
							}
							listStarted = true;
						}
					}
				}
			} else { //if they want all samples analyzed
				Set<String> sampleSet = variant.getSampleNames();
				Object[] samples = sampleSet.toArray();
				for(int i = 0; i < samples.length; i++) {
					if(passed) {
						filter = "passed";
						if(listStarted && foundAll) {
							break;
						} else {
							if(variant.getChr().equals(chrom)) {
								ArrayList<Variant> variants = createListHelper((String)samples[i], variant, filter);
								for(Variant var : variants) {
									varsList.add(var);
								}
								listStarted = true;
							}
						}
					} else if(allowedFilters.equals("IF") && intFailure) { // if only those with no filter or intersectionFailure are used
						filter = "IF";
						if(listStarted && foundAll) {
							break;
						} else {
							if(variant.getChr().equals(chrom)) {
								ArrayList<Variant> variants = createListHelper((String)samples[i], variant, filter);
								for(Variant var : variants) {
									varsListFailed.add(var);
								}
								listStarted = true;
							}
						}
					} else if(allowedFilters.equals("failed")) { // if all filters are allowed
						filter = "failed";
						if(listStarted && foundAll) {
							break;
						} else {
							if(variant.getChr().equals(chrom)) {
								ArrayList<Variant> variants = createListHelper((String)samples[i], variant, filter);
								for(Variant var : variants) {
									varsListFailed.add(var);
								}
								listStarted = true;
							}
						}
					}
					
				}
			}
			
		} //end of for loop through vcf file
		return varsList;
	}
	
	private static ArrayList<Variant> createListHelper(String sample, VariantContext variant, String filter) {
		ArrayList<Variant> variants = new ArrayList<Variant>();
		String chr;
		int loc;
		Genotype genotypes_sample;
		List<Allele> alleles_sample;
		String vars;
		chr = variant.getChr();
		loc = variant.getStart();
		String ref = variant.getReference().getBaseString();
		genotypes_sample = variant.getGenotype(sample); // creates genotype with only alleles from the specific sample instead of multiple
		alleles_sample = genotypes_sample.getAlleles();
		for (Allele allele : alleles_sample) { //should only be one other allele since bi-allelic, but sometimes not
			if(!allele.isReference()) {
				vars = allele.getBaseString(); 
				for(int i = 0; i < vars.length(); i++) { //in case there are multiple bases to phase aka '1021ACT'
					// base i lies at loc + i; one that matches the reference, or is inserted past its end, is no single-base variant
					if(i < ref.length() && vars.charAt(i) != ref.charAt(i)) {
						Variant var = new Variant(loc + i, vars.charAt(i), chr, filter, sample);
						variants.add(var);
					}
				}
			}
		}
		return variants;
	}
	
	/**
	 * 
	 * @param aRecord a SAMRecord
	 * @param location location on the reference genome
	 * @param var character for the variant
	 * @return true if the read shows the variant at the location
	 */
	private static boolean hasVariant(SAMRecord aRecord, int location, char var) {
		byte[] nucleotides = aRecord.getReadBases();
		int arrayLoc = location-aRecord.getAlignmentStart(); 
        String cigar = aRecord.getCigarString();
        arrayLoc += locationAdjustment(cigar, arrayLoc, var);
        char base;
        // Offsets past the read's end come from the deletion marker and read as 'D', and negative
        // ones come from the insertion marker and read as 'I'. A var of 'D' or 'I' therefore matches
        // a deletion or an insertion, and any other offset indexes the read bases directly.
        if(arrayLoc >= nucleotides.length) { //past the read's end
        	base = 'D';
        } else if(arrayLoc < 0) {
        	base = 'I';
        } else { 
        	base = (char) nucleotides[arrayLoc];
        }
        if(base == var) {
        	return true;
        } else { 
        	return false;
        }
	}
	
	/**
	 * A null record, such as a mate that was not found, throws inside the try and counts as out of
	 * bounds.
	 */
	private static boolean inBounds(SAMRecord aRecord, int location) {
		boolean inBounds;
		try {
			if(aRecord.getAlignmentStart() <= location) {
				if(aRecord.getAlignmentEnd() >= location) {
					inBounds = true;
				} else {
					inBounds = false;
				}
			} else {
				inBounds = false;
			}
		} catch(NullPointerException e) {
			inBounds = false;
		}
		
		return inBounds;
	}
	
	private static boolean inPhase(SamReader reader, SamReader mateReader, Variant hold1, Variant hold2) throws IOException {
		boolean itemAdded = false;
		try { 
			// Every supporting read adds its own two-variant container, so one pair can produce
			// many containers. The merge passes in main combine them.
			for(SAMRecord samRecord : reader) {  //this is the bam file																										
				if (inBounds(samRecord, hold1.getLocation()) || inBounds(samRecord, hold2.getLocation())) {
					if(inBounds(samRecord, hold1.getLocation()) && hasVariant(samRecord, hold1.getLocation(), hold1.getAlt())
							&& inBounds(samRecord, hold2.getLocation()) && hasVariant(samRecord, hold2.getLocation(), hold2.getAlt())) {
						PhasedContainer container = new PhasedContainer(hold1, hold2);
            			container.addToReadList(samRecord);
        				PhasedListContainer.add(container);
            			itemAdded = true;
					} else if(inBounds(samRecord, hold1.getLocation()) && hasVariant(samRecord, hold1.getLocation(), hold1.getAlt()) || inBounds(samRecord, hold2.getLocation()) && hasVariant(samRecord, hold2.getLocation(), hold2.getAlt())) {
						SAMRecord mateRecord;
						// The mate reader stays open for the whole run. Only the per-pair reader
						// is closed below.
						mateRecord = samRecord.getReadPairedFlag() ? mateReader.queryMate(samRecord) : null; // an unpaired read has no mate
						if(inBounds(samRecord, hold1.getLocation()) && hasVariant(samRecord, hold1.getLocation(), hold1.getAlt())
								&& inBounds(mateRecord, hold2.getLocation()) && hasVariant(mateRecord, hold2.getLocation(), hold2.getAlt())) {
							PhasedContainer container = new PhasedContainer(hold1, hold2);
	            			container.addToReadList(samRecord);
	        				PhasedListContainer.add(container);
	            			itemAdded = true;
						} else if(inBounds(samRecord, hold2.getLocation()) && hasVariant(samRecord, hold2.getLocation(), hold2.getAlt())
								&& inBounds(mateRecord, hold1.getLocation()) && hasVariant(mateRecord, hold1.getLocation(), hold1.getAlt())) {
							PhasedContainer container = new PhasedContainer(hold1, hold2);
	            			container.addToReadList(samRecord);
	        				PhasedListContainer.add(container);
	            			itemAdded = true;
						}
					}
				} 
			} // end of for loop through reader
		} catch(SAMFormatException e) { //reading stops at the first record that can't be parsed
			System.out.println("Reading " + bamFile + " stopped at a record that can't be parsed: " + e.getMessage());
		}
		reader.close();
		return itemAdded;
	}
	
	/**
	 * Method where cigar string is used to map onto genome to determine locational adjustment
	 * 
	 * @param cigar cigar string such as '50M1D50M' -- which tells the user how bases match up and if there is a insertion or deletion
	 * @param originalLocation 0-based offset of the location from the alignment start
	 * @param var character for the variant
	 * @return adjustment
	 */
	
	private static int locationAdjustment(String cigar, int originalLocation, char var) {
		ArrayList<Integer> deletionRanges = new ArrayList<Integer>();
        ArrayList<Integer> insertionRanges = new ArrayList<Integer>();
        // Hard clips and padding hold no base of the read or of the reference, = and X are
        // matches, and a skipped region (N) is walked like a deletion
        cigar = cigar.replaceAll("[0-9]+[HP]", "").replace('=', 'M').replace('X', 'M').replace('N', 'D');
        int readLength = TextCigarCodec.decode(cigar).getReadLength();
        int adjustment = 0;
        int deleted = 0; // deleted bases before the target
        // Walks the cigar until it reaches the target offset. Each branch converts a reference
        // offset into a read index. Example "10S90M" with offset 5: the soft clip adds 10 and the
        // match stops the walk, so the read index is 15.
        int currentLocation = -1; //because originalLocation is 0-based
        // A plain 100-base full match needs no adjustment, so the cigar walk is skipped.
        if(cigar.equals("100M")) {
        	return adjustment;
        } else {
	        if(cigar.contains("D")) {
	        	deletionRanges = findRange('D', cigar);
	        } 
	        if(cigar.contains("I")) {
	        	insertionRanges = findRange('I', cigar);
	        }
        }
    
        while(currentLocation < originalLocation && cigar.length() > 0) { // loop that will go through the cigar instead of the entire read string
        	int cigarValue = findLocation(cigar);
        	if(nextChar(cigar, 'M')) { //if a match or mismatch
        		currentLocation += cigarValue;
        		cigar = cigar.substring(cigar.indexOf("M") + 1, cigar.length());
        	} else if(nextChar(cigar, 'I')) {//if an insertion
        		// An insertion holds no reference position, so currentLocation stays and every
        		// inserted base shifts the read index.
        		if(currentLocation + cigarValue >= originalLocation) { //only time to worry about special case
        			while(currentLocation <= originalLocation && cigarValue > 0) {
        				adjustment++;
        				cigarValue--;
        			}
        		} else {
        			adjustment += cigarValue;
        		}
        		cigar = cigar.substring(cigar.indexOf("I") + 1, cigar.length());
        	} else if(nextChar(cigar, 'D')) {//if a deletion
        		if(currentLocation + cigarValue >= originalLocation) { //only time to worry about special case
        			// The target falls inside this deletion. The marker pushes the index past the
        			// read's end, so hasVariant reports 'D' for this read.
        			adjustment = Integer.MAX_VALUE / 2; // a number greater than any read length
        		} else {
	        		// A deletion before the target removes reference bases from the read, so the
	        		// index moves back. Example "50M2D48M" with offset 60: adjustment -2, giving
	        		// read index 58.
	        		adjustment -= cigarValue;
	        		deleted += cigarValue;
	        		currentLocation += cigarValue;
        		}
        		cigar = cigar.substring(cigar.indexOf("D") + 1, cigar.length());
        	} else if(nextChar(cigar, 'S')) {//if a soft clipping.  Assuming it's only found at the beginning or end
        		if(adjustment + cigarValue < readLength) {
        			adjustment += cigarValue;
        		} else {
        			while(cigarValue > 0 && currentLocation < readLength) {
        				currentLocation++;
        				cigarValue--;
        				adjustment++;
        			}
        		}
        		cigar = cigar.substring(cigar.indexOf("S") + 1, cigar.length());        		
        	}
        }
        // A target landing on a deleted position is also reported as a deletion through the
        // marker.
        // findRange counts the deleted positions too, so those before are added back
        if(deletionRanges.contains(originalLocation + adjustment + deleted)) {
        	adjustment = Integer.MAX_VALUE / 2;
        }
        
        // Only an 'I' allele is tested against insertion positions. A negative marker makes
        // hasVariant report 'I'.
        if(var == 'I') {
	        if(insertionRanges.contains(originalLocation + adjustment + deleted - 1)) {
	        	adjustment = Integer.MIN_VALUE / 2;
	        }
        }
        deletionRanges = null;
        insertionRanges = null;
        return adjustment;
	}
	
	private static ArrayList<Integer> findRange(char var, String cigar) {
		ArrayList<Integer> ranges = new ArrayList<Integer>();
		// Collects the 0-based read offsets covered by operations of the given type. Every other
		// operation, soft clips included, just advances the count. Example "50M1D50M" with 'D'
		// returns [50].
		int inc = -1; // because of 0-based nature
		while(cigar.length() > 0) {
			int cigarValue = findLocation(cigar);
			if(!nextChar(cigar, var)) {
				inc += cigarValue;
				cigar = cigar.substring(cigar.indexOf(findFirstChar(cigar)) + 1, cigar.length());
			} else {
				if(nextChar(cigar, var)) {
					while(cigarValue > 0) {
						ranges.add(inc + 1); // because inc starts one before
						cigarValue--;
						inc++;
					}
					inc += cigarValue;
					cigar = cigar.substring(cigar.indexOf(var) + 1, cigar.length());
				} 
			}
		}
		return ranges;
	}
	
	/**
	 * Parses the digits before the first letter: "1021A" gives 1021 and "50M1D50M" gives 50. A
	 * string starting with a letter leaves nothing to parse and throws NumberFormatException.
	 */
	private static int findLocation(String name) {
		char[] chars = name.toCharArray();
		int i = 0;
		for(char c : chars) {
			if(Character.isLetter(c)) {
				break;
			} else {
				i++;
			}
		}
		int location = Integer.parseInt(name.substring(0, i));
		return location;
	}
	
	/**
	 * True only when the first letter in the string is c. A string with no letters gives false.
	 */
	private static boolean nextChar(String name, char c) {
		char[] chars = name.toCharArray();
		
		ArrayList<Character> letters = new ArrayList<Character>();
		for(char x : chars) {
			if(Character.isLetter(x)) {
				letters.add(x);
			}
		}
		
		if(letters.size() != 0) {
			if(letters.get(0) == c) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the first letter in the string. A string with no letters throws
	 * IndexOutOfBoundsException.
	 */
	private static char findFirstChar(String name) {
		char[] chars = name.toCharArray();
		
		ArrayList<Character> letters = new ArrayList<Character>();
		for(char x : chars) {
			if(Character.isLetter(x)) {
				letters.add(x);
			}
		}
        
		return letters.get(0);
		
	}
	
	/**
	 * Copies container j's variants and reads into container i, skipping ones already there, then
	 * removes j. Indices above j shift down by one.
	 */
	private static void merge(int i, int j) {
		for(Variant hold : PhasedListContainer.get(j).getVarList()) {
			if(!PhasedListContainer.get(i).getVarList().contains(hold)) {
				PhasedListContainer.get(i).addToVarList(hold);
			}
		}
		for(SAMRecord record : PhasedListContainer.get(j).getReadList()) {
			if(!PhasedListContainer.get(i).getReadList().contains(record)) {
				PhasedListContainer.get(i).addToReadList(record);
			}
		}
		PhasedListContainer.remove(j);
	}
}
