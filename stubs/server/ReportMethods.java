// Part of the hospital server stand-in (see StubServer.java).

class ReportMethods {

	static void register() {
	}
}
