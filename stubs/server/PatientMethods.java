// Part of the hospital server stand-in (see StubServer.java): the patient's diagnosis.

class PatientMethods {

	static void register() {
		StubServer.on("Patient_Diagnosis", req -> StubServer.reply("DiagnosisList",
				StubServer.rows("diagnoses", d -> d.get("MRNo").equalsIgnoreCase(StubServer.s(req, "MRNo"))).stream()
						.map(d -> StubServer.pick(d, "FinalDiagnosis", "ProvisionalDiagnosis")).toList(),
				"No Diagnosis Found"));
	}
}
