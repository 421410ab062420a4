/*
 * Runs OptimalGraphMatcher end to end against its component, so every call goes through the
 * runtime rather than a mock. Each test gets a fresh matcher from start, and stop disposes
 * whichever matcher the field holds at the end. Tests that replace the matcher therefore dispose
 * the old one themselves. Results come back as Object arrays whose elements are read by casting to
 * double[][] or String. The longest test chains the calls of a full problem: it generates a
 * problem, converts it to vertex-edge form, checks it, builds constraints, solves them and
 * inspects the assignment.
 */
package allevio.se.graphmatching.optimization;

import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class OptimalGraphMatcherTest {
   @Rule
   public TemporaryFolder temp = new TemporaryFolder();
   private OptimalGraphMatcher matcher;

   @Before
   public void start() throws MWException {
      matcher = new OptimalGraphMatcher();
   }

   @After
   public void stop() {
      matcher.dispose();
   }

   @Test
   public void mainShowsTheAnswer() {
      PrintStream stdout = System.out;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // The finally block restores System.out, so a failing call cannot leave the console
      // redirected.
      System.setOut(new PrintStream(out, true));
      try {
         OptimalGraphMatcher.main(new String[]{"@(x) x.^2", "[1 2 3]"});
      } finally {
         System.setOut(stdout);
      }
      // Whitespace is collapsed because Octave pads and breaks the ans display. 1 4 9 is x.^2 of
      // [1 2 3].
      assertTrue(out.toString(), out.toString().replaceAll("\\s+", " ").contains("ans = 1 4 9"));
   }

   @Test
   public void componentFromAFolderAnswers() throws Exception {
      File dir = temp.newFolder();
      Files.copy(Paths.get(OptimizationMCRFactory.class.getResource("optimization.ctf").toURI()), dir.toPath().resolve("optimization.ctf"));
      matcher.dispose();
      matcher = new OptimalGraphMatcher(dir.getPath());
      Object[] y = matcher.apply_funcs(1, new String[]{"@(x) x + 1", "max"}, new double[]{1, 5});
      assertArrayEquals(new double[][]{{2, 6}, {5, 5}}, (double[][]) y[0]);
   }

   @Test
   public void extractLocationAloneFallsBackToTheClassLoaderArchive() throws Exception {
      File dir = temp.newFolder();
      matcher.dispose();
      matcher = new OptimalGraphMatcher(new MWComponentOptions(new Object[]{new MWCtfExtractLocation(dir.getPath())}));
      assertArrayEquals(new double[][]{{6}}, (double[][]) matcher.apply_funcs(1, "@(x) 2 * x", 3)[0]);
      // The archive is unpacked into a subfolder of the given location named by the component id.
      // That subfolder is taken to be the only entry in dir.
      assertTrue(new File(dir.listFiles()[0], "apply_funcs.m").isFile());
   }

   @Test
   public void octaveErrorSurfacesAsMWException() throws Exception {
      // Requesting two outputs makes Octave raise an error, and its message becomes the
      // MWException's message.
      MWException e = assertThrows(MWException.class, () -> matcher.apply_funcs(2, "max", 1));
      assertTrue(e.getMessage(), e.getMessage().contains("too many outputs"));
   }

   @Test
   public void disposeAllInstancesEndsCalls() throws Exception {
      OptimalGraphMatcher other = new OptimalGraphMatcher();
      // This reaches both matchers, including the one never stored in the field.
      OptimalGraphMatcher.disposeAllInstances();
      assertThrows(MWException.class, () -> matcher.apply_funcs(1, "max", 1));
      assertThrows(MWException.class, () -> other.apply_funcs(1, "max", 1));
   }

   /** The edges of vv as find gives them, column by column: i, j, w, and the number of vertices. */
   private static Object[] find(double[][] vv) {
      int n = vv.length, m = 0;
      double[][] ijw = new double[3][n * n];
      // k walks the matrix column by column, as find does: row k % n, column k / n. For n = 2 and
      // k = 1 that is row 1, column 0, giving i = 2 and j = 1 after the shift to 1-based indices.
      for (int k = 0; k < n * n; k++) {
         if (vv[k % n][k / n] != 0) {
            ijw[0][m] = k % n + 1;
            ijw[1][m] = k / n + 1;
            ijw[2][m++] = vv[k % n][k / n];
         }
      }
      // Each array is trimmed to the m nonzero entries found. vv is taken to be square, since only
      // vv.length sets both dimensions.
      return new Object[]{Arrays.copyOf(ijw[0], m), Arrays.copyOf(ijw[1], m), Arrays.copyOf(ijw[2], m), n};
   }

   private static double scalar(Object value) {
      return ((double[][]) value)[0][0];
   }

   @Test
   public void solvesASimulatedProblem() throws Exception {
      Object[] problem = matcher.generate_simulated_constraint(4, 6, 3);
      Object ve1 = matcher.transfer_from_vv_to_ve(1, find((double[][]) problem[0]))[0];
      Object ve2 = matcher.transfer_from_vv_to_ve(1, find((double[][]) problem[1]))[0];
      Object[] sizes = matcher.check_validity(6, problem[0], problem[1], ve1, ve2, problem[2]);
      assertEquals("", sizes[5]);
      assertEquals(1, scalar(sizes[0]), 0);
      Object[] program = matcher.constraints(10, ve1, ve2, problem[2], sizes[1], sizes[2], sizes[3], sizes[4], 1, 1);
      // solution[3] is read below as a 36-entry column that holds a 6x6 matrix column by column.
      Object[] solution = matcher.compute_optimization(6, program);
      assertEquals(1, scalar(solution[2]), 0);
      assertEquals(scalar(sizes[3]), scalar(solution[5]), 0);
      double[][] xv = (double[][]) solution[3];
      // Index k * 6 + i is row i of column k. Every row sum and every column sum must come to 1.
      for (int i = 0; i < 6; i++) {
         double row = 0, column = 0;
         for (int k = 0; k < 6; k++) {
            row += xv[k * 6 + i][0];
            column += xv[i * 6 + k][0];
         }
         assertEquals(1, row, 1e-9);
         assertEquals(1, column, 1e-9);
      }
   }

   @Test
   public void checkValidityNamesAMismatchedVe() throws Exception {
      double[][] vv = {{0, 1}, {0, 0}};
      // vv has one edge, from vertex 1 to vertex 2 with weight 1, whose vertex-edge form is {1,
      // -1}, as ve2 has it. ve1's {1, 1} does not match, so the message names ve1.
      Object[] result = matcher.check_validity(6, vv, vv, new double[][]{{1}, {1}}, new double[][]{{1}, {-1}}, vv);
      assertEquals(0, scalar(result[0]), 0);
      assertEquals("ve1 is not the vertex-edge form of vv1", result[5]);
   }

   @Test
   public void generateRelationFollowsDensityAndSeed() throws Exception {
      // Density 0 gives all zeros and density 1 all ones. Repeating density 0.5 with seed 7 must
      // give the same matrix.
      assertArrayEquals(new double[][]{{0, 0, 0}, {0, 0, 0}}, (double[][]) matcher.generate_relation(1, 2, 3, 0, 1)[0]);
      assertArrayEquals(new double[][]{{1, 1, 1}, {1, 1, 1}}, (double[][]) matcher.generate_relation(1, 2, 3, 1, 1)[0]);
      assertArrayEquals((double[][]) matcher.generate_relation(1, 5, 5, 0.5, 7)[0],
            (double[][]) matcher.generate_relation(1, 5, 5, 0.5, 7)[0]);
   }

   @Test
   public void functionMatrixMultiplySkipsEmptyEntries() throws Exception {
      String[][] functions = {{"@(x) x.^2", null}, {"max", "@(x) 3 * x"}};
      // Entry (i, j) is applied to x(j) and each row is summed, with a null entry contributing
      // nothing. Row 1 is 2^2 = 4, and row 2 is max(2) + 3 * 5 = 17.
      assertArrayEquals(new double[][]{{4}, {17}}, (double[][]) matcher.function_matrix_multiply(1, functions, new double[]{2, 5})[0]);
   }

   @Test
   public void transferFromVvToVeOfAGraphByHand() throws Exception {
      Object[] ve = matcher.transfer_from_vv_to_ve(1, new double[]{1, 3}, new double[]{2, 1}, new double[]{2, 5}, 3);
      // Rows are vertices and columns are edges, with +w at the source and -w at the target. Edge
      // 1→2 with weight 2 gives {2, -2, 0}, and edge 3→1 with weight 5 gives {-5, 0, 5}.
      assertArrayEquals(new double[][]{{2, -5}, {-2, 0}, {0, 5}}, (double[][]) ve[0]);
   }
}
