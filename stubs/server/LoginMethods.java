// Part of the hospital server stand-in (see StubServer.java): logging in, the profile and the account check.

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class LoginMethods {

	/** The OTP last issued to each MR number. */
	static final Map<String, String> OTPS = new HashMap<>();
	static final Random RANDOM = new Random();

	static void register() {
		StubServer.on("Doctor_Login", req -> {
			Map<String, String> dr = StubServer.first("doctors", d -> d.get("UserName").equalsIgnoreCase(StubServer.s(req, "UserName"))
					&& d.get("Password").equals(StubServer.s(req, "Password")));
			if (dr == null) {
				return StubServer.status("Invalid Username or Password");
			}
			dr.put("Device_ID", StubServer.s(req, "Device_ID"));
			return StubServer.reply("DoctorLogin", List.of(StubServer.pick(dr, "DrID", "Mobile", "Email", "DrName", "EmployeeID")), "");
		});
		StubServer.on("Patient_Login", req -> {
			Map<String, String> p = patient(StubServer.s(req, "MRNo"));
			if (p == null) {
				return StubServer.status("Invalid MR Number");
			}
			String otp = String.format("%04d", RANDOM.nextInt(10000));
			OTPS.put(p.get("MRNo"), otp);
			p.put("Device_ID", StubServer.s(req, "Device_ID"));
			Map<String, Object> row = StubServer.pick(p, "MRNo", "PatientPhoto");
			row.put("OTP", otp);
			return StubServer.reply("PatientLogin", List.of(row), "");
		});
		StubServer.on("PatientDetailByMobileNo", req -> {
			List<Object> rows = new ArrayList<>();
			for (Map<String, String> p : StubServer.rows("patients", p -> p.get("Mobile").equals(StubServer.s(req, "MobileNo")))) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("Patient_ID", p.get("MRNo"));
				row.put("PhoneNo", p.get("Mobile"));
				row.put("PatientName", p.get("PName"));
				row.put("DateEnrolled", p.get("DateEnrolled"));
				rows.add(row);
			}
			return StubServer.reply("PatientDetail", rows, "No Patient Found for this Mobile Number");
		});
		StubServer.on("Patient_Profile", req -> {
			Map<String, String> p = patient(StubServer.s(req, "MRNo"));
			if (p == null) {
				return StubServer.status("No Data Found");
			}
			return StubServer.reply("PatientProfile", List.of(StubServer.pick(p, "MRNo", "PName", "Mobile", "Email", "DOB", "Age",
					"Address", "Room", "LastVisit", "NextVisit", "Active")), "");
		});
		StubServer.on("User_Status", req -> {
			Map<String, String> user = user(req);
			if (user == null) {
				return StubServer.status("No User Found");
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("Status", "Success");
			row.put("Active", Integer.parseInt(user.get("Active")));
			return List.of(row);
		});
	}

	/** The doctor (UserType "Doctor", UserID = DrID) or the patient (UserID = MR number) the request names. */
	static Map<String, String> user(Map<String, String> req) {
		String id = StubServer.s(req, "UserID");
		return "Doctor".equalsIgnoreCase(StubServer.s(req, "UserType"))
				? StubServer.first("doctors", d -> d.get("DrID").equals(id)) : patient(id);
	}

	static Map<String, String> patient(String mrNo) {
		return StubServer.first("patients", p -> p.get("MRNo").equalsIgnoreCase(mrNo));
	}
}
