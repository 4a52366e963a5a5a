package org.ejml.dense.row.decomposition.eig.watched.qoa;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class MUzZcGxFQNS {
  public static String eqzUeShFTuDhNi;
}
