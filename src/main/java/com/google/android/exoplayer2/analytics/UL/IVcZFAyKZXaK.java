package com.google.android.exoplayer2.analytics.UL;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class IVcZFAyKZXaK {
  public static String nnUjbMCjVawxWMA;
}
