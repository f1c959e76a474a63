package framework.trailer.keyFrame;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Something a movie does once, on one frame. Record (after the kind byte Movie reads): short
 * frame, then the payload of the subclass.
 */
public abstract class SpecialFrame {
    public int frame;

    public void read(DataInputStream din) throws IOException {
        frame = din.readShort();
    }

    public abstract void execute();
}
