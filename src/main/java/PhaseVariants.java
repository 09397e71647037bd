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

/**
 * Reads variants from the command line, standard input or a VCF file and pairs those from the same
 * sample that lie within MAX_DISTANCE. It scans the BAM file for reads, or reads with their mates,
 * that carry both alternate bases, then groups the pairs into containers that share variants or
 * reads.
 */
public class PhaseVariants {
	// These private fields are used throughout both private and public functions.
	private static int MAX_DISTANCE = 800;
	/**
	 * Each container starts with two variants and one supporting read. inPhase only appends to
	 * this list, and merge only removes from it.
	 */
	private static ArrayList<PhasedContainer> PhasedListContainer = new ArrayList<PhasedContainer>();
	private static ArrayList<Variant> varsListFailed = new ArrayList<Variant>();
	private static String bamFile;

	public static void main(String[] args) throws IOException, ParseException {
		// Declare a bunch of things
		String command = null;
		String vars = null;
		String vcfFile = null;
		String chr = null;
		String allowedFilters = "passed";
		String sample = "no sample";
		ArrayList<Variant> varsList = new ArrayList<>();
		Scanner scanner = new Scanner(System.in);
		Options options = new Options();

		// Add options

		options.addOption("m", true, "Max Distance between locations");
		options.addOption("c", true, "Command");
		options.addOption("f", true, "VCF File");
		options.addOption("b", true, "Bam File");
		options.addOption("chr", true, "Chromosome");
		options.addOption("l", true, "Variants");
		options.addOption("R", true, "Relax filters");
		options.addOption("s", true, "Sample name");
		options.addOption("h", "help", false, "Print these options");

		// Create a parser (basic parser)
		CommandLineParser parser = new BasicParser();
		CommandLine commandLine;

		// Pass reference to the options variable, and then the arguments passed

		commandLine = parser.parse(options, args);
		if (commandLine.getOptions().length == 0 || commandLine.hasOption('h')
				|| commandLine.hasOption("help")) {
			new HelpFormatter().printHelp("PhaseVariants", options);
			return;
		}

		// Input for Chromosome
		if (commandLine.hasOption("chr")) {
			String check = commandLine.getOptionValue("chr");
			if (!check.equals("null")) {
				chr = check;
			} else {
				System.out
						.println("Please enter the chromosome of interest ");
				chr = scanner.nextLine();
			}
		}

		// Input for Command, asked for when -c is missing too
		if (commandLine.hasOption("c") || command == null) {
			String check = commandLine.getOptionValue("c", "null");
			if (!check.equals("null")) {
				command = check;
			} else {
				System.out.println("Please enter the command 'C' to check "
						+ "specific Variants");
				System.out
						.println("'B' to build from a vcf file");
				command = scanner.nextLine();
			}
		}

		// Get specific locations from user and their alternates
		if (command.equals("C") && commandLine.hasOption("l")) {
			String check = commandLine.getOptionValue("l");
			if (!check.equals("null")) {
				vars = check;
				// Parses values like "1234A5678C" into 1234 'A' and then 5678 'C'. Each pass cuts
				// the string just after the letter it has just read.
				while (vars.length() > 0) {
					int loc = findLocation(vars);
					char var = findFirstChar(vars);
					System.out.println("variant:  " + loc + " " + var);
					Variant hold = new Variant(loc, var, chr, "n/a", sample);
					varsList.add(hold);
					vars = vars.substring(
							vars.indexOf(var) + 1,
							vars.length());
				}
			} else {
				System.out.println("variants: "+ vars);
			}
		}

		// Max distance between variants in a read
		if (commandLine.hasOption("m")) {
			String check = commandLine.getOptionValue("m");
			if (!check.equals("null")) {
				MAX_DISTANCE = findLocation(check);
			}
		}

		// Sample for which to find the variants
		if (commandLine.hasOption("s")) {
			String check = commandLine.getOptionValue("s");
			// These values keep "no sample", which makes createList use every sample.
			if (!check.equals("null") && !check.equals("none") && !check.equals("no sample")) {
				sample = commandLine.getOptionValue("s");
			}
		}
		
		// Input for variant call file
		if (commandLine.hasOption("f")) {
			vcfFile = commandLine.getOptionValue("f");
		}

		// Ensures we have the necessary data, uses alternate if needed
		if ((command.equals("B") || command.equals("BC")) && vcfFile == null) {
			System.out.println("A VCF file is needed to find Variants in "
					+ "phase with command 'B' ");
			System.out.println("Please type a valid VCF file to use, or "
					+ "type 'C' to change the command to check specific "
					+ "variants");
			String userInput = scanner.nextLine();

			if (userInput.equals("C")) {
				command = "C";
			} else {
				vcfFile = userInput;
			}
		}
		// Also reached when the VCF prompt above switched the command to C
		if (command.equals("C") && vars == null) {

			System.out.println("Please enter Variants to phase");

			System.out.println("Enter location type '0' to stop input");

			int check = scanner.nextInt();
			while (check != 0) {
				int loc = check;

				System.out.println("Enter var ");
				String varS = scanner.next();

				char var = varS.charAt(0);

				Variant hold = new Variant(loc, var, chr, "n/a", sample);
				varsList.add(hold);

				System.out.println("Enter location type '0' to stop input");
				check = scanner.nextInt();
			}
			// Skips the rest of the '0' line, so a BAM prompt reads the next line
			if (scanner.hasNextLine()) {
				scanner.nextLine();
			}
		}

		// Gets the bam file location, asked for when -b is missing too
		if (commandLine.hasOption("b") || bamFile == null) {
			String check = commandLine.getOptionValue("b", "null");
			// Only the ".bam" extension is checked.
			if (!check.equals("null") && isBam(new File(check))) {
				bamFile = check;
			} else {
				System.out.println("Bamfile required. Please enter a bamfile "
						+ "location");
				bamFile = scanner.nextLine();
			}
		}

		// Gets user preference for filters
		if (commandLine.hasOption("R")) {
			String check = commandLine.getOptionValue("R");
			// A true value accepts every failed record. An "IF" value accepts only
			// IntersectionFailure records. Anything else keeps passed records only.
			if (check.equals("true") || check.equals("T") || check.equals("t")
					|| check.equals("TRUE") || check.equals("True")) {
				allowedFilters = "failed";
			} else if (check.equals("IF") || check.equals("if")
					|| check.equals("If") || check.equals("iF")) {
				allowedFilters = "IF";
			}
		}

		// Print finals to verify
		System.out.println("command: " + command);
		System.out.println("bam file: " + bamFile);
		System.out.println("max distance: " + MAX_DISTANCE);
		System.out.println("chromosome: " + chr);
		System.out.println("vcf file: " + vcfFile);
		System.out.println("allowed filters? " + allowedFilters);
		System.out.println("sample: " + sample);
		System.out.println();

		// Set up the vcf codec and open a reader for the bam file
		VCFCodec vcfCodec = new VCFCodec();
		SamReader mateReader = SamReaderFactory.makeDefault().open(new File(bamFile));

		// Create list of variants by VCF
		if (command.equals("B") || command.equals("BC")) {

			if (isGzipped(new File(vcfFile))) {
				System.out.println("Sometimes doens't work with vcf.gz files");
				System.out
						.println("If an exception is thrown, try and gunzip the vcf file and run again ");
			}

			// false means the VCF does not need an index.
			FeatureReader<VariantContext> varReader = AbstractFeatureReader
					.getFeatureReader(vcfFile, vcfCodec, false);

			varReader.getHeader();

			varsList = createList(varReader, chr, allowedFilters, sample);
		}

		// Confirm number of variants to check
		System.out.println("varsListFailed created of size " + varsListFailed.size());
		System.out.println("varsList created of size " + varsList.size());
		System.out.println();

		// Passed variants come first and failed ones after them. Because i only runs over varsList
		// and j starts at i+1, each passed pair and each passed–failed pair is tried once, and
		// failed–failed pairs never.
		ArrayList<Variant> varsListAll = (ArrayList<Variant>) varsList.clone();
		varsListAll.addAll(varsListFailed);

		// Double looping to check all combinations
		for (int i = 0; i < varsList.size(); i++) {

			// Progress is printed every 25 outer items, e.g. i=50 of 200 prints 25.00.
			if (i % 25 == 0) {
				Calendar calendar = Calendar.getInstance(); // gets a calendar
															// using the default
															// time zone and locale

				int hour = calendar.get(Calendar.HOUR_OF_DAY); // gets
																// hour in 24h
																// format
				int minute = calendar.get(Calendar.MINUTE);
				int second = calendar.get(Calendar.SECOND);
				System.out.printf("Time: %02d:%02d:%02d\n", hour, minute, second);

				double itemNum = i;
				double listSize = varsList.size();
				double percentComplete = 100 * (itemNum / listSize);
				System.out.printf("percent complete: %.2f\n", percentComplete);
			}

			for (int j = i + 1; j < varsListAll.size(); j++) {
				// The distance check is inclusive. The chromosome is not compared here because
				// createList keeps only one chromosome.
				if (Math.abs(varsList.get(i).getLocation()
						- varsListAll.get(j).getLocation()) <= MAX_DISTANCE
						&& varsList.get(i).getSample().equals(varsListAll.get(j).getSample()) && !(varsList.get(i).equals(varsListAll.get(j)))) {

					// A fresh reader is needed for every pair because inPhase iterates to the end
					// and closes it.
					SamReader reader = SamReaderFactory.makeDefault().open(new File(bamFile));
					inPhase(reader, mateReader, varsList.get(i), varsListAll.get(j));

				}
			}
		}

		// Combine any containers that share variant/read
		for (int i = 0; i < PhasedListContainer.size(); i++) {
			for (int j = i + 1; j < PhasedListContainer.size(); j++) {
				for (Variant hold : PhasedListContainer.get(i).getVarList()) {
					if (PhasedListContainer.get(j).getVarList().contains(hold)) {
						merge(i, j);
						i = 0;
						j = 0;
						break;
					}
				}
			}
		}

		// A second pass joins containers that hold the same read.
		for (int i = 0; i < PhasedListContainer.size(); i++) {
			for (int j = i + 1; j < PhasedListContainer.size(); j++) {
				for (SAMRecord record : PhasedListContainer.get(i)
						.getReadList()) {
					if (PhasedListContainer.get(j).getReadList()
							.contains(record)) {
						merge(i, j);
						i = 0;
						j = 0;
						break;
					}
				}
			}
		}

		// Print list of Variants in phase
		System.out.println();
		if (PhasedListContainer.size() == 0) {
			System.out.println("No variants were found in phase");
		} else {
			for (PhasedContainer aContainer : PhasedListContainer) {
				System.out.println("Variants in phase: ");
				ArrayList<Integer> holds = new ArrayList<Integer>();
				for (Variant hold : aContainer.getVarList()) {
					holds.add(hold.getLocation());
					System.out.println(hold.getLocation() + " "
							+ hold.getAlt() + " " + hold.getFlag() + " " + hold.getSample());
				}
				
				if (holds.stream().distinct().count() < holds.size()) {
					System.out.println("***Same location on multiple variants.  ");
				}

				System.out.println("Reads that contain variants: ");
				for (SAMRecord record : aContainer.getReadList()) {
					System.out.println(record);

				}

				System.out.println();
			}
		}
	}

