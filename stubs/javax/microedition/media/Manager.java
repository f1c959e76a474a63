// Stand-in for the J2ME (MMAPI) class javax.microedition.media.Manager, running on Android:
// a locator is an asset path.
package javax.microedition.media;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

public final class Manager {
    private Manager() {
    }

    /**
     * Makes an UNREALIZED player for the asset at path (a leading "/" is dropped), such as
     * /rpg/sound/x.ogg. Throws IOException when there is no such asset.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        String path = locator.startsWith("/") ? locator.substring(1) : locator;
        MIDlet.instance.getAssets().open(path).close();
        return new Player();
    }
}
