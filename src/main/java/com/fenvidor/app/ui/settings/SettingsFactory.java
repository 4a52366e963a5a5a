package com.fenvidor.app.ui.settings;

/**
 * Wraps a native setting in the Setting subclass of its kind.
 */
public class SettingsFactory {
    /** Kinds of setting; the values must match the native side. */
    static final int TOGGLE = 0, SLIDER = 1, DROPDOWN = 2;

    public static Setting from(long nativePointer) {
        switch (getType(nativePointer)) {
            case SLIDER: return new Setting.SliderSetting(nativePointer);
            case DROPDOWN: return new Setting.DropdownSetting(nativePointer);
            default: return new Setting.ToggleSetting(nativePointer);
        }
    }

    private static native int getType(long nativePointer);
}
