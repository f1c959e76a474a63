// Stand-in for the J2ME (MIDP) class javax.microedition.rms.RecordStore, running on Android.
// Each store is one file NAME.rms in the app's files dir, rewritten on every change so the
// records outlive the process. File layout (big-endian, as DataOutputStream writes):
//   int nextId; int count; count x { int id; int length; length bytes }
package javax.microedition.rms;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class RecordStore {
    private final String name;
    private final File file;
    private boolean open = true;

    private RecordStore(String name, File file) {
        this.name = name;
        this.file = file;
    }

    /**
     * Opens the store. A missing store is created empty when createIfNecessary is true, else
     * RecordStoreNotFoundException is thrown.
     */
    public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary)
            throws RecordStoreException {
        File file = new File(MIDlet.instance.getFilesDir(), recordStoreName + ".rms");
        RecordStore rs = new RecordStore(recordStoreName, file);
        if (!file.exists()) {
            if (!createIfNecessary) {
                throw new RecordStoreNotFoundException(recordStoreName);
            }
            rs.write(new Records());
        }
        return rs;
    }

    public void closeRecordStore() throws RecordStoreException {
        checkOpen();
        open = false;
    }

    public int getNumRecords() throws RecordStoreException {
        checkOpen();
        return read().ids.size();
    }

    /** Stores len bytes of data from off as a new record and returns its id (ids start at 1). */
    public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        checkOpen();
        Records r = read();
        int id = r.nextId++;
        r.ids.addElement(Integer.valueOf(id));
        r.datas.addElement(copy(data, offset, numBytes));
        write(r);
        return id;
    }

    public void setRecord(int recordId, byte[] newData, int offset, int numBytes)
            throws RecordStoreException {
        checkOpen();
        Records r = read();
        r.datas.setElementAt(copy(newData, offset, numBytes), r.indexOf(recordId));
        write(r);
    }

    /** A copy of the record's bytes; null for a record with no data (as MIDP). */
    public byte[] getRecord(int recordId) throws RecordStoreException {
        checkOpen();
        Records r = read();
        byte[] data = (byte[]) r.datas.elementAt(r.indexOf(recordId));
        return data.length == 0 ? null : data;
    }

    private void checkOpen() throws RecordStoreException {
        if (!open) {
            throw new RecordStoreException("record store " + name + " is not open");
        }
    }

    private static byte[] copy(byte[] data, int offset, int numBytes) {
        byte[] b = new byte[numBytes];
        if (numBytes > 0) {
            System.arraycopy(data, offset, b, 0, numBytes);
        }
        return b;
    }

    private Records read() throws RecordStoreException {
        Records r = new Records();
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                r.nextId = in.readInt();
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    r.ids.addElement(Integer.valueOf(in.readInt()));
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    r.datas.addElement(data);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RecordStoreException("cannot read record store " + name + ": " + e);
        }
        return r;
    }

    private void write(Records r) throws RecordStoreException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        try {
            out.writeInt(r.nextId);
            out.writeInt(r.ids.size());
            for (int i = 0; i < r.ids.size(); i++) {
                byte[] data = (byte[]) r.datas.elementAt(i);
                out.writeInt(((Integer) r.ids.elementAt(i)).intValue());
                out.writeInt(data.length);
                out.write(data);
            }
            FileOutputStream fout = new FileOutputStream(file);
            try {
                fout.write(bout.toByteArray());
                fout.getFD().sync();
            } finally {
                fout.close();
            }
        } catch (IOException e) {
            throw new RecordStoreException("cannot write record store " + name + ": " + e);
        }
    }

    /** The records of a store as held in its file. */
    private static class Records {
        int nextId = 1;
        Vector ids = new Vector();
        Vector datas = new Vector();

        int indexOf(int recordId) throws InvalidRecordIDException {
            int i = ids.indexOf(Integer.valueOf(recordId));
            if (i < 0) {
                throw new InvalidRecordIDException("no record " + recordId);
            }
            return i;
        }
    }
}
