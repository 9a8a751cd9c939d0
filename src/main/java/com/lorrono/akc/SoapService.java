/*
 * Sends one SOAP 1.1 call through ksoap2 and returns the reply as text; hideOtp masks OTP values
 * before the reply is logged.
 */
package com.lorrono.akc;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapService {

	/**
	 * Returns the response primitive's text, or on any failure the exception's message, which may
	 * be null; the alarm receiver detects a failure by that text not parsing as JSON.
	 */
	public String mobisoap(String methodname, String NAMESPACE,String Url, String SOAP_ACTION, SoapObject Request) {
		System.out.println("mobisoap");
		String res = "empty";
		try {

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Makes ksoap2 write the envelope the way .NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);
			HttpTransportSE transportSE = new HttpTransportSE(Url);
			System.out.println("url"+transportSE);
			transportSE.debug = true;
			transportSE.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			transportSE.call(SOAP_ACTION, envelope);
			System.out.println("request "+Request.getName());
			// A response that is not a SoapPrimitive throws ClassCastException here and ends in
			// the catch.
			SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
			res = primitive.toString();
			System.out.println("--sales--"+ hideOtp(res));

		} catch (Exception e) {
			e.printStackTrace();
			res = e.getMessage();

		}

		return res;

	}

	/** The reply as it may be logged: the value of a login reply's OTP is left out. */
	public static String hideOtp(String reply) {
		// Replaces "OTP": and the optional quotes and word characters after it with an empty
		// value; for example, "OTP":"1234" becomes "OTP":"". A null reply passes through.
		return reply == null ? null : reply.replaceAll("\"OTP\":\\s*\"?\\w*\"?", "\"OTP\":\"\"");
	}


}
