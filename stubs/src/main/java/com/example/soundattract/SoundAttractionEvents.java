// Stand-in for the Sound Attract mod's SoundAttractionEvents (not the real mod): only the flag Team Management looks up.
package com.example.soundattract;

public final class SoundAttractionEvents {
    private SoundAttractionEvents() {}

    public static boolean initialDelayHasPassed;
}
