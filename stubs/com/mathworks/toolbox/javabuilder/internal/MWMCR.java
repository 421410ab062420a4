// Stand-in for the MATLAB Runtime's Java API: runs the component on GNU Octave.
package com.mathworks.toolbox.javabuilder.internal;

import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/** A runtime handle: the unpacked archive, whose functions each run in a new octave-cli process. */
public class MWMCR {
   private static final String EXIT_NOISE = "error: ignoring const execution_exception& while preparing to exit";

   private final File directory;
   private volatile boolean disposed;

   private MWMCR(File directory) {
      this.directory = directory;
   }

   /** Unpacks <name>.ctf from the options' source into <extract location>/<id>. */
   public static MWMCR newInstance(MWComponentOptions options, Class<?> cls, String name, String id, int[] version)
         throws MWException {
      MWCtfExtractLocation location = options.getExtractLocation() == null
            ? MWCtfExtractLocation.EXTRACT_TO_CACHE : options.getExtractLocation();
      File directory = new File(location.getPath(), id);
      try (ZipInputStream zip = new ZipInputStream(options.getCtfSource().open(name))) {
         directory.mkdirs();
         for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            Files.copy(zip, new File(directory, entry.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
         }
      } catch (IOException e) {
         throw new MWException("Cannot read the component archive: " + e.getMessage());
      }
      return new MWMCR(directory);
   }

   public static List<Object> getRhsCompat(Object[] rhs, MWFunctionSignature signature) {
      return Arrays.asList(rhs);
   }

   /** Calls the function with as many outputs as lhs has slots, and sets the results into lhs. */
   public void invoke(List lhs, List rhs, MWFunctionSignature signature) throws MWException {
      StringJoiner outputs = new StringJoiner(", ");
      for (int k = 1; k <= lhs.size(); k++) {
         outputs.add("r" + k);
      }
      String call = signature.name + join(rhs.toArray(), ", ", "(", ");");
      List<Object> results = run(lhs.isEmpty() ? call : "[" + outputs + "] = " + call, "{" + outputs + "}");
      for (int k = 0; k < lhs.size(); k++) {
         lhs.set(k, results.get(k));
      }
   }

   /** Calls the function with the arguments as text and no semicolon, so that Octave shows its answer. */
   public void runMain(MWFunctionSignature signature, String[] args) throws MWException {
      run(signature.name + join(args, ", ", "(", ")"), "{}");
   }

   public void dispose() {
      disposed = true;
   }

   private static String join(Object[] values, String delimiter, String prefix, String suffix) throws MWException {
      StringJoiner joiner = new StringJoiner(delimiter, prefix, suffix);
      for (Object value : values) {
         joiner.add(toOctave(value));
      }
      return joiner.toString();
   }

   private static String toOctave(Object value) throws MWException {
      if (value == null) {
         return "[]";
      } else if (value instanceof String) {
         return "'" + ((String) value).replace("'", "''") + "'";
      } else if (value instanceof Number) {
         return number(((Number) value).doubleValue());
      } else if (value instanceof double[]) {
         StringJoiner row = new StringJoiner(" ", "[", "]");
         for (double d : (double[]) value) {
            row.add(number(d));
         }
         return row.toString();
      } else if (!(value instanceof Object[])) {
         throw new MWException("Cannot pass a " + value.getClass().getName() + " to Octave");
      }
      // an array of arrays stacks its rows into a matrix; any other array is a cell row
      boolean rows = value.getClass().getComponentType().isArray();
      return join((Object[]) value, rows ? "; " : ", ", rows ? "[" : "{", rows ? "]" : "}");
   }

   private static String number(double d) {
      return Double.isNaN(d) ? "NaN" : Double.isInfinite(d) ? (d > 0 ? "Inf" : "-Inf") : Double.toString(d);
   }

   /**
    * Runs the statement, then writes the results to a file, a line each: 's' and a char's text,
    * else rows, columns and the entries row by row. What Octave prints goes to System.out.
    */
   private List<Object> run(String statement, String results) throws MWException {
      if (disposed) {
         throw new MWException("The runtime has been disposed");
      }
      File script = null, out = null, err = null;
      try {
         script = File.createTempFile("call", ".m");
         out = File.createTempFile("result", ".txt");
         err = File.createTempFile("stderr", ".txt");
         Files.write(script.toPath(), String.join("\n",
               "addpath(" + toOctave(directory.getPath()) + ");",
               "try",
               statement,
               "r = " + results + "; t = ['ok', char(10)];",
               "for k = 1:numel(r)",
               "  if ischar(r{k}), t = [t, 's', r{k}, char(10)];",
               "  else v = double(r{k}); t = [t, sprintf('%d %d', rows(v), columns(v)), sprintf(' %.17g', v.'), char(10)]; end",
               "end",
               "catch e",
               "  t = ['error', char(10), e.message];",
               "end",
               "fid = fopen(" + toOctave(out.getPath()) + ", 'w'); fputs(fid, t); fclose(fid);", "").getBytes(UTF_8));
         Process process = new ProcessBuilder("octave-cli", "-qf", script.getPath()).redirectError(err).start();
         try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
               System.out.write(buffer, 0, n);
            }
            System.out.flush();
         }
         process.waitFor();
         List<String> lines = Files.readAllLines(out.toPath(), UTF_8);
         if (lines.isEmpty()) {
            List<String> stderr = Files.readAllLines(err.toPath(), UTF_8);
            stderr.remove(EXIT_NOISE);
            throw new MWException("Octave gave no result: " + String.join("\n", stderr));
         } else if (lines.get(0).equals("error")) {
            throw new MWException(String.join("\n", lines.subList(1, lines.size())));
         }
         List<Object> values = new ArrayList<>();
         for (String line : lines.subList(1, lines.size())) {
            // Results here are plain String or double[][] values, whereas the MATLAB Runtime hands
            // back MWArray objects.
            values.add(line.startsWith("s") ? line.substring(1) : matrix(line.trim().split("\\s+")));
         }
         return values;
      } catch (IOException | InterruptedException e) {
         throw new MWException("Cannot run octave-cli: " + e);
      } finally {
         for (File file : new File[]{script, out, err}) {
            if (file != null) {
               file.delete();
            }
         }
      }
   }

   private static double[][] matrix(String[] parts) {
      int rows = Integer.parseInt(parts[0]), columns = Integer.parseInt(parts[1]);
      double[][] m = new double[rows][columns];
      for (int i = 0; i < rows * columns; i++) {
         String s = parts[i + 2];
         m[i / columns][i % columns] = s.equals("NA") ? Double.NaN : Double.parseDouble(s.replace("Inf", "Infinity"));
      }
      return m;
   }
}
