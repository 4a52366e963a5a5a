/*
 * Returns -1 for every id, since the switch has only a default branch.
 */
package com.dalvetec.bristle.brushes;

public class Heads {
    public int getResourceId(int id) {
        switch(id) {
            default:
                return -1;
        }
    }
}
