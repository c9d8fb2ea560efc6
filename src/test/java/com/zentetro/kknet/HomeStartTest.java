/*
 * Checks two startup facts under Robolectric. First, the app's launcher intent opens HomeActivity,
 * and once that activity is set up it shows the idle connect screen for the current server.
 * Second, each listed view-binding class can inflate its layout into a parent and fill every
 * public instance field. The first test takes the activity through a full lifecycle and ends it.
 * The second uses reflection, so one loop covers every binding in the array without code for each
 * class.
 */
package com.zentetro.kknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewbinding.ViewBinding;

import com.zentetro.kknet.binding.ActivityRegionsBinding;
import com.zentetro.kknet.binding.DialogRegionsLimitBinding;
import com.zentetro.kknet.binding.HolderWebTypePageItemBinding;
import com.zentetro.kknet.binding.HomeContentBinding;
import com.zentetro.kknet.binding.TextItemFiveBinding;
import com.zentetro.kknet.binding.TextItemFourBinding;
import com.zentetro.kknet.binding.TextItemOneBinding;
import com.zentetro.kknet.binding.TextItemSevenBinding;
import com.zentetro.kknet.binding.TextItemSixBinding;
import com.zentetro.kknet.binding.TextItemThreeBinding;
import com.zentetro.kknet.binding.TextItemTwoBinding;
import com.zentetro.kknet.binding.TextViewActivityBinding;
import com.zentetro.kknet.binding.TextViewAltActivityBinding;
import com.zentetro.kknet.binding.VipItemBinding;
import com.zentetro.kknet.binding.VipPurchaseRemindBinding;
import com.zentetro.kknet.regions.ServerHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Robolectric supplies real resources, a package manager and activity controllers inside a plain
 * JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    /** The launcher intent opens the idle home screen under KKNetApp. */
    @Test
    public void launcherShowsIdleHome() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class named in the manifest, so this asserts the app
        // runs under KKNetApp rather than a plain Application.
        assertTrue(context instanceof KKNetApp);
        // The result is null when the manifest declares no launcher entry; the next line would
        // then throw instead of asserting.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the views are in the
        // state a user first sees.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity home = controller.get();

        TextView server = home.findViewById(R.id.tv_main_current_regions_name);
        // The expected name comes from ServerHelper.getCurrent(), so the check holds for whichever
        // server is current rather than a fixed name.
        assertEquals(ServerHelper.getCurrent().name, server.getText().toString());
        assertEquals(home.getString(R.string.connect), ((TextView) home.findViewById(R.id.tv_start)).getText().toString());
        // In the idle state the state text is visible, while the progress bar and the progress
        // text are gone.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_connect_state).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.pb_connect).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_connect_progress).getVisibility());
        // Ends the activity's lifecycle so it does not stay alive into the next test.
        controller.pause().stop().destroy();
    }

    /** Every binding inflates its layout and binds each of its views. */
    @Test
    public void everyBindingBindsItsViews() throws Exception {
        // Inflating through a themed context makes theme attributes used by the layouts resolve
        // against AppTheme, not the bare application context.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // One shared parent receives every inflated root, so it gathers children across the loop;
        // each check only looks at the newest root.
        FrameLayout parent = new FrameLayout(context);
        // The loop does not discover bindings by itself; a new binding class is covered only once
        // it is listed here.
        Class<?>[] bindings = {ActivityRegionsBinding.class, DialogRegionsLimitBinding.class,
                HolderWebTypePageItemBinding.class, HomeContentBinding.class, TextItemOneBinding.class,
                TextItemTwoBinding.class, TextItemThreeBinding.class, TextItemFourBinding.class,
                TextItemFiveBinding.class, TextItemSixBinding.class, TextItemSevenBinding.class,
                TextViewActivityBinding.class, TextViewAltActivityBinding.class, VipItemBinding.class,
                VipPurchaseRemindBinding.class};
        for (Class<?> type : bindings) {
            // Each generated binding has a static inflate(LayoutInflater, ViewGroup, boolean);
            // with attachToParent true, the root is added to parent.
            ViewBinding binding = (ViewBinding) type
                    .getMethod("inflate", LayoutInflater.class, android.view.ViewGroup.class, boolean.class)
                    .invoke(null, inflater, parent, true);
            // The simple class name is the failure message, so a root that was not attached names
            // its binding.
            assertSame(type.getSimpleName(), parent, binding.getRoot().getParent());
            // getFields returns only public fields, inherited ones included; the static check
            // skips constants and keeps the bound view fields.
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    // The message joins the binding and field names, so a failure points at the
                    // exact view that came back null.
                    assertNotNull(type.getSimpleName() + "." + field.getName(), field.get(binding));
                }
            }
        }
    }
}
