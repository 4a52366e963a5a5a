package com.google.android.exoplayer2.source.smoothstreaming.kM;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class cPmrzpQjl {
  public static String ovudiv;
}