	// File type helpers

	private static boolean isGzipped(File file) {
		return file.getName().endsWith(".gz");
	}

	private static boolean isBam(File file) {
		return file.getName().endsWith(".bam");
	}

	// Populate the list of Variants from a FeatureReader of a vcf file
	static ArrayList<Variant> createList(FeatureReader<VariantContext> varReader, String chrom, String allowedFilters, String sample) throws IOException {
		ArrayList<Variant> varsList = new ArrayList<Variant>();
		GenotypesContext genotypes;
		boolean passed = false;
		boolean listStarted = false;
		boolean foundAll = false;

		for (VariantContext variant : varReader.iterator()) {

			passed = true;
			boolean intFailure = false;
			genotypes = variant.getGenotypes();
			
			// One filtered genotype from any sample marks the whole record as failed.
			for (Genotype genotype : genotypes) {
				if (genotype.getFilters() != null) {
					passed = false;
					// This matches only when the filter string equals "IntersectionFailure"
					// exactly.
					if (genotype.getFilters().equals("IntersectionFailure")) {
						intFailure = true;
					}
				}
			}
			
			if (!(sample.equals("no sample"))) {
				
				if (passed) {
					if (listStarted && foundAll) {
						return varsList;
					}

					if (variant.getChr().equals(chrom)) {

						ArrayList<Variant> variants = createListHelper(sample, variant, "passed");

						for (Variant var : variants) {
							varsList.add(var);
						}

						listStarted = true;
					}

				} else if (allowedFilters.equals("IF") && intFailure) {
					if (listStarted && foundAll) {
						return varsList;
					}

					if (variant.getChr().equals(chrom)) {

						ArrayList<Variant> variants = createListHelper(sample, variant, "IF");

						for (Variant var : variants) {
							varsListFailed.add(var);
						}

						listStarted = true;
					}
				} else if (allowedFilters.equals("failed")) {
					if (listStarted && foundAll) {
						return varsList;
					}

					if (variant.getChr().equals(chrom)) {

						ArrayList<Variant> variants = createListHelper(sample, variant, "failed");

						for (Variant var : variants) {
							varsListFailed.add(var);
						}

						listStarted = true;
					}
				}
				
			} else {
				Set<String> sampleSet = variant.getSampleNames();
				Object[] samples = sampleSet.toArray();

				for (int i = 0; i < samples.length; i++) {

					if (passed) {
						if (listStarted && foundAll) {
							break;
						}

						if (variant.getChr().equals(chrom)) {

							// Add all variants
							ArrayList<Variant> variants = createListHelper((String) samples[i], variant, "passed");

							for (Variant var : variants) {
								varsList.add(var);
							}

							listStarted = true;
						}

					} else if (allowedFilters.equals("IF") && intFailure) {
						if (listStarted && foundAll) {
							break;
						}

						if (variant.getChr().equals(chrom)) {

							// Add all the variants
							ArrayList<Variant> variants = createListHelper((String) samples[i], variant, "IF");

							for (Variant var : variants) {
								varsListFailed.add(var);
							}

							listStarted = true;
						}
					} else if (allowedFilters.equals("failed")) {
						if (listStarted && foundAll) {
							break;
						}

						if (variant.getChr().equals(chrom)) {

							// Add all the variants
							ArrayList<Variant> variants = createListHelper((String) samples[i], variant, "failed");

							for (Variant var : variants) {
								varsListFailed.add(var);
							}

							listStarted = true;
						}
					}

				}
			}
		}

		return varsList;
	}

