// Part of the hospital server stand-in (see StubServer.java): the doctor's daily notification counts
// and the device a user's pushes go to.

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NotificationMethods {

	static void register() {
		// Today's rows of data/doctornotifications.tsv for the doctor, counted per message.
		StubServer.on("Doctor_Notification", req -> {
			Map<String, Integer> counts = new LinkedHashMap<>();
			for (Map<String, String> n : StubServer.rows("doctornotifications", n -> n.get("DrID").equals(StubServer.s(req, "DrID"))
					&& StubServer.day(n.get("Date")).equals(LocalDate.now()))) {
				counts.merge(n.get("Message"), 1, Integer::sum);
			}
			List<Object> rows = new ArrayList<>();
			counts.forEach((message, count) -> {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("Result", count);
				row.put("Message", message);
				rows.add(row);
			});
			return StubServer.reply("Doctor_Notification", rows, "No Notification Found");
		});
		// The Device_ID the user's last login sent (UserType Doctor: UserID = DrID; else the MR number).
		StubServer.on("User_Device", req -> {
			Map<String, String> user = LoginMethods.user(req);
			if (user == null) {
				return StubServer.status("No User Found");
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("UserID", StubServer.s(req, "UserID"));
			row.put("Device_ID", user.getOrDefault("Device_ID", ""));
			return StubServer.reply("Device", List.of(row), "");
		});
	}
}
