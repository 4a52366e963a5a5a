package androidx.constraintlayout.core.motion.parse.szl;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class JnUbn {
  public static String KkCuLhNeoAtG;
}
