// Part of the hospital server stand-in (see StubServer.java).

class ReferralMethods {

	static void register() {
	}
}
