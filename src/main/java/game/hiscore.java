package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved progress: slots 0-9 upgrades, 10 cash, 11 levels reached, 12 the music flag, kept as
 * one record in the store GameScreen.RECNAME.
 */
public class hiscore
{
	private static final int NOFINTS = 13;
	public int[] iInts = new int[NOFINTS];
	RecordStore rs = null;

	public hiscore()
	{
		try
		{
			rs = RecordStore.openRecordStore(GameScreen.RECNAME, true);
			if(rs.getNumRecords() > 0)
			{
				// Record ids start at 1, and all progress is that single record.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				// Reads in the order save writes. A short record keeps the ints read before the
				// end and zeros after.
				for(int i=0; i<NOFINTS; i++) iInts[i] = in.readInt();
			}
		}
		catch(Exception e) {}	// a new or unreadable store reads zeros
	}

	public void saveInt(int i, int value)
	{
		// Changes only memory; save() writes the store.
		iInts[i] = value;
	}

	public void save()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for(int i=0; i<NOFINTS; i++) out.writeInt(iInts[i]);
			byte[] b = bytes.toByteArray();
			// Overwrites record 1 when it exists, or else creates it.
			if(rs.getNumRecords() > 0) rs.setRecord(1, b, 0, b.length);
			else rs.addRecord(b, 0, b.length);
		}
		catch(Exception e) {}
	}

	public void closeRecStore()
	{
		// Closing saves first.
		save();
		try { rs.closeRecordStore(); } catch(Exception e) {}
	}
}
