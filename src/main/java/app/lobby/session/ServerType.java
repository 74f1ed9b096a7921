/*
 * Two constants naming server kinds: master server and game server.
 */
package app.lobby.session;

enum ServerType {
    MasterServer, GameServer
}
