package com.ixvemex.moderation;

import java.util.ArrayList;
import java.util.List;

/**
 * One automod rule as AutomodManager keeps it in automod.yml. The whitelist and the blacklist
 * terms are copied into lists of the rule's own, because the automod editor adds to and clears
 * them in place.
 */
public class AutomodRule {

    // What a rule looks at: chat terms, links in chat, or a join from an IP already online.
    public enum RuleType { CHAT, LINK, ALT_ACCOUNT }

    // What AutomodListener does to a player who trips the rule.
    public enum ActionType { MUTE, WARN, KICK, BAN }

    private final String id;
    private String name;
    private boolean enabled;
    private final RuleType type;
    private final List<String> whitelist;
    private ActionType actionType;
    // Milliseconds; 0 or less is shown and applied as permanent.
    private long actionDuration;
    private String actionReason;
    private final List<String> blacklistTerms;

    public AutomodRule(String id, String name, boolean enabled, RuleType type, List<String> whitelist,
                       ActionType actionType, long actionDuration, String actionReason,
                       List<String> blacklistTerms) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
        this.type = type;
        this.whitelist = new ArrayList<>(whitelist);
        this.actionType = actionType;
        this.actionDuration = actionDuration;
        this.actionReason = actionReason;
        this.blacklistTerms = new ArrayList<>(blacklistTerms);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public RuleType getType() {
        return type;
    }

    // The live list: changes to it are saved with AutomodManager.saveRules.
    public List<String> getWhitelist() {
        return whitelist;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public long getActionDuration() {
        return actionDuration;
    }

    public void setActionDuration(long actionDuration) {
        this.actionDuration = actionDuration;
    }

    public String getActionReason() {
        return actionReason;
    }

    public void setActionReason(String actionReason) {
        this.actionReason = actionReason;
    }

    // The live list, like getWhitelist.
    public List<String> getBlacklistTerms() {
        return blacklistTerms;
    }
}
