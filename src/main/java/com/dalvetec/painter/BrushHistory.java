package com.dalvetec.painter;

import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.painter.brushes.brushfolders.Brush;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to keep track of the most recently used brushes
 */
public class BrushHistory {

    private static List<GLBrush> brushes = new ArrayList<GLBrush>();

    public static List<Brush> brushList = new ArrayList<Brush>();

    public static void add(GLBrush brush) {
        if(brush != null) {
            //Remove duplicate brushes from the history
            int found = -1;
            for (int i = 0; i < brushes.size(); i++) {
                if (brush.getName().compareTo(brushes.get(i).getName()) == 0) {
                    found = i;
                    break;
                }
            }
            if(found != -1) brushes.remove(found);
            brushes.add(0, brush);
            updateBrushList();
        }
    }

    public static void clear() {
        brushes.clear();
        brushList.clear();
    }

    public static boolean has(Brush brush) {
        return indexOf(brush) > -1;
    }

    /**
     * Finds the index of the brush in the list
     * @param brush the brush to look up by name
     * @return the index or -1 if not found
     */
    public static int indexOf(Brush brush) {
        for (int i = 0; i < brushes.size(); i++) {
            GLBrush b = brushes.get(i);
            String name = b.getName();
            if(name != null) {
                String brushName = brush.getName();
                if(brushName == null) return -1;
                if (name.compareTo(brushName) == 0) return i;
            }
        }

        return -1;
    }

    public static void remove(GLBrush brush) {
        brushes.remove(brush);
        updateBrushList();
    }

    public static void remove(Brush brush) {
        int index = indexOf(brush);
        if(index > -1) {
            brushes.remove(index);
            updateBrushList();
        }
    }

    private static void updateBrushList() {
        brushList.clear();
        for(GLBrush b : brushes) {
            brushList.add(new Brush(null, b, false));
        }
    }

}
