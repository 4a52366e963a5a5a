package androidx.privacysandbox.ads.adservices.adid.pvlc;

/**
 * A holder for string literals that the code reads. Their values are not in this tree, so the
 * fields are left unset.
 */
public class lKmNUIs {
  public static String BMsTtuLjuoGsgq;
  public static String PsCEwXqYJr;
}
