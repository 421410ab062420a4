/*
 * Wraps a compiled component so Java code can call its nine functions. Each call runs on an MWMCR
 * instance made by OptimizationMCRFactory and held in the inherited fMCR field. Every public
 * function has three overloads, and all of them end in fMCR.invoke with that function's static
 * MWFunctionSignature. Each constructed instance is added to a shared static set under the class
 * lock and removed again on dispose, so disposeAllInstances can release any still open. Callers
 * create an instance, invoke functions on it, then call dispose.
 */
package allevio.se.graphmatching.optimization;

import com.mathworks.toolbox.javabuilder.Disposable;
import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfDirectorySource;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.internal.MWComponentInstance;
import com.mathworks.toolbox.javabuilder.internal.MWFunctionSignature;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OptimalGraphMatcher extends MWComponentInstance<OptimalGraphMatcher> {
   /**
    * Registry of live instances. It is only touched inside synchronized blocks on the class,
    * because a HashSet is not thread-safe.
    */
   private static final Set<Disposable> sInstances = new HashSet<>();
   private static final MWFunctionSignature sApply_funcsSignature;
   private static final MWFunctionSignature sCheck_validitySignature;
   private static final MWFunctionSignature sCompute_optimizationSignature;
   private static final MWFunctionSignature sConstraintsSignature;
   /**
    * This signature is set inline and the others in the static block. Static initialisers run in
    * source order, so all of them are set before any instance or main can use them.
    */
   private static final MWFunctionSignature sFunction_matrix_multiplySignature = new MWFunctionSignature(1, false, "function_matrix_multiply", 2, false);
   private static final MWFunctionSignature sGenerate_relationSignature;
   private static final MWFunctionSignature sGenerate_simulated_constraintSignature;
   private static final MWFunctionSignature sObj_functionSignature;
   private static final MWFunctionSignature sTransfer_from_vv_to_veSignature;

   /**
    * Every public constructor funnels into this one. Registration happens only after super
    * returns, so a failed MWMCR setup leaves nothing in sInstances.
    */
   private OptimalGraphMatcher(MWMCR mcr) throws MWException {
      super(mcr);
      synchronized(OptimalGraphMatcher.class) {
         sInstances.add(this);
      }
   }

   public OptimalGraphMatcher() throws MWException {
      this(OptimizationMCRFactory.newInstance());
   }

   /**
    * One path serves both as the place the CTF archive is extracted to and as the directory it is
    * read from.
    */
   private static MWComponentOptions getPathToComponentOptions(String path) {
      return new MWComponentOptions(new Object[]{new MWCtfExtractLocation(path), new MWCtfDirectorySource(path)});
   }

   public OptimalGraphMatcher(String path) throws MWException {
      this(OptimizationMCRFactory.newInstance(getPathToComponentOptions(path)));
   }

   /**
    * Options without a CTF source get the factory default filled in, as
    * OptimizationMCRFactory.newInstance shows.
    */
   public OptimalGraphMatcher(MWComponentOptions options) throws MWException {
      this(OptimizationMCRFactory.newInstance(options));
   }

   /**
    * The finally block drops this instance from the registry even if releasing the runtime throws,
    * so disposeAllInstances will not try it again.
    */
   public void dispose() {
      try {
         super.dispose();
      } finally {
         synchronized(OptimalGraphMatcher.class) {
            sInstances.remove(this);
         }
      }

   }

   /**
    * Runs apply_funcs as the entry point with the command-line strings, on a fresh MWMCR separate
    * from any instance. Errors are printed, not rethrown.
    */
   public static void main(String[] args) {
      try {
         MWMCR mcr = OptimizationMCRFactory.newInstance();
         mcr.runMain(sApply_funcsSignature, args);
         mcr.dispose();
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   /**
    * Works under the class lock. The lock is reentrant, so the nested synchronized block in each
    * dispose call runs without deadlock.
    */
   public static void disposeAllInstances() {
      synchronized(OptimalGraphMatcher.class) {
         Iterator<Disposable> iterator = new HashSet<>(sInstances).iterator();

         while(iterator.hasNext()) {
            Disposable disposable = iterator.next();
            // Iterates over a copy, as dispose on this class removes entries from the set.
            disposable.dispose();
         }

         // Ensures the set ends empty even for an entry whose dispose did not remove itself.
         sInstances.clear();
      }
   }

   /**
    * List form: inputs are passed from rhs as given with no adaptation, and outputs are written
    * into the caller-supplied lhs list.
    */
   public void apply_funcs(List lhs, List rhs) throws MWException {
      this.fMCR.invoke(lhs, rhs, sApply_funcsSignature);
   }

   /**
    * Arrays.asList writes through to its array, so results land in the caller's lhs array. Such
    * lists cannot grow, so lhs must already have its final length.
    */
   public void apply_funcs(Object[] lhs, Object[] rhs) throws MWException {
      this.fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), sApply_funcsSignature);
   }

   /**
    * Allocates nargout null slots for invoke to fill and returns them. For example, nargout 1
    * gives a one-element array. getRhsCompat adapts the varargs to the signature before the call.
    */
   public Object[] apply_funcs(int nargout, Object... rhs) throws MWException {
      Object[] lhs = new Object[nargout];
      this.fMCR.invoke(Arrays.asList(lhs), MWMCR.getRhsCompat(rhs, sApply_funcsSignature), sApply_funcsSignature);
      return lhs;
   }

   public void check_validity(List lhs, List rhs) throws MWException {
      this.fMCR.invoke(lhs, rhs, sCheck_validitySignature);
   }

   public void check_validity(Object[] lhs, Object[] rhs) throws MWException {
      this.fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), sCheck_validitySignature);
   }

   /**
    * Same three-overload pattern. check_validity's signature declares 6 outputs from 5 inputs.
    */
   public Object[] check_validity(int nargout, Object... rhs) throws MWException {
      Object[] lhs = new Object[nargout];
      this.fMCR.invoke(Arrays.asList(lhs), MWMCR.getRhsCompat(rhs, sCheck_validitySignature), sCheck_validitySignature);
      return lhs;
   }

   public void compute_optimization(List lhs, List rhs) throws MWException {
      this.fMCR.invoke(lhs, rhs, sCompute_optimizationSignature);
   }

   public void compute_optimization(Object[] lhs, Object[] rhs) throws MWException {
      this.fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), sCompute_optimizationSignature);
   }

   /**
    * compute_optimization declares 10 inputs and 6 outputs, so a call with nargout 6 returns a
    * six-element array.
    */
   public Object[] compute_optimization(int nargout, Object... rhs) throws MWException {
      Object[] lhs = new Object[nargout];
      this.fMCR.invoke(Arrays.asList(lhs), MWMCR.getRhsCompat(rhs, sCompute_optimizationSignature), sCompute_optimizationSignature);
      return lhs;
   }

   public void constraints(List lhs, List rhs) throws MWException {
      this.fMCR.invoke(lhs, rhs, sConstraintsSignature);
   }

   public void constraints(Object[] lhs, Object[] rhs) throws MWException {
      this.fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), sConstraintsSignature);
   }

   /**
    * constraints declares 10 outputs from 9 inputs. With nargout 10 the returned array holds all
    * of them at indices 0 to 9.
    */
   public Object[] constraints(int nargout, Object... rhs) throws MWException {
      Object[] lhs = new Object[nargout];
      this.fMCR.invoke(Arrays.asList(lhs), MWMCR.getRhsCompat(rhs, sConstraintsSignature), sConstraintsSignature);
      return lhs;
   }

   public void function_matrix_multiply(List lhs, List rhs) throws MWException {
      this.fMCR.invoke(lhs, rhs, sFunction_matrix_multiplySignature);
   }

   public void function_matrix_multiply(Object[] lhs, Object[] rhs) throws MWException {
      this.fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), sFunction_matrix_multiplySignature);
   }

   /**
    * Uses the inline-initialised signature: 1 output from 2 inputs.
    */
   public Object[] function_matrix_multiply(int nargout, Object... rhs) throws MWException {
      Object[] lhs = new Object[nargout];
      this.fMCR.invoke(Arrays.asList(lhs), MWMCR.getRhsCompat(rhs, sFunction_matrix_multiplySignature), sFunction_matrix_multiplySignature);
      return lhs;
   }

   public void generate_relation(List lhs, List rhs) throws MWException {
      this.fMCR.invoke(lhs, rhs, sGenerate_relationSignature);
   }

   public void generate_relation(Object[] lhs, Object[] rhs) throws MWException {
      this.fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), sGenerate_relationSignature);
   }

   /**
    * generate_relation declares 4 inputs and 1 output.
    */
   public Object[] generate_relation(int nargout, Object... rhs) throws MWException {
      Object[] lhs = new Object[nargout];
      this.fMCR.invoke(Arrays.asList(lhs), MWMCR.getRhsCompat(rhs, sGenerate_relationSignature), sGenerate_relationSignature);
      return lhs;
   }

   public void generate_simulated_constraint(List lhs, List rhs) throws MWException {
      this.fMCR.invoke(lhs, rhs, sGenerate_simulated_constraintSignature);
   }

   public void generate_simulated_constraint(Object[] lhs, Object[] rhs) throws MWException {
      this.fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), sGenerate_simulated_constraintSignature);
   }

   /**
    * generate_simulated_constraint takes 2 inputs and declares up to 4 outputs.
    */
   public Object[] generate_simulated_constraint(int nargout, Object... rhs) throws MWException {
      Object[] lhs = new Object[nargout];
      this.fMCR.invoke(Arrays.asList(lhs), MWMCR.getRhsCompat(rhs, sGenerate_simulated_constraintSignature), sGenerate_simulated_constraintSignature);
      return lhs;
   }

   public void obj_function(List lhs, List rhs) throws MWException {
      this.fMCR.invoke(lhs, rhs, sObj_functionSignature);
   }

   public void obj_function(Object[] lhs, Object[] rhs) throws MWException {
      this.fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), sObj_functionSignature);
   }

   /**
    * obj_function declares 1 input and 1 output, so a full call is nargout 1 with a single rhs
    * argument.
    */
   public Object[] obj_function(int nargout, Object... rhs) throws MWException {
      Object[] lhs = new Object[nargout];
      this.fMCR.invoke(Arrays.asList(lhs), MWMCR.getRhsCompat(rhs, sObj_functionSignature), sObj_functionSignature);
      return lhs;
   }

   public void transfer_from_vv_to_ve(List lhs, List rhs) throws MWException {
      this.fMCR.invoke(lhs, rhs, sTransfer_from_vv_to_veSignature);
   }

   public void transfer_from_vv_to_ve(Object[] lhs, Object[] rhs) throws MWException {
      this.fMCR.invoke(Arrays.asList(lhs), Arrays.asList(rhs), sTransfer_from_vv_to_veSignature);
   }

   /**
    * transfer_from_vv_to_ve declares 4 inputs and 1 output.
    */
   public Object[] transfer_from_vv_to_ve(int nargout, Object... rhs) throws MWException {
      Object[] lhs = new Object[nargout];
      this.fMCR.invoke(Arrays.asList(lhs), MWMCR.getRhsCompat(rhs, sTransfer_from_vv_to_veSignature), sTransfer_from_vv_to_veSignature);
      return lhs;
   }

   static {
      // Each signature gives, in order, output count, varargout flag, function name, input count
      // and varargin flag. No function here is declared variadic.
      sApply_funcsSignature = new MWFunctionSignature(1, false, "apply_funcs", 2, false);
      sCheck_validitySignature = new MWFunctionSignature(6, false, "check_validity", 5, false);
      sCompute_optimizationSignature = new MWFunctionSignature(6, false, "compute_optimization", 10, false);
      sConstraintsSignature = new MWFunctionSignature(10, false, "constraints", 9, false);
      sGenerate_relationSignature = new MWFunctionSignature(1, false, "generate_relation", 4, false);
      sGenerate_simulated_constraintSignature = new MWFunctionSignature(4, false, "generate_simulated_constraint", 2, false);
      sObj_functionSignature = new MWFunctionSignature(1, false, "obj_function", 1, false);
      sTransfer_from_vv_to_veSignature = new MWFunctionSignature(1, false, "transfer_from_vv_to_ve", 4, false);
   }
}
