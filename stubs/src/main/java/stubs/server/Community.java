// Part of the backend stand-in (see Backend): the community: posts, their replies and favourites.
package stubs.server;

class Community {

	Community(final Backend backend) {
	}
}
