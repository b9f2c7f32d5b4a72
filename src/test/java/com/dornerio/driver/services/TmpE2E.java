package com.dornerio.driver.services;
import com.dornerio.driver.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.splash.SplashActivity;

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
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher, SplashActivity, with Robolectric as the host, and lets a person
 * use it from the console: after each step it prints the screen on top with the texts it shows.
 * Not part of the test suite (the name ends in no Test); run it as the README says. Commands, one a
 * line: type ID TEXT, click ID, item ID POSITION (a list row), check ID, back, wait, launch, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class TmpE2E {
    private final java.util.List<android.app.Service> services = new java.util.ArrayList<>();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Dialog shownDialog;
    private CharSequence shownToast;

    @Test
    public void run() throws Exception {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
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
        Activity top = screens.isEmpty() ? null : screens.peek().get();
        switch (words[0]) {
            case "type":
                ((EditText) find(top, words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
            case "check":
                find(top, words[1]).performClick();
                break;
            case "item":
                RecyclerView list = (RecyclerView) find(top, words[1]);
                list.scrollToPosition(Integer.parseInt(words[2]));
                pump(200);
                list.findViewHolderForAdapterPosition(Integer.parseInt(words[2])).itemView.performClick();
                break;
            case "back":
                if (shownDialog != null && shownDialog.isShowing()) {
                    shownDialog.dismiss();
                } else if (top != null) {
                    top.onBackPressed();
                }
                break;
            case "launch":
                launch();
                return;
            case "wait":
                break;
            case "fix": {
                String[] p = words[1].split(",");
                android.location.Location l = new android.location.Location("gps");
                l.setLatitude(Double.parseDouble(p[0])); l.setLongitude(Double.parseDouble(p[1])); l.setTime(System.currentTimeMillis());
                shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService("location")).simulateLocation(l);
                System.out.println("(fix " + words[1] + ", services running: " + services.size() + ")");
                break;
            }
            case "push": {
                String[] p = words[1].split(",");
                DriverMessagingService m = Robolectric.buildService(DriverMessagingService.class).create().get();
                m.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(java.util.Map.of("title", p[0], "message_id", p[1], "body", words.length > 2 ? words[2] : "")));
                break;
            }
            case "rate":
                ((android.widget.RatingBar) find(top, words[1])).setRating(Float.parseFloat(words[2]));
                break;
            default:
                System.out.println("? type ID TEXT | click ID | item ID POSITION | check ID | back | wait | launch | quit");
                return;
        }
        settle();
    }

    private View find(Activity activity, String idName) {
        View root = shownDialog != null && shownDialog.isShowing() ? shownDialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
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

    private void open(Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(intent), intent);
        screens.push(controller);
        controller.setup();
        print();
        settle();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> classOf(Intent intent) {
        try {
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
        pump(Long.getLong("app.wait", 1500));
        boolean changed = true;
        boolean printed = false;
        while (changed) {
            changed = false;
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                Activity done = screens.pop().get();
                if (!screens.isEmpty()) {
                    shadowOf(screens.peek().get()).receiveResult(new Intent().setComponent(done.getComponentName()), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    screens.peek().resume();
                }
                changed = true;
                printed = false;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    screens.clear();
                }
                if (!screens.isEmpty()) {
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
                System.out.println("(the app asks the system for " + next.getAction() + " " + next.getData() + ")");
            }
            if (!changed && !printed) {
                print();
                printed = true;
            }
        }
    }

    private void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            Intent svc;
            while ((svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                try {
                    @SuppressWarnings("unchecked") Class<? extends android.app.Service> c = (Class<? extends android.app.Service>) Class.forName(svc.getComponent().getClassName());
                    services.add(Robolectric.buildService(c, svc).create().startCommand(0, 1).get());
                    System.out.println("(service started: " + c.getSimpleName() + ")");
                } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
            }
            Intent stop;
            while ((stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
                for (android.app.Service sv : new java.util.ArrayList<>(services)) if (sv.getClass().getName().equals(stop.getComponent().getClassName())) { sv.onDestroy(); services.remove(sv); System.out.println("(service stopped)"); }
            }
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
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
            return view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
