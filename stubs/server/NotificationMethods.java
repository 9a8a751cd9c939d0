// Part of the hospital server stand-in (see StubServer.java).

class NotificationMethods {

	static void register() {
	}
}
