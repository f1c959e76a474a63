// Stand-in for the J2ME (MIDP) class javax.microedition.rms.RecordStoreNotFoundException, running
// on Android.
package javax.microedition.rms;

public class RecordStoreNotFoundException extends RecordStoreException {
    public RecordStoreNotFoundException(String message) {
        super(message);
    }
}
