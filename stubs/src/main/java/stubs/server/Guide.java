// Part of the backend stand-in (see Backend): the TV guide and programme reviews.
package stubs.server;

class Guide {

	Guide(final Backend backend) {
	}
}
