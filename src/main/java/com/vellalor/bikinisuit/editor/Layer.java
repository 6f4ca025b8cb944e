/*
 * Pairs a bitmap with an integer index, each set through its own setter.
 */
package com.vellalor.bikinisuit.editor;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Layer implements Serializable {

    private int index;
    private Bitmap bitmap;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
