// Stand-in for the MATLAB Runtime's Java API: runs the component on GNU Octave.
package com.mathworks.toolbox.javabuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MWCtfDirectorySource extends MWCtfSource {
   private final String directory;

   public MWCtfDirectorySource(String directory) {
      this.directory = directory;
   }

   public InputStream open(String component) throws IOException {
      return new FileInputStream(new File(directory, component + ".ctf"));
   }
}