	// Helper to createList() method
	private static ArrayList<Variant> createListHelper(String sample, VariantContext variant,
			String filter) {
		ArrayList<Variant> variants = new ArrayList<>();
		String chr = variant.getChr();
		int loc = variant.getStart();
		String ref = variant.getReference().getBaseString();

		Genotype genotypes_sample = variant.getGenotype(sample);
		List<Allele> alleles_sample = genotypes_sample.getAlleles();

		for (Allele allele : alleles_sample) {
			if (!allele.isReference()) {
				String vars = allele.getBaseString();

				// Base i lies at loc + i. A base that matches the reference, or that is inserted
				// past its end, is no single-base variant.
				for (int i = 0; i < vars.length(); i++) {
					if (i < ref.length() && vars.charAt(i) != ref.charAt(i)) {
						Variant var = new Variant(loc + i, vars.charAt(i), chr, filter, sample);
						variants.add(var);
					}
				}
			}
		}
		
		return variants;
	}

	// Check if a read contains a Variant
	private static boolean hasVariant(SAMRecord aRecord, int location,
			char var) {
		byte[] nucleotides = aRecord.getReadBases();
		char base;
		int arrayLoc = location - aRecord.getAlignmentStart();

		String cigar = aRecord.getCigarString();
		arrayLoc += locationAdjustment(cigar, arrayLoc, var);

		if (arrayLoc >= nucleotides.length) {
			base = 'D';
		} else if (arrayLoc < 0) {
			base = 'I';
		} else {
			base = (char) nucleotides[arrayLoc];
		}

		if (base == var) {
			return true;
		}

		return false;
	}

