/*
 * One preview program row read back from the TV provider, holding its internal provider id, row id
 * and title for comparison with server programs; equality covers all three fields.
 */
package tv.newtv.cboxtv.tvchannel;

import android.text.TextUtils;

class PreviewEntry {
    /**
     * ProgramInfo entry data
     */
    String internalId;
    long programId;
    String title;

    /**
     * Constructor of ProgramInfo entry
     */
    PreviewEntry(String _internalId, long _programId, String _Title) {
        internalId = _internalId;
        programId = _programId;
        title = _Title;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PreviewEntry)) {
            return false;
        }
        PreviewEntry other = (PreviewEntry) obj;
        return TextUtils.equals(internalId, other.internalId)
                && programId == other.programId
                && TextUtils.equals(title, other.title);
    }

    @Override
    public int hashCode() {
        int hash = 101;
        hash += internalId != null ? internalId.hashCode() : 0;
        // Folds the 64-bit row id into an int by XORing its high and low halves; e.g. id
        // (1L<<32)|5 adds 1^5 = 4. Equal entries give equal sums, which keeps this consistent with
        // equals.
        hash += (int) (programId ^ (programId >>> 32));
        hash += title != null ? title.hashCode() : 0;
        return hash;
    }
}
