// Part of the hospital server stand-in (see StubServer.java): prescribed, issued (OPD) and in-patient (IPD) medicines.

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PrescriptionMethods {

	static void register() {
		// The patient's prescribed medicines whose date lies in FromDate..ToDate (either may be empty).
		StubServer.on("Patient_Prescription", req -> {
			List<Object> rows = new ArrayList<>();
			for (Map<String, String> p : StubServer.rows("prescriptions", p -> p.get("MRNo").equalsIgnoreCase(StubServer.s(req, "MRNo"))
					&& StubServer.within(p.get("DATE"), StubServer.s(req, "FromDate"), StubServer.s(req, "ToDate")))) {
				rows.add(StubServer.pick(p, "MedicineName", "NoOfDays", "NoTimesDay", "Dose", "OrderQuantity", "DATE", "Meal",
						"drname", "PrescriptionID"));
			}
			return StubServer.reply("Prescription", rows, "No Data Found");
		});
		// The patient's medicines issued at the counter (Type OPD) or given on the ward (IPD), from Date to
		// ToDate (either may be empty or absent: no bound); Date goes out as yyyy-MM-ddThh:mm:ss.
		StubServer.on("PatientIssuedMedicine", req -> {
			List<Object> rows = new ArrayList<>();
			for (Map<String, String> m : StubServer.rows("issuedmedicines", m -> m.get("Patient_ID").equalsIgnoreCase(StubServer.s(req, "Patient_ID"))
					&& m.get("TYPE").equalsIgnoreCase(StubServer.s(req, "Type"))
					&& StubServer.within(m.get("Date"), StubServer.s(req, "Date"), StubServer.s(req, "ToDate")))) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("MedicineName", m.get("MedicineName"));
				row.put("Quantity", m.get("Quantity"));
				row.put("Date", StubServer.day(m.get("Date")) + "T" + m.get("Date").split(" ")[1]);
				row.put("Patient_ID", m.get("Patient_ID"));
				row.put("TYPE", m.get("TYPE"));
				row.put("DrName", m.get("DrName"));
				rows.add(row);
			}
			return StubServer.reply("IssuedMedicineDetail", rows, "No Data Found");
		});
	}
}