	// Check if Variant is on the read
	private static boolean inBounds(SAMRecord aRecord, int location) {

		try {
			if (aRecord.getAlignmentStart() <= location
					&& aRecord.getAlignmentEnd() >= location) {

				return true;
			}
		} catch (NullPointerException e) {
		}
		return false;
	}

	// Check if a read has both Variants
	private static boolean inPhase(SamReader reader, SamReader mateReader, Variant hold1, Variant hold2)
			throws IOException {
		boolean itemAdded = false;

		try {
			for (SAMRecord samRecord : reader) {
				if (inBounds(samRecord, hold1.getLocation())
						|| inBounds(samRecord, hold2.getLocation())) {

					if (inBounds(samRecord, hold1.getLocation())
							&& hasVariant(samRecord, hold1.getLocation(),
									hold1.getAlt())
							&& inBounds(samRecord, hold2.getLocation())
							&& hasVariant(samRecord, hold2.getLocation(),
									hold2.getAlt())) {
						
						PhasedContainer container = new PhasedContainer(hold1, hold2);
						container.addToReadList(samRecord);
						PhasedListContainer.add(container);
						itemAdded = true;

					} else if (inBounds(samRecord, hold1.getLocation())
							&& hasVariant(samRecord, hold1.getLocation(),
									hold1.getAlt())
							|| inBounds(samRecord, hold2.getLocation())
							&& hasVariant(samRecord, hold2.getLocation(),
									hold2.getAlt())) {

						// Uses the second reader because the first one is still being iterated. An
						// unpaired read has no mate.
						SAMRecord mateRecord = samRecord.getReadPairedFlag() ? mateReader.queryMate(samRecord) : null;

						if (inBounds(samRecord, hold1.getLocation())
								&& hasVariant(samRecord, hold1.getLocation(),
										hold1.getAlt())
								&& inBounds(mateRecord, hold2.getLocation())
								&& hasVariant(mateRecord, hold2.getLocation(),
										hold2.getAlt())) {

							PhasedContainer container = new PhasedContainer(hold1, hold2);
							container.addToReadList(samRecord);
							PhasedListContainer.add(container);
							itemAdded = true;

						} else if (inBounds(samRecord, hold2.getLocation())
								&& hasVariant(samRecord, hold2.getLocation(),
										hold2.getAlt())
								&& inBounds(mateRecord, hold1.getLocation())
								&& hasVariant(mateRecord, hold1.getLocation(),
										hold1.getAlt())) {

							PhasedContainer container = new PhasedContainer(hold1, hold2);
							container.addToReadList(samRecord);
							PhasedListContainer.add(container);
							itemAdded = true;

						}
					}
				}
			}
		} catch (SAMFormatException e) {
			System.out.println("Reading " + bamFile + " stopped at a record that can't be parsed: " + e.getMessage());
		}

		reader.close();

		return itemAdded;
	}

