/*
 * Drives the app through Robolectric one console command at a time. run sets properties and
 * permissions, opens SplashActivity, and passes each input line to step. step acts on views of the
 * top screen found by find, then calls settle. settle pumps the main looper, pops finished screens
 * while handing back their results, builds each newly started activity onto the screens stack,
 * starts or stops requested services, and prints. The dialog and toast fields remember what print
 * last showed, so each dialog, and each toast text that differs from the last one, is printed
 * once.
 */
package com.dornerio.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.services.DriverMessagingService;
import com.dornerio.driver.splash.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher, SplashActivity, with Robolectric as the host, and lets a person
 * use it from the console: after each step it prints the screen on top with the texts it shows.
 * Not part of the test suite (the name ends in no Test); run it as the README says. Commands, one a
 * line: type ID TEXT, click ID, item ID POSITION (a list row), check ID, scroll ID (a list to its end), rate ID STARS, back, wait,
 * fix LAT,LNG (the device's location), push TITLE,MESSAGE_ID BODY (a push message), token TOKEN (a new push token), launch, quit.
 * The location permission is granted, as a partner would when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * This is the stack of open screens, with the top at peek. Controllers are kept so that
     * resume, pause, stop and destroy can be driven later.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Services built here, at most one per class, so a repeated start reuses the running instance.
     */
    private final List<Service> services = new ArrayList<>();
    /**
     * The last dialog printed and the screen that was on top when it appeared. Together they let
     * find and back target the dialog only while that screen is still on top.
     */
    private Dialog shownDialog;
    private Activity dialogOwner;
    private CharSequence shownToast;

    @Test
    public void run() throws Exception {
        // the app talks to the backend stand-in on this machine unless told otherwise
        System.setProperty("server.url", System.getProperty("server.url", "http://127.0.0.1:8089/"));
        // A value already given as a system property is kept. Otherwise this default is used for
        // directions requests.
        System.setProperty("directions.url", System.getProperty("directions.url", "http://127.0.0.1:8089/directions/json"));
        Robolectric.setupContentProvider(PicassoProvider.class);  // the system starts the libraries' providers
        // Granted up front so that LocationUpdatesService does not take its SecurityException
        // path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Stops at end of input or at a line that is exactly quit after trimming.
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            // Split into at most three words, so the last argument (the text for type, the body
            // for push) may contain spaces.
            String[] words = line.trim().split(" ", 3);
            try {
                step(words);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
    }

    private void launch() {
        open(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    private void step(String[] words) {
        // This is null when no screen is open. Commands that need a view then fail inside find,
        // and run reports the error.
        Activity top = screens.isEmpty() ? null : screens.peek().get();
        switch (words[0]) {
            case "type":
                ((EditText) find(top, words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
            // check shares click's path, because performClick toggles a checkable view as a tap
            // would.
            case "check": {
                View view = find(top, words[1]);
                // A disabled view is reported and settle is skipped, since nothing ran.
                if (!view.isEnabled()) {
                    System.out.println("(" + words[1] + " is disabled)");
                    return;
                }
                view.performClick();
                break;
            }
            case "item":
                RecyclerView list = (RecyclerView) find(top, words[1]);
                list.scrollToPosition(Integer.parseInt(words[2]));
                // Gives the list 200 ms of looper time to lay out the row. Without it,
                // findViewHolderForAdapterPosition can return null.
                pump(200);
                list.findViewHolderForAdapterPosition(Integer.parseInt(words[2])).itemView.performClick();
                break;
            case "scroll": {
                // a fling to the end of the list; it comes to rest there
                RecyclerView rows = (RecyclerView) find(top, words[1]);
                rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
                break;
            }
            case "rate":
                ((RatingBar) find(top, words[1])).setRating(Float.parseFloat(words[2]));
                break;
            case "fix": {
                String[] latLng = words[1].split(",");
                // the app asks for fixes at most every few seconds: let that time pass first
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(latLng[0]));
                location.setLongitude(Double.parseDouble(latLng[1]));
                location.setTime(System.currentTimeMillis());
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                // The shadow LocationManager hands this fix to registered listeners such as
                // LocationUpdatesService.
                shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
                break;
            }
            case "push": {
                String[] titleAndId = words[1].split(",");
                // A fresh service instance per message is enough, since onMessageReceived keeps no
                // state between calls.
                Robolectric.buildService(DriverMessagingService.class).create().get().onMessageReceived(
                        new RemoteMessage(Map.of("title", titleAndId[0], "message_id", titleAndId.length > 1 ? titleAndId[1] : "", "body", words.length > 2 ? words[2] : "")));
                break;
            }
            case "token":
                // onNewToken stores the token and, when a login is stored, reports both the
                // previous and the new token.
                Robolectric.buildService(DriverMessagingService.class).create().get().onNewToken(words[1]);
                break;
            case "back":
                // A dialog open over the top screen takes the back command before the screen does.
                if (dialogShowing()) {
                    shownDialog.dismiss();
                } else if (top != null) {
                    top.onBackPressed();
                }
                break;
            case "launch":
                // the app is closed and opened again from the launcher; what it kept stays
                while (!screens.isEmpty()) {
                    // Each screen goes through pause, stop and destroy, from the top down.
                    screens.pop().pause().stop().destroy();
                }
                launch();
                // launch already settles through open, so step returns here to avoid a second
                // settle.
                return;
            case "wait":
                // Does nothing itself, so settle only pumps the looper and prints, which gives
                // late answers time to arrive.
                break;
            default:
                System.out.println("? type ID TEXT | click ID | item ID POSITION | check ID | scroll ID | rate ID STARS | back | wait | fix LAT,LNG | push TITLE,MESSAGE_ID BODY | token TOKEN | launch | quit");
                return;
        }
        settle();
    }

    private View find(Activity activity, String idName) {
        // Looks in a showing dialog first, then falls back to the screen behind it.
        View root = dialogShowing() ? shownDialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        // getIdentifier gives 0 for an unknown name, and that becomes the not-found error rather
        // than a lookup.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null && root != activity.getWindow().getDecorView()) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on this screen");
        }
        return view;
    }

    /** A dialog counts while it shows over the screen it came up on. */
    private boolean dialogShowing() {
        // Checking the owner stops a dialog from a screen no longer on top from capturing lookups.
        return shownDialog != null && shownDialog.isShowing() && !screens.isEmpty() && dialogOwner == screens.peek().get();
    }

    private void open(Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(intent), intent);
        screens.push(controller);
        // setup runs create, start, post-create and resume, so the screen is fully shown before it
        // is printed.
        controller.setup();
        print();
        settle();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> classOf(Intent intent) {
        try {
            // Only intents with an explicit component work here, and the class must be loadable on
            // this classpath.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper while answers come back, opens what the app started, drops what it
     * finished (handing results back), then prints the top screen.
     */
    private void settle() {
        // app.wait sets, in milliseconds, how long answers get to arrive. It is 1500 by default.
        pump(Long.getLong("app.wait", 1500));
        boolean changed = true;
        boolean printed = false;
        // Repeats until a pass neither closes nor opens a screen. This follows chains such as a
        // splash finishing and starting the next screen to the end.
        while (changed) {
            changed = false;
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                Activity done = screens.pop().get();
                if (!screens.isEmpty()) {
                    // Only a set result intent is handed back, with the finished screen as its
                    // source component.
                    if (shadowOf(done).getResultIntent() != null) {
                        shadowOf(screens.peek().get()).receiveResult(new Intent().setComponent(done.getComponentName()), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                    // The revealed screen is resumed and given looper time before the next check.
                    screens.peek().resume();
                    pump(Long.getLong("app.wait", 1500));
                }
                changed = true;
                printed = false;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // CLEAR_TASK empties the stack without destroying the controllers it held, so the
                // new screen becomes the only one.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    screens.clear();
                }
                if (!screens.isEmpty()) {
                    // The covered screen is only paused. It stays on the stack to be resumed when
                    // the new one finishes.
                    screens.peek().pause();
                }
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(next), next);
                screens.push(controller);
                controller.setup();
                pump(Long.getLong("app.wait", 1500));
                print();
                changed = true;
                printed = true;
            } else if (next != null) {
                // Intents without a component, such as a dial or view request, are only reported
                // and not opened.
                System.out.println("(the app asks the system for " + next.getAction() + " " + next.getData() + ")");
            }
            startAndStopServices();
            // Ensures one final print when this pass changed nothing and nothing was printed since
            // the last change.
            if (!changed && !printed) {
                print();
                printed = true;
            }
        }
    }

    private void startAndStopServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> serviceClass = (Class<? extends Service>) (Class<?>) classOf(intent);
            Service running = null;
            for (Service service : services) {
                // Keeps the last matching instance of the class, so repeated starts all reach one
                // service.
                running = service.getClass() == serviceClass ? service : running;
            }
            if (running == null) {
                services.add(running = Robolectric.buildService(serviceClass, intent).create().get());
                System.out.println("(service started: " + serviceClass.getSimpleName() + ")");
            }
            // The startId is the number of services running, not a counter per service.
            running.onStartCommand(intent, 0, services.size());
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            for (Service service : new ArrayList<>(services)) {
                // Matched by class name, so a stop destroys and forgets every instance of that
                // class.
                if (service.getClass().getName().equals(intent.getComponent().getClassName())) {
                    service.onDestroy();
                    services.remove(service);
                    System.out.println("(service stopped: " + service.getClass().getSimpleName() + ")");
                }
            }
        }
    }

    private void pump(long millis) {
        // The bound is wall-clock time. It always idles at least once, then idles every 50 ms
        // until millis have passed, letting background threads post their answers.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    private void print() {
        if (screens.isEmpty()) {
            System.out.println("== the app is closed (launch starts it again)");
            return;
        }
        Activity top = screens.peek().get();
        System.out.println("== " + top.getClass().getSimpleName());
        printTexts(top.getWindow().getDecorView(), top);
        // Only the latest dialog is checked, and a dialog already printed is not printed again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            dialogOwner = top;
            System.out.println("-- dialog");
            printTexts(dialog.getWindow().getDecorView(), top);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(shownToast)) {
            shownToast = toast;
            System.out.println("-- toast: " + toast);
        }
    }

    private void printTexts(View view, Activity activity) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            String hint = ((TextView) view).getHint() == null ? "" : " (" + ((TextView) view).getHint() + ")";
            // Prints a text view that has text, a hint or an ID. For example, an empty field with
            // ID otpEditText still shows, so it can be typed into.
            if (text.length() > 0 || !hint.isEmpty() || view.getId() != View.NO_ID) {
                System.out.println("  [" + idName(view, activity) + "] " + text + hint);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }

    private String idName(View view, Activity activity) {
        try {
            // Views whose ID has no resource name print with an empty ID instead of failing.
            return view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
