// Part of the hospital server stand-in (see StubServer.java).

class PatientMethods {

	static void register() {
	}
}
