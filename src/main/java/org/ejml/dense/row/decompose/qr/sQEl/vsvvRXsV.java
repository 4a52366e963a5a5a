package org.ejml.dense.row.decompose.qr.sQEl;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class vsvvRXsV {
  public static String CTQvSPggf;
  public static String YUUhxLTQZXE;
}
