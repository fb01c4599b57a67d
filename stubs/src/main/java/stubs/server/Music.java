// Part of the backend stand-in (see Backend): singers and songs.
package stubs.server;

class Music {

	Music(final Backend backend) {
	}
}
