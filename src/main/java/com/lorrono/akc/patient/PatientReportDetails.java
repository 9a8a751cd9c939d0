/*
 * Shows one lab test's results as an HTML table in a web view, lets the user step to the
 * neighbouring test by arrow taps or horizontal flings, and saves the shown table as a PDF in the
 * public Downloads folder. onCreate reads the test's fields from the launching intent, collects
 * the matching rows from the patient's or the doctor's shared report list, builds the table and
 * loads it. Stepping to another test relaunches this activity with that item's extras from
 * PatientReport.listTemp and stores its index under the "position" preference, which the new
 * instance reads back as its current index. The overflow menu opens other screens or logs out by
 * clearing all stored preferences.
 */
package com.lorrono.akc.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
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
import com.lorrono.akc.doctors.DoctorHomeActivity;
import com.lorrono.akc.doctors.DoctorViewReport;
import com.lorrono.akc.utils.CustomWebView;
import com.lorrono.akc.utils.DataList;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.html.simpleparser.HTMLWorker;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PatientReportDetails extends Activity {
/**
 * mContext and mActivity both hold this activity, so the anonymous listeners below can reach it
 * without a qualified this.
 */
Context mContext;
Activity mActivity;
CustomWebView webView,webView2;
/**
 * Rows from the shared report list whose test id equals test_id, filled by loadFliterData or
 * loadFliterData2 before the table is built.
 */
ArrayList<DataList> fliter_date;
Button downloadButton;
/**
 * tag holds the multi-column observation table shown in webView, and tag1 holds the single-cell
 * table for long free-text values shown in webView2; the download button saves one of them, chosen
 * by the same length test onCreate uses.
 */
String tag="",tag1="",report,test_id="",approve_date="";
/**
 * position is the index of the shown test in PatientReport.listTemp; pos and pos_nxt are the
 * previous and next indices, set just before Lefttoright or Righttoleft reads them.
 */
int position,pos,pos_nxt;
ImageView prev,nxt,option;
@Override
protected void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_reportdetails);
	mContext=this;
	mActivity=this;
	downloadButton = (Button) findViewById(R.id.button_download);
	prev=(ImageView)findViewById(R.id.imageViewleftarrow);
	nxt=(ImageView)findViewById(R.id.imageViewrightarrow);
	webView = (CustomWebView) findViewById(R.id.webView1);
	webView2 = (CustomWebView) findViewById(R.id.webView22);
	fliter_date=new ArrayList<>();
	
	((TextView) findViewById(R.id.textHeaderTitle)).setText("Reports View");
	String drid = KongunadHospitalApp.sharedPreferences.getString("UNAME", "");
	System.out.println("-------drid------>" + drid);
	((TextView) findViewById(R.id.textHeaderName)).setText(drid);
	report=KongunadHospitalApp.sharedPreferences.getString("Report","");
	// Defaults to 0 when no index has been stored yet.
	position=KongunadHospitalApp.sharedPreferences.getInt("position", 0);
    
    new ClickUserName(this);
			
	String testName=getIntent().getStringExtra("TEST_NAME");
	String value=getIntent().getStringExtra("VALUE");
	String obs_value=getIntent().getStringExtra("OBS_NAME");
	String status=getIntent().getStringExtra("STATUS");
	String disReading=getIntent().getStringExtra("DIS_READING");
	String unit=getIntent().getStringExtra("UNIT");
	// DEPARTMENT and VALUE are dereferenced below without null checks, so the launching intent
	// must carry both.
	String test_department=getIntent().getStringExtra("DEPARTMENT");
	test_id=getIntent().getStringExtra("TEST_ID");
	approve_date=getIntent().getStringExtra("APPROVE_DATE");
	System.out.println("---DEPARTMENT-------->"+test_department);
	// The value-length test below sets both views' visibility again on every path, so the length
	// of VALUE decides which view ends up shown.
	if(test_department.equalsIgnoreCase("CARDIOLOGY")||test_department.equalsIgnoreCase("PATHOLOGY")||test_department.equalsIgnoreCase("RADIOLOGY"))
	{
		webView.setVisibility(View.GONE);
		webView2.setVisibility(View.VISIBLE);
		webView2.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
	}
	else
	{
		webView.setVisibility(View.VISIBLE);
		webView2.setVisibility(View.VISIBLE);
		webView.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
		webView2.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
		
	}
	
	// Values longer than 15 characters are treated as report text rather than a number: "12.5"
	// goes to the observation table, while a long narrative goes into a single cell in webView2.
	if(value.length()>15)
	{
		webView.setVisibility(View.GONE);
		webView2.setVisibility(View.VISIBLE);
		webView2.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
		webView2.getSettings().setJavaScriptEnabled(true);
		webView2.getSettings().setBuiltInZoomControls(true);
		 // Text fields pass through encode so characters such as & or < in names can't break the
		 // table markup; the value itself is instead round-tripped through Android's Html so its
		 // own markup is kept.
		 tag1="<table border=1 cellspacing=0 cellpadding=10 width=100%;><tr><th ><font size='3'>"+encode(test_department)+"</font></th></tr>"
		+ "<tr><th><font size='3'>"+encode(testName)+"</font></th></tr>" 
				+ "<tr><th><font size='3'>"+encode(approve_date)+"</font></th></tr>" 
				+ "<tr><td><font size='3'>"+Html.toHtml(Html.fromHtml(value))+"</font></td></tr>"
				+"</table>";
		 
		webView2.loadDataWithBaseURL(null, tag1, "text/html", "utf-8", null);
	}
	else
	{
		webView.setVisibility(View.VISIBLE);
		webView2.setVisibility(View.GONE);
		webView.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
		String temp_val=value.replace("<", "LessThan ");
		System.out.println("--------temp_val----->"+temp_val);
		
		
	}
	
	String   l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
	System.out.println("l_status--------->" + l_status);
	// Any status other than "Patient" takes rows from DoctorViewReport.reportList.
	if(l_status.equalsIgnoreCase("Patient"))
		loadFliterData();
	else
		loadFliterData2();
	// The three title rows span five columns to line up with the five data cells of each
	// observation row.
	tag="<table border=1 cellspacing=0 cellpadding=10 width=100%;><tr><th colspan=5><font size='5'>"+encode(test_department)+"</font></th></tr>"
			+"<tr><th colspan=5><font size='5'>"+encode(testName)+"</font></th></tr>" 
			+"<tr><th colspan=5><font size='5'>"+encode(approve_date)+"</font></th></tr>" 
			+"<tr><th><font size='5'>Obsevation Name</font></th>"
			+"<th><font size='5'>Value</font></th>" 
			+"<th><font size='5'>Normal Range</font></th>" 
			+"<th><font size='5'>Unit</font></th>" 
			+"<th><font size='5'>Status</font></th></tr>";
	for (int i= 0; i < fliter_date.size(); i++) 
	{
		System.out.println("----fliter_date------>"+fliter_date.get(i).getInv_name());
		if(fliter_date.size()>0)
		{
		String color="";
		// Status "L" (any case) is coloured blue, "H" red, and any other status black.
		if(fliter_date.get(i).getStatus().equalsIgnoreCase("L"))
			color="blue";
		else if(fliter_date.get(i).getStatus().equalsIgnoreCase("H"))
			color="red";
		else
			color="black";
		tag += "<tr>"
			+ "<td style='color:"+color+"';><font size='5'>"+encode(fliter_date.get(i).getObs_name()) + "</font></td>"
			+ "<td style='color:"+color+"';><font size='5'>" + encode(fliter_date.get(i).getResultvalue().replace("<", "LessThan ")) + "</font></td>"
			+ "<td style='color:"+color+"';><font size='5'>"+encode(fliter_date.get(i).getDis_reading()) + "</font></td>"
					+ "<td style='color:"+color+"';><font size='5'>"+encode(fliter_date.get(i).getReading_for()) + "</font></td>"
			+ "<td  style='color:"+color+"';><font size='5'>" + encode(fliter_date.get(i).getStatus()) + "</font></td></tr>";
		
	}
	}
	tag+="</table>";
	// Wide viewport with overview mode scales the large-font table to the screen width on load.
	webView.getSettings().setLoadWithOverviewMode(true);
	webView.getSettings().setUseWideViewPort(true);
	webView.getSettings().setJavaScriptEnabled(true);
	webView.getSettings().setBuiltInZoomControls(true);
	webView.loadDataWithBaseURL(null, tag, "text/html", "utf-8", null);
	
	prev.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
             // At index 0 pos is -1 and the tap does nothing.
             pos=position-1;
			if (pos >= 0) 
			{
				Lefttoright();
			} 
		}
	});
	
	nxt.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// With three items and position 2, pos_nxt is 3, fails the size check, and the tap
			// does nothing.
			pos_nxt=position+1;
			
			System.out.println("pos_nxt"+pos_nxt);
			System.out.println("reportList"+PatientReport.listTemp.size());
			if(pos_nxt<PatientReport.listTemp.size())
			{
				Righttoleft();
			}
		}
	});
	
	downloadButton.setOnClickListener(new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View arg0) 
		{
			 
			   File filePath = null;
			   FileOutputStream stream = null;
			   try
			   {
            		File directory;
            		// Saves go to a subfolder of the public Downloads directory; an existing
            		// folder is reused.
            		directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SampleClinic");
            		directory.mkdirs();
            		Date today = Calendar.getInstance().getTime();
            		// The timestamp to the second names each file, so two saves within the same
            		// second use the same name and the later one overwrites the earlier.
            		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            		String formattedDate = sdf.format(today);
            		System.out.println("Start date1--->" + formattedDate);
            		filePath = new File(directory,"AKC"+formattedDate+".pdf");
                    stream = new FileOutputStream(filePath);
					Document document = new Document(PageSize.LETTER);
					// The writer has to be attached before open so that everything added
					// afterwards reaches the file stream.
					PdfWriter.getInstance(document, stream);
					document.open();
					document.addAuthor("Sample Author");
					document.addCreator("Sample Creator");
					document.addSubject("Thanks for your support");
					document.addCreationDate();
					document.addTitle("Please read this");
					
					String htmlText="";
					HTMLWorker htmlWorker = new HTMLWorker(document);
				   
				    String item=getIntent().getStringExtra("VALUE");
				    // Rereads VALUE from the intent and applies the same 15-character test as
				    // onCreate, so the PDF matches the table that is on screen.
				    if(item.length()>15)
				    {
				    	htmlText = "&nbsp;&nbsp;&nbsp;&nbsp;"+tag1;
						htmlText +="</body></html>";
				    }
				    else
				    {
				    	htmlText = "&nbsp;&nbsp;&nbsp;"+tag;
						htmlText +="</body></html>";	
				    }
				   String str="<html><head></head><body>".replaceAll("width=100%", "");
					htmlText=htmlText.replaceAll("width=100%", "");
				
				    // The opening html and body tags are joined to the table text, which already
				    // ends with the closing tags, and the whole page is parsed into the document.
				    htmlWorker.parse(new StringReader(str+htmlText));
				    document.close();
				    System.out.println("Done");

				    // The toast names the folder, not the file.
				    Toast.makeText(mContext, "Report Path :"+directory.getAbsolutePath(),
				    		Toast.LENGTH_LONG).show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// No unfinished file is left, and the user is told.
				if (stream != null)
					filePath.delete();
				Toast.makeText(mContext, "Report not saved, please try again.",
						Toast.LENGTH_LONG).show();
			}
			finally
			{
				// Runs after success and failure alike; an error while closing is only printed.
				if (stream != null)
				{
					try
					{
						stream.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	});
}
	/**
	 * Reacts only to the menu icon; clicks from any other view id are ignored.
	 */
	public void myClickHandler(View view)
	{
		if(view.getId()==R.id.img_menuicon)
		{
			PopupMenu popup = new PopupMenu(this,view);
			popup.getMenuInflater().inflate(R.menu.menu_optionmenu, popup.getMenu());
		    String l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
			System.out.println("l_status" + l_status);
			// Doctors get the menu without the bill and profile items.
			if (l_status.equalsIgnoreCase("Doctor"))
			{
				popup.getMenu().removeItem(R.id.item_bill);
				popup.getMenu().removeItem(R.id.item_myprofile);
			}
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() 
			{
				
				@Override
				public boolean onMenuItemClick(MenuItem item) 
				{
					// Items are matched by title text rather than id: "ABOUT US" is trimmed before
					// comparing, "LOGOUT" only has to be contained, case-sensitively, and "HOME"
					// does nothing when the status is neither doctor nor patient.
					if(item.getTitle().toString().equalsIgnoreCase("HOME"))
					{
						String l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
						
						if(l_status.equalsIgnoreCase("Doctor"))
						{
							startActivity(new Intent(PatientReportDetails.this,DoctorHomeActivity.class));
							finish();
						}
						else if(l_status.equalsIgnoreCase("Patient"))
						{
							startActivity(new Intent(PatientReportDetails.this,PatientHomePage.class));
							finish();
						}	
					}
					else if(item.getTitle().toString().trim().equalsIgnoreCase("ABOUT US"))
					{
						startActivity(new Intent(PatientReportDetails.this,AboutUsActivity.class));
						finish();
					}
					else if(item.getTitle().toString().equalsIgnoreCase("MY PROFILE"))
					{
						startActivity(new Intent(PatientReportDetails.this,MyProfile.class));
						finish();
					}
					else if(item.getTitle().toString().equalsIgnoreCase("REACH US"))
					{
						startActivity(new Intent(PatientReportDetails.this,PatientReachus.class));
						finish();
					}
					else if(item.getTitle().toString().equalsIgnoreCase("HELP"))
					{
						// Unlike the other items, help keeps this activity open.
						KongunadHospitalApp.youTubeLoading(mActivity);
					}
					else if(item.getTitle().toString().equalsIgnoreCase("CALL US"))
					{
						startActivity(new Intent(PatientReportDetails.this,CallUs.class));
						finish();
					}		 
					else if(item.getTitle().toString().contains("LOGOUT"))
					{
						// The message is set only for doctor or patient status; any other status
						// shows the title and buttons alone.
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						builder.setCancelable(true);
						String l_status = KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
						System.out.println("@@ login_status1 :"+l_status);
						if(l_status.equalsIgnoreCase("Doctor"))
						{
							builder.setMessage("Are you sure you want to logout?");
						}
						else
						if(l_status.equalsIgnoreCase("Patient"))
						{
							builder.setMessage("Kindly use logout only if you need to change to a different patient, orelse you might miss important Report and Appointment Notifications");
						}
						builder.setTitle("SAMPLE CLINIC");
						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
				
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										
										// Clears every stored preference, including login status
										// and the stored position, before returning to the login
										// page.
										KongunadHospitalApp.editor.clear().commit();
										Intent intent = new Intent(mActivity, LoginPage.class);
										mActivity.startActivity(intent);
										mActivity.finish();
									}
								});
						builder.show();
					}
					// Returns false for every item; the chosen action has already run by this
					// point.
					return false;
				}
			});
		    popup.show();
		  }
	}
	/**
	 * Appends rows whose test id equals test_id, ignoring case; an empty list leaves fliter_date
	 * empty, so the table shows only its header rows.
	 */
	public void loadFliterData()
	{
		if(PatientReport.reportList.size()>0)
		{
			for(DataList obj:PatientReport.reportList)
			{
			System.out.println("@@ obj.getTest_id(--->"+obj.getTest_id());
			System.out.println("@@ test_id--->"+test_id);
			if(obj.getTest_id().equalsIgnoreCase(test_id))
			{
			  fliter_date.add(obj);
			}
			}
		}
	}
	/**
	 * Same matching as loadFliterData, but against the doctor's report list.
	 */
	public void loadFliterData2()
	{
		if(DoctorViewReport.reportList.size()>0)
		{
			for(DataList obj:DoctorViewReport.reportList)
			{
				System.out.println("obj.getTest_id(--->"+obj.getTest_id());
				System.out.println("test_id--->"+test_id);
				if(obj.getTest_id().equalsIgnoreCase(test_id))
				{
					fliter_date.add(obj);
				}
			}
		}
	}
	/**
	 * String.valueOf turns null into the text "null", so a missing field shows as "null" instead
	 * of throwing.
	 */
	private static String encode(Object text)
	{
		return TextUtils.htmlEncode(String.valueOf(text));
	}
	@Override
	public void onBackPressed() {
		// After the default back handling, the report list screen is started explicitly and this
		// activity is finished.
		super.onBackPressed();
		startActivity(new Intent(this,PatientReport.class));
		finish();	
	}
	/**
	 * Turns a horizontal fling on either web view into the same next or previous step as the arrow
	 * buttons.
	 */
	private class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
	      @Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) 
	      {
	    	  // Multi-touch flings and flings with a missing start or end event are not handled.
	    	  if (e1 == null || e2 == null || e1.getPointerCount() > 1
						|| e2.getPointerCount() > 1)
					return false;
				else
				{
					try
					{
						// A fling needs more than 100 px of horizontal travel at more than 800
						// px/s: a leftward move from x=500 to x=350 (150 px) steps to the next
						// test, and the mirror-image move steps to the previous one.
						if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 800)
						{
							pos_nxt=position+1;
							System.out.println("pos_nxt"+pos_nxt);
							System.out.println("reportList"+PatientReport.listTemp.size());
							if(pos_nxt<PatientReport.listTemp.size())
							{
								Righttoleft();
							}
							// The fling is reported as handled even when the end of the list
							// prevents a move.
							return true;
						} 
						else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 800)
						{
							pos=position-1;
							if(pos>=0)
							{
							
								Lefttoright();
							}
							return true;
						}
					}
					catch (Exception e) 
					{
					
					}
				}
			return false;
	      }
	}
	/**
	 * pos_nxt must be a valid index into PatientReport.listTemp; both callers check it is below
	 * the list size first.
	 */
	public void Righttoleft()
	{
		String test_name = PatientReport.listTemp.get(pos_nxt).getInv_name().toString();
        String value= PatientReport.listTemp.get(pos_nxt).getObs_name().toString();
        String status= PatientReport.listTemp.get(pos_nxt).getStatus().toString();
        String test_department=PatientReport.listTemp.get(pos_nxt).getDepartment().toString();
        String disReading=PatientReport.listTemp.get(pos_nxt).getDis_reading().toString();
        String result=PatientReport.listTemp.get(pos_nxt).getReading_for().toString();
        Intent intent= new Intent(this, PatientReportDetails.class);
        // Committed synchronously before the new instance starts, so its onCreate reads the
        // updated position.
        KongunadHospitalApp.editor.putInt("position", pos_nxt).commit();
        intent.putExtra("VALUE", PatientReport.listTemp.get(pos_nxt).getResultvalue());
        intent.putExtra("TEST_NAME", test_name);
        intent.putExtra("OBS_NAME", value);
        intent.putExtra("STATUS", status);
        intent.putExtra("DEPARTMENT", test_department);
        intent.putExtra("DIS_READING", disReading);
        // UNIT is filled from reading_for, and OBS_NAME from the observation name, using the extra
        // keys onCreate reads.
        intent.putExtra("UNIT", result);
        intent.putExtra("TEST_ID",PatientReport.listTemp.get(pos_nxt).getTest_id());
        intent.putExtra("APPROVE_DATE",PatientReport.listTemp.get(pos_nxt).getApprov_date());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
        // Finishing this instance keeps the back stack from growing with each step.
        finish();
       
	}
	/**
	 * Mirror of Righttoleft for the previous item, using pos, which callers check is not negative.
	 */
	public void Lefttoright()
	{
		String test_name = PatientReport.listTemp.get(pos).getInv_name().toString();
        String value= PatientReport.listTemp.get(pos).getObs_name().toString();
        String status= PatientReport.listTemp.get(pos).getStatus().toString();
        String test_department=PatientReport.listTemp.get(pos).getDepartment().toString();
        String disReading=PatientReport.listTemp.get(pos).getDis_reading().toString();
        String result=PatientReport.listTemp.get(pos).getReading_for().toString();
        Intent intent= new Intent(this, PatientReportDetails.class);
        KongunadHospitalApp.editor.putInt("position", pos).commit();
        intent.putExtra("VALUE", PatientReport.listTemp.get(pos).getResultvalue());
        intent.putExtra("TEST_NAME", test_name);
        intent.putExtra("OBS_NAME", value);
        intent.putExtra("STATUS", status);
        intent.putExtra("DEPARTMENT", test_department);
        intent.putExtra("DIS_READING", disReading);
        intent.putExtra("UNIT", result);
        intent.putExtra("TEST_ID",PatientReport.listTemp.get(pos).getTest_id());
        intent.putExtra("APPROVE_DATE",PatientReport.listTemp.get(pos).getApprov_date());
        startActivity(intent);
        // Slides in from the left, the reverse of the animation Righttoleft uses.
        overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
        finish();
       
	}

	}
