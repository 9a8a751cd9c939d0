// Part of the hospital server stand-in (see StubServer.java): lab results and discharge summaries.
// data/labresults.tsv holds one row per observation (the 20 keys the report screens read, plus
// MRNo); data/dischargesummaries.tsv one row per summary, whose FileName is a file under
// data/DischargeSummaryReport/ (served by StubServer.file).

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ReportMethods {

	static final String[] LAB_KEYS = { "TYPE", "LabNo", "labObservation_ID", "Investigation_ID", "Transaction_ID",
			"ResultDate", "ApprovedDate", "ObservationName", "Resultvalue", "DisplayReading", "ReadingFormat", "PS_Dept",
			"PS_Inves", "PS_Obser", "ReportType", "InvestigationName", "Test_ID", "Departmentname", "STATUS", "appro" };

	static void register() {
		// The patient's observations approved between FromDate and ToDate (an empty date sets no bound).
		StubServer.on("GetPatientLabResult", req -> StubServer.reply("LabResult",
				StubServer.rows("labresults", r -> r.get("MRNo").equalsIgnoreCase(StubServer.s(req, "MRNo"))
						&& StubServer.within(r.get("ApprovedDate"), StubServer.s(req, "FromDate"), StubServer.s(req, "ToDate")))
						.stream().map(r -> StubServer.pick(r, LAB_KEYS)).toList(),
				"No Record Found"));

		StubServer.on("Discharge_Summary_List", req -> StubServer.reply("DischargeSummaryList",
				StubServer.rows("dischargesummaries", r -> r.get("MRNo").equalsIgnoreCase(StubServer.s(req, "PatientID")))
						.stream().map(r -> StubServer.pick(r, "Transaction_id", "IPDNo", "DATE", "EntryBy", "Status", "DStatus",
								"DateOfDischarge", "DateOfAdmition", "ApprovedBy")).toList(),
				"No Record Found"));

		// Flat objects: the summary of the IPD number asked, with the name of its file.
		StubServer.on("Discharge_Summary_Report", req -> {
			Map<String, String> r = StubServer.first("dischargesummaries",
					d -> d.get("IPDNo").equalsIgnoreCase(StubServer.s(req, "IPDNo")));
			if (r == null) {
				return StubServer.status("No Record Found");
			}
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("Status", "Success");
			o.put("IPDNO", r.get("IPDNo"));
			o.put("DischargeStatus", r.get("DStatus"));
			o.put("FileName", r.get("FileName"));
			return List.of(o);
		});
	}
}
