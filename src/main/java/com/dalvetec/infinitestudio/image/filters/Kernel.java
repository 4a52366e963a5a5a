/*
 * Holds a width by height array of weights and its origin at (width - 1) / 2 and (height - 1) / 2,
 * so width 5 gives 2 and width 4 gives 1. The constructor stores kern as given.
 */
package com.dalvetec.infinitestudio.image.filters;

public class Kernel {

    private int width;
    private int height;
    private float[] data;
    private int x;
    private int y;

    public Kernel(int width, int height, float[] kern){
        this.width = width;
        this.height = height;
        this.data = kern;
        this.x = (width - 1) / 2;
        this.y = (height - 1) / 2;
    }

    public int getHeight(){
        return this.height;
    }

    /**
     * Copies as many weights as fit into array when one is given, and returns the stored array
     * itself, so writes to the returned array change the kernel.
     */
    public float[] getKernelData(float[] array) {
        if (array != null)
            for (int i = 0; i < Math.min(array.length, this.data.length); i++)
                array[i] = this.data[i];

        return this.data;
    }

    public int getWidth(){
        return this.width;
    }

    public int getXOrigin(){
        return this.x;
    }

    public int getYOrigin(){
        return this.y;
    }
}
