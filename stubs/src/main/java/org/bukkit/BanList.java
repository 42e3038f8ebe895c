// Stand-in for the Bukkit API: a name or IP ban list, kept for the server's life.
package org.bukkit;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BanList {
    public enum Type {
        NAME, IP
    }

    private final Map<String, BanEntry> entries = new HashMap<>();

    public BanEntry addBan(String target, String reason, Date expires, String source) {
        BanEntry entry = new BanEntry(reason, expires, source);
        entries.put(target.toLowerCase(), entry);
        return entry;
    }

    public void pardon(String target) {
        entries.remove(target.toLowerCase());
    }

    /** An expired entry does not count: it is dropped and null is returned. */
    public BanEntry getBanEntry(String target) {
        BanEntry entry = entries.get(target.toLowerCase());
        if (entry != null && entry.getExpiration() != null && entry.getExpiration().before(new Date())) {
            entries.remove(target.toLowerCase());
            return null;
        }
        return entry;
    }
}
