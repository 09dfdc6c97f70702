/*
 * Fades a logo ImageView in as a repeating timer task. Each run posts work through TaskDispatcher
 * that raises the image alpha over two ticks, then on the third tick cancels the future passed to
 * setFuture. The timer only stops once that future has been set.
 */
package app.logo;

import android.os.Build;
import android.widget.ImageView;

import java.util.TimerTask;
import java.util.concurrent.Future;

import app.util.Logger2;
import app.util.TaskDispatcher;

public class LogoTimerTask extends TimerTask {
    private ImageView imageView;
    private int targetAlpha;
    /**
     * Starts at 1, so the first tick applies half the target alpha.
     */
    private int tickCount = 1;
    private Future<?> future = null;

    public LogoTimerTask(ImageView imageView, int targetAlpha) {
        this.imageView = imageView;
        // Scales the given value by 250/100, for example 40 becomes 100 and 100 becomes 250.
        this.targetAlpha = (targetAlpha * 250) / 100;
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    // Fades the logo in over two ticks, then cancels the scheduled timer
    @Override
    public void run() {
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // With a target of 250: tick 1 sets 125, tick 2 sets 250, and tick 3 cancels if a
                // future is set. A target of 0 or less leaves alpha unchanged but still counts
                // ticks.
                if (LogoTimerTask.this.tickCount <= 2 || LogoTimerTask.this.future == null) {
                    // Below API 16 ImageView.setAlpha(int) is used; from 16 on, setImageAlpha is
                    // used.
                    if (Build.VERSION.SDK_INT < 16) {
                        if (LogoTimerTask.this.targetAlpha > 0) {
                            LogoTimerTask.this.imageView.setAlpha(
                                    (LogoTimerTask.this.targetAlpha * LogoTimerTask.this.tickCount)
                                            / 2);
                        }
                    } else if (LogoTimerTask.this.targetAlpha > 0) {
                        LogoTimerTask.this.imageView.setImageAlpha(
                                (LogoTimerTask.this.targetAlpha * LogoTimerTask.this.tickCount) / 2);
                    }
                    LogoTimerTask.this.tickCount++;
                    return;
                }
                // cancel(true) also interrupts the scheduled task if it is running.
                LogoTimerTask.this.future.cancel(true);
                Logger2.info("TVKPlayer", "TVKPlayer[TVKLogoTimerTask]logo timer canceld");
            }
        });
    }
}
