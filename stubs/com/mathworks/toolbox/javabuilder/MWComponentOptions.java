// Stand-in for the MATLAB Runtime's Java API: runs the component on GNU Octave.
package com.mathworks.toolbox.javabuilder;

public class MWComponentOptions {
   private MWCtfSource ctfSource;
   private MWCtfExtractLocation extractLocation;

   public MWComponentOptions(Object... options) {
      for (Object option : options) {
         if (option instanceof MWCtfSource) {
            ctfSource = (MWCtfSource) option;
         } else if (option instanceof MWCtfExtractLocation) {
            extractLocation = (MWCtfExtractLocation) option;
         }
      }
   }

   public MWComponentOptions(MWComponentOptions other) {
      this(other.ctfSource, other.extractLocation);
   }

   public MWCtfSource getCtfSource() {
      return ctfSource;
   }

   public void setCtfSource(MWCtfSource ctfSource) {
      this.ctfSource = ctfSource;
   }

   public MWCtfExtractLocation getExtractLocation() {
      return extractLocation;
   }
}
