package com.elladex.qutie.rest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Checks connectivity before each REST call and only sends the request when a network is connected
 * or connecting.
 */
public class AuthHeaderRequestInterceptor implements ClientHttpRequestInterceptor {

    
    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                        ClientHttpRequestExecution execution) throws IOException {

        ClientHttpResponse response = null;
        ConnectivityManager cm = (ConnectivityManager)
                QutieApplication_.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        // Without a connection the request is skipped and fails as an I/O error, which the rest
        // template reports as a ResourceAccessException
        if (isConnected) {
            response = execution.execute(request, body);
        } else {
            // The user sees a toast, and the caller gets the failure.
            QutieApplication_.getInstance().showToast(R.string.internet_not_available);
            throw new IOException(QutieApplication_.getInstance().getString(R.string.internet_not_available));
        }

        return response;

    }

    /**
     * Reads the whole stream as text and then rewinds it, so later readers see the same bytes
     * again. The stream must support mark and reset for the rewind to work.
     */
    public static String stringOf(InputStream inputStream) {

        // mark the inputStream so we can later reset it to be use again by
        // others
        inputStream.mark(Integer.MAX_VALUE);

        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));

        StringBuilder stringBuilder = new StringBuilder();

        String responseString;

        try {
            // readLine drops line breaks, so lines from several lines of input are joined with no
            // separator.
            while ((responseString = bufferedReader.readLine()) != null) {

                stringBuilder.append(responseString);
            }
        } catch (IOException e) {
        }

        try {
            // A failed reset is swallowed; the stream then stays at its end and the text read so
            // far is still returned.
            inputStream.reset();
        } catch (IOException e) {
        }

        return stringBuilder.toString();
    }

}
