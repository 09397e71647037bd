/*
 * Tests two command-line programs, PhaseVariants and PhaseSnvs, by starting each in a JVM of its
 * own through run, feeding it standard input and asserting on what it prints to standard output.
 * Every test is parameterized over both program names, so the two programs must give the same
 * output for the same options. Variant lists such as 1021G1080T are positions each followed by a
 * base, and each phased variant prints as "position base filter sample". count tallies groups or
 * warnings, so tests can check how variants were split or joined.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Runs each job of both programs in a JVM of its own, as a user does, on the data in example/,
 * and checks what it prints.
 */
class PhaseJobsTest {
	private static final String BAM = "example/reads.bam";
	private static final String VCF = "example/calls.vcf";
	private static final String WARNING = "***Same location on multiple variants.";

	// Starts the program with the given standard input and returns what it prints
	private static String run(String program, String input, String... args) throws Exception {
		// Uses the java binary and class path of the running test JVM, so the programs load from
		// the same classes the tests were built against.
		List<String> command = new ArrayList<String>(Arrays.asList(
				Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), program));
		command.addAll(Arrays.asList(args));
		// Standard error is discarded rather than piped, because an unread stderr pipe could fill
		// and stall the child.
		Process process = new ProcessBuilder(command)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Closing the stream sends end of input, so an empty input string means any prompt reads
		// end of input at once.
		try (OutputStream in = process.getOutputStream()) {
			in.write(input.getBytes());
		}
		// A run that hangs fails here, instead of blocking the read of its output
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			// fail throws, so the read and exit check below only run once the process has ended.
			process.destroyForcibly();
			fail(program + " did not end");
		}
		String output = new String(process.getInputStream().readAllBytes());
		// The printed output is the failure message, so a nonzero exit shows what the program
		// wrote.
		assertEquals(0, process.exitValue(), output);
		return output;
	}

	private static int count(String output, String text) {
		// split takes a regex, so the asterisks of WARNING are escaped, and limit -1 keeps
		// trailing empty pieces; "a X b X" split on "X" gives three pieces, so two matches.
		return output.split(text.replace("*", "\\*"), -1).length - 1;
	}

	@ParameterizedTest
	@ValueSource(strings = { "PhaseVariants", "PhaseSnvs" })
	void variantsOnOneRead(String program) throws Exception {
		String output = run(program, "", "-c", "C", "-l", "1021G1080T", "-chr", "chr1", "-b", BAM);
		assertTrue(output.contains("Variants in phase: \n1021 G n/a no sample\n1080 T n/a no sample\n"), output);
		assertTrue(output.contains("oneRead\t99\tchr1\t1001"), output);
		assertFalse(output.contains("refRead"), output);
		assertFalse(output.contains(WARNING), output);

		// Without -chr, and with a variant listed twice
		output = run(program, "", "-c", "C", "-l", "1021G1080T1021G", "-b", BAM);
		// "Reads" directly after 1080 T shows the duplicated 1021G is printed once, not twice.
		assertTrue(output.contains("Variants in phase: \n1021 G n/a no sample\n1080 T n/a no sample\nReads"), output);
	}

	@ParameterizedTest
	@ValueSource(strings = { "PhaseVariants", "PhaseSnvs" })
	void variantsOnTwoMates(String program) throws Exception {
		String output = run(program, "", "-c", "C", "-l", "2050A2360C", "-chr", "chr1", "-b", BAM);
		assertTrue(output.contains("2050 A n/a no sample\n2360 C n/a no sample\n"), output);
		// Flags 99 and 147 are the first and second reads of a proper pair, so the two variants
		// are phased across mates.
		assertTrue(output.contains("mates\t99\tchr1\t2001") && output.contains("mates\t147\tchr1\t2301"), output);
	}

	@ParameterizedTest
	@ValueSource(strings = { "PhaseVariants", "PhaseSnvs" })
	void deletionInsertionAndSoftClip(String program) throws Exception {
		String output = run(program, "", "-c", "C", "-l", "3020T3051D3052C3052D4051I4080C5030G5070A",
				"-chr", "chr1", "-b", BAM);
		// The eight listed variants form three groups; 3052D has no group because the read has C
		// at 3052.
		assertEquals(3, count(output, "Variants in phase"), output);
		// 3052 follows the deletion: the read holds C there.
		assertTrue(output.contains("3020 T n/a no sample\n3051 D n/a no sample\n3052 C n/a no sample\n"), output);
		assertFalse(output.contains("3052 D n/a"), output);
		assertTrue(output.contains("4051 I n/a no sample\n4080 C n/a no sample\n"), output);
		assertTrue(output.contains("5030 G n/a no sample\n5070 A n/a no sample\n"), output);
		assertTrue(output.contains("deletion\t99") && output.contains("insertion\t99")
				&& output.contains("softClip\t99"), output);

		// H, =, X, N and P; unpaired 150-base reads, one with D and I, one behind a 110-base soft
		// clip; a 5-base insertion before a deletion, and a deletion before an insertion
		output = run(program, "", "-c", "C", "-l",
				"8021G8181C9021A9031D9121C9122I9131G10051G10053D10054T11010A11051I", "-chr", "chr1", "-b", BAM);
		// The second list forms four groups: 8021 to 8181, 9021 to 9131, 10051 to 10054, and 11010
		// to 11051.
		assertEquals(4, count(output, "Variants in phase"), output);
		assertTrue(output.contains("8021 G n/a no sample\n8181 C n/a no sample\n"), output);
		assertTrue(output.contains("9021 A n/a no sample\n9031 D n/a no sample\n9121 C n/a no sample\n"
				+ "9122 I n/a no sample\n9131 G n/a no sample\n"), output);
		// Flag 0 is an unpaired forward read.
		assertTrue(output.contains("longRead\t0") && output.contains("longClip\t0"), output);
		assertTrue(output.contains("10051 G n/a no sample\n10053 D n/a no sample\n10054 T n/a no sample\n"), output);
		assertTrue(output.contains("11010 A n/a no sample\n11051 I n/a no sample\n"), output);
	}

	@ParameterizedTest
	@ValueSource(strings = { "PhaseVariants", "PhaseSnvs" })
	void variantsTypedAtPromptThenBamAtPrompt(String program) throws Exception {
		// Input lines answer prompts in order: position and base pairs, 0 to end the list, then a
		// BAM path, asked for because the SAM file given with -b is refused.
		String output = run(program, "1021\nG\n1080\nT\n0\n" + BAM + "\n",
				"-c", "C", "-chr", "chr1", "-b", "example/reads.sam");
		assertTrue(output.contains("Bamfile required"), output);
		assertTrue(output.contains("1021 G n/a no sample\n1080 T n/a no sample\n"), output);
		assertTrue(output.contains("oneRead\t99"), output);

		// With no -c and no -b, both are asked for
		output = run(program, "C\n1021\nG\n1080\nT\n0\n" + BAM + "\n", "-chr", "chr1");
		assertTrue(output.contains("Please enter the command") && output.contains("Bamfile required"), output);
		assertTrue(output.contains("1021 G n/a no sample\n1080 T n/a no sample\n"), output);
	}

	@ParameterizedTest
	@ValueSource(strings = { "PhaseVariants", "PhaseSnvs" })
	void vcfEverySample(String program) throws Exception {
		// With B, variants come from the VCF for each sample, and each printed line carries passed
		// and the sample name.
		String output = run(program, "", "-c", "B", "-f", VCF, "-chr", "chr1", "-b", BAM);
		assertEquals(3, count(output, "Variants in phase"), output);
		assertTrue(output.contains("1021 G passed S1") && output.contains("1021 G passed S2"), output);
		assertTrue(output.contains("2050 A passed S2\n2360 C passed S2\n"), output);
		assertFalse(output.contains("6010"), output);
		// The bases of CA>GT at their own positions; the reference base of A>AT is no variant.
		assertTrue(output.contains("12021 G passed S1\n12022 T passed S1\n12060 A passed S1\n"), output);
		assertFalse(output.contains("12040"), output);
		// The reads of S1 and S2 at 1021 and 1080 join them in one group.
		assertEquals(1, count(output, WARNING), output);
	}

	@ParameterizedTest
	@ValueSource(strings = { "PhaseVariants", "PhaseSnvs" })
	void vcfOneSample(String program) throws Exception {
		String output = run(program, "", "-c", "BC", "-f", VCF, "-s", "S2", "-chr", "chr1", "-b", BAM);
		assertTrue(output.contains("1021 G passed S2\n1080 T passed S2\n"), output);
		assertTrue(output.contains("2050 A passed S2\n2360 C passed S2\n"), output);
		assertFalse(output.contains(" S1"), output);

		// Without -f, BC asks for the VCF as B does
		output = run(program, VCF + "\n", "-c", "BC", "-s", "S2", "-chr", "chr1", "-b", BAM);
		assertTrue(output.contains("A VCF file is needed"), output);
		assertTrue(output.contains("2050 A passed S2\n2360 C passed S2\n"), output);
	}

	@ParameterizedTest
	@ValueSource(strings = { "PhaseVariants", "PhaseSnvs" })
	void relaxedFilters(String program) throws Exception {
		String output = run(program, "", "-c", "B", "-f", VCF, "-R", "IF", "-chr", "chr1", "-b", BAM);
		// -R IF admits variants whose filter is IF and prints that filter, while 6090 and 7060
		// stay out.
		assertTrue(output.contains("6010 A passed S1\n6050 C IF S1\n"), output);
		assertFalse(output.contains("6090") || output.contains("7060"), output);

		output = run(program, "", "-c", "B", "-f", VCF, "-R", "true", "-chr", "chr1", "-b", BAM);
		// -R true admits any failed variant, printed as failed.
		assertTrue(output.contains("6010 A passed S1\n6050 C failed S1\n6090 G failed S1\n"), output);
		// 7020 and 7060 failed both, and failed variants are paired with passed ones only.
		assertFalse(output.contains("7020") || output.contains("7060"), output);
	}

	@ParameterizedTest
	@ValueSource(strings = { "PhaseVariants", "PhaseSnvs" })
	void maxDistance(String program) throws Exception {
		String output = run(program, "", "-c", "C", "-l", "1021G1080T2050A2360C", "-m", "300bp",
				"-chr", "chr1", "-b", BAM);
		// The 300bp value is echoed as 300; 1080 minus 1021 is 59, within it, but 2360 minus 2050
		// is 310, so that pair is dropped.
		assertTrue(output.contains("max distance: 300"), output);
		assertTrue(output.contains("1021 G n/a no sample\n1080 T n/a no sample\n"), output);
		assertFalse(output.contains("2360 C n/a"), output);
	}

	@ParameterizedTest
	@ValueSource(strings = { "PhaseVariants", "PhaseSnvs" })
	void groupsJoinedOrNoneFound(String program) throws Exception {
		String output = run(program, "", "-c", "C", "-l", "6010A6050C6090G", "-chr", "chr1", "-b", BAM);
		assertEquals(1, count(output, "Variants in phase"), output);
		assertTrue(output.contains("6010 A n/a no sample\n6050 C n/a no sample\n6090 G n/a no sample\n"), output);
		// One group holds all three variants, and the read that carries them is printed once, not
		// once per merged pair.
		assertEquals(1, count(output, "threeAlts\t99"), output);

		output = run(program, "", "-c", "C", "-l", "1021T1080T", "-chr", "chr1", "-b", BAM);
		// 1021T is a base no read carries, so no pair is phased.
		assertTrue(output.contains("No variants were found in phase"), output);
	}

	@ParameterizedTest
	@ValueSource(strings = { "PhaseVariants", "PhaseSnvs" })
	void helpWithNoOptionsOrH(String program) throws Exception {
		// With no options the usage is printed, and run still expects exit status 0.
		assertTrue(run(program, "").startsWith("usage: " + program), program);
		String output = run(program, "", "-h");
		assertTrue(output.startsWith("usage: " + program) && output.contains("-chr <arg>"), output);
	}

	@ParameterizedTest
	@ValueSource(strings = { "PhaseVariants", "PhaseSnvs" })
	void switchFromBToCAtPrompt(String program) throws Exception {
		String output = run(program, "C\n1021\nG\n1080\nT\n0\n", "-c", "B", "-chr", "chr1", "-b", BAM);
		// -c B is given, but the C typed at the prompt switches the command, which the output
		// echoes.
		assertTrue(output.contains("command: C"), output);
		assertTrue(output.contains("1021 G n/a no sample\n1080 T n/a no sample\n"), output);
	}
}
