// Part of the backend stand-in (see Backend): the Found tab: friends' feeds, recommended friends and apps.
package stubs.server;

class Found {

	Found(final Backend backend) {
	}
}
