// Part of the hospital server stand-in (see StubServer.java): a doctor's one-time and urgent referrals
// (data/referrals.tsv; the patient's name comes from data/patients.tsv) and their visit marks.

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ReferralMethods {

	static void register() {
		DoctorMethods.APP_COUNTS.put("Referal Appointments", dr -> DoctorMethods.newOnes(referrals(dr, "Routine Consult")));
		DoctorMethods.APP_COUNTS.put("Urgent Appointments", dr -> DoctorMethods.newOnes(referrals(dr, "Urgent Consult")));
		// The referrals to the doctor of that type (PatientType "Routine Consult" or "Urgent Consult")
		// dated between FromDate and ToDate (an empty date sets no bound).
		StubServer.on("Doctor_Referral_Details", req -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> r : StubServer.rows("referrals", r -> r.get("DrID").equals(StubServer.s(req, "DrID"))
					&& r.get("PatientType").equalsIgnoreCase(StubServer.s(req, "PatientType"))
					&& StubServer.within(r.get("VisitDate"), StubServer.s(req, "FromDate"), StubServer.s(req, "ToDate")))) {
				Map<String, String> p = StubServer.first("patients", q -> q.get("MRNo").equals(r.get("Patient_ID")));
				Map<String, Object> row = StubServer.pick(r, "Patient_ID");
				row.put("PatientName", p == null ? "" : p.get("PName"));
				row.putAll(StubServer.pick(r, "IPDNo", "TYPE", "VisitDate", "VisitTime", "Room_No"));
				row.put("VisitID", Integer.valueOf(r.get("VisitID")));
				row.put("IsVisited", Integer.valueOf(r.get("IsVisited")));
				row.putAll(StubServer.pick(r, "Status", "MainDoctor", "Transaction_ID"));
				list.add(row);
			}
			return StubServer.reply("DoctorReferralList", list, "No Referrals Found");
		});
		// Stores IsVisited ("1" visited, "0" not) on the user's referral VisitID of that Type
		// ("1" one-time, "2" urgent).
		StubServer.on("Doctor_Consultation_Update", req -> {
			String type = StubServer.s(req, "Type").equals("1") ? "Routine Consult"
					: StubServer.s(req, "Type").equals("2") ? "Urgent Consult" : "";
			Map<String, String> r = StubServer.first("referrals", q -> q.get("VisitID").equals(StubServer.s(req, "VisitID"))
					&& q.get("PatientType").equals(type) && q.get("DrID").equals(StubServer.s(req, "UserID")));
			String visited = StubServer.s(req, "IsVisited");
			if (r == null) {
				return StubServer.status("Invalid Visit");
			}
			if (!visited.equals("0") && !visited.equals("1")) {
				return StubServer.status("Invalid Visit Status");
			}
			r.put("IsVisited", visited);
			return StubServer.status("Success");
		});
	}

	static List<Map<String, String>> referrals(String dr, String type) {
		return StubServer.rows("referrals", r -> r.get("DrID").equals(dr) && r.get("PatientType").equalsIgnoreCase(type));
	}
}
