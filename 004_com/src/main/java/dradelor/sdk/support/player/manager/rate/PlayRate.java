/*
 * Enumerates the fixed playback speed multipliers, each pairing a float factor with a display
 * label, and maps a raw float back to its constant.
 */
package dradelor.sdk.support.player.manager.rate;

public enum PlayRate {
    RATE_0_5(0.5f, "0.5倍"),
    RATE_0_7_5(0.75f, "0.75倍"),
    RATE_1(1f, "1倍"),
    RATE_1_2(1.2f, "1.2倍"),
    RATE_1_2_5(1.25f, "1.25倍"),
    RATE_1_5(1.5f, "1.5倍"),
    RATE_1_7_5(1.75f, "1.75倍"),
    RATE_2(2f, "2倍"),
    RATE_2_5(2.5f, "2.5倍");

    private float value;
    private String name;

    PlayRate(float value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Matches by exact float equality, so 1.25f finds RATE_1_2_5, but 1.3f or a value off by
     * rounding yields null.
     */
    public static PlayRate getPlayRate(float rateValue) {
        for (PlayRate playRate : PlayRate.values()) {
            if (playRate.value == rateValue) {
                return playRate;
            }
        }

        return null;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Definition{" + "value=" + value + ", name='" + name + '\'' + '}';
    }
}
