/*
 * Finds and calls Surface.setSharedBufferMode(boolean) through reflection, so callers on platform
 * versions without that method get false instead of an exception.
 */
package com.dalvetec.painter.zeroLatency;

import android.os.Build;
import android.view.Surface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedBufferModeHelper {

    public static boolean hasSharedBufferModeSupport() {
        // Up to LOLLIPOP the answer is false without a lookup; later versions depend on whether
        // the method exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            try {
                Surface.class.getMethod("setSharedBufferMode", new Class[] { boolean.class });
                return true;
            } catch (NoSuchMethodException e) {
                return false;
            }
        }
        return false;
    }

    public static boolean setSharedBufferMode(Surface surface, boolean value) {
        try {
            Method setSharedBufferMode = Surface.class.getMethod("setSharedBufferMode", new Class[] { boolean.class });
            // An exception thrown inside the method arrives wrapped in InvocationTargetException
            // and also yields false.
            setSharedBufferMode.invoke(surface, value);
            return true;
        } catch(NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            return false;
        }
    }

}
