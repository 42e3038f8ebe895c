// Stand-in for the Bukkit API: one entry of a ban list.
package org.bukkit;

import java.util.Date;

public class BanEntry {
    private final String reason;
    private final Date expiration;
    private final String source;

    public BanEntry(String reason, Date expiration, String source) {
        this.reason = reason;
        this.expiration = expiration;
        this.source = source;
    }

    public String getReason() {
        return reason;
    }

    public Date getExpiration() {
        return expiration;
    }

    public String getSource() {
        return source;
    }
}
