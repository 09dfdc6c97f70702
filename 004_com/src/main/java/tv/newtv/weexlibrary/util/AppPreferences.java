/*
 * Key-value store that keeps every value as a string under a lower-cased key, so lookups ignore
 * case. The typed setters turn their value into text with string concatenation. The typed getters
 * lower-case the key the same way, parse the stored text back, and return the caller's default
 * when the key is absent.
 */
package tv.newtv.weexlibrary.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppPreferences {
    private Bundle preferencesBundleExtras;
    private HashMap<String, String> prefs = new HashMap<String, String>(20);

    public void setPreferencesBundle(Bundle extras) {
        this.preferencesBundleExtras = extras;
    }

    public void set(String key, String value) {
        // Keys are lower-cased with Locale.ENGLISH, so "AutoPlay" and "autoplay" share one entry
        // and casing does not change with the device locale; a null key throws
        // NullPointerException.
        this.prefs.put(key.toLowerCase(Locale.ENGLISH), value);
    }

    public void set(String key, boolean value) {
        this.set(key, "" + value);
    }

    public void set(String key, int value) {
        this.set(key, "" + value);
    }

    public void set(String key, double value) {
        this.set(key, "" + value);
    }

    public Map<String, String> getAll()
    {
        // Returns the backing map itself, so entries put through it skip the key lower-casing.
        return prefs;
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        key = key.toLowerCase(Locale.ENGLISH);
        String value = prefs.get(key);
        if (value != null)
        {
            // parseBoolean gives true only for "true" in any case; any other stored text, such as
            // "1", reads as false.
            return Boolean.parseBoolean(value);
        }

        return defaultValue;
    }

    public boolean contains(String key)
    {
        // A key whose stored value is null counts as absent here.
        return this.getString(key, null) != null;
    }

    public int getInteger(String key, int defaultValue)
    {
        key = key.toLowerCase(Locale.ENGLISH);
        String value = prefs.get(key);
        if (value != null)
        {
            // Long.decode accepts hex and octal forms, so "0x10" gives 16 and "010" gives 8. The
            // cast keeps only the low 32 bits, and malformed text throws NumberFormatException.
            return (int)Long.decode(value).longValue();
        }

        return defaultValue;
    }

    public double getDouble(String key, double defaultValue)
    {
        key = key.toLowerCase(Locale.ENGLISH);
        String value = prefs.get(key);
        if (value != null)
        {
            return Double.valueOf(value);
        }

        return defaultValue;
    }

    public String getString(String key, String defaultValue)
    {
        key = key.toLowerCase(Locale.ENGLISH);
        String value = prefs.get(key);
        if (value != null)
        {
            return value;
        }

        return defaultValue;
    }
}
