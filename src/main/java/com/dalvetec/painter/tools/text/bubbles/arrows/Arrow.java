/*
 * Base for arrow shapes: subclasses turn root, mid, end and three angles into a Path using two
 * girths kept within 5 to 100, with midGirth never above baseGirth.
 */
package com.dalvetec.painter.tools.text.bubbles.arrows;

import android.graphics.Path;

import com.dalvetec.infinitestudio.geometry.Point;

public abstract class Arrow {

    private static final int MAX_SIZE = 100;
    private static final int MIN_SIZE = 5;

    float baseGirth = 20;
    float midGirth = 10;

    public abstract Path getPath(Point root, Point mid, Point end, float baseAngle, float midAngle, float endAngle);

    /**
     * Caps the value at baseGirth before the range check; for example, 30 with baseGirth 20 gives
     * 20.
     */
    public void setMidGirth(float s){
        midGirth = s;
        if(midGirth>baseGirth) midGirth = baseGirth;
        if(midGirth>MAX_SIZE) midGirth = MAX_SIZE;
        if(midGirth<MIN_SIZE) midGirth = MIN_SIZE;
    }

    public void setBaseGirth(float s){

        baseGirth = s;
        if(baseGirth>MAX_SIZE) baseGirth = MAX_SIZE;
        if(baseGirth<MIN_SIZE) baseGirth = MIN_SIZE;

        if(midGirth>baseGirth) midGirth = baseGirth;
    }

}
