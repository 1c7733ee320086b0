// Stand-in for LibVLC's DisplayManager: only the type that attachViews takes.
package org.videolan.libvlc.util;

public class DisplayManager {}
