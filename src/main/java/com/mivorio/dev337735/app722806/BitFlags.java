package com.mivorio.dev337735.app722806;

// an internal class to place static functions
public final class BitFlags {

   /**
    * Tests bit value 8, e.g. 12 gives true and 4 gives false.
    */
   public static boolean hasFlag8(int flags) {
      return (flags & 0x8) != 0;
   }

}
