// Stands in for the MATLAB Runtime's Java API: runs the component on GNU Octave (octave-cli).
package com.mathworks.toolbox.javabuilder.internal;

import com.mathworks.toolbox.javabuilder.Disposable;

/** A component instance: it holds its runtime handle and releases it on dispose. */
public abstract class MWComponentInstance<T> implements Disposable {
   protected final MWMCR fMCR;

   protected MWComponentInstance(MWMCR mcr) {
      fMCR = mcr;
   }

   public void dispose() {
      fMCR.dispose();
   }
}
