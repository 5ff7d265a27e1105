/*
 * Sends form-encoded HTTPS POST requests for a set of account and device operations and hands the
 * raw response body back to the caller as a String. Each public method takes a varargs array whose
 * first element is the target URL and whose remaining elements map, by position, to named form
 * fields. Every call builds its own HttpClient through SSLCheck, adds a bearer Authorization
 * header from HelperFunctions and an Origin header, then executes the request once. Status 200 and
 * 403 return the body unchanged (401 as well in getTransactionDetails); other statuses and any
 * exception go to ErrorReporting, tagged with the customer name cached at construction, and the
 * method returns a fixed fallback string instead.
 */
package com.norriria.webservices;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norriria.helpers.ErrorReporting;
import com.norriria.helpers.HelperFunctions;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * None of the request methods writes a field, so one instance can serve any number of requests in
 * any order; the shared state is only the context, the helper that supplies the token, and the
 * cached customer name.
 */
public class JsonParser {
    /**
     * Every request method compares the response status with this value first, before any of its
     * other status branches.
     */
    public static final int STATUS_OK = 200;

    Context ctx;
    Boolean isUpgrade;
    String tok;
    HelperFunctions helperFunctions;
    /**
     * Read once in the constructor and passed to every ErrorReporting call, so a customer-name
     * change after construction does not show up in reports from this instance.
     */
    private final String regUser;
    /**
     * The context goes to HelperFunctions, which supplies both the customer name read here and the
     * auth token read at each request.
     */
    public JsonParser(Context context){
        ctx=context;
        helperFunctions=new HelperFunctions(ctx);
        regUser = helperFunctions.getCustomerName();
    }

