package callback;

import model.RichMediaInfo;

/** The result of one rich media request (TVKRichMediaRequest), by the request's id. */
public interface RichMediaCallback {
    void onSuccess(int requestId, RichMediaInfo richMediaInfo);

    void onFailure(int requestId, int responseCode, int errCode, String errMsg);
}
