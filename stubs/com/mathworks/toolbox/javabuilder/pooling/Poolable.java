// Stand-in for the MATLAB Runtime's Java API: runs the component on GNU Octave.
package com.mathworks.toolbox.javabuilder.pooling;

/** What a component's remote face extends: an RMI remote object. */
public interface Poolable extends java.rmi.Remote {
}