    /**
     * Returns a new client whose https connections go through CustomSSLSocketFactory, built over a
     * TLS SSLContext that is initialised with CustomX509TrustManager and a SecureRandom; each
     * request method calls this once per request.
     */
    private HttpClient SSLCheck(HttpClient httpClient) {
        SSLContext sslContext = null;
        try {
            // Any NoSuchAlgorithmException here or KeyManagementException below is only printed,
            // and execution continues to the next step.
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        try {
            // With a null key-manager array the provider's default key managers are used; the
            // single trust manager passed here takes the place of the default trust decision for
            // server certificates.
            sslContext.init(null, new TrustManager[]{new CustomX509TrustManager()}, new SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }


        // Serves only as a source of a connection manager, a scheme registry and default
        // parameters for the client returned at the end.
        httpClient = new DefaultHttpClient();

        SSLSocketFactory factory = null;
        try {
            factory = new CustomSSLSocketFactory(sslContext);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        // The browser-compatible verifier checks the server host name against the certificate and
        // lets a wildcard such as *.example.com match a.example.com and also a.b.example.com.
        factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        ClientConnectionManager ccm = httpClient.getConnectionManager();
        SchemeRegistry sr = ccm.getSchemeRegistry();
        // Registering https replaces the default https entry in this manager, so every https URL
        // given to the request methods uses the custom factory; 443 is only the scheme's default
        // port, and a URL with an explicit port still goes through this factory.
        sr.register(new Scheme("https", factory, 443));
        // The returned client shares ccm and the parameters of the client built above, so the
        // https registration made on ccm carries over to it.
        return new DefaultHttpClient(ccm, httpClient.getParams());
    }

    /**
     * params must hold at least three elements: URL, appKey and mUUID. The form-field reads sit
     * outside any try, so a shorter array throws ArrayIndexOutOfBoundsException to the caller.
     * Returns the body on 200 or 403, otherwise "no".
     */
    public String createKey(String... params) {
        Log.d("in create json", "");
        HttpClient httpClient = null;
        httpClient = new DefaultHttpClient();
        // Replaces the plain client from the line above with the TLS-configured one from SSLCheck,
        // which is the client that executes the request.
        httpClient = SSLCheck(httpClient);
        String url_select = params[0];
        HttpPost httpPost = new HttpPost(url_select);
        // adding the authorization to HTTP header
        try {
            // If getAuthToken returns null, isEmpty throws NullPointerException and the catch
            // below absorbs it; the request is still sent, then without Authorization or Origin
            // headers.
            String authToken = helperFunctions.getAuthToken();
            if (!authToken.isEmpty()) {
                httpPost.setHeader("Authorization", "Bearer " + authToken);

            }else {
                // With an empty token the header is still sent, with an empty value rather than
                // omitted.
                httpPost.setHeader("Authorization", "");
            }
            httpPost.setHeader("Origin", "sp.mybank");
        } catch (Exception e) {
            // The 9 prefix marks this method's token failure; each request method logs a different
            // number here, so the log shows which call failed.
            Log.e("!!!-TOKEN_ERROR-!!!", "9: " + e.getMessage());
            ErrorReporting.reportError(e,getClass().getName(),regUser);
        }
        // The 2 is only the list's initial capacity, not a limit on the number of fields.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("appKey", params[1]));
        nameValuePairs.add(new BasicNameValuePair("mUUID", params[2]));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // execute blocks the calling thread until the response arrives; Android's default
            // strict mode rejects network calls on the main thread, so callers run this in the
            // background.
            HttpResponse httpresponse = httpClient.execute(httpPost);
            int errorCode = httpresponse.getStatusLine().getStatusCode();
            Log.d("status from json", "" + errorCode);
            // Check status
            if (errorCode == STATUS_OK) {
                // EntityUtils.toString reads and consumes the whole body; the entity can be read
                // once, so each branch reads it exactly once.
                return EntityUtils.toString(httpresponse.getEntity());
            } else if (errorCode == 403) {
                // A 403 body is returned exactly like a success body, so callers must inspect the
                // content to tell the two apart.
                String response = EntityUtils.toString(httpresponse.getEntity());
                Log.d("response",response);
                return response;
            } else {
                // The body is read here only to put it into the error report together with the
                // status code; none of it reaches the caller.
                String response = EntityUtils.toString(httpresponse.getEntity());
                ErrorReporting.reportError(new Exception("Status Not OK"),getClass().getName(),regUser,"Response code: " + errorCode + " , " + response);
            }
        } catch (Exception e) {
            ErrorReporting.reportError(e,getClass().getName(),regUser);
            Log.d("error in ", "" + e.getMessage());
        }
        // Reached after any status other than 200 or 403, or after an exception in the request
        // block.
        return "no";
    }

    /**
     * Needs four elements: URL, then macID, appKey and UUID. The device identifier field is named
     * UUID here, whereas createKey sends it as mUUID. Returns the body on 200 or 403, otherwise
     * "no".
     */
    public String checkDevice(String... params) {

        HttpClient httpClient = null;
        httpClient = new DefaultHttpClient();
        httpClient = SSLCheck(httpClient);
        String url_select = params[0];
        HttpPost httpPost = new HttpPost(url_select);
        // adding the authorization to HTTP header
        try {
            String authToken = helperFunctions.getAuthToken();
            if (!authToken.isEmpty()) {
                httpPost.setHeader("Authorization", "Bearer " + authToken);
            }else {
                httpPost.setHeader("Authorization", "");
            }
            httpPost.setHeader("Origin", "sp.mybank");
        } catch (Exception e) {
            // Token-failure log prefix 7 identifies this method.
            Log.e("!!!-TOKEN_ERROR-!!!", "7: " + e.getMessage());
            ErrorReporting.reportError(e,getClass().getName(),regUser);
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
        nameValuePairs.add(new BasicNameValuePair("macID", params[1]));
        nameValuePairs.add(new BasicNameValuePair("appKey", params[2]));
        nameValuePairs.add(new BasicNameValuePair("UUID", params[3]));
        try {
            // Encodes the three pairs as an application/x-www-form-urlencoded body in the order
            // they were added.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            int errorCode = response.getStatusLine().getStatusCode();
            // Check status
            if (errorCode == STATUS_OK) {
                return EntityUtils.toString(response.getEntity());
            } else if (errorCode == 403) {
                // A 403 body is logged at error level and then returned unchanged, like a success
                // body.
                String str = EntityUtils.toString(response.getEntity());
                Log.e("response", str);
                return str;
            } else {

                // Read only to attach the server's reply to the error report.
                String response2 = EntityUtils.toString(response.getEntity());
                ErrorReporting.reportError(new Exception("Status Not OK"),getClass().getName(),regUser,"Response code: " + errorCode + " , " + response2);
            }
        } catch (Exception e) {
            ErrorReporting.reportError(e,getClass().getName(),regUser);
            Log.d("error in ", "" + e.getMessage());
        }
        return "no";
    }

    /**
     * Needs eight elements: URL followed by macID, appKey, firstName, lastName, mobileno, devType
     * and user_email_id in that order; values are matched purely by position, so swapping two
     * arguments sends each value under the other's field name.
     */
    public String newCustomerREgistration(String... args) {

        HttpClient httpClient = null;
        httpClient = new DefaultHttpClient();
        httpClient = SSLCheck(httpClient);
        String url_select = args[0];
        HttpPost httpPost = new HttpPost(url_select);
        // adding the authorization to HTTP header
        try {
            String authToken = helperFunctions.getAuthToken();
            if (!authToken.isEmpty()) {
                httpPost.setHeader("Authorization", "Bearer " + authToken);
            }else {
                httpPost.setHeader("Authorization", "");
            }
            httpPost.setHeader("Origin", "sp.mybank");
        } catch (Exception e) {
            // Token-failure log prefix 8 identifies this method.
            Log.e("!!!-TOKEN_ERROR-!!!", "8: " + e.getMessage());
            ErrorReporting.reportError(e,getClass().getName(),regUser);
        }
        // Capacity 7 matches the seven fields added below.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
        nameValuePairs.add(new BasicNameValuePair("macID", args[1]));
        nameValuePairs.add(new BasicNameValuePair("appKey", args[2]));
        nameValuePairs.add(new BasicNameValuePair("firstName", args[3]));
        nameValuePairs.add(new BasicNameValuePair("lastName", args[4]));
        nameValuePairs.add(new BasicNameValuePair("mobileno", args[5]));
        nameValuePairs.add(new BasicNameValuePair("devType", args[6]));
        nameValuePairs.add(new BasicNameValuePair("user_email_id", args[7]));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpresponse = httpClient.execute(httpPost);
            int errorCode = httpresponse.getStatusLine().getStatusCode();
            // Check status
            if (errorCode == STATUS_OK) {
                // Returns the server's reply on success; the fallback "no" below is what callers
                // get for every other status except 403.
                return EntityUtils.toString(httpresponse.getEntity());
            } else if (errorCode == 403) {
                String str = EntityUtils.toString(httpresponse.getEntity());
                Log.e("response", str);
                return str;
            } else {
                String str = EntityUtils.toString(httpresponse.getEntity());
                ErrorReporting.reportError(new Exception("Status Not OK"),getClass().getName(),regUser,"Response code: " + errorCode + " , " + str);
            }
        } catch (Exception e) {
            ErrorReporting.reportError(e,getClass().getName(),regUser);
            Log.d("error in ", "" + e.getMessage());
        }
        return "no";
    }

    /**
     * Needs at least four elements: URL, PIN, macID and appKey; an optional fifth, params[4],
     * becomes ServerKey. Returns the body on 200, 403 or 401, and "ok" for every other outcome,
     * unlike the "no" fallback of createKey.
     */
    public String getTransactionDetails(String... params) {

        HttpClient httpClient = null;
        httpClient = new DefaultHttpClient();
        httpClient = SSLCheck(httpClient);
        String url_select = params[0];
        HttpPost httpPost = new HttpPost(url_select);
        // adding the authorization to HTTP header
        try {
            String authToken = helperFunctions.getAuthToken();
            if (!authToken.isEmpty()) {
                httpPost.setHeader("Authorization", "Bearer " + authToken);
            }else {
                httpPost.setHeader("Authorization", "");
            }
            httpPost.setHeader("Origin", "sp.mybank");
        } catch (Exception e) {
            // Token-failure log prefix 2 identifies this method.
            Log.e("!!!-TOKEN_ERROR-!!!", "2: " + e.getMessage());
            ErrorReporting.reportError(e,getClass().getName(),regUser);
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("PIN", params[1]));
        nameValuePairs.add(new BasicNameValuePair("macID", params[2]));
        nameValuePairs.add(new BasicNameValuePair("appKey", params[3]));
        // These two lines write the macID and the URL at error level on every call, whatever the
        // outcome.
        Log.e("TAG1", "macID:" + params[2]);
        Log.e("TAG1", "url:" + params[0]);
        // The length check lets callers omit ServerKey entirely; when present it is sent only if
        // it has non-whitespace content. Example: " " has trimmed length 0 and is dropped, while
        // "a1" is sent.
        if (params.length > 4) {
            if (!TextUtils.isEmpty(params[4]) && TextUtils.getTrimmedLength(params[4]) != 0)
                nameValuePairs.add(new BasicNameValuePair("ServerKey", params[4]));
        }

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // The two "asdasd" lines bracket execute, so a log with only the first line shows the
            // request did not complete.
            Log.e("asdasd", "getTransactionDetails: ");
            HttpResponse response = httpClient.execute(httpPost);
            Log.e("asdasd", "after");
            int errorCode = response.getStatusLine().getStatusCode();
            // Check status
            if (errorCode == STATUS_OK) {
                String str = EntityUtils.toString(response.getEntity());
                Log.d("response",str);
                return str;
            } else if (errorCode == 403) {
                String str = EntityUtils.toString(response.getEntity());
                Log.d("response",str);
                return str;
            } else if (errorCode == 401) {
                String str = EntityUtils.toString(response.getEntity());
                Log.d("response",str);
                return str;
            } else {
                String response2 = EntityUtils.toString(response.getEntity());
                ErrorReporting.reportError(new Exception("Status Not OK"),getClass().getName(),regUser,"Response code: " + errorCode + " , " + response2);
            }
        } catch (Exception e) {
            ErrorReporting.reportError(e,getClass().getName(),regUser);
            Log.d("from program:==>", "error" + e.getMessage());
        }
        // Failure here yields "ok", not "no", so the caller's check for a failed request differs
        // from the one used for createKey.
        return "ok";
    }

    /**
     * params must have at least six elements even when the optional values are not used, because
     * params[4] and params[5] are indexed directly; pass null or "" to leave acPart or dob out.
     * Returns the body on 200 or 403, otherwise "no".
     */
    public String ForgotPin(String... params) {

        HttpClient httpClient = null;
        httpClient = new DefaultHttpClient();
        httpClient = SSLCheck(httpClient);
        String url_select = params[0];
        HttpPost httpPost = new HttpPost(url_select);
        // adding the authorization to HTTP header
        try {
            String authToken = helperFunctions.getAuthToken();
            if (!authToken.isEmpty()) {
                httpPost.setHeader("Authorization", "Bearer " + authToken);
            }else {
                httpPost.setHeader("Authorization", "");
            }
            httpPost.setHeader("Origin", "sp.mybank");
        } catch (Exception e) {
            // Token-failure log prefix 10 identifies this method.
            Log.e("!!!-TOKEN_ERROR-!!!", "10: " + e.getMessage());
            ErrorReporting.reportError(e,getClass().getName(),regUser);
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("appKey", params[1]));
        nameValuePairs.add(new BasicNameValuePair("macID", params[2]));
        nameValuePairs.add(new BasicNameValuePair("mobileNo", params[3]));

        // This tests only null and empty, unlike the TextUtils check in getTransactionDetails, so
        // a whitespace-only value such as " " is still sent as acPart; the same holds for dob
        // below.
        if (params[4] != null && !params[4].isEmpty())
            nameValuePairs.add(new BasicNameValuePair("acPart", params[4]));
        if (params[5] != null && !params[5].isEmpty())
            nameValuePairs.add(new BasicNameValuePair("dob", params[5]));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            int errorCode = response.getStatusLine().getStatusCode();
            // Check status
            if (errorCode == STATUS_OK) {
                return EntityUtils.toString(response.getEntity());
            } else if (errorCode == 403) {
                String str = EntityUtils.toString(response.getEntity());
                Log.d("response",str);
                return str;
            } else {
                String response2 = EntityUtils.toString(response.getEntity());
                ErrorReporting.reportError(new Exception("Status Not OK"),getClass().getName(),regUser,"Response code: " + errorCode + " , " + response2);
            }
        } catch (Exception e) {
            ErrorReporting.reportError(e,getClass().getName(),regUser);
            Log.d("error in ", "" + e.getMessage());
        }
        return "no";
    }

