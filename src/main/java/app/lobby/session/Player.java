/*
 * Holds one participant's actor number, name and custom properties. For the local player it pushes
 * name changes to the server through the peer's setPropertiesOfActor. The name lives both in the
 * name field and under byte key -1 of property maps: getAllProperties writes it there and
 * updateProperties reads it back. Two players are equal when their actor numbers match.
 */
package app.lobby.session;

import app.net.udp.ByteUtils;

import java.util.HashMap;

public class Player {

    /**
     * Holds -1 until a number is assigned.
     */
    private int actorNumber = -1;
    private String name;

    public final boolean isLocal;

    public HashMap customProperties = new HashMap();

    /**
     * setName checks this for null before sending.
     */
    protected SessionPeer peer;

    protected Player(String name, int actorNumber, boolean isLocal) {
        this.isLocal = isLocal;
        this.actorNumber = actorNumber;
        this.name = name;
    }

    private void sendNameUpdate() {
        HashMap props = new HashMap();
        props.put((byte) -1, name);
        peer.setPropertiesOfActor(this.getPlayerId(), props);
    }

    public int getPlayerId() {
        return this.actorNumber;
    }

    /**
     * Only the local player's number can change; a remote player keeps the number it was
     * constructed with.
     */
    protected void setActorNumber(int id) {
        if (isLocal) {
            this.actorNumber = id;
        }
    }

    public void setName(String current) {
        // Stores the name when none is set or it differs. It sends an update only for a local
        // player whose peer is present and in the Joined state.
        if (this.name == null || name.length() == 0 || !this.name.equals(current)) {
            this.name = current;
            if (this.isLocal && peer != null && peer.getState() == PeerState.Joined) {
                sendNameUpdate();
            }
        }
    }

    protected void updateProperties(HashMap properties) {
        // Does nothing for null, empty, or maps equal to the current custom properties.
        if (properties != null && properties.size() != 0 && !customProperties.equals(properties)) {
            if (properties.containsKey((byte) -1)) {
                String changedName = (String) properties.get((byte) -1);
                // A local player keeps its own name and re-sends it whenever the incoming name
                // differs. A remote player adopts the incoming name.
                if (this.isLocal) {
                    if (!changedName.equals(name)) {
                        sendNameUpdate();
                    }
                } else {
                    this.name = changedName;
                }
            }
            // Merges every key, including -1, so the name is also held in customProperties.
            PropertyUtils.mergeAll(this.customProperties, properties);
        }
    }

    public String getName() {
        return this.name;
    }

    public HashMap getAllProperties() {
        HashMap allProps = new HashMap();

        PropertyUtils.mergeAll(allProps, this.customProperties);
        allProps.put((byte) -1, this.name);

        return allProps;
    }

    public int getActorNumber() {
        return this.actorNumber;
    }

    /**
     * Compares actor numbers only, so two players with the same number but different names are
     * equal.
     */
    @Override
    public boolean equals(Object pp) {
        Player p = (Player) pp;
        boolean result = (p != null && this.getActorNumber() == p.getActorNumber());
        return result;
    }

    @Override
    public String toString() {
        return this.name + " " + ByteUtils.toMapString(customProperties);
    }

}
