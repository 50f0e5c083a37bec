/*
 * Holds the helpers that the app tests share and, as its own test, a launch that prints the
 * screen. launch starts the MeltMailApiStandIn server before building the activity, and await
 * pumps the main looper while other threads finish. answerCutShort takes over the server's port to
 * send a truncated reply, which needs the server stopped first and started again afterwards.
 */
package com.soltanor.meltmail;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import apistandin.MeltMailApiStandIn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app in Robolectric, its host here, from the manifest's launcher intent,
 * with the API setting pointed at the stand-in in stubs/, and prints what the launched screen
 * shows. README names the command; a plain mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Starts the API stand-in, which points the app at it, and launches the activity that the
	 * manifest's launcher intent resolves to.
	 */
	static Activity launch() throws Exception {
		// Called for its side effect: on the first call it starts the server and sets
		// meltmail.api, which has to happen before anything reads that property.
		MeltMailApiStandIn.shared();
		Context context = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the manifest, so this builds whichever activity the
		// manifest marks as the entry point; setup() takes it through create, start and resume.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activityClass =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	/** Runs the main looper until done holds, for work that posts back from other threads. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each sleep, for at most 500 rounds of 20 ms, about 10
		// seconds. When time runs out the method returns without failing, and the caller's
		// assertions then fail.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Answers the next request on the API's port with only the head of body, then ends the
	 * connection, as a network that drops mid-answer does. The stand-in must be stopped first.
	 */
	static ServerSocket answerCutShort(String body) throws IOException {
		ServerSocket server = new ServerSocket();
		// Lets the socket bind the port that the stopped server has just released, even while old
		// connections on it linger.
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				URI.create(System.getProperty("meltmail.api")).getPort()));
		new Thread(() -> {
			try (Socket socket = server.accept()) {
				InputStream in = socket.getInputStream();
				// Keeps the last four bytes read in an int and stops at CR LF CR LF, the blank
				// line that ends the HTTP headers; any request body is left for the drain below.
				for (int last = 0; last != 0x0d0a0d0a; ) {
					last = last << 8 | in.read();
				}
				OutputStream out = socket.getOutputStream();
				// Content-Length is 100 more than the body's length, so the client expects more
				// bytes than it gets; for example, a 40-character body is announced as 140.
				out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
						+ (body.length() + 100) + "\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
				// Shutting down the output side ends the response early. The input is then
				// drained, so the client can finish sending before the socket closes.
				socket.shutdownOutput();
				in.transferTo(OutputStream.nullOutputStream());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}).start();
		// Only one connection is accepted, and the caller closes the returned socket, as the tests
		// do with try-with-resources.
		return server;
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println("Started " + activity.getClass().getName()
				+ " with the API at " + System.getProperty("meltmail.api"));
		ActionBar actionBar = activity.getActionBar();
		for (int i = 0; i < actionBar.getTabCount(); i++) {
			ActionBar.Tab tab = actionBar.getTabAt(i);
			System.out.println("Tab: " + tab.getText() + (tab == actionBar.getSelectedTab() ? " (shown)" : ""));
		}
		// Only the Create tab's view tree is printed.
		print(activity.findViewById(R.id.createMeltMailTab));
	}

	private static void print(View view) {
		// TextView is tested before ViewGroup, so buttons, edit texts and radio buttons print as
		// lines, groups are walked recursively, and any other view prints nothing.
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			String line = "  " + view.getClass().getSimpleName() + ": \"" + textView.getText() + "\"";
			if (textView.getHint() != null) {
				line += " (hint: " + textView.getHint() + ")";
			}
			if (view instanceof Checkable) {
				line += ((Checkable) view).isChecked() ? " [x]" : " [ ]";
			}
			System.out.println(line);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

}
