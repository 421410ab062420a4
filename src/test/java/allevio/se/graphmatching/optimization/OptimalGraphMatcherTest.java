package allevio.se.graphmatching.optimization;

import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class OptimalGraphMatcherTest {
   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   @Test
   public void mainShowsTheAnswer() {
      PrintStream stdout = System.out;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      System.setOut(new PrintStream(out, true));
      try {
         OptimalGraphMatcher.main(new String[]{"@(x) x.^2", "[1 2 3]"});
      } finally {
         System.setOut(stdout);
      }
      assertTrue(out.toString(), out.toString().replaceAll("\\s+", " ").contains("ans = 1 4 9"));
   }

   @Test
   public void componentFromAFolderAnswers() throws Exception {
      File dir = temp.newFolder();
      try (InputStream in = OptimizationMCRFactory.class.getResourceAsStream("optimization.ctf")) {
         Files.copy(in, new File(dir, "optimization.ctf").toPath());
      }
      OptimalGraphMatcher matcher = new OptimalGraphMatcher(dir.getPath());
      try {
         Object[] y = matcher.apply_funcs(1, new String[]{"@(x) x + 1", "max"}, new double[]{1, 5});
         assertArrayEquals(new double[][]{{2, 6}, {5, 5}}, (double[][]) y[0]);
      } finally {
         matcher.dispose();
      }
   }

   @Test
   public void extractLocationAloneFallsBackToTheClassLoaderArchive() throws Exception {
      File dir = temp.newFolder();
      OptimalGraphMatcher matcher = new OptimalGraphMatcher(new MWComponentOptions(new Object[]{new MWCtfExtractLocation(dir.getPath())}));
      try {
         assertArrayEquals(new double[][]{{6}}, (double[][]) matcher.apply_funcs(1, "@(x) 2 * x", 3)[0]);
         assertTrue(new File(dir.listFiles()[0], "apply_funcs.m").isFile());
      } finally {
         matcher.dispose();
      }
   }

   @Test
   public void octaveErrorSurfacesAsMWException() throws Exception {
      OptimalGraphMatcher matcher = new OptimalGraphMatcher();
      try {
         MWException e = assertThrows(MWException.class, () -> matcher.apply_funcs(2, "max", 1));
         assertTrue(e.getMessage(), e.getMessage().contains("too many outputs"));
      } finally {
         matcher.dispose();
      }
   }

   @Test
   public void disposeAllInstancesEndsCalls() throws Exception {
      OptimalGraphMatcher matcher = new OptimalGraphMatcher();
      OptimalGraphMatcher.disposeAllInstances();
      assertThrows(MWException.class, () -> matcher.apply_funcs(1, "max", 1));
   }
}
