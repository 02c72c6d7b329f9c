package com.facebook;

/**
 * The tests' side of the Facebook stand-in, which keeps its active session for the process: a test
 * starts as a new process, with no session and no session callbacks.
 */
public final class TestSessions {

	private TestSessions() {
	}

	public static void forget() {
		Session.activeSession = null;
		Session.activeSessionCallbacks.clear();
	}
}
