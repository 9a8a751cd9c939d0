// Part of the hospital server stand-in (see StubServer.java).

class DoctorMethods {

	static void register() {
	}
}
