/*
 * Names the stages a peer moves through, from creation via master and game server to
 * disconnection; Player acts only in Joined.
 */
package app.lobby.session;

public enum PeerState
{
	Uninitialized, PeerCreated, ConnectingToMasterserver, ConnectedToMaster, Queued, Authenticated, JoinedLobby, DisconnectingFromMasterserver, ConnectingToGameserver, ConnectedToGameserver,
	Joining,
	Joined, Leaving, Left, DisconnectingFromGameserver, QueuedComingFromGameserver, Disconnecting, Disconnected,
}
