package com.dalvetec.painter.brushes;

/**
 * What the brush settings sections call after a change: a new preview of the brush, or the
 * sections built again (a change that adds or removes rows). Both act on the brush settings that
 * are open, if any.
 */
public class BrushSettingsDialog {

    public interface Host {
        void updatePreview();

        void refresh();
    }

    private static Host host;

    public static void setHost(Host value) {
        host = value;
    }

    public static void updatePreview() {
        if (host != null) host.updatePreview();
    }

    public static void refresh() {
        if (host != null) host.refresh();
    }
}
