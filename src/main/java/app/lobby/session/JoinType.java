/*
 * Lists three constants naming how a room is entered: create, join by name, join at random.
 */
package app.lobby.session;

public enum JoinType {
	CreateRoom, JoinRoom, JoinRandomRoom;
}
