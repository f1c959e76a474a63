// Stand-in for the J2ME (MIDP) class javax.microedition.midlet.MIDlet, running on Android:
// the MIDlet is the Activity, and every resource path is an asset path.
package javax.microedition.midlet;

import android.app.Activity;
import android.os.Bundle;

public class MIDlet extends Activity {
    /**
     * The running MIDlet, set first thing in onCreate. The J2ME layer reaches assets and the
     * files dir through it.
     */
    public static MIDlet instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
    }
}
