/*
 * Read-only holder of a list of channel entries, which stays null when never set.
 */
package tech.renvotix.enjazy2.shell;

import java.util.List;

public final class EnsureChannelsArgs {
    private List<ChannelArg> channels;

    public List<ChannelArg> getChannels() {
        return channels;
    }
}
