// Stand-in for the MATLAB Runtime's Java API: runs the component on GNU Octave.
package com.mathworks.toolbox.javabuilder;

public interface Disposable {
   void dispose();
}
