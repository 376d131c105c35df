/*
 * Finds the launcher activity through the package manager, runs it through its lifecycle, then
 * walks the view tree depth-first from the content root, printing the class, resource entry name
 * and text of each shown view, indented by depth.
 */
package cn.shiguangtongxue.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, the Android host here, through the manifest's launcher intent,
 * and prints the URL that the WebView loaded and the views that show. Run it with the README's
 * start command; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the views are attached
        // and isShown can be true.
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        View root = activity.findViewById(android.R.id.content);
        System.out.println("Started " + activityClass.getName());
        System.out.println("WebView loaded: " + shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        printShown(root, "");
    }

    private static void printShown(View view, String indent) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        String name = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        // Buttons extend TextView, so their labels print as well.
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + name + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level adds two spaces: a child of the root prints at two, a grandchild at four.
            for (int i = 0; i < group.getChildCount(); i++) {
                printShown(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
