/*
 * Empty class with no fields or methods, only its type declaration.
 */
package com.dalvetec.painter.processing;

public class PainterEffect {
}
