package com.fenvidor.app.ui.settings;

import com.fenvidor.core.NativeObject;

/**
 * A setting of the native engine, shown as one row by SettingsAdapter. SettingsFactory makes the
 * subclass that matches its kind: a switch, a slider or a dropdown.
 */
public abstract class Setting extends NativeObject {
    protected Setting(long nativePointer) { super(nativePointer); }

    /** The label, plain text or the name of a string resource (see CoreAppStrings). */
    public String getName() { return getName(nativePointer); }

    private native String getName(long nativePointer);

    public static class ToggleSetting extends Setting {
        public ToggleSetting(long nativePointer) { super(nativePointer); }

        public boolean isOn() { return isOn(nativePointer); }
        public void setOn(boolean on) { setOn(nativePointer, on); }

        private native boolean isOn(long nativePointer);
        private native void setOn(long nativePointer, boolean on);
    }

    /** Its value runs from 0 to 1; the value text is how the engine shows it. */
    public static class SliderSetting extends Setting {
        public SliderSetting(long nativePointer) { super(nativePointer); }

        public float getValue() { return getValue(nativePointer); }
        public void setValue(float value) { setValue(nativePointer, value); }
        public String getValueText() { return getValueText(nativePointer); }

        private native float getValue(long nativePointer);
        private native void setValue(long nativePointer, float value);
        private native String getValueText(long nativePointer);
    }

    public static class DropdownSetting extends Setting {
        public DropdownSetting(long nativePointer) { super(nativePointer); }

        public int getItemCount() { return getItemCount(nativePointer); }
        public String getItemName(int index) { return getItemName(nativePointer, index); }
        public int getSelectedItem() { return getSelectedItem(nativePointer); }
        public void setSelectedItem(int index) { setSelectedItem(nativePointer, index); }

        private native int getItemCount(long nativePointer);
        private native String getItemName(long nativePointer, int index);
        private native int getSelectedItem(long nativePointer);
        private native void setSelectedItem(long nativePointer, int index);
    }
}
