// Part of the backend stand-in (see Backend): the quiz.
package stubs.server;

class Quiz {

	Quiz(final Backend backend) {
	}
}
