// Part of the hospital server stand-in (see StubServer.java).

class AppointmentMethods {

	static void register() {
	}
}
