// Stand-in for the MATLAB Runtime's Java API: runs the component on GNU Octave.
package com.mathworks.toolbox.javabuilder;

import java.io.File;

/** The folder that archives are unpacked into, each in a subfolder named by its component id. */
public class MWCtfExtractLocation {
   public static final MWCtfExtractLocation EXTRACT_TO_CACHE =
         new MWCtfExtractLocation(new File(System.getProperty("java.io.tmpdir"), "mcr_cache").getPath());

   private final String path;

   public MWCtfExtractLocation(String path) {
      this.path = path;
   }

   public String getPath() {
      return path;
   }
}
