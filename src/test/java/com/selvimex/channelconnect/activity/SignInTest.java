package com.selvimex.channelconnect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.CommonUtilities;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.channelconnect.fragment.LoginFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.StandIn;
import com.selvimex.stubserver.StubServer;
import com.selvimex.warren.CxCloudActivity;
import com.selvimex.warren.fragment.CXCloudLoginFragment;
import com.selvimex.warren.fragment.OrganizationFragment;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import org.robolectric.shadows.ShadowToast;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sign in from the first screen, home, sign out, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SignInTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        services.clear();
        server.stop();
    }

    private static final Map<Class<?>, Service> services = new HashMap<>();

    /**
     * Advances the main looper and hands the services the app started to one live instance of
     * each, as Android would. An IntentService works on the main looper here, since Robolectric's
     * ResultReceiver answers on the sender's thread.
     */
    @SuppressWarnings("unchecked")
    public static void settle() throws Exception {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service service = services.get(type);
            if (service == null) {
                services.put(type, service = Robolectric.buildService(type, intent).create().get());
                if (service instanceof IntentService) {
                    ReflectionHelpers.<Looper>getField(service, "mServiceLooper").quit();
                    ReflectionHelpers.setField(service, "mServiceHandler", ReflectionHelpers.callConstructor(
                            Class.forName(IntentService.class.getName() + "$ServiceHandler"),
                            ReflectionHelpers.ClassParameter.from(IntentService.class, service),
                            ReflectionHelpers.ClassParameter.from(Looper.class, Looper.getMainLooper())));
                }
            }
            service.onStartCommand(intent, 0, 1);
        }
    }

    public static ChannelConnectActivity loginScreen() throws Exception {
        return loginScreen(ChannelConnectActivity.class);
    }

    /** The sign-in screen of the given home, started with what the splash screen hands on. */
    static <T extends ChannelConnectActivity> T loginScreen(Class<T> type) throws Exception {
        T home = started(type);
        assertTrue(current(home) instanceof LoginFragment);
        return home;
    }

    /** The given home, started anew with what the splash screen hands on. */
    public static <T extends ChannelConnectActivity> T started(Class<T> type) throws Exception {
        AccessControlManager.rolePreferences = null; // a started app holds no earlier user's roles
        CommonUtilities.isLoggedIn = false; // nor an earlier test's sign-in, whose preferences that test's end dropped
        CommonUtilities.userSessionInfo = null;
        com.selvimex.SmartBloxManager.getInstance().setSelectedSmartBloxSrc("HOUSE"); // nor an earlier test's selected item
        services.clear(); // nor an earlier test's services, whose queued requests that test's end dropped
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = StandIn.nextStarted(splash);
        if (!CommonUtilities.getInstance().isLogeedin(splash) && next.getComponent() != null // a guest's home (FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN) loads the app data first
                && next.getComponent().getClassName().equals(LoadingAppDataActivity.class.getName())) {
            LoadingAppDataActivity loading = Robolectric.buildActivity(LoadingAppDataActivity.class, next).setup().get();
            for (int i = 0; i < 200 && !loading.isFinishing(); i++)
                settle();
            shadowOf(splash).receiveResult(next, shadowOf(loading).getResultCode(), shadowOf(loading).getResultIntent());
            next = StandIn.nextStarted(splash);
        }
        T home = Robolectric.buildActivity(type, next.setClass(splash, type)).setup().get();
        for (int i = 0; i < 10; i++)
            settle();
        return home;
    }

    static Fragment current(ChannelConnectActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void signIn(ChannelConnectActivity activity, String user, String password) {
        View screen = activity.getWindow().getDecorView();
        type(screen.findViewById(R.id.username), user);
        type(screen.findViewById(R.id.password), password);
        touch(screen.findViewById(R.id.btn_login));
    }

    public static Fragment waitFor(ChannelConnectActivity activity, Class<?> screen) throws Exception {
        for (int i = 0; i < 200 && !screen.isInstance(current(activity)); i++)
            settle();
        return current(activity);
    }

    public static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    /** The views of the type in the tree under the view, in drawing order. */
    public static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        return found;
    }

    /**
     * Touches the view as a finger does: scrolled into sight, then a press and a release at its centre where its
     * window shows it. Fails for a view that is not shown, not enabled, or has no width or height.
     */
    public static void touch(View view) {
        touch(view, 50);
    }

    /** Clicks the view without touching it (performClick): proves nothing about its screen; left only where a job's control is not yet touchable. */
    public static void tap(View view) {
        shown(view).performClick();
    }

    /** Holds a touch on the view past the long-press time, as touch (a list's row waits the tap time before it). */
    public static void longPress(View view) {
        touch(view, android.view.ViewConfiguration.getTapTimeout() + android.view.ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void touch(View view, long held) {
        shown(view);
        if (view instanceof android.widget.EditText)
            assertTrue(name(view) + " shows a hint or a label", labelled((TextView) view));
        else
            assertTrue(name(view) + " shows a word or symbol", showsSomething(view));
        pressAndRelease(view, held);
    }

    /** Types into the field as a user does: touches it, then types the text in place of what it held. Fails for a field that shows neither a hint nor a label. */
    public static void type(TextView field, CharSequence text) {
        shown(field);
        pressAndRelease(field, 50);
        assertTrue(name(field) + " shows a hint or a label", labelled(field));
        assertTrue(name(field) + " takes typing once touched (a date is picked, not typed)", field.isEnabled() && field.isFocusableInTouchMode()
                && field.getKeyListener() != null && field.isFocused());
        field.setText(text);
        if (field instanceof android.widget.EditText)
            ((android.widget.EditText) field).setSelection(field.getText().length());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void pressAndRelease(View view, long held) {
        for (int i = 0; i < 40 && view.getRootView().isLayoutRequested(); i++) // a view just added is placed on a next frame: a finger touches it where it is drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertTrue(view + " has a size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        assertTrue(view + " lies in its window at " + x + "," + y, x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight());
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100 + android.view.ViewConfiguration.getPressedStateDuration())); // a list clicks its row once the pressed state has shown
    }

    /** Draws the window that shows the view to target/screens/name.png, as an eye sees it (with @GraphicsMode NATIVE). */
    public static void look(View view, String name) throws java.io.IOException {
        View window = view.getRootView();
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(picture));
        java.io.File file = new java.io.File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> faults = new ArrayList<>();
        for (View shown : views(window, View.class))
            if (shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0) {
                if (shown instanceof android.widget.EditText) {
                    if (!labelled((TextView) shown))
                        faults.add(name(shown) + " shows no hint or label");
                } else if ((shown.hasOnClickListeners() || shown instanceof android.widget.Button) && !showsSomething(shown)
                        && shown.getId() != com.google.android.material.R.id.touch_outside) // a bottom sheet's dimmed outside, touched to close it
                    faults.add(name(shown) + " shows no word or symbol");
            }
        assertTrue(name + ": " + faults, faults.isEmpty());
    }

    /** Whether an eye finds something in the view: a non-blank text or shown hint, a compound drawable or an image in it or in a shown view inside it (the project's placeholder art only under a word or symbol), a check box's box or a switch, a rating bar's stars, a drop-down's arrow, or the view draws itself (a pad, a chart, a map). */
    static boolean showsSomething(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().toString().trim().length() > 0 || text.getText().length() == 0 && text.getHint() != null && text.getHint().toString().trim().length() > 0)
                return true; // its text, or the hint it shows while it holds none
            for (android.graphics.drawable.Drawable drawable : text.getCompoundDrawables())
                if (drawable != null && (!placeholder(view, drawable) || wordOver(view)))
                    return true;
            if (view instanceof android.widget.CompoundButton && (((android.widget.CompoundButton) view).getButtonDrawable() != null
                    || view instanceof android.widget.Switch || view instanceof androidx.appcompat.widget.SwitchCompat))
                return true; // the box, the round button or the switch the platform draws
        } else if (view instanceof android.widget.ImageView) {
            android.graphics.drawable.Drawable image = ((android.widget.ImageView) view).getDrawable();
            if (image != null && (!placeholder(view, image) || wordOver(view)))
                return true;
        } else if (view instanceof android.widget.AbsSeekBar && ((android.widget.AbsSeekBar) view).getProgressDrawable() != null)
            return true; // the stars of a rating bar, a seek bar's track
        else if (drawsItself(view))
            return true;
        else if (view instanceof android.widget.Spinner && view.getBackground() != null && !(view.getBackground() instanceof android.graphics.drawable.ColorDrawable
                || view.getBackground() instanceof android.graphics.drawable.GradientDrawable))
            return true; // the drop-down arrow that the platform's spinner background draws
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inside = ((ViewGroup) view).getChildAt(i);
                if (inside.getVisibility() == View.VISIBLE && showsSomething(inside))
                    return true;
            }
        return false;
    }

    /** Whether the image is the project's own placeholder art (from src/main/res, not android's or a library's): a shape or colour, or a bitmap of one colour. */
    static boolean placeholder(View view, android.graphics.drawable.Drawable image) {
        int id = shadowOf(image).getCreatedFromResId();
        if (id >>> 24 != 0x7f)
            return false;
        String type = view.getResources().getResourceTypeName(id), name = view.getResources().getResourceEntryName(id);
        java.io.File[] own = new java.io.File("src/main/res/" + type).listFiles((dir, file) -> file.startsWith(name + "."));
        if (own == null || own.length == 0)
            return false; // a library's
        android.graphics.drawable.Drawable shown = image.getCurrent();
        if (shown instanceof android.graphics.drawable.ShapeDrawable || shown instanceof android.graphics.drawable.GradientDrawable
                || shown instanceof android.graphics.drawable.ColorDrawable)
            return true;
        try { // a bitmap's pixels, read from its file: the legacy graphics keep none
            java.awt.image.BufferedImage bitmap = javax.imageio.ImageIO.read(own[0]);
            if (bitmap == null)
                return false;
            for (int x = 0; x < bitmap.getWidth(); x++)
                for (int y = 0; y < bitmap.getHeight(); y++)
                    if (bitmap.getRGB(x, y) != bitmap.getRGB(0, 0))
                        return false;
            return true;
        } catch (java.io.IOException unread) {
            return false;
        }
    }

    /** Whether a shown word or symbol stands over the view's centre (a text laid over its placeholder art). */
    private static boolean wordOver(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
        for (TextView word : views(view.getRootView(), TextView.class)) {
            word.getLocationInWindow(at);
            if (word.isShown() && word.getText().toString().trim().length() > 0
                    && x >= at[0] && x < at[0] + word.getWidth() && y >= at[1] && y < at[1] + word.getHeight())
                return true;
        }
        return false;
    }

    /** A view that draws itself: a surface or web page, or a class of the app or a library, below android's own, with its own onDraw. */
    private static boolean drawsItself(View view) {
        if (view instanceof android.view.SurfaceView || view instanceof android.view.TextureView || view instanceof android.webkit.WebView)
            return true;
        for (Class<?> type = view.getClass(); !type.getName().startsWith("android."); type = type.getSuperclass())
            try {
                type.getDeclaredMethod("onDraw", android.graphics.Canvas.class);
                return true;
            } catch (NoSuchMethodException notHere) {
                // its parent class may draw
            }
        return false;
    }

    /** Whether the field shows a hint (its own or its TextInputLayout's) or a label: a shown text ending just above it, or standing before it on its row. */
    static boolean labelled(TextView field) {
        if (field.getHint() != null && field.getHint().toString().trim().length() > 0)
            return true;
        for (View v = field; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            if (v instanceof com.google.android.material.textfield.TextInputLayout) {
                CharSequence hint = ((com.google.android.material.textfield.TextInputLayout) v).getHint();
                if (hint != null && hint.toString().trim().length() > 0)
                    return true;
            }
        int[] at = new int[2];
        field.getLocationInWindow(at);
        int left = at[0], top = at[1], right = left + field.getWidth(), middle = top + field.getHeight() / 2;
        float near = 32 * field.getResources().getDisplayMetrics().density;
        for (TextView label : views(field.getRootView(), TextView.class)) {
            if (label == field || label instanceof android.widget.EditText || label instanceof android.widget.Button
                    || !label.isShown() || label.getText().toString().trim().isEmpty())
                continue;
            label.getLocationInWindow(at);
            int labelRight = at[0] + label.getWidth(), labelBottom = at[1] + label.getHeight();
            boolean above = labelBottom <= top + 2 && labelBottom >= top - near && at[0] < right && labelRight > left;
            boolean before = labelRight <= left + 2 && at[1] <= middle && labelBottom >= middle;
            if (above || before)
                return true;
        }
        return false;
    }

    /** The view as a failure names it: its id, class and text. */
    static String name(View view) {
        String id = view.getId() == View.NO_ID ? "" : view.getId() + "";
        try {
            id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException noName) {
            // an id made in code
        }
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id)
                + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "");
    }

    private static View shown(View view) {
        for (int i = 0; i < 40 && !view.isAttachedToWindow(); i++) // a window just shown is laid out on a next frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertTrue(view + " is on a shown window", view.isAttachedToWindow());
        assertShown(view);
        assertTrue(view + " is enabled", view.isEnabled());
        return view;
    }

    /** Touches the row of a shown list, as a user can once the list holds it. */
    public static void tapRow(android.widget.AdapterView<?> list, int position) {
        assertShown(list);
        assertTrue("row " + position + " of " + list.getCount() + " is listed", position < list.getCount());
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition())
            list.setSelection(position); // scrolled to, as a user does
        for (int i = 0; i < 40 && list.getChildAt(position - list.getFirstVisiblePosition()) == null; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // a list just filled is laid out on a next frame
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " is shown", row != null && row.isAttachedToWindow());
        touch(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a list tells its row's click once the row's pressed state has shown
    }

    /** Picks the drop-down's entry as a user does: touches the spinner, then the entry's row in the list it opened (its popup, or its dialog). */
    public static void pick(android.widget.Spinner spinner, int position) {
        pick(spinner, spinner, position);
    }

    /** Picks as pick(spinner, position) does, the drop-down opened by touching its opener: the arrow beside a spinner whose entry shows blank. */
    public static void pick(View opener, android.widget.Spinner spinner, int position) {
        touch(opener);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View opened = popup != null && popup.isShowing() ? popup.getContentView() : org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tapRow(views(opened, android.widget.ListView.class).get(0), position);
        assertEquals(spinner + " shows the picked entry", position, spinner.getSelectedItemPosition());
    }

    /** The row that the list itself shows at that position, scrolled to as a user does, once the list has laid it out. */
    public static View shownRow(android.widget.AbsListView list, int position) throws Exception {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition())
            list.setSelection(position);
        for (int i = 0; i < 200 && list.getChildAt(position - list.getFirstVisiblePosition()) == null; i++)
            settle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Lets a view's scroll (a pager's page turn, a tab strip's scroll) run out: Robolectric draws no frame, so its steps are taken here; a view still scrolling takes a touch for a drag. */
    public static void scrolled(View scrolling) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            scrolling.computeScroll();
        }
    }

    /** Drags a finger across the view, right to left (forward) or left to right, in move events, and lets the page it throws settle. */
    public static void swipe(View view, boolean forward) {
        shown(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f, from = at[0] + view.getWidth() * (forward ? 0.8f : 0.2f), to = at[0] + view.getWidth() * (forward ? 0.2f : 0.8f);
        View window = view.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, to, y, 0));
        scrolled(view);
    }

    /** Touches the shown tab labelled name in the screen's tab strip, once the strip's scroll to the tab selected last has run out (a strip still scrolling takes a touch as a stop). */
    public static void touchTab(android.app.Activity screen, String name) {
        View tab = null;
        for (TextView label : views(screen.getWindow().getDecorView(), TextView.class))
            if (name.contentEquals(label.getText()) && label.isShown())
                for (View strip = label; strip != null; strip = strip.getParent() instanceof View ? (View) strip.getParent() : null)
                    if (strip.getClass().getName().contains("Tab"))
                        tab = label;
        assertTrue("the " + name + " tab is shown", tab != null);
        while (!tab.isClickable())
            tab = (View) tab.getParent();
        for (View strip = tab; strip != null; strip = strip.getParent() instanceof View ? (View) strip.getParent() : null)
            if (strip instanceof android.widget.HorizontalScrollView)
                scrolled(strip);
        touch(tab);
    }

    /** Lets a drawer that a tap began to open slide open: Robolectric draws no frame, so the drawer's scroll steps are taken here. */
    public static void slideOpen(androidx.drawerlayout.widget.DrawerLayout layout, View drawer) {
        for (int i = 0; i < 40 && !layout.isDrawerOpen(drawer); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
    }

    /** Lets a drawer that a tap or back began to shut slide shut, as slideOpen. */
    public static void slideShut(androidx.drawerlayout.widget.DrawerLayout layout, View drawer) {
        for (int i = 0; i < 40 && layout.isDrawerOpen(drawer); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
    }

    static void assertShown(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            assertEquals(v + " around " + view + " is shown", View.VISIBLE, v.getVisibility());
        android.content.Context context = view.getContext();
        while (!(context instanceof android.app.Activity) && context instanceof android.content.ContextWrapper)
            context = ((android.content.ContextWrapper) context).getBaseContext();
        assertFalse(view + "'s screen is left", context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing());
    }

    /** Presses the item of the screen's options menu only once the screen's own menu, built anew, shows it, as a user can. */
    public static void press(android.app.Activity screen, int item) throws InterruptedException {
        screen.invalidateOptionsMenu();
        for (int i = 0; i < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        android.view.Menu menu = shownMenu(screen, item);
        assertTrue(screen.getResources().getResourceEntryName(item) + " is shown",
                menu != null && menu.findItem(item) != null && menu.findItem(item).isVisible());
        View shown = screen.getWindow().getDecorView().findViewById(item);
        if (shown != null) // an item the action bar shows is touched there; one in the overflow is picked from its list
            touch(shown);
        else
            shadowOf(screen).clickMenuItem(item);
    }

    /** Opens the home's drawer as a user does: its menu button, then the drawer sliding in. */
    public static void openDrawer(ChannelConnectActivity activity) {
        touch(activity.txtActionBarImage);
        slideOpen(NavigationMenuHelper.getInstance().mDrawerLayout, NavigationMenuHelper.getInstance().leftNavView);
    }

    /** The menu the screen shows with item in it. */
    public static android.view.Menu shownMenu(android.app.Activity screen, int item) {
        android.view.Menu menu = shadowOf(screen).getOptionsMenu();
        // A screen whose onCreateOptionsMenu skips super leaves the shadow no menu: the menu is the one its action bar's toolbar shows.
        if (menu == null || menu.findItem(item) == null)
            for (androidx.appcompat.widget.Toolbar bar : views(screen.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class))
                if (bar.getMenu().findItem(item) != null)
                    menu = bar.getMenu();
        return menu;
    }

    /** Each test has its own data folders here, while FileProvider keeps the roots it read first. */
    public static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    public static ChannelConnectActivity signedIn() throws Exception {
        ChannelConnectActivity activity = loginScreen();
        signIn(activity, "dealer1", "dealer1-pass");
        Fragment home = waitFor(activity, HomeFragment.class);
        assertTrue("home after sign-in, not " + home, home instanceof HomeFragment);
        return activity;
    }

    @Test
    public void signInShowsTheHomeScreenWithThePartsTheUserMayOpen() throws Exception {
        look(loginScreen().getWindow().getDecorView(), "signin");
        ChannelConnectActivity activity = signedIn();
        look(activity.getWindow().getDecorView(), "home");
        assertTrue(CommonUtilities.getInstance().isLogeedin(activity));
        GridView grid = HomeFragment.getInstance().homeGrid;
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 4000);
        List<String> shown = texts(grid, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Parts Catalog") && shown.contains("Support"));
    }

    @Test
    public void signOutEndsTheSessionAndReturnsToSignIn() throws Exception {
        ChannelConnectActivity activity = signedIn();
        openDrawer(activity);
        touch(NavigationMenuHelper.getInstance().Logout); // the drawer's log out
        assertTrue(waitFor(activity, LoginFragment.class) instanceof LoginFragment);
        assertFalse(CommonUtilities.getInstance().isLogeedin(activity));
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorOnTheSignInScreen() throws Exception {
        ChannelConnectActivity activity = loginScreen();
        signIn(activity, "dealer1", "wrong");
        TextView error = activity.findViewById(R.id.txtErrorMessage);
        for (int i = 0; i < 200 && error.getVisibility() != View.VISIBLE; i++)
            settle();
        assertEquals("Invalid login id or password", error.getText().toString());
        assertTrue(current(activity) instanceof LoginFragment);
        assertFalse(CommonUtilities.getInstance().isLogeedin(activity));
    }

    @Test
    public void aScannedAccessCodeSignsItsUserIn() throws Exception {
        ChannelConnectActivity activity = loginScreen();
        activity.getSharedPreferences("MIZE_PREF", 0).edit()
                .putString("barcode", "{\"loginId\":\"tech1\",\"token\":\"QR-9610-TECH1\"}").commit();
        touch(activity.findViewById(R.id.accesscodelink));
        Fragment home = waitFor(activity, HomeFragment.class);
        assertTrue("home after the scan, not " + home, home instanceof HomeFragment);
        assertEquals("tech1", CommonUtilities.getInstance().getUserSessionInfo(activity).getLoginId());
    }

    @Test
    public void theCloudHomeSignsInFromItsOwnSignInScreen() throws Exception {
        CxCloudActivity activity = loginScreen(CxCloudActivity.class);
        assertTrue(current(activity) instanceof CXCloudLoginFragment);
        look(activity.getWindow().getDecorView(), "cloud-signin");
        signIn(activity, "dealer1", "dealer1-pass");
        Fragment home = waitFor(activity, HomeFragment.class);
        assertTrue("home after sign-in, not " + home, home instanceof HomeFragment);
        assertEquals("dealer1", CommonUtilities.getInstance().getUserSessionInfo(activity).getLoginId());
    }

    @Test
    public void aCloudSignInWhoseServerAsksForANewPasswordOpensChangePasswordWhichReplacesIt() throws Exception {
        CxCloudActivity activity = loginScreen(CxCloudActivity.class);
        signIn(activity, "renew1", "renew1-pass");
        Intent started = null;
        for (int i = 0; i < 200 && (started == null || !new android.content.ComponentName(activity, ChangePasswordActivity.class).equals(started.getComponent())); i++) {
            settle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ChangePasswordActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Y", started.getStringExtra("pwdPolicy"));
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, started).setup().get();
        look(screen.getWindow().getDecorView(), "change-password-renew");
        type(screen.findViewById(R.id.oldPasswordEditText), "renew1-pass");
        type(screen.findViewById(R.id.newPasswordEditText), "renew1-new");
        type(screen.findViewById(R.id.confirmNewPasswordEditText), "renew1-new");
        touch(screen.findViewById(R.id.changePasswordButton));
        for (int i = 0; i < 200 && !screen.isFinishing(); i++)
            settle();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void theCloudSignInsOrganizationLinkTakesTheServersEnvironmentOfAKnownOrganizationOnly() throws Exception {
        CxCloudActivity activity = loginScreen(CxCloudActivity.class);
        touch(activity.findViewById(com.selvimex.warren.R.id.txt_organization_hyperlink));
        settle();
        assertTrue(current(activity) instanceof OrganizationFragment);
        CXCloudSelectedInstance.getInstance().setSelectedInstanceName(null);
        TextView organization = activity.findViewById(com.selvimex.warren.R.id.edt_organization);
        look(organization, "organization");
        type(organization, "nope");
        touch(activity.findViewById(com.selvimex.warren.R.id.btn_organization_continue));
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++)
            settle();
        assertEquals("Please enter valid Organization", ShadowToast.getTextOfLatestToast());
        assertTrue(current(activity) instanceof OrganizationFragment);
        type(organization, "csmd");
        touch(activity.findViewById(com.selvimex.warren.R.id.btn_organization_continue));
        assertTrue(waitFor(activity, CXCloudLoginFragment.class) instanceof CXCloudLoginFragment);
        assertEquals("Local", CXCloudSelectedInstance.getInstance().getSelectedInstanceName());
    }

    /** An organization whose served login colour is a short hex (#FFF, which Color.parseColor refuses) still gets its cloud sign-in screen, which signs in. */
    @Test
    public void anOrganizationWithAShortHexLoginColourStillOpensTheCloudSignInWhichSignsIn() throws Exception {
        CxCloudActivity activity = loginScreen(CxCloudActivity.class);
        touch(activity.findViewById(com.selvimex.warren.R.id.txt_organization_hyperlink));
        settle();
        type(activity.findViewById(com.selvimex.warren.R.id.edt_organization), "plains");
        touch(activity.findViewById(com.selvimex.warren.R.id.btn_organization_continue));
        assertTrue(waitFor(activity, CXCloudLoginFragment.class) instanceof CXCloudLoginFragment);
        look(activity.getWindow().getDecorView(), "cloud-signin-short-hex");
        signIn(activity, "dealer1", "dealer1-pass");
        Fragment home = waitFor(activity, HomeFragment.class);
        assertTrue("home after sign-in, not " + home, home instanceof HomeFragment);
    }
}
