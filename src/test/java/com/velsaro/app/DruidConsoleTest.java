/*
 * Starts the application on a random port with the stat filter on, then drives the Druid
 * monitoring console over HTTP. The test loads the login page, checks that a wrong password yields
 * "error" and the configured one yields "success", then runs a query through PersonDao and expects
 * its SQL text in the sql.json statistics. One shared HttpClient keeps cookies between requests,
 * so the logged-in session carries over to the statistics request and the steps must run in this
 * order.
 */
package com.velsaro.app;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.boot.web.servlet.ServletRegistrationBean;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"spring.datasource.url=${db1}", "spring.datasource.filters=stat"})
class DruidConsoleTest {

    @LocalServerPort
    private int port;

    @Autowired
    @Qualifier("servletRegistrationBean")
    private ServletRegistrationBean<?> console;

    @Autowired
    private PersonDao dao;

    // The CookieManager keeps the session cookie set by a successful submitLogin, so the later
    // sql.json request is answered for the logged-in session.
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    private HttpResponse<String> send(String path, String form) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/druid/" + path));
        // A null form means a plain GET; any form is sent as a URL-encoded POST, which is how
        // submitLogin expects its fields.
        if (null != form) {
            request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void loginWithTheLoggedCredentialsShowsTheSqlStatistics() throws Exception {
        assertEquals(200, send("login.html", null).statusCode());
        // Credentials are read from the registered console servlet's init parameters rather than
        // written as literals, so the test follows whatever the configuration sets.
        Map<String, String> init = console.getInitParameters();
        String user = "loginUsername=" + init.get("loginUsername");
        assertEquals("error", send("submitLogin", user + "&loginPassword=wrong").body());
        assertEquals("success", send("submitLogin", user + "&loginPassword=" + init.get("loginPassword")).body());

        // Running the statement through the DAO sends it through the data source with the stat
        // filter, which records it for sql.json.
        dao.queryForList("select 42 as answer from dual");
        assertThat(send("sql.json", null).body()).contains("select 42 as answer from dual");
    }
}
