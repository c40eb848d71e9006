/*
 * Centres a window within the screen's usable bounds.
 */
package tools;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Window placement helpers.
 */
public class RefineryUtilities {

    /**
     * Moves the window so it sits in the middle of the screen's usable area.
     */
    public static void centerFrameOnScreen(Window frame) {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Dimension size = frame.getSize();
        // The window must already have its size, for example after pack. For a 1920×1040 area at
        // (0,0) and a 400×300 window, the location becomes (760, 370).
        frame.setLocation(screen.x + (screen.width - size.width) / 2, screen.y + (screen.height - size.height) / 2);
    }
}
