// Part of the backend stand-in (see Backend): polls, contests, competitors and beans.
package stubs.server;

class Polls {

	Polls(final Backend backend) {
	}
}
