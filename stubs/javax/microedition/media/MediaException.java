// Stand-in for the J2ME (MMAPI) class javax.microedition.media.MediaException, running on Android.
package javax.microedition.media;

public class MediaException extends Exception {
    public MediaException() {
    }

    public MediaException(String reason) {
        super(reason);
    }
}