	// Adjust the read position of a variant for insertions, deletions
	// and soft clips in the cigar string
	private static int locationAdjustment(String cigar, int originalLocation,
			char var) {

		ArrayList<Integer> deletionRanges = new ArrayList<>();
		ArrayList<Integer> insertionRanges = new ArrayList<>();

		// Hard clips and padding hold no base of the read or of the reference, = and X are
		// matches, and a skipped region (N) is walked like a deletion
		cigar = cigar.replaceAll("[0-9]+[HP]", "").replace('=', 'M').replace('X', 'M').replace('N', 'D');
		int readLength = TextCigarCodec.decode(cigar).getReadLength();
		int adjustment = 0;
		int deleted = 0;
		// Starting at -1 makes an M of length n leave the last covered read index, n-1.
		int currentLocation = -1;
		if (!cigar.equals("100M")) {
			if (cigar.contains("D")) {
				deletionRanges = findRange('D', cigar);
			}
			if (cigar.contains("I")) {
				insertionRanges = findRange('I', cigar);
			}

			while (currentLocation < originalLocation && cigar.length() > 0) {

				int cigarValue = findLocation(cigar);

				if (nextChar(cigar, 'M')) {
					currentLocation += cigarValue;
					cigar = cigar.substring(
							cigar.indexOf("M") + 1,
							cigar.length());
				} else if (nextChar(cigar, 'I')) {
					// An insertion holds no reference position, so currentLocation stays and
					// every inserted base shifts the read index
					if ((currentLocation + cigarValue) >= originalLocation) {
						while (currentLocation <= originalLocation
								&& cigarValue > 0) {
							adjustment++;
							cigarValue--;
						}
					} else {
						adjustment += cigarValue;
					}
					cigar = cigar.substring(
							cigar.indexOf("I") + 1,
							cigar.length());

				} else if (nextChar(cigar, 'D')) {
					if ((currentLocation + cigarValue) >= originalLocation) {
						// This pushes the offset past the read's end, so hasVariant reports 'D'.
						adjustment = Integer.MAX_VALUE / 2;
					} else {
						adjustment -= cigarValue;
						deleted += cigarValue;
						currentLocation += cigarValue;
					}
					cigar = cigar.substring(
							cigar.indexOf("D") + 1,
							cigar.length());

				} else if (nextChar(cigar, 'S')) {

					if ((adjustment + cigarValue) < readLength) {
						adjustment += cigarValue;
					} else {
						while (cigarValue > 0 && currentLocation < readLength) {
							adjustment++;
							cigarValue--;
							currentLocation++;
						}
					}

					cigar = cigar.substring(
							cigar.indexOf("S") + 1,
							cigar.length());

				}
			}

			// findRange counts the deleted positions too, so those before are added back
			if (deletionRanges.contains(originalLocation + adjustment + deleted)) {
				adjustment = Integer.MAX_VALUE / 2;
			}

			if (var == 'I') {
				if (insertionRanges.contains(originalLocation + adjustment + deleted - 1)) {
					// This makes the offset negative, so hasVariant reports 'I' for an insertion
					// just before the position.
					adjustment = Integer.MIN_VALUE / 2;
				}

			}

			deletionRanges = null;
			insertionRanges = null;

		}

		return adjustment;
	}

