// Stand-in for the J2ME (MIDP) class javax.microedition.rms.RecordStoreException, running on Android.
package javax.microedition.rms;

public class RecordStoreException extends Exception {
    public RecordStoreException(String message) {
        super(message);
    }
}
