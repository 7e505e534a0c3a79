/*
 * Drives the running web app over HTTP the way a browser and the ICEfaces bridge would. Before
 * each test, openPage loads the spinner page with a client that keeps cookies, so later posts land
 * in the same session. Tests then either match literal markup in that page or post form fields
 * through submit to the bridge's update endpoint and match the returned update text. submit
 * scrapes the session id, view number and view state from the page saved at setup. Because the
 * page is not reloaded after a post, later submits in the same test reuse those tokens.
 */
package lu.pelmelor.pch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/**
 * Talks to the web app that Jetty runs during the build, as the browser and the ICEfaces bridge do.
 */
public class SpinnerPageIT {

	private static final String BASE = "http://localhost:8080/";

	/**
	 * The cookie manager keeps the session cookie that the page load sets, so every later get and
	 * post uses the same server session.
	 */
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	private String page;

	@Before
	public void openPage() throws Exception {
		HttpResponse<String> response = get("spinner.iface");
		assertEquals(200, response.statusCode());
		page = response.body();
	}

	@Test
	public void pageShowsDojoSpinnerWithPageBoundsAndBeanValue() throws Exception {
		// contains is a literal match, so attribute order, quoting and spacing must match the
		// rendered tag exactly.
		assertTrue(page.contains("<input class=\"medium\" constraints=\"{min:10,max:80,places:0}\" "
				+ "dojoType=\"dijit.form.NumberSpinner\" id=\"form:sp\" intermediateChanges=\"true\" name=\"form:sp\" "
				+ "onChange=\"form_sp_iceSpinner(arguments[0])\" value=\"66\" />"));
		assertTrue(page.contains("function form_sp_iceSpinner(value)"));
		assertTrue(page.contains("<script src=\"./dojo/dojo.js\""));
		assertEquals(200, get("dojo/dojo.js").statusCode());
		assertEquals(200, get("dijit/themes/tundra/tundra.css").statusCode());
	}

	@Test
	public void spinnerChangesUpdateBeanAndPage() throws Exception {
		String updates = submit("form:sp", true, "form:sp", "67", "form:txt", "");
		assertTrue(updates.contains("onChange=\"form_sp_iceSpinner(arguments[0])\" value=\"67\""));
		assertTrue(updates.contains("id=\"form:out\">67<"));
		// ICEfaces leaves out the spinner, whose posted value the browser already shows
		assertTrue(submit("form:sp", true, "form:sp", "70", "form:txt", "")
				.contains("<![CDATA[form:out]]></attribute><content><![CDATA[70]]>"));
		// an emptied field keeps the value
		submit("form:sp", true, "form:sp", "", "form:txt", "");
		// An empty post returns nothing useful to check, so the page is reloaded to confirm that
		// the bean still holds 70.
		assertTrue(get("spinner.iface").body().contains("value=\"70\""));
	}

	@Test
	public void buttonRunsActionAndKeepsSpinnerValue() throws Exception {
		// partial is false, and the button's own name and value pair is posted, as a clicked
		// submit button would send it.
		String updates = submit("form:btn", false, "form:sp", "66", "form:txt", "", "form:btn", "Action");
		assertTrue(updates.contains("id=\"form:out\">66<"));
	}

	@Test
	public void textFieldTakesTextAndKeepsSpinnerValue() throws Exception {
		String updates = submit("form:txt", true, "form:sp", "66", "form:txt", "hello");
		assertTrue(updates.contains("value=\"hello\""));
		assertTrue(updates.contains("id=\"form:out\">66<"));
	}

	private HttpResponse<String> get(String path) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(BASE + path)).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Returns capture group 1 of the first match in the page saved at setup; if nothing matches,
	 * the test fails with the regex as its message.
	 */
	private String find(String regex) {
		Matcher m = Pattern.compile(regex).matcher(page);
		assertTrue(regex, m.find());
		return m.group(1);
	}

	/**
	 * Posts the form as the bridge does when the element captured sends it; fields are name, value pairs.
	 */
	private String submit(String captured, boolean partial, String... fields) throws Exception {
		StringBuilder body = new StringBuilder("form=form&ice.submit.partial=" + partial
				+ "&ice.event.captured=" + captured + "&ice.event.target=" + captured
				+ "&ice.session=" + find("session: '([^']+)'") + "&ice.view=" + find("view: (\\d+)")
				+ "&javax.faces.ViewState=" + find("ViewState\" value=\"([^\"]+)\""));
		// fields alternate name and value, so an odd count throws at fields[i + 1]. Only the
		// values are URL-encoded: "form:sp", "67" appends "&form:sp=67".
		for (int i = 0; i < fields.length; i += 2) {
			body.append('&').append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
		}
		HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(BASE + "block/send-receive-updates"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode());
		return response.body();
	}
}
