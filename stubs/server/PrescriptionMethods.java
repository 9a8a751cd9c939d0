// Part of the hospital server stand-in (see StubServer.java).

class PrescriptionMethods {

	static void register() {
	}
}
