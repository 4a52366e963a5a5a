package com.dalvetec.painter.nativeobjs;

/**
 * The engine's content hash, used to name stored resource files after their data.
 */
public class HashNative {
    public static native String generateHashFromData(byte[] data, int length);
}
