/*
 * Holds a flat table of string literals as public static fields with no methods, so any code reads
 * them directly by class and field name. The fields are not final, so any caller can reassign one,
 * and the change is then seen by every later reader in the same process.
 */
package com.google.j2objc.annotations.XIX;

public class JGJhdchM {
  public static String Ajolq = "from";
  public static String BXZBAeWqkyyQG = "PREF_CREATE_PAPER_COLOR";
  public static String BwEpACdcHfe = "AppCompatSpinner";
  public static String CdzX = "javax.";
  public static String EKXhgGAoPNec = "User property triggered";
  public static String ElDfWwZzQoxUK = " num=";
  public static String GAr = "$this$filterTo";
  public static String IWNDrTavx = "";
  public static String NPfkoWwzE = "last_template_version";
  public static String OEIxBuieRwGUcP = "transform";
  public static String OYWDmgZByPxshH = "] for [";
  public static String PhkFhlmurnoR = "Offset to end of mdat was negative.";
  /**
   * Three %s placeholders: a String.format call with this pattern needs three arguments, filled in
   * order as method name, parameters, type.
   */
  public static String SnPVeNWZgOqOc =
      "Could not find a method named %s with parameters %s in type %s";
  public static String TuMlbtZqH = "<";
  public static String UbTgYo = "android.intent.action.OPEN_DOCUMENT";
  public static String Vgm = "type";
  public static String VnCawX = "com.google";
  public static String WgQiwVl = "refrence";
  public static String XVwUt = "android.media.mediaparser.Ac4Parser";
  public static String XmtrroWDZb = ",params=";
  public static String ZvklwgyeetG = "video/av01";
  public static String aFU = "nl";
  /**
   * The message ends in a space so that an appended ID reads as a separate word.
   */
  public static String bMiPIZIHStu = "Missing required view with ID: ";
  public static String eyKBBNJHvsfhzFe = "other";
  public static String ggqgnePQbhx = "currency";
  public static String iLTPwz = "resources";
  public static String jJclicYCTaM = "<this>";
  public static String kJRSqBI = "GoogleApiHandler";
  public static String kwkBEds =
      "measurement.upload.google_sginal_max_queue_time";
  public static String nUeAkABcBnAtCUo = "]";
  public static String oGFVKpGWvCjY = "origin authority must be non-empty";
  public static String oHpUhDiBXTASt = "ViewStub must have a valid layoutResource";
  public static String oNIaIEfkfvqIdcq = "OMX.MTK.VIDEO.DECODER.AVC";
  public static String oqryGpFwnZ = "T";
  public static String sAWppRc = "addOnCompleteListener is not implemented";
  public static String uPExgVR = "polygon";
  public static String uYTKwNPkev = "SINT32_LIST";
  public static String yyLfz = "timed_out_event_params";
  public static String zvaTC = "[resolveInfo:";
}
