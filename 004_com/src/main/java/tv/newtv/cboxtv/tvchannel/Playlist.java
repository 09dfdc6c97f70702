/*
 * A server-side channel: name becomes the display name and id the internal provider id when it is
 * published, and list holds its programs; sync matches local channels to it by that id.
 */
package tv.newtv.cboxtv.tvchannel;

import java.util.List;

final class Playlist {
    private final String name;
    private List<ProgramInfo> list;
    private final String id;

    Playlist(String _name, List<ProgramInfo> _list, String _id) {
        this.name = _name;
        this.list = _list;
        this.id = _id;
    }

    public String getName() {
        return name;
    }

    String getId() {
        return id;
    }

    List<ProgramInfo> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "Playlist { mName = '" + name + "' mList = '" + list +
                "' mId = '" + id + "'";
    }
}
