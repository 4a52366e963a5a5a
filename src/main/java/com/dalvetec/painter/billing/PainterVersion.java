package com.dalvetec.painter.billing;

/**
 * The editions whose limits the developer settings can try out on a device.
 */
public enum PainterVersion {
    FREE,
    TRIAL,
    EDUCATION
}
