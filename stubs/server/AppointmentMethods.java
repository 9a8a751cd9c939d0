// Part of the hospital server stand-in (see StubServer.java): doctors' availability and appointments.
// Data: doctors.tsv (who works on which weekdays), holidays.tsv (dates when no doctor works),
// slots.tsv (each doctor's time slots), appointments.tsv (bookings; BookAppointment adds to it).

import java.time.LocalDate;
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
			LocalDate date = StubServer.day(StubServer.s(req, "Date"));
			String name = StubServer.s(req, "DrName");
			Map<String, List<Object>> bySpeciality = new LinkedHashMap<>();
			for (Map<String, String> d : StubServer.rows("doctors", d -> works(d, date)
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

		// The doctor's slots on that date that no live booking holds.
		StubServer.on("CheckAnAppointment", req -> {
			String id = StubServer.s(req, "DoctorID");
			LocalDate date = StubServer.day(StubServer.s(req, "Date"));
			List<Object> free = new ArrayList<>();
			if (works(StubServer.first("doctors", d -> d.get("DrID").equals(id)), date)) {
				for (Map<String, String> slot : StubServer.rows("slots", s -> s.get("DoctorID").equals(id))) {
					if (booking(id, date, slot.get("FromSlot")) == null) {
						free.add(StubServer.pick(slot, "FromSlot", "ToSlot"));
					}
				}
			}
			return StubServer.reply("Timeslots", free, "No Slots Available");
		});

		// Stores the booking (status 0, yet to confirm) when the slot is the doctor's and free on a date not past.
		StubServer.on("BookAppointment", req -> {
			String mrNo = StubServer.s(req, "MRNo"), id = StubServer.s(req, "DoctorID");
			String from = StubServer.s(req, "FromSlot"), to = StubServer.s(req, "ToSlot");
			LocalDate date = StubServer.day(StubServer.s(req, "Date"));
			if (LoginMethods.patient(mrNo) == null || date == null || date.isBefore(LocalDate.now())
					|| !works(StubServer.first("doctors", d -> d.get("DrID").equals(id)), date)
					|| StubServer.first("slots", s -> s.get("DoctorID").equals(id) && s.get("FromSlot").equals(from)
							&& s.get("ToSlot").equals(to)) == null
					|| booking(id, date, from) != null) {
				return StubServer.status("Slot Not Available");
			}
			List<Map<String, String>> appointments = StubServer.table("appointments");
			Map<String, String> row = new LinkedHashMap<>();
			row.put("AppNo", "AP" + (1001 + appointments.size()));
			row.put("MRNo", mrNo);
			row.put("DoctorID", id);
			row.put("AppDate", StubServer.APP_DATE.format(date));
			row.put("FromSlot", from);
			row.put("ToSlot", to);
			row.put("STATUS", "0");
			appointments.add(row);
			return StubServer.reply("Appointment", List.of(StubServer.pick(row, "AppNo")), "");
		});

		// The patient's appointments (between FromDate and ToDate when given) with the doctor's name.
		StubServer.on("Patient_Appointment_list", req -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> a : StubServer.rows("appointments", a -> a.get("MRNo").equalsIgnoreCase(StubServer.s(req, "MRNo"))
					&& StubServer.within(a.get("AppDate"), StubServer.s(req, "FromDate"), StubServer.s(req, "ToDate")))) {
				Map<String, Object> row = StubServer.pick(a, "AppNo");
				row.put("DName", StubServer.first("doctors", d -> d.get("DrID").equals(a.get("DoctorID"))).get("DrName"));
				row.put("AppDate", StubServer.pick(a, "AppDate").get("AppDate") + " " + a.get("FromSlot"));
				row.put("STATUS", a.get("STATUS"));
				list.add(row);
			}
			return StubServer.reply("AppointmentList", list, "No Appointments Found");
		});
	}

	/** True when the doctor works on the date's weekday and the date is no holiday. */
	static boolean works(Map<String, String> doctor, LocalDate date) {
		return doctor != null && date != null
				&& doctor.get("Days").contains(date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH))
				&& StubServer.first("holidays", h -> StubServer.day(h.get("Date")).equals(date)) == null;
	}

	/** The live (not cancelled, STATUS 3) booking of the doctor's slot on that date, or null. */
	static Map<String, String> booking(String doctorId, LocalDate date, String fromSlot) {
		return StubServer.first("appointments", a -> a.get("DoctorID").equals(doctorId) && date.equals(StubServer.day(a.get("AppDate")))
				&& a.get("FromSlot").equals(fromSlot) && !a.get("STATUS").equals("3"));
	}
}
