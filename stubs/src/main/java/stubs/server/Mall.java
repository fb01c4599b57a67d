// Part of the backend stand-in (see Backend): the lottery mall, settings, help, feedback and about.
package stubs.server;

class Mall {

	Mall(final Backend backend) {
	}
}
