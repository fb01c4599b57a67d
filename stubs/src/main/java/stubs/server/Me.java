// Part of the backend stand-in (see Backend): the Me tab: profiles, attributes and props, following and fans.
package stubs.server;

class Me {

	Me(final Backend backend) {
	}
}
