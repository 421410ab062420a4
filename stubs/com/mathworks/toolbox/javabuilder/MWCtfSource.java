// Stand-in for the MATLAB Runtime's Java API: runs the component on GNU Octave.
package com.mathworks.toolbox.javabuilder;

import java.io.IOException;
import java.io.InputStream;

/** Where a component's archive, <component name>.ctf, is read from. */
public abstract class MWCtfSource {
   public abstract InputStream open(String component) throws IOException;
}
