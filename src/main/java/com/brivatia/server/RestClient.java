/*
 * Sends one JSON-oriented HTTP request to a fixed URL with Apache HttpClient and keeps the outcome
 * in fields. Callers fill the header and parameter maps with addHeader and addParam, then call
 * execute. execute builds a GET query string or a POST JSON body, runs executeRequest, checks for
 * status 200 and strips a wrapper from around the JSON body. executeGeneralBrivatiaPost adds
 * retries and session renewal over execute for POSTs whose reply is a ResponseObjectSAL. The
 * status code, reason phrase and body stay in fields after each call and are read back through the
 * getters.
 */
package com.brivatia.server;

import com.brivatia.common.BDLogger;
import com.brivatia.common.JsonUtil;
import com.brivatia.server.ds.ResponseMainError;
import com.brivatia.server.ds.ResponseObjectSAL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RestClient {

    /**
     * Only exactly 200 counts as success in execute; any other code, 201 or 204 included, becomes
     * a DataConnectorException.
     */
    private static final int OK = 200;

    private static final BDLogger logger = BDLogger.getLogger(RestClient.class);

    private JsonDataConnectorParams externalParams;

    /**
     * Raw maps: header values are cast to String when added to a request, while parameter values
     * may be any object, used through toString for GET and through JSON serialization for POST.
     */
    private Map headers;
    private Map paramsMap;
    private String url;

    private int connectionTimeoutMillis;
    private int socketTimeoutMillis;

    /**
     * Set by executeRequest and kept until the next request; response is overwritten only when the
     * reply has a body.
     */
    private int responseCode;
    private String message;

    private String response;

    /**
     * Number of extra attempts after the first in executeGeneralBrivatiaPost; with 2, the loop
     * runs at most 3 times.
     */
    private int numOfRetries;

    /**
     * When true, execute trims the reply down to the JSON object inside a wrapper; see the end of
     * execute.
     */
    private boolean removeHeadWrap = true;

    private SessionRenewer sessionRenewer;

    public enum RequestMethod {
        POST, GET
    }

    public RestClient(String url, JsonDataConnectorParams externalParams) {
        this.url = url;
        this.paramsMap = new HashMap();
        this.headers = new HashMap();

        // Timeouts and the retry count are copied once here, so later changes in the settings do
        // not reach this client; the setters below can still override the timeouts before execute.
        this.connectionTimeoutMillis = externalParams.getTimeoutConnectionMillis();
        this.socketTimeoutMillis = externalParams.getTimeoutSocketMillis();

        this.numOfRetries = externalParams.getServerCallRetries();
        this.externalParams = externalParams;
    }

    //private methods
    private static String convertStreamToString(InputStreamReader is) {
        // Every line read gets a trailing newline, so a non-empty result always ends with one, and
        // execute's wrapper stripping counts that newline among the two characters it cuts. On an
        // IOException, the text read so far is logged and returned.
        BufferedReader reader = new BufferedReader(is);
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            logger.error(e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    private void executeRequest(HttpUriRequest request) {

        HttpClient client = null;

        HttpResponse httpResponse;

        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeoutMillis);
        // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, socketTimeoutMillis);

        // A new client is created for every request, using the connection and socket timeouts held
        // in the fields at that moment.
        client = new DefaultHttpClient(httpParameters);

        try {
            long httpRequestTime = System.currentTimeMillis();
            httpResponse = client.execute(request);
            BDLogger.getLogger().debug("HTTP request took: " + (System.currentTimeMillis() - httpRequestTime));

            long convertResponseToStringTime = System.currentTimeMillis();
            responseCode = httpResponse.getStatusLine().getStatusCode();
            message = httpResponse.getStatusLine().getReasonPhrase();

            HttpEntity entity = httpResponse.getEntity();

            if (entity != null) {

                InputStreamReader isr = new InputStreamReader(entity.getContent(), "UTF-8");
                response = convertStreamToString(isr);

                isr.close();

            }
            BDLogger.getLogger().debug("HTTP response convert to string took: " + (System.currentTimeMillis() - convertResponseToStringTime));

        } catch (ClientProtocolException e) {
            // On a protocol or I/O failure the connection manager is shut down and the error is
            // rethrown as DataConnectorNetworkException, which execute wraps once more in a
            // DataConnectorException.
            client.getConnectionManager().shutdown();
            throw new DataConnectorNetworkException(e);
        } catch (IOException e) {
            client.getConnectionManager().shutdown();
            throw new DataConnectorNetworkException(e);
        }

    }

    //public methods
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addParam(String name, Object value) {
        paramsMap.put(name, value);
    }

    public String execute(RequestMethod method) {

        try {

            switch (method) {
                case GET: {
                    //add parameters
                    String combinedParams = "";
                    // Builds ?k1=v1&k2=v2 from the map. Only the values are URL-encoded as UTF-8,
                    // keys go in unchanged, and the order follows HashMap iteration. The length
                    // check is true once anything follows the '?', so '&' comes before every pair
                    // except the first.
                    if (!paramsMap.isEmpty()) {
                        combinedParams += "?";
                        for (String key : (Set<String>) paramsMap.keySet()) {

                            String paramString = key + "=" + URLEncoder.encode(paramsMap.get(key).toString(), "UTF-8");
                            if (combinedParams.length() > 1) {
                                combinedParams += "&" + paramString;
                            } else {
                                combinedParams += paramString;
                            }
                        }
                    }

                    HttpGet request = new HttpGet(url + combinedParams);

                    //add headers
                    for (String key : (Set<String>) headers.keySet()) {
                        request.addHeader(key, (String) headers.get(key));
                    }
                    executeRequest(request);
                    break;
                }
                case POST: {
                    HttpPost request = new HttpPost(url);
                    //add headers
                    for (String key : (Set<String>) headers.keySet()) {
                        request.addHeader(key, (String) headers.get(key));
                    }

                    // An empty parameter map sends a POST with no body at all, not an empty JSON
                    // object.
                    if (!paramsMap.isEmpty()) {

                        String json = JsonUtil.toJson(paramsMap);

                        logger.debug("POST to " + url + " with " + json);

                        request.setEntity(new StringEntity(json, "UTF-8"));

                    }

                    executeRequest(request);

                    break;
                }
            }

            // This check runs inside the try, so the exception thrown here is caught below and
            // wrapped again in another DataConnectorException.
            if (responseCode != OK) {
                logger.warning("server returned #" + responseCode + ": " + message);
                throw new DataConnectorException(responseCode + ": " + message);
            }

            // removing the wrapper around the JSON object of the response

            if (removeHeadWrap && response!=null) {
            	logger.debug("Server response: " + response);
            	// Skips the first two characters, takes text from the first '{' after them, and
            	// drops the last two characters. Example: a body x({"k":1}) is read as x({"k":1})
            	// plus a newline, 11 characters; indexOf gives 2 and substring(2, 9) yields
            	// {"k":1}. With no '{' present, indexOf returns -1, substring throws, and the
            	// catch below wraps that exception.
            	int startIndex = 2;
	            int firstChar = response.indexOf('{', startIndex);
	          	response = response.substring(firstChar, response.length() - 2);
            }

            return response;

        } catch (Exception e) {

            // Every failure leaves execute as a DataConnectorException whose cause is the original
            // exception; executeGeneralBrivatiaPost inspects that cause to decide whether to
            // retry.
            throw new DataConnectorException(e);

        }

    }

    public ResponseObjectSAL executeGeneralBrivatiaPost() {
        // i counts failed attempts and the loop continues while i <= numOfRetries; ex holds the
        // latest failure so that it can be thrown once the attempts run out.
        int i = 0;
        DataConnectorException ex = null;

        do {
            try {
                ResponseObjectSAL responseRO = (ResponseObjectSAL) JsonUtil.fromJson(execute(RequestMethod.POST), ResponseObjectSAL.class);

                if (responseRO.isActionSuccessful()) {
                    return responseRO;
                } else {
                    ResponseMainError error = responseRO.getMainError();

                    ex = new DataConnectorActionUnsuccessfulException(error);

                    // Renewal and another attempt happen only for these two session errors, and
                    // only when a renewer is set. A renewal that throws is logged, and the retry
                    // still happens. Any other server error is thrown into the handler below,
                    // which rethrows it unless its cause is a DataConnectorNetworkException.
                    if (sessionRenewer != null && (error ==  ResponseMainError.USER_NOT_FOUND || error ==  ResponseMainError.SERVER_SESSION_ENDED)) {
                        try {
                            sessionRenewer.renewSession(this, externalParams.getSessionListener());
                        } catch (Exception e) {
                            logger.warning("error occured in session renew", e);
                        }                     
                        i++;
                    } else {
                        throw ex;
                    }
                }
            } catch (DataConnectorException e) {
                // a network failure comes wrapped from execute and is tried again like the rest
                if (!(e.getCause() instanceof DataConnectorNetworkException)) {
                    // Any other DataConnectorException ends the loop at once without a retry, for
                    // example a non-200 status wrapped by execute.
                    throw e;
                }
                ex = e;
                i++;
            } catch (Exception e) {
                // Failures that are not DataConnectorExceptions are retried as well; a warning is
                // logged only when another attempt follows.
                ex = new DataConnectorException(e);
                i++;
                if (i <= numOfRetries) {
                    BDLogger.getLogger().warning("Exception occured during call to " + url + ". trying to retry...", e);
                }
            }
        } while (i <= numOfRetries);

        // Reached only after numOfRetries + 1 failed attempts; a zero or negative numOfRetries
        // still allows the single attempt made by the do-while.
        throw ex;
    }

    public int getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getSocketTimeoutMillis() {
        return socketTimeoutMillis;
    }

    public boolean isRemoveHeadWrap() {
        return removeHeadWrap;
    }

    /**
     * Takes effect on the next execute, because executeRequest reads this field when it builds the
     * client.
     */
    public void setConnectionTimeoutMillis(int connectionTimeoutMillis) {
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public void setRemoveHeadWrap(boolean removeHeadWrap) {
        this.removeHeadWrap = removeHeadWrap;
    }

    /**
     * Without a renewer, session errors in executeGeneralBrivatiaPost are thrown like any other
     * server error.
     */
    public void setSessionRenewer(SessionRenewer sessionRenewer) {
        this.sessionRenewer = sessionRenewer;
    }

    public void setSocketTimeoutMillis(int socketTimeoutMillis) {
        this.socketTimeoutMillis = socketTimeoutMillis;
    }

}
