// Part of the hospital server stand-in (see StubServer.java): the doctor's in-patient and
// out-patient lists, the new counts, visit marks, remarks and the visit history of an admission.

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class DoctorMethods {

	/**
	 * DoctorAppCount's AppTypes: each gives how many new ones a doctor (DrID) has. The referral
	 * methods may add "Referal Appointments" and "Urgent Appointments" here.
	 */
	static final Map<String, Function<String, Long>> APP_COUNTS = new LinkedHashMap<>();

	static void register() {
		APP_COUNTS.put("Direct Appointments", dr -> newOnes(admissions(dr, "1", "", "")));
		APP_COUNTS.put("Daily Appointments", dr -> newOnes(admissions(dr, "2", "", "")));

		StubServer.on("DoctorAppCount", req -> {
			String dr = StubServer.s(req, "DoctorID");
			List<Object> counts = new ArrayList<>();
			if (StubServer.first("doctors", d -> d.get("DrID").equals(dr)) != null) {
				APP_COUNTS.forEach((type, count) -> {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("AppType", type);
					row.put("COUNT", String.valueOf(count.apply(dr)));
					counts.add(row);
				});
			}
			return StubServer.reply("DoctorAppointmentCount", counts, "No Data Found");
		});

		// The doctor's admissions of that PatientType ("1" direct, "2" daily) present between the
		// dates; VisitStatus is the doctor's mark on the from-date (today when no date is given).
		StubServer.on("In_Patient_List_WithDate", req -> {
			String dr = StubServer.s(req, "DrID"), from = StubServer.s(req, "FromDate");
			LocalDate markDay = from.isEmpty() ? LocalDate.now() : StubServer.day(from);
			List<Object> rows = new ArrayList<>();
			for (Map<String, String> a : admissions(dr, StubServer.s(req, "PatientType"), from, StubServer.s(req, "ToDate"))) {
				Map<String, Object> row = StubServer.pick(a, "DateOfAdmission", "DateOfDischarge", "Patient_ID", "IPDNo",
						"Room_No", "Transaction_ID", "Status");
				row.put("PName", LoginMethods.patient(a.get("Patient_ID")).get("PName"));
				row.put("MainDoctor", doctorName(a.get("MainDrID")));
				Map<String, String> v = visit(a.get("Transaction_ID"), dr, markDay);
				row.put("VisitStatus", v == null ? "0" : v.get("VisitStatus"));
				rows.add(row);
			}
			return StubServer.reply("INPatientList", rows, "No Appointments Found");
		});

		// Marks (IsVisited "1") or un-marks ("0") the specialist's visit of the admission on that date.
		StubServer.on("AdmittingUnit_Consultation_Update", req -> {
			String trans = StubServer.s(req, "Transaction_ID"), dr = StubServer.s(req, "SpecialistID");
			String mark = StubServer.s(req, "IsVisited");
			LocalDate date = StubServer.day(StubServer.s(req, "SpecialistDate"));
			if (StubServer.first("inpatients", a -> a.get("Transaction_ID").equals(trans) && a.get("DrID").equals(dr)
					&& a.get("Patient_ID").equalsIgnoreCase(StubServer.s(req, "Patient_ID"))) == null) {
				return StubServer.status("No Admission Found");
			}
			if (date == null || !(mark.equals("0") || mark.equals("1"))) {
				return StubServer.status("Invalid Visit Details");
			}
			Map<String, String> v = visit(trans, dr, date);
			if (v == null) {
				v = new LinkedHashMap<>();
				v.put("Transaction_ID", trans);
				v.put("SpecialistID", dr);
				v.put("VisitDate", StubServer.APP_DATE.format(date));
				StubServer.table("visits").add(v);
			}
			v.put("VisitStatus", mark);
			v.put("VisitTime", StubServer.s(req, "SpecialistTime"));
			return StubServer.status("Success");
		});

		StubServer.on("Out_Patient_List_WithDate", req -> {
			List<Object> rows = new ArrayList<>();
			for (Map<String, String> o : StubServer.rows("outpatients", o -> o.get("DrID").equals(StubServer.s(req, "DrID"))
					&& StubServer.within(o.get("AppDate"), StubServer.s(req, "FromDate"), StubServer.s(req, "ToDate")))) {
				Map<String, Object> row = StubServer.pick(o, "AppDate", "Patient_ID");
				row.put("PName", LoginMethods.patient(o.get("Patient_ID")).get("PName"));
				row.put("DoctorName", doctorName(o.get("DrID")));
				rows.add(row);
			}
			return StubServer.reply("OutPatientList", rows, "No Appointments Found");
		});

		StubServer.on("IPDRemarks", req -> {
			String trans = StubServer.s(req, "Transaction_ID"), remark = StubServer.s(req, "Remarks");
			if (StubServer.first("inpatients", a -> a.get("Transaction_ID").equals(trans)) == null) {
				return StubServer.status("No Admission Found");
			}
			if (remark.isEmpty()) {
				return StubServer.status("Please enter the Remarks");
			}
			Map<String, String> row = new LinkedHashMap<>();
			row.put("Transaction_ID", trans);
			row.put("Employee_ID", StubServer.s(req, "Employee_ID"));
			row.put("Remarks", remark);
			row.put("Date", StubServer.APP_DATE.format(LocalDate.now()));
			StubServer.table("remarks").add(row);
			return StubServer.status("Success");
		});

		// Each day of the admission (to its discharge, or today) with the doctor's mark and its time.
		StubServer.on("AdmittingUnit_Consutation_Status", req -> {
			String trans = StubServer.s(req, "Transaction_ID"), dr = StubServer.s(req, "DoctorID");
			Map<String, String> a = StubServer.first("inpatients", r -> r.get("Transaction_ID").equals(trans) && r.get("DrID").equals(dr));
			List<Object> rows = new ArrayList<>();
			if (a != null) {
				LocalDate end = a.get("DateOfDischarge").isEmpty() ? LocalDate.now() : StubServer.day(a.get("DateOfDischarge"));
				for (LocalDate d = StubServer.day(a.get("DateOfAdmission")); !d.isAfter(end); d = d.plusDays(1)) {
					Map<String, String> v = visit(trans, dr, d);
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("StartDate", StubServer.APP_DATE.format(d));
					row.put("VisitStatus", v == null ? "0" : v.get("VisitStatus"));
					row.put("EndDate", StubServer.APP_DATE.format(d));
					row.put("VisitDateTime", v == null ? "" : v.get("VisitTime"));
					rows.add(row);
				}
			}
			return StubServer.reply("DoctorVisitHistory", rows, "No Visit History Found");
		});
	}

	/** The doctor's admissions of the type that lie (at least in part) between from and to (empty: no bound). */
	static List<Map<String, String>> admissions(String dr, String type, String from, String to) {
		return StubServer.rows("inpatients", a -> a.get("DrID").equals(dr) && a.get("PatientType").equals(type)
				&& StubServer.within(a.get("DateOfAdmission"), "", to)
				&& (a.get("DateOfDischarge").isEmpty() || StubServer.within(a.get("DateOfDischarge"), from, "")));
	}

	static long newOnes(List<Map<String, String>> admissions) {
		return admissions.stream().filter(a -> !a.get("Status").equalsIgnoreCase("OLD")).count();
	}

	static Map<String, String> visit(String trans, String dr, LocalDate date) {
		return StubServer.first("visits", v -> v.get("Transaction_ID").equals(trans) && v.get("SpecialistID").equals(dr)
				&& StubServer.day(v.get("VisitDate")).equals(date));
	}

	static String doctorName(String drId) {
		Map<String, String> d = StubServer.first("doctors", r -> r.get("DrID").equals(drId));
		return d == null ? "" : d.get("DrName");
	}
}
