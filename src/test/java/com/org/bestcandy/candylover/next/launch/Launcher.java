/*
 * Launches the app under Robolectric against a fresh stub server and reports the screen it settles
 * on. launch sets the qualifiers, starts the server on a free port and points the app at its base
 * URL. It can log a phone in, then hands FirstActivity to follow, which idles the main looper,
 * hosts started services and builds each activity the app asks for until 3 s pass with none new.
 * hostServices keeps one controller per service class in a static map, which is emptied when the
 * application object changes. texts/collect flatten the visible text for printing and for the job
 * tests, and save renders the decor view to a PNG.
 */
package com.org.bestcandy.candylover.next.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.org.bestcandy.candylover.next.common.AiTangNeet;
import com.org.bestcandy.candylover.next.common.musicservice.NatureService;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.modules.guidwelcome.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.CandyServer;

/**
 * The app's start, with Robolectric as its host: starts the replacement server, points the app at
 * it, boots the application and the launcher activity, follows the activities the app starts until
 * it waits for the user, then prints the screen it lands on and saves target/screen.png.
 * -Dqualifiers=xlarge-land takes the pad; -Dphone=1XXXXXXXXXX first logs that phone in on the
 * server and stores its token, as for a returning user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        String qualifiers = System.getProperty("qualifiers", "");
        // Qualifiers must be set before any activity is built so that resources resolve for that
        // configuration.
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        // Port 0 lets the server take a free port, which baseUrl then reports.
        CandyServer server = new CandyServer(0);
        server.start();
        System.setProperty(AiTangNeet.SERVER_PROPERTY, server.baseUrl());
        try {
            String phone = System.getProperty("phone", "");
            if (!phone.isEmpty()) {
                // The login runs directly against the server, and the token is stored as a
                // returning user's would be.
                SharedPreferencesUtils.saveString(SP.token, Session.login(server, phone));
            }
            // The music service binder is registered before the first activity, so a bind from the
            // app receives a live binder.
            hostBoundServices();
            Activity screen = follow(Robolectric.buildActivity(FirstActivity.class).setup().get(), 30000);
            print(screen);
            save(screen, new File("target/screen.png"));
        } finally {
            // The server is stopped and the property cleared even when a step throws.
            server.stop();
            System.clearProperty(AiTangNeet.SERVER_PROPERTY);
        }
    }

    /** Runs the main looper and the network, starting each activity the app asks for, until quiet. */
    static Activity follow(Activity current, long maxMillis) throws InterruptedException {
        // The loop ends at maxMillis or after 3000 ms with no new activity. Each pass advances the
        // main looper 250 ms and sleeps 50 ms of real time for network threads. With a 30000 ms
        // limit, a settled screen is returned about 3 s after it started.
        long end = System.currentTimeMillis() + maxMillis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            hostServices();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component, such as an ACTION_VIEW, are taken off the queue but not
            // built.
            if (next != null && next.getComponent() != null) {
                // The intent is passed on so its extras reach the new activity, and the quiet
                // timer restarts.
                current = Robolectric.buildActivity(Launcher.<Activity>componentClass(next), next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        return current;
    }

    /** The services running in the current application, one per class, as Android keeps them. */
    private static final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<Class<?>, ServiceController<? extends Service>>();
    /**
     * The application the map belongs to. Robolectric creates a new one per test, and a mismatch
     * empties the map.
     */
    private static Application runningIn;

    /**
     * As Android does: the first start of a service creates it, each start hands it the command,
     * and a stop destroys it.
     */
    public static void hostServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        if (runningIn != RuntimeEnvironment.getApplication()) {
            running.clear();
            runningIn = RuntimeEnvironment.getApplication();
        }
        Intent started;
        while ((started = app.getNextStartedService()) != null) {
            Class<Service> type = componentClass(started);
            ServiceController<? extends Service> service = running.get(type);
            if (service == null) {
                // A service is created once, then every start delivers its intent with flags 0 and
                // startId 1.
                service = Robolectric.buildService(type, started).create();
                running.put(type, service);
            }
            service.withIntent(started).startCommand(0, 1);
        }
        Intent stopped;
        while ((stopped = app.getNextStoppedService()) != null) {
            // A stop for a service never started here is ignored.
            ServiceController<? extends Service> service = running.remove(componentClass(stopped));
            if (service != null) {
                service.destroy();
            }
        }
    }

    /** As Android does: binding the music service creates it and hands its binder to the caller. */
    public static void hostBoundServices() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NatureService.class);
        // The service is created, never started, and its onBind result is reused.
        NatureService service = Robolectric.buildService(NatureService.class, intent).create().get();
        // The shadow hands this binder to every bindService call for that component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> componentClass(Intent intent) {
        try {
            // The class named in the component is cast unchecked to the caller's type; an unknown
            // class name becomes an IllegalStateException.
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText e = (EditText) view;
            // Edit fields are bracketed, showing their text, or their hint when the text is empty.
            out.add("[" + (e.getText().length() > 0 ? e.getText() : e.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private static void print(Activity screen) {
        System.out.println("[screen] " + screen.getClass().getName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("[screen]   " + text);
        }
    }

    static void save(Activity screen, File png) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The display size follows the current qualifiers' resources.
        int w = root.getResources().getDisplayMetrics().widthPixels;
        int h = root.getResources().getDisplayMetrics().heightPixels;
        // Exact specs force the decor view to the full display before layout, so drawing does not
        // depend on a window having laid it out; NATIVE graphics mode renders real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target/ is created if missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Android ignores the quality setting for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] saved " + png.getPath());
    }
}
