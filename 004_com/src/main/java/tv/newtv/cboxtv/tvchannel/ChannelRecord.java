/*
 * One channel row from the TV provider: name holds its internal provider id, id holds its row id,
 * and programs holds the preview entries loaded for it.
 */
package tv.newtv.cboxtv.tvchannel;

import java.util.ArrayList;

class ChannelRecord {
    final ArrayList<PreviewEntry> programs = new ArrayList<>();
    String name;
    long id;

    ChannelRecord(String _name, long _id) {
        name = _name;
        id = _id;
    }

    void addProgram(String internalId, long programId, String title) {
        programs.add(new PreviewEntry(internalId, programId, title));
    }
}
