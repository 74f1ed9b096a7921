package app.lobby.session;

import app.net.udp.ByteUtils;

import java.util.HashMap;

public abstract class RoomInfo
{
    /**
     * Zero means no limit has been set; LobbyPeer writes a limit only when it is above zero.
     */
    protected byte maxPlayers = 0;
    protected boolean isOpen = true;
    protected boolean isVisible = true;
    protected String name;
    boolean removed;

    HashMap customProperties = new HashMap();
    private boolean cached;
    private int playerCount;

    /**
     * Properties are applied before the name is assigned, and the update does not touch the name.
     */
    protected RoomInfo(String name, HashMap properties)
    {
        this.updateFromProperties(properties);
        this.name = name;
    }

    protected void updateFromProperties(HashMap properties)
    {
        // Skips null, empty, or maps equal to customProperties. Because customProperties only ever
        // holds String keys, a map with any byte key never counts as equal.
        if (properties != null && properties.size() != 0 && !this.customProperties.equals(properties))
        {
            if (properties.containsKey((byte) -5))
            {
                // Once the room is marked removed, the method returns before reading any other
                // field or merging properties. A false value continues normally.
                this.removed = (Boolean) properties.get((byte) -5);
                if (this.removed)
                {
                    return;
                }
            }
            if (properties.containsKey((byte) -1))
            {
                this.maxPlayers = (Byte) properties.get((byte) -1);
            }
            if (properties.containsKey((byte) -3))
            {
                this.isOpen = (Boolean) properties.get((byte) -3);
            }
            if (properties.containsKey((byte) -2))
            {
                this.isVisible = (Boolean) properties.get((byte) -2);
            }
            if (properties.containsKey((byte) -4))
            {
                // The value must be a Byte, like the max-player value above, and it widens to int
                // here.
                this.playerCount = (byte) properties.get((byte) -4);
            }
            PropertyUtils.mergeStringKeys(this.customProperties, properties);
        }
    }

    public void setCached(final boolean c)
    {
        this.cached = c;
    }

    public HashMap getCustomProperties()
    {
        return this.customProperties;
    }

    public String getName()
    {
        return this.name;
    }

    public int getPlayerCount()
    {
        return this.playerCount;
    }

    /**
     * Equality uses the name alone and casts the argument to Room, not RoomInfo.
     */
    @Override
    public boolean equals(Object other)
    {
        Room ri = (Room) other;
        return (ri != null && this.name.equals(ri.name));
    }

    public boolean isCached()
    {
        return this.cached;
    }

    public byte getMaxPlayers()
    {
        return this.maxPlayers;
    }

    public boolean isOpen()
    {
        return this.isOpen;
    }

    public boolean isVisible()
    {
        return this.isVisible;
    }

    @Override
    public String toString()
    {
        // Prints both flags, both counts and the custom properties on a second line.
        return String.format("Room: '%1s' visible: %2b open: %3b max: %4d count: %5d\ncustomProps: %6s",
                this.name, this.isVisible, this.isOpen, this.maxPlayers, this.playerCount,
                ByteUtils.toMapString(this.customProperties)
        );
    }
}
