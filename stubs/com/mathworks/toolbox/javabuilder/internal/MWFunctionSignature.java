// Stand-in for the MATLAB Runtime's Java API: runs the component on GNU Octave.
package com.mathworks.toolbox.javabuilder.internal;

/** A MATLAB function of the component; only its name is needed to call it on Octave. */
public class MWFunctionSignature {
   final String name;

   public MWFunctionSignature(int nargout, boolean varargout, String name, int nargin, boolean varargin) {
      this.name = name;
   }
}
