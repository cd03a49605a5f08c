package com.q1.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.q1.Servers.common.Q1SDKError;
import com.q1.Servers.common.Q1SDKServersCallback;
import com.q1.platform.callback.IQ1SDKCallBack;
import com.q1.platform.view.DialogManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The host's part for the Q1 tests and example: a plain game Activity, the stand-in server, waiting. */
public class Q1Host {
	/**
	 * Created once and then shared by every test that runs in the same class loader.
	 */
	static StubServer server;

	/** Records what the SDK hands the game. */
	public static class Recorder implements IQ1SDKCallBack {
		public final List<Q1SDKServersCallback> got = new ArrayList<Q1SDKServersCallback>();
		public final List<Q1SDKError> errors = new ArrayList<Q1SDKError>();

		public void onResponse(Q1SDKServersCallback response) {
			got.add(response);
			System.out.println("callback: code=" + response.getCode() + " message=" + response.getMessage() + " session=" + response.GetSession());
		}

		public void onErrorResponse(Q1SDKError error) {
			errors.add(error);
		}
	}

	public static StubServer server() throws Exception {
		if (server == null) {
			server = new StubServer(0);
		}
		// a test class with a sandbox of its own has its own server: the proxy points at this sandbox's
		return server.useAsProxy();
	}

	/** A game Activity with the SDK initialised; dialogs and session of an earlier run cleared. */
	public static Activity startGame(Recorder init) throws Exception {
		// The server comes first, so init's requests reach it.
		server();
		shadowOf(Looper.getMainLooper()).idle();
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted before Q1SDKInit is called.
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Q1PlatformSDK.getInstance().Q1SDKInit(activity, activity, init);
		// Dialogs, the loading view and the session left by an earlier test are cleared, so each
		// test starts logged out with nothing showing.
		DialogManager.getInstance().dismissAll();
		DialogManager.getInstance().dismissLoading();
		Q1PlatformSDK.getInstance().Q1SDKLogout();
		return activity;
	}

	/** Runs the main looper until the condition holds (requests answer from worker threads). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs at most 500 rounds of idling plus 10 ms sleep, at least 5 s. It never throws on
		// timeout, so callers must assert afterwards.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A final idle runs even when the condition already held.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view of that id in the topmost showing dialog that holds one. */
	public static View find(String id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The search runs from the last shown dialog down. A dialog that holds the id but is no
		// longer showing is skipped.
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog dialog = shown.get(i);
			View view = dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
			if (view != null && dialog.isShowing()) {
				return view;
			}
		}
		return null;
	}

	/** The texts a person sees on the view, one line each. */
	public static String screenText(View view) {
		// A view that is not VISIBLE adds nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Empty text shows the hint in brackets instead, which reads "[null]" when there is no
			// hint.
			sb.append(tv.getText().length() > 0 ? tv.getText() : "[" + tv.getHint() + "]").append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(screenText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	public static void savePng(View view, String file) throws Exception {
		// Width and height are at least 1 because Bitmap.createBitmap rejects zero sizes, which an
		// unlaid view would give.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
