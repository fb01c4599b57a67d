// Part of the backend stand-in (see Backend): messages and chat rooms.
package stubs.server;

class Messages {

	Messages(final Backend backend) {
	}
}
