/*
 * Runs the app under Robolectric as a scripted session. main starts the server through Host,
 * passes its arguments as a comma-joined system property, runs the single JUnit test, prints that
 * test's failures and exits with 0 or 1. The test launches the launcher activity, then alternates
 * show and doStep. show first settles, letting wall time and looper time pass while following
 * started and finishing activities on a stack of controllers. It then prints the texts of every
 * shown window and draws the windows into a numbered PNG. doStep applies one step to the top
 * activity's windows, newest first.
 */
package com.milavia.tv.vsmart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The start: the host's part only (see Host). Starts the stand-in server, points the JVM proxy at it, launches the
 * manifest's launcher activity under Robolectric, follows the activities the app starts, and for each screen
 * prints its texts and saves a PNG under target/start/. Steps (arguments) are what a user's hands do, in order:
 * a view's id name to tap (or a shown view's text, or else its beginning, for views without an id), {@code id=text} to type, or {@code back}.
 * Run: mvn -q test-compile exec:exec@run -Dsteps=step1,step2,...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    public static void main(String[] args) throws Exception {
        StandInServer server = Host.server();
        // The steps travel as a system property because the test runs inside Robolectric's own
        // class loader, where this method's variables are out of reach.
        System.setProperty("start.steps", String.join(",", args));
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        server.close();
        // The exit code is 0 only when the test passed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Controllers of the open activities, with the launched one first; the last entry is the
     * screen that steps act on.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Counter that gives each screenshot its two-digit prefix, so the files sort in the order they
     * were taken.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        // Starts the first activity that matches MAIN/LAUNCHER in this package, as a launcher
        // would.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String cls = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Host.device(RuntimeEnvironment.getApplication());
        open(main.setClassName(RuntimeEnvironment.getApplication(), cls));
        show();
        String steps = System.getProperty("start.steps", "");
        // A blank property gives no steps, instead of a single empty step.
        for (String step : steps.trim().isEmpty() ? new String[0] : steps.split(",")) {
            System.out.println("> " + step);
            doStep(step.trim());
            show();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        // Loads the activity class named by the intent's component; settle passes only intents
        // that have a component.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(c, intent).setup());
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets the app run for a while as a device would: background answers, timers, started activities. */
    private void settle() throws Exception {
        // Runs 40 rounds of 100 ms real sleep plus 100 ms of looper time, about 4 s. Opening an
        // activity resets the counter, so each new screen also gets the full 4 s.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (View root : roots()) Host.surfaces(root);
            Host.permissions(top());
            // The application's queue of started activities is checked before the top activity's
            // queue, and at most one activity is opened per round.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(top()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                i = 0;
            }
            // Finishing activities below the top are torn down in place. The loop walks downward
            // so that removals do not shift the indexes it has yet to visit.
            for (int j = stack.size() - 2; j >= 0; j--) {
                if (stack.get(j).get().isFinishing()) stack.remove(j).pause().stop().destroy();
            }
            // A finishing top is torn down, and the activity beneath it is brought back through
            // restart, start and resume. Because the loop requires more than one entry, the stack
            // never becomes empty.
            while (stack.size() > 1 && top().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                stack.get(stack.size() - 1).restart().start().resume();
            }
        }
        // Runs whatever is still queued after the last round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show() throws Exception {
        settle();
        Activity a = top();
        System.out.println("== screen: " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finishing)" : ""));
        List<View> roots = roots();
        for (View root : roots) {
            for (String t : texts(root, new ArrayList<>())) System.out.println("  " + t);
        }
        View decor = a.getWindow().getDecorView();
        // Each side is at least 1 because createBitmap rejects a zero size, which a decor that has
        // not been laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            canvas.save();
            // Windows other than the decor are centred both ways, and the decor stays at the
            // origin. For example, a 600×400 dialog over a 720×1280 decor is drawn at (60, 440).
            canvas.translate((decor.getWidth() - root.getWidth()) / 2f, root == decor ? 0 : (decor.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        // For example, the third screenshot, taken on MainActivity, is 03-MainActivity.png.
        File out = new File("target/start", String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("  [screenshot " + out.getPath() + "]");
    }

    private void doStep(String step) {
        if (step.equals("back")) {
            top().onBackPressed();
            return;
        }
        int eq = step.indexOf('=');
        String name = eq < 0 ? step : step.substring(0, eq);
        // getIdentifier returns 0 when no id has that name, and the id loop then finds nothing, so
        // the step falls through to the text search.
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        List<View> roots = roots();
        // Windows are tried newest first, so a dialog's view wins over a view with the same id
        // beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = id == 0 ? null : roots.get(i).findViewById(id);
            if (v == null || !v.isShown()) continue;
            if (eq < 0) {
                v.performClick();
            } else {
                ((EditText) v).setText(step.substring(eq + 1));
            }
            return;
        }
        for (boolean exact : new boolean[]{true, false}) { // a text shown exactly first, else one that begins with it
            // The eq < 0 condition limits text matching to tap steps; typing steps never reach it.
            for (int i = roots.size() - 1; i >= 0 && eq < 0; i--) {
                View v = withText(roots.get(i), step, exact);
                if (v != null) {
                    v.performClick();
                    return;
                }
            }
        }
        // The step is skipped rather than failing the run.
        System.out.println("  (no view '" + name + "' shown on this screen)");
    }

    private static View withText(View v, String text, boolean exact) {
        // Depth-first search that returns the first shown TextView, buttons included, whose text
        // equals the given text or, when exact is false, starts with it.
        String shown = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (v instanceof TextView && v.isShown() && (exact ? shown.equals(text) : shown.startsWith(text))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text, exact);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown windows, bottom first: the activity, then its dialogs and pop-ups. */
    @SuppressWarnings("unchecked")
    private List<View> roots() {
        List<View> out = new ArrayList<>();
        out.add(top().getWindow().getDecorView());
        try {
            // WindowManagerGlobal's private mViews list holds the root view of every window, so it
            // is read reflectively and copied before iterating.
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            for (View v : new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()))) {
                // Adds shown roots that are not yet listed. A root whose context unwraps to an
                // Activity other than the top one is left out, so windows of activities lower on
                // the stack stay hidden.
                if (!out.contains(v) && v.isShown() && v.getContext() != null && !(unwrap(v) instanceof Activity && unwrap(v) != top())) {
                    out.add(v);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static Object unwrap(View v) {
        android.content.Context c = v.getContext();
        // Strips ContextWrapper layers until an Activity or a base that is not a wrapper is
        // reached.
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    private static List<String> texts(View v, List<String> out) {
        // A view that is not VISIBLE ends the walk for its whole subtree, whether it is INVISIBLE
        // or GONE.
        if (v.getVisibility() != View.VISIBLE) return out;
        // TextViews with empty text are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
