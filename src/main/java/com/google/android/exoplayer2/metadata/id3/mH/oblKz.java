package com.google.android.exoplayer2.metadata.id3.mH;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class oblKz {
  public static String UavUNgJCRVmX;
}
