/*
 * Holds a name, a list of logo items, and scale and repeat values.
 */
package logo.scene;

import java.util.ArrayList;

public class LogoGroup {
    public String name;
    public ArrayList<LogoItem> items;
    public int scale;
    public int repeat;
}
