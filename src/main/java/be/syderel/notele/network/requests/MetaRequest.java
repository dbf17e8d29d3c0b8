package be.syderel.notele.network.requests;

import be.syderel.notele.helpers.DataShared;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A JSON object request that hands the response headers to DataShared, which keeps the session id.
 */
public class MetaRequest extends JsonObjectRequest {

    public MetaRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Runs for every response before the body is parsed, so the headers are handed over even
        // when parsing then fails.
        DataShared.sharedInstance().setJSessionId(response.headers);
        return super.parseNetworkResponse(response);
    }
}
