/*
 * Tests the game screens against apps set up by the Launcher seed calls. GamesActivity lists the
 * saved games from the "games" preferences followed by an add tile in a footer, and
 * GameAddActivity moves an installed app into GameListStore. A long press puts the list into a
 * remove mode that Back leaves. A tap on a game stops the other running apps behind an overlay and
 * then launches the game. GameKillManager's singleton is cleared before each test, so a null
 * instance later shows that no stop-and-launch started.
 */
package com.privorix.youclean.function.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privorix.youclean.Launcher;
import com.privorix.youclean.R;
import com.privorix.youclean.function.killer.EmptyActivity;
import com.privorix.youclean.function.lock.model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() throws Exception {
        // Clearing the static field by reflection keeps one test's manager out of the next and
        // gives the null checks below their meaning.
        ReflectionHelpers.setStaticField(GameKillManager.class, "instance", null);
        Launcher.seedLockApps(context);
        Launcher.seedAppsAndDownloads(context);
    }

    /**
     * Builds and sets up the activity, waits with Launcher.settle(300) for its list to fill, then
     * returns that list by id.
     */
    private static RecyclerView open(Class<? extends Activity> type, int list) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(type).setup().get();
        Launcher.settle(300);
        return activity.findViewById(list);
    }

    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        // The raw adapter yields Object items, which are cast to AppInfo; the footer tile is not
        // part of getData, so only games are listed.
        for (Object app : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            labels.add(((AppInfo) app).getLabel());
        }
        return labels;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, which is
        // why the tests settle before calling this.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addingAnAppSavesItAndTheGamesScreenListsIt() throws Exception {
        // A single saved game is written straight to the "games" preferences under "games_list"
        // before the screen is built.
        context.getSharedPreferences("games", 0).edit().putStringSet("games_list",
                Collections.singleton("org.example.notes")).apply();
        ActivityController<GamesActivity> screen = Robolectric.buildActivity(GamesActivity.class).setup();
        Launcher.settle(300);
        RecyclerView games = screen.get().findViewById(R.id.recycler);
        assertEquals("[Notes]", labels(games).toString());
        // The row after the games is the footer holding the "add game" tile.
        ((ViewGroup) row(games, 1)).getChildAt(0).performClick();
        // The click goes to the footer's first child, the tile itself, and must start
        // GameAddActivity.
        assertEquals(GameAddActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        // Pausing stands for the games screen going to the background while the add screen is in
        // front; the resume below must bring the new game in.
        screen.pause();

        RecyclerView apps = open(GameAddActivity.class, R.id.game_add_recycler);
        // Notes is already a game and is absent here; position 1 is Photos.
        assertEquals("[Mail, Photos, Camera, YouClean]", labels(apps).toString());
        row(apps, 1).performClick();
        // Adding drops the row from the add list at once and saves its package.
        assertEquals("[Mail, Camera, YouClean]", labels(apps).toString());
        assertTrue(GameListStore.getGames(context).contains("org.example.photos"));

        screen.resume();
        Launcher.settle(300);
        List<String> shown = labels(games);
        Collections.sort(shown);
        assertEquals("[Notes, Photos]", shown.toString());
        // Three children: the two games plus the footer tile.
        assertEquals(3, games.getChildCount());
    }

    @Test
    public void resumingAfterTheSavedGamesWereUninstalledLeavesOnlyTheAddTile() throws Exception {
        Launcher.seedGames(context);
        ActivityController<GamesActivity> screen = Robolectric.buildActivity(GamesActivity.class).setup();
        Launcher.settle(300);
        screen.pause();
        shadowOf(context.getPackageManager()).removePackage("org.example.photos");
        shadowOf(context.getPackageManager()).removePackage("org.example.notes");
        screen.resume();
        RecyclerView games = screen.get().findViewById(R.id.recycler);
        // requestLayout followed by settle lays the list out again, so getChildCount reflects the
        // reloaded data.
        games.requestLayout();
        Launcher.settle(300);
        // The single child left is the footer with the add tile, since both games' packages were
        // removed while the screen was paused.
        assertEquals(1, games.getChildCount());
    }

    @Test
    public void removeModeDeletesAGameAndBackLeavesIt() throws Exception {
        Launcher.seedGames(context);
        RecyclerView games = open(GamesActivity.class, R.id.recycler);
        GamesActivity activity = (GamesActivity) games.getContext();
        // The first game's package is noted before removal, to check afterwards that it has left
        // the store.
        String first = ((AppInfo) ((BaseQuickAdapter) games.getAdapter()).getItem(0)).getPackageName();

        // performLongClick returns true only when a listener consumed the press, which is how
        // remove mode is entered.
        assertTrue(row(games, 0).performLongClick());
        Launcher.settle(100);
        View remove = row(games, 0).findViewById(R.id.ic_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // In remove mode a tap on the game starts nothing.
        row(games, 1).performClick();
        // The instance is still null, so the tap never reached GameKillManager.getInstance.
        assertNull(ReflectionHelpers.getStaticField(GameKillManager.class, "instance"));
        remove.performClick();
        Launcher.settle(100);
        // Of the two seeded games, one is left after the remove.
        assertEquals(1, labels(games).size());
        assertFalse(GameListStore.getGames(context).contains(first));
        assertEquals(1, GameListStore.getGames(context).size());

        activity.onBackPressed();
        // Back is consumed by remove mode, so the activity keeps running.
        assertFalse(activity.isFinishing());
        Launcher.settle(100);
        // Leaving remove mode hides the icon with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row(games, 0).findViewById(R.id.ic_remove).getVisibility());
    }

    @Test
    public void tappingAGameStopsTheOtherRunningAppsThenLaunchesIt() throws Exception {
        context.getSharedPreferences("games", 0).edit().putStringSet("games_list",
                Collections.singleton("org.example.photos")).apply();
        Launcher.seedRunningApps(context);
        // Running services for both mail and photos make both look running, so stopping must skip
        // the game itself.
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (String pkg : new String[]{"org.example.mail", "org.example.photos"}) {
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.process = pkg;
            services.add(service);
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
        // The game's launcher activity, which its launch intent resolves to.
        ComponentName game = new ComponentName("org.example.photos", "org.example.photos.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(game);
        // Without the launcher filter the game's launch intent would resolve to no activity.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(game, launcher);
        RecyclerView games = open(GamesActivity.class, R.id.recycler);

        // With the accessibility service off, a tap asks for it and its button opens its settings.
        row(games, 0).performClick();
        // Without the accessibility service the tap shows a dialog and creates no manager.
        assertNull(ReflectionHelpers.getStaticField(GameKillManager.class, "instance"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.settle(100);
        // The settings screen is started through the application, so that is where it is read
        // from.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Marking accessibility as enabled and listing the app's own service in the secure
        // settings makes the app treat its service as on.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                context.getPackageName() + "/.service.ABServices");
        row(games, 0).performClick();
        Launcher.settle(100);
        // The overlay is read by reflection from the manager that the second tap created.
        View overlay = ReflectionHelpers.getField(GameKillManager.getInstance(context), "overlay");
        assertTrue(overlay.isAttachedToWindow());

        // One app to stop takes 1 s + 2 s, then 1 s before the report and 0.2 s to remove the overlay.
        Launcher.settle(5500);
        // Each getNextStartedActivity call pops one intent, so the loop drains every start
        // recorded so far; the 5500 of the settle above covers the 1 + 2 + 1 + 0.2 = 4.2 s.
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // The package extra is null for the game's own launch and names the stopped app on the
            // EmptyActivity start.
            started.add(intent.getComponent().getClassName() + " " + intent.getStringExtra("package"));
        }
        // Latest first: only the other app was stopped, then the game started, and the overlay went.
        assertEquals("[org.example.photos.Main null, " + EmptyActivity.class.getName() + " org.example.mail]", started.toString());
        assertFalse(overlay.isAttachedToWindow());
    }
}
