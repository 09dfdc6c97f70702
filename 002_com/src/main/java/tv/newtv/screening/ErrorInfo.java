/*
 * Mutable error record whose defaults are type 1008, an unknown-error message, empty extra and
 * detail, and code 0.
 */
package tv.newtv.screening;

public final class ErrorInfo {
    public int type = 1008;
    public String message = "未知错误";
    public String extra = "";
    public String detail ="";
    public int code = 0;

    @Override
    public final String toString() {
        return super.toString();
    }
}
