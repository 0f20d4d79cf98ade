/*
 * Wraps a raw map and reads typed values from it, falling back to defaults. Every getter goes
 * through get, which treats a null wrapped map as empty.
 */
package com.didi.payment.base.util;

import java.util.Map;

public class ParamMap {
    public Map map;

    public ParamMap(Map map) {
        this.map = map;
    }

    public String getString(String key, String defValue) {
        Object object = this.get(key);
        if (object == null) {
            return defValue;
        } else {
            // Any non-null value is converted with toString, so the number 5 comes back as "5".
            return object.toString();
        }
    }

    public long getLong(String key, long defValue) {
        Object object = this.get(key);
        if (object == null) {
            return defValue;
        } else if (object instanceof Number) {
            // longValue truncates toward zero, so a Double of 3.9 gives 3.
            return ((Number)object).longValue();
        } else {
            if (object instanceof String) {
                try {
                    // Strings are parsed as doubles first so decimals are accepted; for example,
                    // "12.7" gives 12.
                    return (long)Double.parseDouble((String)object);
                } catch (NumberFormatException e) {
                    // not a number, fall back to the default
                }
            }

            return defValue;
        }
    }

    public int getInt(String key, int defVal) {
        // Narrowed from long by a plain cast, so values beyond the int range wrap around instead
        // of clamping.
        return (int)this.getLong(key, (long)defVal);
    }

    public Map getMap(String key) {
        Object object = this.get(key);
        return !(object instanceof Map) ? null : (Map)object;
    }

    public boolean has(String key) {
        // A key mapped to null counts as absent.
        return this.map != null && this.map.get(key) != null;
    }

    public Object get(String key) {
        return this.map == null ? null : this.map.get(key);
    }
}
