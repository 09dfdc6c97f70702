/*
 * Carries one server program's title, description, poster URI, intent URI, internal id and aspect
 * ratio into the TV provider helpers. channelProgramId starts as a counter assigned during sync
 * and is replaced by the provider row id after a successful insert.
 */
package tv.newtv.cboxtv.tvchannel;

import com.renrofen.log.TvLogHelper;

class ProgramInfo {

    String title;
    String description;
    String posterArtUri;
    long channelProgramId;
    String intentUri;
    int aspectRatio;
    String programId;

    ProgramInfo(
            String title,
            String description,
            String posterArtUri,
            String intentUri,
            String programId,
            long channelProgramId,
            String aspectRatio) {

        this.programId = programId;
        this.title = title;
        this.description = description;
        this.posterArtUri = posterArtUri;
        this.channelProgramId = channelProgramId;
        this.intentUri = intentUri;
        this.aspectRatio = parseNumber(aspectRatio);
    }



    /**
     * Null gives 0, and text that is not a plain integer, such as "16:9", is logged and also gives
     * 0.
     */
    private int parseNumber(String value) {
        if (value == null) {
            return 0;
        }
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            TvLogHelper.error("Program", e.toString());
        }
        return result;
    }
}
