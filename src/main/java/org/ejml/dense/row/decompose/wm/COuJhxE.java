package org.ejml.dense.row.decompose.wm;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class COuJhxE {
  public static String YuPtVY;
  public static String pZiPDhRduwC;
}