    /**
     * Sends only appKey and macID, from params[1] and params[2], so three elements are needed.
     * Returns the body on 200 or 403, otherwise "no".
     */
    public String News(String... params) {

        HttpClient httpClient = null;
        httpClient = new DefaultHttpClient();
        httpClient = SSLCheck(httpClient);
        String url_select = params[0];
        HttpPost httpPost = new HttpPost(url_select);
        // adding the authorization to HTTP header
        try {
            String authToken = helperFunctions.getAuthToken();
            if (!authToken.isEmpty()) {
                httpPost.setHeader("Authorization", "Bearer " + authToken);
            }else {
                httpPost.setHeader("Authorization", "");
            }
            httpPost.setHeader("Origin", "sp.mybank");
        } catch (Exception e) {
            // Token-failure log prefix 12 identifies this method.
            Log.e("!!!-TOKEN_ERROR-!!!", "12: " + e.getMessage());
            ErrorReporting.reportError(e,getClass().getName(),regUser);
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("appKey", params[1]));
        nameValuePairs.add(new BasicNameValuePair("macID", params[2]));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpresponse = httpClient.execute(httpPost);
            int errorCode = httpresponse.getStatusLine().getStatusCode();
            // Check status
            if (errorCode == STATUS_OK) {
                return EntityUtils.toString(httpresponse.getEntity());
            } else if (errorCode == 403) {
                String str = EntityUtils.toString(httpresponse.getEntity());
                Log.d("response",str);
                return str;
            } else {
                String str = EntityUtils.toString(httpresponse.getEntity());
                ErrorReporting.reportError(new Exception("Status Not OK"),getClass().getName(),regUser,"Response code: " + errorCode + " , " + str);
            }
        } catch (Exception e) {
            ErrorReporting.reportError(e,getClass().getName(),regUser);
            // Exceptions are logged under this tag after being reported, then the method returns
            // "no".
            Log.d("Ex download news==>", "" + e.getMessage());
        }
        return "no";
    }

    /**
     * Needs five elements: URL, macID, oldPIN, newPIN and appKey. appKey comes last here at
     * params[4], while most of the other methods take it at params[1] or params[2]. Returns the
     * body on 200 or 403, otherwise "no".
     */
    public String changePin(String... params) {

        HttpClient httpClient = null;
        httpClient = new DefaultHttpClient();
        httpClient = SSLCheck(httpClient);
        String url_select = params[0];
        HttpPost httpPost = new HttpPost(url_select);
        // adding the authorization to HTTP header
        try {
            String authToken = helperFunctions.getAuthToken();
            if (!authToken.isEmpty()) {
                httpPost.setHeader("Authorization", "Bearer " + authToken);
            }else {
                httpPost.setHeader("Authorization", "");
            }
            httpPost.setHeader("Origin", "sp.mybank");
        } catch (Exception e) {
            // Token-failure log prefix 11 identifies this method.
            Log.e("!!!-TOKEN_ERROR-!!!", "11: " + e.getMessage());
            ErrorReporting.reportError(e,getClass().getName(),regUser);
        }
        // Capacity 4 matches the four fields added below.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
        nameValuePairs.add(new BasicNameValuePair("macID", params[1]));
        nameValuePairs.add(new BasicNameValuePair("oldPIN", params[2]));
        nameValuePairs.add(new BasicNameValuePair("newPIN", params[3]));
        nameValuePairs.add(new BasicNameValuePair("appKey", params[4]));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpresponse = httpClient.execute(httpPost);
            int errorCode = httpresponse.getStatusLine().getStatusCode();
            // Check status
            if (errorCode == STATUS_OK) {
                return EntityUtils.toString(httpresponse.getEntity());
            } else if (errorCode == 403) {
                String str = EntityUtils.toString(httpresponse.getEntity());
                Log.d("response",str);
                return str;
            } else {
                String str = EntityUtils.toString(httpresponse.getEntity());
                ErrorReporting.reportError(new Exception("Status Not OK"),getClass().getName(),regUser,"Response code: " + errorCode + " , " + str);
            }
        } catch (Exception e) {
            ErrorReporting.reportError(e,getClass().getName(),regUser);
            Log.d("in jsonparser 112==>", "" + e.getMessage());
        }
        return "no";
    }

    /**
     * Sends MacId, Categories, Month and Status from params[1] to params[4], with an optional
     * ServerKey at params[5]; it sends no appKey, and the identifier field is spelled MacId.
     * Returns the body on 200 or 403, otherwise "ok".
     */
    public String getTransactionHistory(String... params) {
        HttpClient httpClient = null;
        httpClient = new DefaultHttpClient();
        httpClient = SSLCheck(httpClient);
        String url_select = params[0];
        HttpPost httpPost = new HttpPost(url_select);
        // adding the authorization to HTTP header
        try {
            String authToken = helperFunctions.getAuthToken();
            if (!authToken.isEmpty()) {
                httpPost.setHeader("Authorization", "Bearer " + authToken);
            }else {
                httpPost.setHeader("Authorization", "");
            }
            httpPost.setHeader("Origin", "sp.mybank");
        } catch (Exception e) {
            // Token-failure log prefix 3 identifies this method.
            Log.e("!!!-TOKEN_ERROR-!!!", "3: " + e.getMessage());
            ErrorReporting.reportError(e,getClass().getName(),regUser);
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("MacId", params[1]));
        nameValuePairs.add(new BasicNameValuePair("Categories", params[2]));
        nameValuePairs.add(new BasicNameValuePair("Month", params[3]));
        nameValuePairs.add(new BasicNameValuePair("Status", params[4]));
        // Each filter value and the URL are written at error level on every call, before the
        // request is sent.
        Log.e("TAG1", "Mac: " + params[1]);
        Log.e("TAG1", "Category: " + params[2]);
        Log.e("TAG1", "Month: " + params[3]);
        Log.e("TAG1", "Filter: " + params[4]);
        Log.e("TAG1", "url: " + params[0]);
        // Same optional ServerKey rule as getTransactionDetails, one position later: an absent,
        // null, empty or whitespace-only params[5] adds nothing.
        if (params.length > 5) {
            if (!TextUtils.isEmpty(params[5]) && TextUtils.getTrimmedLength(params[5]) != 0)
                nameValuePairs.add(new BasicNameValuePair("ServerKey", params[5]));
        }

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // The marker text is the same as in getTransactionDetails, so log lines from the two
            // methods cannot be told apart by text alone.
            Log.e("asdasd", "getTransactionDetails: ");
            HttpResponse response = httpClient.execute(httpPost);
            Log.e("asdasd", "after");
            int errorCode = response.getStatusLine().getStatusCode();
            // Check status
            if (errorCode == STATUS_OK) {
                String str = EntityUtils.toString(response.getEntity());
                Log.d("response",str);
                return str;
            } else if (errorCode == 403) {
                String str = EntityUtils.toString(response.getEntity());
                Log.d("response",str);
                return str;
            } else {
                String response2 = EntityUtils.toString(response.getEntity());
                ErrorReporting.reportError(new Exception("Status Not OK"),getClass().getName(),regUser,"Response code: " + errorCode + " , " + response2);
            }
        } catch (Exception e) {
            ErrorReporting.reportError(e,getClass().getName(),regUser);
            Log.d("from program:==>", "error" + e.getMessage());
        }
        // As in getTransactionDetails, the failure fallback is "ok".
        return "ok";
    }

    /**
     * Needs four elements: URL, macID, appKey and acNo. Returns the body on 200 or 403, otherwise
     * "ok".
     */
    public String getFdRdDetails(String... params) {

        HttpClient httpClient = null;
        httpClient = new DefaultHttpClient();
        httpClient = SSLCheck(httpClient);
        String url_select = params[0];
        HttpPost httpPost = new HttpPost(url_select);
        // adding the authorization to HTTP header
        try {
            String authToken = helperFunctions.getAuthToken();
            if (!authToken.isEmpty()) {
                httpPost.setHeader("Authorization", "Bearer " + authToken);
            }else {
                httpPost.setHeader("Authorization", "");
            }
            httpPost.setHeader("Origin", "sp.mybank");
        } catch (Exception e) {
            // Token-failure log prefix 4 identifies this method.
            Log.e("!!!-TOKEN_ERROR-!!!", "4: " + e.getMessage());
            ErrorReporting.reportError(e,getClass().getName(),regUser);
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("macID", params[1]));
        nameValuePairs.add(new BasicNameValuePair("appKey", params[2]));
        nameValuePairs.add(new BasicNameValuePair("acNo", params[3]));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            int errorCode = response.getStatusLine().getStatusCode();
            // Check status
            if (errorCode == STATUS_OK) {
                // The success body is logged at debug level before being returned.
                String str = EntityUtils.toString(response.getEntity());
                Log.d("response",str);
                return str;
            } else if (errorCode == 403) {
                String str = EntityUtils.toString(response.getEntity());
                Log.d("response",str);
                return str;
            } else {
                String response2 = EntityUtils.toString(response.getEntity());
                ErrorReporting.reportError(new Exception("Status Not OK"),getClass().getName(),regUser,"Response code: " + errorCode + " , " + response2);
            }
        } catch (Exception e) {
            ErrorReporting.reportError(e,getClass().getName(),regUser);
            Log.d("from program:==>", "error" + e.getMessage());
        }
        return "ok";
    }

    /**
     * Needs three elements; sends the snake_case fields mac_id and app_key, where the other
     * methods use macID and appKey. Returns the body on 200 or 403, otherwise "ok".
     */
    public String getMIDForCancel(String... params) {

        HttpClient httpClient = null;
        httpClient = new DefaultHttpClient();
        httpClient = SSLCheck(httpClient);
        String url_select = params[0];
        HttpPost httpPost = new HttpPost(url_select);
        // adding the authorization to HTTP header
        try {
            String authToken = helperFunctions.getAuthToken();
            if (!authToken.isEmpty()) {
                httpPost.setHeader("Authorization", "Bearer " + authToken);
            }else {
                httpPost.setHeader("Authorization", "");
            }
            httpPost.setHeader("Origin", "sp.mybank");
        } catch (Exception e) {
            // Token-failure log prefix 6 identifies this method.
            Log.e("!!!-TOKEN_ERROR-!!!", "6: " + e.getMessage());
            ErrorReporting.reportError(e,getClass().getName(),regUser);
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mac_id", params[1]));
        nameValuePairs.add(new BasicNameValuePair("app_key", params[2]));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // This reuses the getTransactionDetails marker text around execute as well.
            Log.e("asdasd", "getTransactionDetails: ");
            HttpResponse response = httpClient.execute(httpPost);
            Log.e("asdasd", "after");
            int errorCode = response.getStatusLine().getStatusCode();
            // Check status
            if (errorCode == STATUS_OK) {
                String str = EntityUtils.toString(response.getEntity());
                Log.d("response",str);
                return str;
            } else if (errorCode == 403) {
                String str = EntityUtils.toString(response.getEntity());
                Log.d("response",str);
                return str;
            } else {
                String response2 = EntityUtils.toString(response.getEntity());
                ErrorReporting.reportError(new Exception("Status Not OK"),getClass().getName(),regUser,"Response code: " + errorCode + " , " + response2);
            }
        } catch (Exception e) {
            ErrorReporting.reportError(e,getClass().getName(),regUser);
            Log.d("from program:==>", "error" + e.getMessage());
        }
        // The failure fallback is "ok", matching the transaction methods above rather than the
        // "no" of createKey.
        return "ok";
    }

    /**
     * Needs four elements: URL, then mac_id, app_key and original_channel_refno, in the same
     * snake_case style as getMIDForCancel. Returns the body on 200 or 403, otherwise "ok".
     */
    public String checkSarvatraStatus(String... params) {

        HttpClient httpClient = null;
        httpClient = new DefaultHttpClient();
        httpClient = SSLCheck(httpClient);
        String url_select = params[0];
        HttpPost httpPost = new HttpPost(url_select);
        // adding the authorization to HTTP header
        try {
            String authToken = helperFunctions.getAuthToken();
            if (!authToken.isEmpty()) {
                httpPost.setHeader("Authorization", "Bearer " + authToken);
            }else {
                httpPost.setHeader("Authorization", "");
            }
            httpPost.setHeader("Origin", "sp.mybank");
        } catch (Exception e) {
            // Token-failure log prefix 5 identifies this method.
            Log.e("!!!-TOKEN_ERROR-!!!", "5: " + e.getMessage());
            ErrorReporting.reportError(e,getClass().getName(),regUser);
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mac_id", params[1]));
        nameValuePairs.add(new BasicNameValuePair("app_key", params[2]));
        nameValuePairs.add(new BasicNameValuePair("original_channel_refno", params[3]));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            Log.e("asdasd", "getTransactionDetails: ");
            HttpResponse response = httpClient.execute(httpPost);
            Log.e("asdasd", "after");
            int errorCode = response.getStatusLine().getStatusCode();
            // Check status
            if (errorCode == STATUS_OK) {
                String str = EntityUtils.toString(response.getEntity());
                Log.d("response",str);
                return str;
            } else if (errorCode == 403) {
                String str = EntityUtils.toString(response.getEntity());
                Log.d("response",str);
                return str;
            } else {
                // Read only so the error report carries both the status code and the server's
                // reply.
                String response2 = EntityUtils.toString(response.getEntity());
                ErrorReporting.reportError(new Exception("Status Not OK"),getClass().getName(),regUser,"Response code: " + errorCode + " , " + response2);
            }
        } catch (Exception e) {
            ErrorReporting.reportError(e,getClass().getName(),regUser);
            Log.d("from program:==>", "error" + e.getMessage());
        }
        // Reached after an unhandled status or any exception; the caller gets "ok", as in
        // getMIDForCancel.
        return "ok";
    }

}
