package framework.trailer.keyFrame;

import framework.script.ScFuncLib;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Kind 1: a screen effect. Payload: byte effect, int p0, int p1, int p2. Effect 0 shakes the
 * screen (p0 times, p1 type, p2 displacement), effect 1 flashes it (p0 times, colours p1 and p2).
 */
public class Effect extends SpecialFrame {
    private int effect;
    private int p0, p1, p2;

    public void read(DataInputStream din) throws IOException {
        super.read(din);
        effect = din.readByte();
        p0 = din.readInt();
        p1 = din.readInt();
        p2 = din.readInt();
    }

    public void execute() {
        switch (effect) {
            case 0:
                ScFuncLib.shock(p0, p1, p2);
                break;
            case 1:
                ScFuncLib.splash(p0, p1, p2);
                break;
        }
    }
}
