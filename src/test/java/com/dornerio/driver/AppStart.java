package com.dornerio.driver;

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
public class AppStart {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Dialog shownDialog;
    private CharSequence shownToast;

    @Test
    public void run() throws Exception {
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
