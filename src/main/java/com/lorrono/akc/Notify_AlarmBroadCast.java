/*
 * Polls the doctor-notification web service when a broadcast arrives and posts a system
 * notification that opens NotificationView. onReceive stores the context and starts
 * DoctorNotificationAsync. Its background step sends a SOAP request carrying the stored doctor id
 * to a server chosen by the "flag" preference, and when the reply does not parse it stores flag 2
 * and retries once. onPostExecute builds the text from the reply's JSON and posts it. The inner
 * task reads and writes the receiver's context, service, flag and title fields.
 */
package com.lorrono.akc;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lorrono.akc.patient.NetUtil;
import com.lorrono.akc.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class Notify_AlarmBroadCast extends BroadcastReceiver {

	Context context;
	String title = "";
	static String title_main = "You have received New Notification";
	public SoapService service;
	int flag;
	private static final int NOTIFY_ME_ID = 1337;
	NetUtil netutil;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		netutil = new NetUtil(this.context);

		 // Any exception from starting the task is swallowed, so a failed start posts nothing.
		 try{new  DoctorNotificationAsync().execute();}catch(Exception e){}
	}


	public class DoctorNotificationAsync extends AsyncTask<Void, Void, String> {
		String result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {
			service = new SoapService();
			// Defaults to 0 when no flag is stored; the value chooses the base address through
			// Utility.CheckConnection1.
			flag = KongunadHospitalApp.sharedPreferences.getInt("flag", 0);

			String strurl = Utility.CheckConnection1(flag) + "Doctor_Notification";

			SoapObject request = new SoapObject("http://tempuri.org/", "Doctor_Notification");

			// An empty string is sent as DrID when no doctor id is stored.
			String drid = KongunadHospitalApp.sharedPreferences.getString("DRID", "");

			System.out.println("-------drid------>" + drid);
			request.addProperty("DrID",drid);

			System.out.println("Request-------->" + request.toString());

			result = service.mobisoap("Doctor_Notification","http://tempuri.org/",strurl,"http://tempuri.org/Doctor_Notification",request);
			System.out.println("result------------>" + result);

			try {
				JSONArray jsonArray1 = new JSONArray(result);

				// A non-empty JSON array marks the current server as working by storing flag 1; an
				// empty array leaves the stored flag unchanged.
				if (jsonArray1.length() > 0) {

					System.out.println("@@ jsonArray1 length"+jsonArray1.length());
					flag = 1;
					KongunadHospitalApp.editor.putInt("flag", flag).commit();

					System.out.println("@@URL:"+ Utility.CheckConnection1(flag));
				}
			} catch (JSONException | NullPointerException e) {
				// Not a JSON reply, or null: switch to the fallback server and retry once
				System.out.println("@@ Enter");
				// A null reply comes from mobisoap when the exception has no message. The retry's
				// reply is returned without being checked, and flag 2 stays stored for later runs.
				flag = 2;

				KongunadHospitalApp.editor.putInt("flag", flag).commit();

				System.out.println("@@URL:"+ Utility.CheckConnection1(flag));
				String strurl4 = Utility.CheckConnection1(flag) + "Doctor_Notification";
				result = service.mobisoap("Doctor_Notification","http://tempuri.org/",strurl4,"http://tempuri.org/Doctor_Notification",request);

				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			System.out.println("result" + result);
			try {
				// The reply is parsed again here; one that still isn't JSON ends in the catch, and
				// no notification is posted.
				JSONArray jsonArray = new JSONArray(result);

				for (int i = 0; i < jsonArray.length(); i++) {
					System.out.println("Status------------> : " + jsonArray.getJSONObject(i).getString("Status").toString());
					// Only entries with Status "Success" fill title. With several such entries the
					// last one wins, and with none title keeps its earlier value, which is empty
					// on a new receiver.
					if (jsonArray.getJSONObject(i).getString("Status").toString().equalsIgnoreCase("Success")) {

						JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("Doctor_Notification");

						String result1 = "";

						for (int j = 0; j < jsonArray2.length(); j++) {

							System.out.println("Result------------> : " + jsonArray2.getJSONObject(j).getInt("Result"));
							System.out.println("Mobile------------> : " + jsonArray2.getJSONObject(j).getString("Message").toString());


							int result_length = jsonArray2.getJSONObject(j).getInt("Result");
							String msg = jsonArray2.getJSONObject(j).getString("Message").toString();


							// Each item becomes "<Result> <Message>" followed by a blank line; for
							// example, Result 3 and Message "New report" give "3 New report\n\n".
							String substring_result = result_length + " ";
							msg = msg + "\n\n";



							String result2 = substring_result + msg ;
							result1 = result1 + result2;
						}


						System.out.println("Result1 test------------> : " + result1);
						title = result1 + "";
						System.out.println("Result2 test------------> : " + title);
					}
				}
				System.out.println("<------NotificationService------>");
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification mNotification = new Notification(R.drawable.small_header_icon, "News Received!", System.currentTimeMillis());
				mNotification.defaults |= Notification.DEFAULT_SOUND;
				mNotification.flags |= Notification.FLAG_AUTO_CANCEL|Notification.FLAG_ONLY_ALERT_ONCE;

				System.out.println("--------------->>>>>>>>>>>>"+title);


				// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 2, so
				// the new message extra is delivered. The type "Notification" makes
				// NotificationView show neither patient button.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, new Intent(context,NotificationView.class).putExtra("message", title).putExtra("type", "Notification"), PendingIntent.FLAG_CANCEL_CURRENT);
				System.out.println("Title------------------>"+ title_main);
				mNotification.extras.putCharSequence(Notification.EXTRA_TITLE, title_main);
				mNotification.extras.putCharSequence(Notification.EXTRA_TEXT, title);
				mNotification.contentIntent = pendingIntent;

				// The fixed id makes each post replace the previous notification instead of
				// stacking.
				mNotificationManager.notify(NOTIFY_ME_ID, mNotification);
				// Cancels any alarm registered with an equal broadcast PendingIntent, meaning
				// request code 2 and an intent targeting NotificationView.
				PendingIntent aIntent = PendingIntent.getBroadcast(context, 2, new Intent(context, NotificationView.class), 0);
				AlarmManager aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				aManager.cancel(aIntent);

			}

			catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}



}
