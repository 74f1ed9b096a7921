/*
 * Holds per-channel state for a UDP protocol: received reliable commands in entries, received
 * unreliable commands in backlog, two outgoing queues, and a sequence counter for each direction.
 * Callers change the lists returned by the getters directly and set the public dirty flags.
 * sortAndTrim then re-sorts the flagged lists and clears the flags. The contains methods use a
 * fast early-exit scan only while the matching flag is clear. clearAll empties every list but
 * leaves the counters untouched.
 */
package app.net.udp;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Channel data structure container
 */
class Channel {
    /**
     * Set by callers after adding to entries; while it is true, entries may be unsorted and
     * containsEntryId scans every element.
     */
    public boolean dirtyEntries;
    /**
     * Set by callers after adding to backlog; while it is true, containsBacklogId falls back to
     * findBacklogEntry's full scan.
     */
    public boolean dirtyBacklog;
    private byte channelId;
    private List entries;
    private List backlog;
    private List outgoingReliable;

    private List outgoingUnreliable;

    /**
     * Last sequence number handed out; it starts at 0, so the first
     * incrementOutgoingReliableNumber call returns 1.
     */
    private int outgoingReliableNumber;

    private int outgoingUnreliableNumber;
    private int windowSize;
    private int incomingReliableNumber;
    private int incomingUnreliableNumber;

    public Channel(byte channelId, int windowSize) {
        this.windowSize = windowSize;
        this.channelId = channelId;
        entries = new LinkedList();
        backlog = new LinkedList();
        outgoingReliable = new LinkedList();
        outgoingUnreliable = new LinkedList();
    }

    public void clearAll(){
        entries.clear();
        backlog.clear();
        outgoingReliable.clear();
        outgoingUnreliable.clear();
    }

    /**
     * Sorts only the lists flagged dirty. For the backlog, backlogTrimSize caps how many commands
     * remain. Removal is from the head and happens before sorting, so the oldest-inserted commands
     * go, not the lowest-numbered ones. Example: 10 backlog commands with a trim size of 4 give i
     * = 6, so six are removed and four remain. A trim size of 0, or one at least the list size,
     * removes nothing.
     */
    public void sortAndTrim(int backlogTrimSize) {
        if (dirtyEntries) {
            // Cleared first, so a list of zero or one element, which needs no sort, still counts
            // as sorted afterwards.
            dirtyEntries = false;
            if (entries.size() > 1) {
                Collections.sort(entries);
            }
        }

        if (dirtyBacklog) {
            dirtyBacklog = false;
            if (backlog.size() > 1) {
                // trim necessarily unreliable backlog
                if (backlogTrimSize > 0) {
                    int i = backlog.size() - backlogTrimSize;
                    while (i-- > 0) {
                        backlog.remove(0);
                    }
                }
                Collections.sort(backlog);
            }
        }
    }

    public byte getChannelId() {
        return channelId;
    }

    /**
     * With a sorted backlog the scan stops at the first unreliableNumber above id, relying on the
     * sort to leave the numbers ascending; numbers 3, 5, 8 searched for 4 stop at 5 and return
     * false.
     */
    public boolean containsBacklogId(int id) {
        if (!dirtyBacklog) {
            for (Object oCommand : backlog) {
                Command c = (Command) oCommand;
                if (c.unreliableNumber > id) return false;
                else if (c.unreliableNumber == id) return true;
            }
            return false;
        }

        // not sorted
        return findBacklogEntry(id) != null;
    }

    /**
     * Returns the live list, not a copy, so additions by callers change this channel's state and
     * should be paired with setting dirtyEntries.
     */
    public List getEntries() {
        return entries;
    }

    /**
     * Same early-exit search as containsBacklogId, but on reliableNumber over entries.
     */
    public boolean containsEntryId(int id) {
        if (!dirtyEntries) {
            for (Object oCommand : entries) {
                Command c = (Command) oCommand;
                if (c.reliableNumber > id) return false;
                else if (c.reliableNumber == id) return true;
            }
            return false;
        }

        // not sorted
        for (Object oCommand : entries) {
            Command c = (Command) oCommand;
            if (c.reliableNumber == id) return true;
        }
        return false;
    }

    /**
     * Linear scan that ignores the sort state; with duplicate numbers, only the earliest match in
     * list order is returned.
     */
    public Command findEntry(int id) {
        for (Object oCommand : entries) {
            Command c = (Command) oCommand;
            if (c.reliableNumber == id) return c;
        }
        return null;
    }

    public List getBacklog() {
        return backlog;
    }

    public Command findBacklogEntry(int id) {
        for (Object oCommand : backlog) {
            Command c = (Command) oCommand;
            if (c.unreliableNumber == id) return c;
        }
        return null;
    }

    public List getOutgoingReliable() {
        return outgoingReliable;
    }

    public void setIncomingReliableNumber(int incomingReliableNumber) {
        this.incomingReliableNumber = incomingReliableNumber;
    }

    public List getOutgoingUnreliable() {
        return outgoingUnreliable;
    }

    public void setIncomingUnreliableNumber(int incomingUnreliableNumber) {
        this.incomingUnreliableNumber = incomingUnreliableNumber;
    }

    public int getIncomingReliableNumber() {
        return incomingReliableNumber;
    }

    public int getIncomingUnreliableNumber() {
        return incomingUnreliableNumber;
    }

    public int getOutgoingReliableNumber() {
        return outgoingReliableNumber;
    }

    /**
     * Pre-increments and returns the new value; after Integer.MAX_VALUE the int wraps to
     * Integer.MIN_VALUE.
     */
    public int incrementOutgoingReliableNumber() {
        return ++outgoingReliableNumber;
    }

    public int incrementOutgoingUnreliableNumber() {
        return ++outgoingUnreliableNumber;
    }

}
