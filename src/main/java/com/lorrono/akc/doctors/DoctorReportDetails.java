/*
 * Shows one lab test's results for a doctor as an HTML table in one of two web views. The user can
 * step to the neighbouring test with the arrow buttons or a horizontal fling, and can export the
 * table on screen to a PDF in the public Downloads folder. onCreate reads the test's fields from
 * the launching intent and the list index from shared preferences. It then filters
 * DoctorViewReport.reportList by test id into fliter_date and builds the markup in tag or tag1.
 * Righttoleft and Lefttoright store the new index and restart this activity with a neighbour's
 * fields from DoctorViewReport.listTemp, so both static lists must be filled before this screen
 * opens.
 */
package com.lorrono.akc.doctors;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.akc.AboutUsActivity;
import com.lorrono.akc.KongunadHospitalApp;
import com.lorrono.akc.R;
import com.lorrono.akc.patient.CallUs;
import com.lorrono.akc.patient.ClickUserName;
import com.lorrono.akc.patient.LoginPage;
import com.lorrono.akc.patient.MyProfile;
import com.lorrono.akc.patient.PatientHomePage;
import com.lorrono.akc.patient.PatientReachus;
import com.lorrono.akc.utils.CustomWebView;
import com.lorrono.akc.utils.DataList;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.html.simpleparser.HTMLWorker;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DoctorReportDetails extends Activity {
	Activity mActivity;
	ImageView prev, nxt;
	/**
	 * position is the index of the shown entry in DoctorViewReport.listTemp, read from
	 * preferences. pos and pos_nxt hold the candidate previous and next indexes, computed just
	 * before each navigation call reads them.
	 */
	int position, pos;
	Context mContext;
	Button downloadButton;
	ArrayList<DataList> fliter_date;
	/**
	 * test_id selects which rows of reportList belong in the table, and approve_date becomes a
	 * header row in both tables.
	 */
	String report, test_id = "", approve_date = "";
	int pos_nxt;
	CustomWebView webView, webView2;
	/**
	 * tag holds the five-column observation table and tag1 the single-cell free-text table. Both
	 * start empty, so the appends in onCreate produce exactly one table each, and the download
	 * handler picks between them with the same length test.
	 */
	String tag = "", tag1 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportdetails);
		mContext = this;
		mActivity = this;

		downloadButton = (Button) findViewById(R.id.button_download);
		prev = (ImageView) findViewById(R.id.imageViewleftarrow);
		nxt = (ImageView) findViewById(R.id.imageViewrightarrow);
		webView = (CustomWebView) findViewById(R.id.webView1);
		webView2 = (CustomWebView) findViewById(R.id.webView22);
		fliter_date = new ArrayList<DataList>();
		TextView txt_header = (TextView) findViewById(R.id.textHeaderTitle);
		txt_header.setText("Reports View");

		String name_text = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
		System.out.println("-------drid------>" + name_text);
		((TextView) findViewById(R.id.textHeaderName)).setText(name_text);

		report = KongunadHospitalApp.sharedPreferences.getString("Report", "");
		// The stored index defaults to 0 when no "position" key exists, so the first list entry is
		// assumed.
		position = KongunadHospitalApp.sharedPreferences.getInt("position", 0);

		new ClickUserName(DoctorReportDetails.this);

		String header = getIntent().getStringExtra("TEST_NAME");
		String resultvalue = getIntent().getStringExtra("VALUE");
		String obs_name = getIntent().getStringExtra("OBS_NAME");
		String status1 = getIntent().getStringExtra("STATUS");
		String dis_read = getIntent().getStringExtra("DIS_READING");
		String unit = getIntent().getStringExtra("UNIT");
		String department = getIntent().getStringExtra("DEPARTMENT");
		test_id = getIntent().getStringExtra("TEST_ID");
		approve_date = getIntent().getStringExtra("APPROVE_DATE");

		System.out.println("---DEPARTMENT-------->" + department);
		System.out.println("---approve_date-------->" + approve_date);

		// Both branches set the visibility of both views, and the result-length check below sets
		// it again in every case. This block therefore only decides which views get a fling
		// detector attached.
		if (department.equalsIgnoreCase("CARDIOLOGY")
				|| department.equalsIgnoreCase("PATHOLOGY")
				|| department.equalsIgnoreCase("RADIOLOGY")) {

			webView.setVisibility(View.GONE);
			webView2.setVisibility(View.VISIBLE);
			webView2.setGestureDetector(new GestureDetector(
					new CustomeGestureDetector()));

		} else {
			webView.setVisibility(View.VISIBLE);
			webView2.setVisibility(View.VISIBLE);
			webView.setGestureDetector(new GestureDetector(
					new CustomeGestureDetector()));
			webView2.setGestureDetector(new GestureDetector(
					new CustomeGestureDetector()));

		}
		// Results longer than 15 characters go to the free-text view, shorter ones to the table
		// view. For example, "Negative" (8 characters) shows the table, while a 40-character
		// narrative shows tag1.
		int len = resultvalue.length();

		// Long results are shown as free text in the second view
		if (len > 15) {
			webView.setVisibility(View.GONE);
			webView2.setVisibility(View.VISIBLE);
			webView2.setGestureDetector(new GestureDetector(
					new CustomeGestureDetector()));

			webView2.getSettings().setJavaScriptEnabled(true);
			webView2.getSettings().setBuiltInZoomControls(true);

			// Three header rows (department, test name, approval date) followed by one cell
			// holding the whole escaped result.
			tag1 += "<table border=1 cellspacing=0 cellpadding=10 width=100%;><tr><th "
					+ "><font size='3'>"
					+ htmlText(department)
					+ "</font></th></tr><tr><th"
					+ "><font size='3'>"
					+ htmlText(header)
					+ "</font></th></tr><tr><th"
					+ "><font size='3'>"
					+ htmlText(approve_date)
					+ "</font></th></tr>";
			tag1 += "<tr><td><font size='3'>" + htmlText(resultvalue) + "</font></td>";
			tag1 += "</tr></table>";
			webView2.loadDataWithBaseURL(null, tag1, "text/html", "utf-8", null);

		} else {
			webView.setVisibility(View.VISIBLE);
			webView2.setVisibility(View.GONE);
			webView.setGestureDetector(new GestureDetector(
					new CustomeGestureDetector()));

			String temp_val = resultvalue.replace("<", "LessThan ");
			System.out.println("--------temp_val----->" + temp_val);

		}
		final String l_status = KongunadHospitalApp.sharedPreferences.getString(
				"LoginStatus", "");
		System.out.println("l_status--------->" + l_status);

		// This must run before the loop below, which reads fliter_date. test_id has already been
		// read from the intent.
		loadFliterData2();
		// colspan=5 makes each header row span the five data columns added next.
		tag += "<table border=1 cellspacing=0 cellpadding=10 width=100%;><tr><th colspan=5"
				+ "><font size='5'>"
				+ htmlText(department)
				+ "</font></th></tr><tr><th colspan=5"
				+ "><font size='5'>"
				+ htmlText(header)
				+ "</font></th></tr><tr><th colspan=5"
				+ "><font size='5'>"
				+ htmlText(approve_date)
				+ "</font></th></tr>";

		tag += "<tr><th><font size='5'>Obsevation Name</font></th>";
		tag += "<th><font size='5'>Value</font></th>";
		tag += "<th><font size='5'>Normal Range</font></th>";
		tag += "<th><font size='5'>Unit</font></th>";
		tag += "<th><font size='5'>Status</font></th></tr>";

		// One row per observation, coloured by status (L = blue, H = red)
		for (int i = 0; i < fliter_date.size(); i++) {
			String temp_clr = "black";
			System.out.println("----fliter_date------>"
					+ fliter_date.get(i).getInv_name());

			// Status is compared ignoring case. For example, "l" gives blue and "H" gives red,
			// while "N", an empty string or any other value stays black.
			if (fliter_date.get(i).getStatus().equalsIgnoreCase("L"))
				temp_clr = "blue";
			else if (fliter_date.get(i).getStatus().equalsIgnoreCase("H"))
				temp_clr = "red";
			else
				temp_clr = "black";

			tag += "<tr>";

			tag += "<td " + "style='color:" + temp_clr + "';>" + "<font size='5'>"
					+ htmlText(fliter_date.get(i).getObs_name()) + "</font>" + "</td>";
			// "<" is replaced before escaping, so a value such as "<5" shows as "LessThan 5" in
			// the cell.
			tag += "<td " + "style='color:" + temp_clr + "';>" + "<font size='5'>"
					+ htmlText(fliter_date.get(i).getResultvalue().replace("<", "LessThan ")) + "</font>"
					+ "</td>";

			tag += " <td " + "style='color:" + temp_clr + "';>" + "<font size='5'>"
					+ htmlText(fliter_date.get(i).getDis_reading()) + "</font>" + "</td>";

			tag += "<td " + "style='color:" + temp_clr + "';>" + "<font size='5'>"
					+ htmlText(fliter_date.get(i).getReading_for()) + "</font>" + "</td>";

			tag += " <td  " + "style='color:" + temp_clr + "';>" + "<font size='5'>"
					+ htmlText(fliter_date.get(i).getStatus()) + "</font>" + "</td>";

			tag += "</tr>";

		}
		tag += "</table>";

		// Wide viewport plus overview mode make the five-column table load zoomed out to the
		// screen width, and built-in zoom lets the user enlarge it.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadDataWithBaseURL(null, tag, "text/html", "utf-8", null);

		// On the first entry (position 0), pos becomes -1 and the tap does nothing.
		prev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pos = position - 1;
				if (pos >= 0) {
					Lefttoright();
				}
			}
		});

		// On the last entry, pos_nxt equals the list size and the tap does nothing.
		nxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pos_nxt = position + 1;
				if (pos_nxt < DoctorViewReport.listTemp.size()) {
					Righttoleft();
				}
			}
		});

		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				File file1 = null;
				FileOutputStream fOut = null;
				try {
					// The folder lives under the public Downloads directory. If mkdirs fails, the
					// problem shows up when FileOutputStream throws, and the catch below handles
					// it.
					File file = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
							"SampleClinic");

					file.mkdirs();
					Calendar cal = Calendar.getInstance();
					Date todaydate = cal.getTime();
					// A second-precision timestamp names the file, so two exports within the same
					// second share one name, and the later one overwrites the earlier.
					SimpleDateFormat sdfStartDate = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String curuntTime = sdfStartDate.format(todaydate);
					System.out.println("Start date1--->" + curuntTime);

					file1 = new File(file, "AKC" + curuntTime + ".pdf");

					fOut = new FileOutputStream(file1);
					Document document = new Document(PageSize.LETTER);
					PdfWriter.getInstance(document, fOut);
					document.open();
					document.addAuthor("Alex Sample");
					document.addCreator("Alex's HowTo");
					document.addSubject("Thanks for your support");
					document.addCreationDate();
					document.addTitle("Please read this");
					HTMLWorker htmlWorker = new HTMLWorker(document);

					// VALUE is re-read and the same 15-character test is applied, so the PDF holds
					// whichever table is on screen.
					String string = getIntent().getStringExtra("VALUE");
					if (string.length() > 15) {
						string = "&nbsp;&nbsp;&nbsp;&nbsp;" + tag1
								+ "</body></html>";
					} else {
						string = "&nbsp;&nbsp;&nbsp;" + tag + "</body></html>";
					}

					// The opening html/body tags go in tmp and the closing tags were appended to
					// string, so the parser receives one complete page.
					String tmp = "<html><head></head><body>";

					tmp = tmp.replaceAll("width=100%", "");
					// Stripping the percent width leaves the table width to HTMLWorker's own
					// layout.
					string = string.replaceAll("width=100%", "");
					htmlWorker.parse(new StringReader(tmp + string));
					document.close();
					System.out.println("Done");

					// The toast shows the folder path, not the generated file name.
					Toast.makeText(
							mContext,
							"Report Path :" + file.getAbsolutePath()
									.toString(), Toast.LENGTH_LONG).show();

				} catch (Exception e) {
					e.printStackTrace();
					// A failed export closes its file, removes the part written and says so.
					if (fOut != null) {
						try {
							fOut.close();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						file1.delete();
					}
					Toast.makeText(mContext, "Report could not be downloaded.",
							Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	public void myClickHandler(View v) {

		// Only the menu icon view is handled; any other view passed in is ignored.
		if (v.getId() == R.id.img_menuicon) {

			PopupMenu popupMenu = new PopupMenu(DoctorReportDetails.this, v);
			popupMenu.getMenuInflater().inflate(R.menu.menu_optionmenu,
					popupMenu.getMenu());

			final String l_status = KongunadHospitalApp.sharedPreferences
					.getString("LoginStatus", "");
			System.out.println("l_status" + l_status);

			// Doctors do not get the bill and profile items.
			if (l_status.equalsIgnoreCase("Doctor")) {
				popupMenu.getMenu().removeItem(R.id.item_bill);
				popupMenu.getMenu().removeItem(R.id.item_myprofile);
			}

			popupMenu
					.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {

							// Items are matched by their title text, ignoring case. "ABOUT US" is
							// trimmed first and LOGOUT matches by substring, so changing a menu
							// title changes which branch runs.
							if (item.getTitle().toString()
									.equalsIgnoreCase("HOME")) {

								String l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");

								// A login status other than Doctor or Patient leaves the user on
								// this screen.
								if (l_status.equalsIgnoreCase("Doctor")) {
									startActivity(new Intent(
											DoctorReportDetails.this,DoctorHomeActivity.class));
									DoctorReportDetails.this.finish();
								} else if (l_status.equalsIgnoreCase("Patient")) {
									startActivity(new Intent(
											DoctorReportDetails.this, PatientHomePage.class));
									DoctorReportDetails.this.finish();
								}
							} else if (item.getTitle()
									.toString()
									.trim()
									.equalsIgnoreCase(
											"ABOUT US")) {

								startActivity(new Intent(
										DoctorReportDetails.this,AboutUsActivity.class));
								DoctorReportDetails.this.finish();

							} else if (item.getTitle().toString()
									.equalsIgnoreCase("MY PROFILE")) {

								startActivity(new Intent(
										DoctorReportDetails.this, MyProfile.class));
								DoctorReportDetails.this.finish();

							} else if (item.getTitle().toString()
									.equalsIgnoreCase("REACH US")) {

								startActivity(new Intent(
										DoctorReportDetails.this, PatientReachus.class));
								DoctorReportDetails.this.finish();

							} else if (item.getTitle().toString()
									.equalsIgnoreCase("HELP")) {

								// Help is the only item that opens something without finishing
								// this activity.
								KongunadHospitalApp.youTubeLoading(mActivity);

							} else if (item.getTitle().toString()
									.equalsIgnoreCase("CALL US")) {

								startActivity(new Intent(
										DoctorReportDetails.this, CallUs.class));
								DoctorReportDetails.this.finish();

							} else if (item.getTitle().toString().contains("LOGOUT")) {

								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										mActivity);
								alertDialogBuilder.setCancelable(true);
								String login_status = KongunadHospitalApp.sharedPreferences
										.getString("LoginStatus", "");
								System.out.println("@@ login_status1 :"
										+ login_status);
								// A message is set only for Doctor or Patient. Any other status
								// shows the dialog with just its title and buttons.
								if (login_status
										.equalsIgnoreCase("Doctor")) {
									alertDialogBuilder
											.setMessage("Are you sure you want to logout?");
								} else if (login_status
										.equalsIgnoreCase("Patient")) {
									alertDialogBuilder
											.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
								}

								alertDialogBuilder
										.setTitle("SAMPLE CLINIC");
								alertDialogBuilder.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										});

								alertDialogBuilder.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												// Clearing all preferences also drops LoginStatus
												// and the stored position before the login screen
												// opens.
												KongunadHospitalApp.editor.clear().commit();

												mActivity.startActivity(new Intent(mActivity, LoginPage.class));
												mActivity.finish();
											}
										});

								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.show();
							}

							// Every branch returns false.
							return false;
						}
					});

			popupMenu.show();
		}
	}

	/**
	 * The value is HTML-escaped before it goes into the markup, e.g. "A&B" becomes "A&amp;B".
	 * String.valueOf turns a null into the text "null".
	 */
	private static String htmlText(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * A linear scan keeps the reportList order and includes every row whose test id matches
	 * ignoring case, duplicates included. It appends without clearing, so it relies on running
	 * once per onCreate.
	 */
	public void loadFliterData2() {
		for (final DataList obj : DoctorViewReport.reportList) {

			System.out.println("obj.getTest_id(--->" + obj.getTest_id());
			System.out.println("test_id--->" + test_id);
			if (obj.getTest_id().equalsIgnoreCase(test_id)) {
				fliter_date.add(obj);
			}

		}
	}

	@Override
	public void onBackPressed() {
		// The base call finishes this activity. The list screen is then started explicitly rather
		// than relying on whatever is below in the back stack.
		super.onBackPressed();
		startActivity(new Intent(this, DoctorViewReport.class));
		finish();
	}

	/**
	 * Reads every field at pos_nxt, so callers must first check that pos_nxt is below listTemp's
	 * size. The index is committed to preferences before starting, because the new instance reads
	 * "position" in its onCreate. For example, from position 2 of 5, pos_nxt 3 is saved, and the
	 * new screen shows entry 3 and filters by its test id.
	 */
	public void Righttoleft() {

		String header_data = DoctorViewReport.listTemp.get(pos_nxt)
				.getInv_name().toString();
		String obs_data = DoctorViewReport.listTemp.get(pos_nxt).getObs_name()
				.toString();
		String status_data1 = DoctorViewReport.listTemp.get(pos_nxt).getStatus()
				.toString();

		String department = DoctorViewReport.listTemp.get(pos_nxt)
				.getDepartment().toString();
		String dis_read = DoctorViewReport.listTemp.get(pos_nxt)
				.getDis_reading().toString();
		String unit = DoctorViewReport.listTemp.get(pos_nxt).getReading_for()
				.toString();

		Intent intent = new Intent(DoctorReportDetails.this,
				DoctorReportDetails.class);
		KongunadHospitalApp.editor.putInt("position", pos_nxt).commit();
		intent.putExtra("VALUE", DoctorViewReport.listTemp.get(pos_nxt)
				.getResultvalue());
		intent.putExtra("TEST_NAME", header_data);
		intent.putExtra("OBS_NAME", obs_data);
		intent.putExtra("STATUS", status_data1);
		intent.putExtra("DEPARTMENT", department);
		intent.putExtra("DIS_READING", dis_read);
		intent.putExtra("UNIT", unit);
		intent.putExtra("TEST_ID", DoctorViewReport.listTemp.get(pos_nxt)
				.getTest_id());
		intent.putExtra("APPROVE_DATE", DoctorViewReport.listTemp.get(pos_nxt)
				.getApprov_date());
		// This activity restarts itself with the neighbour's extras. Finishing keeps a single copy
		// on the back stack, and the slide animations show the content entering from the right.
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
		finish();
	}

	/**
	 * Mirror of Righttoleft using pos. Callers ensure pos is 0 or more, and the slide animations
	 * run in the opposite direction.
	 */
	public void Lefttoright() {
		System.out.println("@@ position_prev" + position);

		String header_data = DoctorViewReport.listTemp.get(pos).getInv_name()
				.toString();
		String obs_data = DoctorViewReport.listTemp.get(pos).getObs_name()
				.toString();
		String status_data1 = DoctorViewReport.listTemp.get(pos).getStatus()
				.toString();

		String department = DoctorViewReport.listTemp.get(pos).getDepartment()
				.toString();
		String dis_read = DoctorViewReport.listTemp.get(pos).getDis_reading()
				.toString();
		String unit = DoctorViewReport.listTemp.get(pos).getReading_for()
				.toString();

		Intent intent = new Intent(DoctorReportDetails.this,
				DoctorReportDetails.class);
		KongunadHospitalApp.editor.putInt("position", pos).commit();
		intent.putExtra("VALUE",DoctorViewReport.listTemp.get(pos).getResultvalue());
		intent.putExtra("TEST_NAME", header_data);
		intent.putExtra("OBS_NAME", obs_data);
		intent.putExtra("STATUS", status_data1);
		intent.putExtra("DEPARTMENT", department);
		intent.putExtra("DIS_READING", dis_read);
		intent.putExtra("UNIT", unit);
		intent.putExtra("TEST_ID", DoctorViewReport.listTemp.get(pos).getTest_id());
		intent.putExtra("APPROVE_DATE", DoctorViewReport.listTemp.get(pos).getApprov_date());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
		finish();
	}

	// Swiping left opens the next report, swiping right the previous one
	private class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,

		float velocityY) {

			// A fling without both start and end events is not handled.
			if (e1 == null || e2 == null)

				return false;

			// Flings with more than one pointer are ignored so that pinch zoom in the web view
			// does not change reports.
			if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)

			{

				return false;

			} else

			{

				try {

					// A leftward travel of over 100 pixels at more than 800 pixels per second
					// means next. For example, start x=500, end x=350 and velocityX -1200 give 150
					// > 100 and 1200 > 800, so the next report opens.
					if (e1.getX() - e2.getX() > 100
							&& Math.abs(velocityX) > 800) {

						pos_nxt = position + 1;
						System.out.println("pos_nxt" + pos_nxt);
						System.out.println("reportList"+ DoctorViewReport.listTemp.size());
						if (pos_nxt < DoctorViewReport.listTemp.size()) {
							Righttoleft();
						}
						// The fling counts as consumed even at the last entry, where nothing
						// opens.
						return true;

					} else if (e2.getX() - e1.getX() > 100
							&& Math.abs(velocityX) > 800) {

						pos = position - 1;
						if (pos >= 0) {
							Lefttoright();
						}
						return true;

					}

				} catch (Exception e) {

				}

			}

			// Slow or short flings, and any exception thrown while navigating, end here, and the
			// web view keeps its own handling.
			return false;

		}

	}
}
