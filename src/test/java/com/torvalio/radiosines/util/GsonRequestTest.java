package com.torvalio.radiosines.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvalio.radiosines.Models.News;
import com.torvalio.radiosines.Models.NewsDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {
    private NewsDataSource delivered;
    private VolleyError error;

    private GsonRequest<NewsDataSource> request(Map<String, String> headers) {
        // The listeners store what arrives in fields, so each test reads what was delivered or
        // failed.
        return new GsonRequest<>(RuntimeEnvironment.getApplication(), "http://www.onda-portal.example/api/v1/news",
                NewsDataSource.class, headers, r -> delivered = r, e -> error = e);
    }

    /** What Volley does with a body that arrived: parse it, then deliver the result or the error. */
    private void receive(String body) {
        GsonRequest<NewsDataSource> request = request(null);
        // The response carries no headers and so no charset.
        Response<NewsDataSource> response = request.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
        if (response.isSuccess()) request.deliverResponse(response.result);
        else request.deliverError(response.error);
    }

    @Test
    public void parsesTheBodyIntoTheModelAndSendsTheGivenHeaders() throws Exception {
        // The key is category_coloy, spelled as the model's field, or the colour would not be
        // read.
        receive("{\"news\":[{\"id\":\"7\",\"title\":\"Maré viva\",\"category_coloy\":\"#00838F\","
                + "\"audio\":[{\"title\":\"Reportagem\",\"file\":\"http://www.onda-portal.example/audio/n7.mp3\"}]}]}");
        assertNull(error);
        News news = delivered.getNews().get(0);
        assertEquals("Maré viva", news.getTitle()); // no charset given: UTF-8
        assertEquals("#00838F", news.getCategory_coloy());
        assertEquals("http://www.onda-portal.example/audio/n7.mp3", news.getAudio().get(0).getFile());

        Map<String, String> headers = Collections.singletonMap("Accept", "application/json");
        assertEquals(headers, request(headers).getHeaders());
        // Null headers give an empty map rather than null.
        assertTrue(request(null).getHeaders().isEmpty());
    }

    @Test
    public void aBodyGsonCannotReadIsAParseErrorForTheErrorListener() {
        // "news" holds an object where the model expects a list, so parsing fails and nothing is
        // delivered.
        receive("{\"news\":{\"id\":\"1\"}}");
        assertNull(delivered);
        assertTrue(error instanceof ParseError);
    }
}
