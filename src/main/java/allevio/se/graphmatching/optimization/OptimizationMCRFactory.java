/*
 * Builds the MWMCR instances behind OptimalGraphMatcher. The no-argument form uses default
 * options, and the options form fills in the default CTF source when it is absent.
 */
package allevio.se.graphmatching.optimization;

import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfClassLoaderSource;
import com.mathworks.toolbox.javabuilder.MWCtfExtractLocation;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;

public class OptimizationMCRFactory {
   private static final String sComponentId = "optimization_A7D552E035F0A393897A7E06C9675ECD";
   private static final MWComponentOptions sDefaultComponentOptions;

   private OptimizationMCRFactory() {
   }

   public static MWMCR newInstance(MWComponentOptions options) throws MWException {
      // A null options argument fails here with a NullPointerException. Options without a CTF
      // source are replaced by a new object given the default source, so setCtfSource leaves the
      // caller's object unchanged.
      if (null == options.getCtfSource()) {
         options = new MWComponentOptions(options);
         options.setCtfSource(sDefaultComponentOptions.getCtfSource());
      }

      return MWMCR.newInstance(options, OptimizationMCRFactory.class, "optimization", sComponentId, new int[]{8, 0, 0});
   }

   public static MWMCR newInstance() throws MWException {
      return newInstance(sDefaultComponentOptions);
   }

   static {
      // By default the archive is extracted to the cache and read through this class's class
      // loader.
      sDefaultComponentOptions = new MWComponentOptions(new Object[]{MWCtfExtractLocation.EXTRACT_TO_CACHE, new MWCtfClassLoaderSource(OptimizationMCRFactory.class)});
   }
}
