package framework.storage;

import framework.util.CatLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * One record store holding a single record (record 1). The put methods buffer values in the
 * order DataInputStream reads them back; storeRec writes the buffer as record 1, and getRec
 * returns record 1. Errors are only logged.
 */
public class DataBase {
	private String storeName;
	private ByteArrayOutputStream bout;
	private DataOutputStream dout;

	public DataBase(String storeName) {
		this.storeName = storeName;
		bout = new ByteArrayOutputStream();
		dout = new DataOutputStream(bout);
	}

	public void putInt(int value) {
		try {
			dout.writeInt(value);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putShort(int value) {
		try {
			dout.writeShort(value);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putByte(int value) {
		try {
			dout.writeByte(value);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putBool(boolean value) {
		try {
			dout.writeBoolean(value);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putUTF(String value) {
		try {
			dout.writeUTF(value);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	/**
	 * Writes everything put so far as record 1, adding the record if the store has none yet.
	 */
	public void storeRec() {
		RecordStore rs = null;
		try {
			byte[] data = bout.toByteArray();
			rs = RecordStore.openRecordStore(storeName, true);
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			CatLog.printError(e);
		} finally {
			close(rs);
		}
	}

	/**
	 * Returns record 1, or an empty array when the store or the record is missing, so reading
	 * it ends in an EOFException.
	 */
	public byte[] getRec() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, false);
			return rs.getRecord(1);
		} catch (Exception e) {
			CatLog.printError(e);
			return new byte[0];
		} finally {
			close(rs);
		}
	}

	private static void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
				CatLog.printError(e);
			}
		}
	}
}
