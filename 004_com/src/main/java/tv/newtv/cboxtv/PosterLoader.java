/*
 * Resolves the image a program cell should show and hands it to a PosterCallback. Non-ad programs
 * get their own image at once. Ad programs trigger a desk ad request and fall back to the program
 * image whenever the request, its parsing or the ad's file path fails. The caller's long value is
 * passed back unchanged in every callback, so the caller can match a result to its request.
 */
package tv.newtv.cboxtv;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.log.TvLogHelper;
import com.renrofen.libs.ad.AdV2;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdResultListener;

public final class PosterLoader {
    public static void loadPoster(Page p, Program program,
                                  PosterCallback callback,
                                  long m) {
        // Only an isAd value of exactly 1 takes the ad path; any other value uses the program
        // image directly.
        if(program.isAd() != 1) {
            callback.load(program.getImg(), false, null, m);
        } else {
            loadAdPoster(p, program, callback, m);
        }
    }

    private static void loadAdPoster(Page p, Program program,
                                     PosterCallback callback,
                                     long matrix) {
        // A null program yields a null URL, and a null page falls back to the program image,
        // because the ad position needs the page's block ID.
        if(program == null) {
            callback.load(null, false, null, matrix);
            return;
        }
        if(p == null) {
            callback.load(program.getImg(), false, null, matrix);
            return;
        }

        try {
            // The position is the block ID and the cell code joined by an underscore, so block
            // "12" with cell "3" requests position "12_3".
            AdDispatcher.createRequest().putAt("desk").putPos(p.getBlockId() + "_" + program.getCellCode()).putApiVersion().request(new PosterAdCallback(program, callback, matrix));
        } catch(Exception e) {
            e.printStackTrace();
            // If the request cannot even be built or sent, the caller still gets the plain image,
            // so the cell never waits for a callback that will not come.
            callback.load(program.getImg(), false, null, matrix);
        }
    }

    public interface PosterCallback {
        void load(@Nullable String url, boolean isAd, @Nullable AdBeanV2.AdspacesItem ad, long matrix);
    }

    /**
     * Keeps the program, the caller's callback and the passed-through long value so that results
     * arriving later can still reach the right cell.
     */
    static class PosterAdCallback implements AdResultListener {

        final Program program;
        final PosterCallback callback;
        final long timeMillis;

        PosterAdCallback(Program program, PosterCallback callback, long timeMillis) {
            this.program = program;
            this.callback = callback;
            this.timeMillis = timeMillis;
        }

        @Override
        public void onAdError(String code, String msg) {
            callback.load(program.getImg(), false, null, timeMillis);
        }

        @Override
        public void onAdResult(String json) {
            TvLogHelper.error("PosterLoader", "onAdResult: " + json);
            AdDispatcher dispatcher = AdDispatcher.getInstance();
            // The JSON is converted by the dispatcher with type 2 and cast to AdV2. A null result
            // means no usable ad, so the program image is shown instead.
            AdV2 adView = (AdV2) dispatcher.getValue(json, 2);
            if(adView != null) {
                // The listener is attached before start so that the first ad change is not missed.
                adView.setAdListener(new PosterAdListener(this));
                adView.start();
            } else {
                callback.load(program.getImg(), false, null, timeMillis);
            }
        }

        class PosterAdListener implements AdV2.ADListener {
            final PosterAdCallback outer;

            PosterAdListener(PosterAdCallback que) {
                outer = que;
            }

            @Override
            public void onComplete() {
                // nothing
            }

            @Override
            public void changeAD(AdBeanV2.AdspacesItem ad) {
                try {
                    // Exposure is reported before the image is chosen, and a reporting failure is
                    // swallowed so it cannot stop the poster from loading.
                    AdDispatcher.getInstance().createUploader(ad).onExposure();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean isAD = true;
                String url;
                // An ad without a file path is delivered as the program image, with isAd false but
                // the ad item still attached. Each changeAD call produces one more callback for
                // the cell.
                if(TextUtils.isEmpty(ad.filePath)) {
                    isAD = false;
                    url = outer.program.getImg();
                } else {
                    url = ad.filePath;
                }
                TvLogHelper.error("PosterLoader", "loadUrl: " + url);
                outer.callback.load(url, isAD, ad, outer.timeMillis);
            }

            @Override
            public void onTimeChange(int matrix1, int matrix2, int matrix3) {
                // nothing
            }
        }
    }
}
