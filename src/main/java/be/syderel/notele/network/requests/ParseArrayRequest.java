/*
 * The body is the object's string form, and parseNetworkResponse decodes the raw answer bytes into
 * a JSONArray that Volley passes to the listener.
 */
package be.syderel.notele.network.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a JSON object as the body and parses a JSON array answer.
 */
public class ParseArrayRequest extends JsonRequest<JSONArray> {

    public ParseArrayRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // A null object sends no body.
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to PROTOCOL_CHARSET
            // when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // An answer that is not a JSON array, such as "{}", or an unsupported charset reaches
            // the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
