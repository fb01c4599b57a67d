// Part of the backend stand-in (see Backend): articles, videos, topics and their comments.
package stubs.server;

class Articles {

	Articles(final Backend backend) {
	}
}
