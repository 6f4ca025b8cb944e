/*
 * Callback that receives a frame when it is tapped or first loaded.
 */
package com.vellalor.bikinisuit.frames;

import com.vellalor.bikinisuit.editor.Frame;

public interface FrameSelectListener {
    public void onFrameSelected(Frame frame);
}
