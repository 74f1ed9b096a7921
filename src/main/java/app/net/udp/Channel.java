package app.net.udp;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Channel data structure container
 */
class Channel {
    public boolean dirtyEntries;
    public boolean dirtyBacklog;
    private byte kind;
    private List entries;
    private List backlog;
    private List archive;

    private List pending;

    private int counterA;

    private int counterB;
    private int windowSize;
    private int limitA;
    private int limitB;

    public Channel(byte kind, int windowSize) {
        this.windowSize = windowSize;
        this.kind = kind;
        entries = new LinkedList();
        backlog = new LinkedList();
        archive = new LinkedList();
        pending = new LinkedList();
    }

    public void clearAll(){
        entries.clear();
        backlog.clear();
        archive.clear();
        pending.clear();
    }

    public void sortAndTrim(int backlogTrimSize) {
        if (dirtyEntries) {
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

    public byte getKind() {
        return kind;
    }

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

    public List getEntries() {
        return entries;
    }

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

    public List getArchive() {
        return archive;
    }

    public void setLimitA(int limitA) {
        this.limitA = limitA;
    }

    public List getPending() {
        return pending;
    }

    public void setLimitB(int limitB) {
        this.limitB = limitB;
    }

    public int getLimitA() {
        return limitA;
    }

    public int getLimitB() {
        return limitB;
    }

    public int getCounterA() {
        return counterA;
    }

    public int incrementCounterA() {
        return ++counterA;
    }

    public int incrementCounterB() {
        return ++counterB;
    }

}
