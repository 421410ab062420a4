// Stand-in for the MATLAB Runtime's Java API: runs the component on GNU Octave.
package com.mathworks.toolbox.javabuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** The archive as a resource beside the given class. */
public class MWCtfClassLoaderSource extends MWCtfSource {
   private final Class<?> cls;

   public MWCtfClassLoaderSource(Class<?> cls) {
      this.cls = cls;
   }

   public InputStream open(String component) throws IOException {
      InputStream in = cls.getResourceAsStream(component + ".ctf");
      if (in == null) {
         throw new FileNotFoundException(component + ".ctf beside " + cls.getName());
      }
      return in;
   }
}