	// Helper to location adjustment. Lists the read positions covered
	// by the given cigar operation
	private static ArrayList<Integer> findRange(char var, String cigar) {
		ArrayList<Integer> ranges = new ArrayList<>();
		int inc = -1;

		while (cigar.length() > 0) {
			int cigarValue = findLocation(cigar);

			if (!nextChar(cigar, var)) {

				inc += cigarValue;

				cigar = cigar.substring(cigar.indexOf(
						findFirstChar(cigar)) + 1,
						cigar.length());

			} else if (nextChar(cigar, var)) {
				while (cigarValue > 0) {
					ranges.add(inc + 1);
					cigarValue--;
					inc++;
				}

				inc += cigarValue;
				cigar = cigar.substring(cigar.indexOf(var) + 1,
						cigar.length());

			}
		}

		return ranges;
	}

	// Parse the number at the start of a string, up to the first letter
	private static int findLocation(String name) {
		int digits = 0;
		for (char c : name.toCharArray()) {
			if (Character.isLetter(c)) {
				break;
			}
			digits++;
		}
		int location = Integer.parseInt(name.substring(0, digits));
		return location;
	}

	// Check if the first letter of a string is the given character
	private static boolean nextChar(String name, char c) {
		ArrayList<Character> letters = new ArrayList<>();
		for (char x : name.toCharArray()) {
			if (Character.isLetter(x)) {
				letters.add(x);
			}
		}
		if (letters.size() != 0 && letters.get(0) == c) {
			return true;
		}
		return false;
	}

	// Get the first letter of a string
	private static char findFirstChar(String name) {
		ArrayList<Character> letters = new ArrayList<>();
		for (char x : name.toCharArray()) {
			if (Character.isLetter(x)) {
				letters.add(x);
			}
		}
		return letters.get(0);
	}
	
	// Move the variants and reads of container j into container i,
	// then remove container j
	private static void merge(int i, int j) {
		for(Variant hold : PhasedListContainer.get(j).getVarList()) {
			if (!PhasedListContainer.get(i).getVarList().contains(hold)) {
				PhasedListContainer.get(i).addToVarList(hold);
			}
		}
		
		for (SAMRecord record : PhasedListContainer.get(j).getReadList()) {
			if (!PhasedListContainer.get(i).getReadList().contains(record)) {
				PhasedListContainer.get(i).addToReadList(record);
			}
		}
		
		PhasedListContainer.remove(j);
		
	}
}
