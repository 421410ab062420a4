// Stands in for the MATLAB Runtime's Java API: runs the component on GNU Octave (octave-cli).
package com.mathworks.toolbox.javabuilder;

public interface Disposable {
   void dispose();
}
