/*
 * Each server operation the app needs is wrapped in one blocking method that builds an HTTP POST,
 * sends it and returns the reply as a string. Most methods append a script name to the base URL
 * and send their arguments as multipart text parts. A few take a full url from the caller, one
 * adds an image file, and the privilege-card lookups send a URL-encoded form instead. Every method
 * creates its own DefaultHttpClient, so no connection, cookie or other state is shared between
 * calls. Network and protocol errors are not caught and reach the caller as
 * ClientProtocolException or IOException.
 */
package com.Talribex.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Webservices {

    /**
     * Base address for every script-based call. Endpoint names such as "registration.php" are
     * concatenated with no separator, so the value must end with a slash to form the script's
     * path.
     */
    final String URL = GlobeToyotaConstants.server("http://dealer-api.example/mobile-webservices/");
    final String TAG = "WebServices";
    Context context;

    public Webservices(Context context) {
        this.context = context;
    }

    /**
     * Posts an empty multipart body to the base URL plus added_url. added_url is appended exactly
     * as given, so a query such as "list.php?id=5" must already be URL-encoded by the caller.
     */
    public String getResult(String added_url) throws ClientProtocolException, IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL + added_url);
        MultipartEntity entity = new MultipartEntity();
        httppost.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httppost);
        // The response object's own text form, which includes the status line, is kept only when
        // the reply carries no entity. Otherwise the body replaces it, and callers cannot tell the
        // two cases apart.
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            // Reads the whole body into memory and consumes its stream. The charset comes from the
            // reply's Content-Type, with ISO-8859-1 as the fallback when none is declared.
            response = EntityUtils.toString(entitys);
        }
        System.out.println("--- Response ---" + response);

        return response;
    }

    /**
     * Sends the sign-up fields as multipart text parts, and the int ids become decimal strings: a
     * location_id of 42 becomes the part value "42". String arguments must be non-null, because
     * StringBody rejects null before any request is made.
     */
    public String registration(String name, String mobile, String cfs, int location_id, int vehicle_id, String registration_number, String email) throws ClientProtocolException, IOException {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL + "registration.php");
        MultipartEntity entity = new MultipartEntity();

        entity.addPart("name", new StringBody(name));
        // Writes the name and email to standard output, which Android routes to the system log.
        System.out.println("--- Sending name ---" + name + "-- email --" + email);
        entity.addPart("mobile", new StringBody(mobile));
        entity.addPart("cfs", new StringBody(cfs));
        entity.addPart("location_id", new StringBody("" + location_id));
        entity.addPart("vehicle_id", new StringBody("" + vehicle_id));
        entity.addPart("registration_number", new StringBody(registration_number));
        entity.addPart("email", new StringBody(email));
        httppost.setEntity(entity);
        // Blocks until the server answers. Android rejects network calls made on the main thread,
        // so this and every other method here must run on a worker thread.
        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }
        System.out.println("--- Response ---" + response);
        return response;
    }

    /**
     * The rate argument goes out under the part name "rating", while feedbackreson sends its score
     * as "rate". Each name has to match what its own script reads.
     */
    public String feedbacks(String customer_id, String subject, String message, String rate) throws ClientProtocolException, IOException {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL + "feedbacks.php");
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("customer_id", new StringBody(customer_id));
        entity.addPart("subject", new StringBody(subject));
        entity.addPart("message", new StringBody(message));
        entity.addPart("rating", new StringBody(rate));
        httppost.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }
        return response;
    }

    /**
     * Sends only the customer id to requestVASInfo.php. carInsurance and carFinance use the same
     * single-part pattern and differ only in the script name.
     */
    public String carService(String customer_id) throws ClientProtocolException, IOException {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL + "requestVASInfo.php");
        MultipartEntity entity = new MultipartEntity();

        entity.addPart("customer_id", new StringBody(customer_id));
        httppost.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }
        return response;
    }

    public String carInsurance(String customer_id) throws ClientProtocolException, IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL + "requestInsuranceInfo.php");
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("customer_id", new StringBody(customer_id));
        httppost.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }
        return response;
    }

    public String carFinance(String customer_id) throws ClientProtocolException, IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL + "requestFinanceInfo.php");
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("customer_id", new StringBody(customer_id));
        httppost.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }
        return response;
    }

    /**
     * Uploads the file at imgpath as the "image" part alongside the text fields; FileBody labels
     * it application/octet-stream. The path is not checked here: if it does not name a readable
     * file, opening it while the body is written fails, and the IOException reaches the caller.
     */
    public String exchangeRequest(String modal, String car_colour, String registration_year, String customer_id, String imgpath) throws ClientProtocolException, IOException {
        File file = new File(imgpath);
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL + "exchangeRequests.php");
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("modal", new StringBody(modal));
        entity.addPart("car_colour", new StringBody(car_colour));
        entity.addPart("image", new FileBody(file));
        entity.addPart("registration_year", new StringBody(registration_year));
        entity.addPart("customer_id", new StringBody(customer_id));
        httppost.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }
        System.out.println("---Exchange Response ---" + response);
        return response;
    }

    /**
     * vehicle_id arrives as a String and is sent unchanged, unlike registration, which converts an
     * int.
     */
    public String TestDriveRequest(String customer_id, String vehicle_id, String variant_type) throws ClientProtocolException, IOException {
        HttpClient httpclient = new DefaultHttpClient();
        // Logs all three arguments before the request is built, so they appear in the log even
        // when the call later fails.
        System.out.println("--- Test  cust name---" + customer_id + "--- vehcile id ----" + vehicle_id + "--- varient type ---" + variant_type);
        HttpPost httppost = new HttpPost(URL + "testDriveRequests.php");
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("customer_id", new StringBody(customer_id));
        entity.addPart("vehicle_id", new StringBody(vehicle_id));
        entity.addPart("variant_type", new StringBody(variant_type));
        httppost.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }
        return response;
    }

    /**
     * id and recordList are passed through as text exactly as given; only location_id is converted
     * from int to its decimal string.
     */
    public String EditRegistration(String name, String mobile, String cfs, int location_id, String id, String recordList) throws ClientProtocolException, IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL + "edit_request.php");
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("name", new StringBody(name));
        entity.addPart("mobile", new StringBody(mobile));
        entity.addPart("cfs", new StringBody(cfs));
        entity.addPart("location_id", new StringBody("" + location_id));
        entity.addPart("id", new StringBody(id));
        entity.addPart("recordList", new StringBody(recordList));
        httppost.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }

        return response;
    }

    /**
     * Makes two requests in order: first the SMS gateway call, whose query values are URL-encoded,
     * then a multipart post of email and message to sendingemail.php. A message "12 34" travels as
     * "12+34", and a null mobileno becomes the text "null" through String.valueOf. Only the
     * gateway's reply is returned. If the email post throws, the SMS has already gone out and the
     * exception still reaches the caller.
     */
    public String SendSms(String mobileno, String message, String email) throws ClientProtocolException, IOException {
        HttpClient httpclient = new DefaultHttpClient();


        // Query values are URL-encoded so they cannot add extra parameters to the SMS gateway call
        HttpPost httppost = new HttpPost(GlobeToyotaConstants.server("http://203.0.113.10/smpp/sendsms?username=SMS_USERNAME&password=SMS_PASSWORD&to=" + URLEncoder.encode(String.valueOf(mobileno), "UTF-8") + "&from=SENDER&text=Verification%20code:%20" + URLEncoder.encode(String.valueOf(message), "UTF-8") + ".%20Use%20this%20to%20activate%20your%20app.&dlr-mask=19&dlr-url"));
        // Built here but executed only after the gateway call returns, so no email is sent when
        // the SMS request throws.
        HttpPost httposts = new HttpPost(URL + "sendingemail.php");

        // The gateway reply's body is read only after the email post. The email goes through a
        // separate client, so the unread entity does not block it.
        HttpResponse httpResponse = httpclient.execute(httppost);


        MultipartEntity entity = new MultipartEntity();
        entity.addPart("email", new StringBody(email));
        entity.addPart("message", new StringBody(message));


        httposts.setEntity(entity);
        // A fresh client sends the email. Its response is neither read nor returned, so a failure
        // reported in the reply body goes unnoticed.
        new DefaultHttpClient().execute(httposts);


        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }

        return response;
    }

    /**
     * Posts reg_id, km, prefertime and half as text to serviceRequests.php. ServiceRequests sends
     * the same fields minus km to a different script.
     */
    public String ServiceRequest(String reg_id, String km, String prefertime, String half) throws ClientProtocolException, IOException {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL + "serviceRequests.php");
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("reg_id", new StringBody(reg_id));
        entity.addPart("km", new StringBody(km));
        entity.addPart("prefertime", new StringBody(prefertime));
        entity.addPart("half", new StringBody(half));
        httppost.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }

        return response;
    }

    ////////////Send Notif///////////
    public String sendnotif(String date) throws ClientProtocolException, IOException {
        // Posts the date argument under the part name "reg_id" to serviceRequests.php, the same
        // script ServiceRequest calls, with no other parts.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL + "serviceRequests.php");
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("reg_id", new StringBody(date));

        httppost.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }

        return response;
    }

    // Returns the privileges card data by card number

    public String globe_previlage(String url, String custid, String company_id, String accesskey) throws ClientProtocolException, IOException {
        // Posts to the caller-supplied url, not to the base URL, so the full address must come
        // from the caller.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("cardNo", new StringBody(custid));
        entity.addPart("merchantId", new StringBody(company_id));
        entity.addPart("accessKey", new StringBody(accesskey));
        // These three pairs form the body actually sent. With no charset given,
        // UrlEncodedFormEntity encodes them as ISO-8859-1: cardNo "12 34" and merchantId "7"
        // become cardNo=12+34&merchantId=7&accessKey=… in that order.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cardNo", custid));
        params.add(new BasicNameValuePair("merchantId", company_id));
        params.add(new BasicNameValuePair("accessKey", accesskey));
        // Declares the form content type for the URL-encoded body set on the next line.
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        httppost.setEntity(new UrlEncodedFormEntity(params));

        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }


        System.out.println("---globe crad  Response ---" + response);

        return response;
    }

    ///////////////get alret popup////////////
    public String requestpopup(String date) throws ClientProtocolException, IOException {

        // Sends the date as "t_date" to pop_up_poster.php and returns the reply unparsed, so any
        // parsing is left to the caller.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL + "pop_up_poster.php");
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("t_date", new StringBody(date));

        httppost.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }


        return response;
    }

    /**
     * Takes a full url from the caller rather than a script name, and sends the username as the
     * only part.
     */
    public String userlogin(String username, String url) throws ClientProtocolException, IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("username", new StringBody(username));
        httppost.setEntity(entity);

        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }

        System.out.println("---Login Response ---" + response);


        return response;
    }

    /**
     * Unlike feedbacks, the user goes out as "userid", the score as "rate", and a reason part is
     * added.
     */
    public String feedbackreson(String userId, String reason, String subj, String message, String rate) throws ClientProtocolException, IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL + "feedbackreson.php");
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("userid", new StringBody(userId));
        entity.addPart("reason", new StringBody(reason));
        entity.addPart("subject", new StringBody(subj));
        entity.addPart("message", new StringBody(message));

        entity.addPart("rate", new StringBody(rate));

        httppost.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }

        System.out.println("---Login Response ---" + response);


        return response;
    }

    /**
     * Posts email, name and number as text parts to globecardemail.php and returns whatever the
     * script replies.
     */
    public String sendrequsr(String email, String name, String number) throws ClientProtocolException, IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL + "globecardemail.php");
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("email", new StringBody(email));
        entity.addPart("name", new StringBody(name));
        entity.addPart("number", new StringBody(number));


        httppost.setEntity(entity);

        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }

        System.out.println("---Login Response ---" + response);


        return response;
    }

    // exchange request withour image
    public String exchangeRequests(String modal, String car_colour, String registration_year, String customer_id) throws ClientProtocolException, IOException {
        // Same script and text fields as exchangeRequest but with no image part, so the server
        // receives four text parts.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL + "exchangeRequests.php");
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("modal", new StringBody(modal));
        entity.addPart("car_colour", new StringBody(car_colour));
        entity.addPart("registration_year", new StringBody(registration_year));
        entity.addPart("customer_id", new StringBody(customer_id));
        httppost.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }
        System.out.println("---Exchange Response ss ---" + response);
        return response;
    }

    /*--------service Requests-------*/
    public String ServiceRequests(String reg_id, String prefertime, String half) throws ClientProtocolException, IOException {

        // Targets servicenewRequest.php and omits km; otherwise it matches ServiceRequest part for
        // part.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL + "servicenewRequest.php");
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("reg_id", new StringBody(reg_id));
        entity.addPart("prefertime", new StringBody(prefertime));
        entity.addPart("half", new StringBody(half));
        httppost.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }
        System.out.println("--- Service response ---" + response);

        return response;
    }

    /*---------SOS Key---------*/
    public String sendSOSDetails(String url, String user_name, String user_email, String number) throws ClientProtocolException, IOException {
        // The caller supplies the full url. user_name and user_email are sent under the part names
        // "username" and "useremail".
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("username", new StringBody(user_name));
        entity.addPart("useremail", new StringBody(user_email));
        entity.addPart("number", new StringBody(number));

        httppost.setEntity(entity);

        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }
        System.out.println("--- Service response ---" + response);

        return response;
    }

    // Returns the privileges card data by contact number

    public String globe_previlage_contact(String url, String custid, String company_id, String accesskey) throws ClientProtocolException, IOException {
        // Looks up by mobileNumber instead of cardNo. Otherwise it is identical to
        // globe_previlage, including the form-encoded body and the caller-supplied url.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("mobileNumber", new StringBody(custid));
        entity.addPart("merchantId", new StringBody(company_id));
        entity.addPart("accessKey", new StringBody(accesskey));
        // Only this list reaches the server, encoded as the form body with ISO-8859-1 because no
        // charset is passed.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobileNumber", custid));
        params.add(new BasicNameValuePair("merchantId", company_id));
        params.add(new BasicNameValuePair("accessKey", accesskey));
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        httppost.setEntity(new UrlEncodedFormEntity(params));

        HttpResponse httpResponse = httpclient.execute(httppost);
        String response = httpResponse.toString();
        HttpEntity entitys = httpResponse.getEntity();
        if (entitys != null) {
            response = EntityUtils.toString(entitys);
        }


        System.out.println("---globe crad  Response ---" + response);

        return response;
    }
}
