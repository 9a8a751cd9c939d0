// Part of the hospital server stand-in (see StubServer.java): doctors' availability and appointments.

import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class AppointmentMethods {

	static void register() {
		// Specialities with the doctors who work on that date's weekday (all, or the one named).
		StubServer.on("Doctor_Availability", req -> {
			String weekday = StubServer.day(StubServer.s(req, "Date")).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
			String name = StubServer.s(req, "DrName");
			Map<String, List<Object>> bySpeciality = new LinkedHashMap<>();
			for (Map<String, String> d : StubServer.rows("doctors", d -> d.get("Days").contains(weekday)
					&& (name.isEmpty() || d.get("DrName").equalsIgnoreCase(name)))) {
				Map<String, Object> dr = StubServer.pick(d, "DrName", "AvailableTime", "FloorName");
				dr.put("DoctorID", d.get("DrID"));
				bySpeciality.computeIfAbsent(d.get("Speciality"), s -> new ArrayList<>()).add(dr);
			}
			List<Object> list = new ArrayList<>();
			bySpeciality.forEach((speciality, doctors) -> {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("Speciality", speciality);
				row.put("Dr_List", doctors);
				list.add(row);
			});
			return StubServer.reply("List", list, "No Doctors Available");
		});
	}
}
