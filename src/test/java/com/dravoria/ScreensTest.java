/*
 * Smoke-tests the UI. After signing in as user 1001 and inserting one service repair order, it
 * launches each listed activity with the extras its callers pass. It also inflates every generated
 * view binding on its own. Failures are collected with their exceptions instead of stopping at the
 * first one, and one equality check against an empty list reports them all at the end.
 */
package com.dravoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravoria.dao.RepairOrderDbAdapter;
import com.dravoria.entity.Customer;
import com.dravoria.entity.RepairOrder;
import com.dravoria.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Every screen of the manifest opens with the extras its caller sends; every binding inflates. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServerAndApp(0);
    }

    @After
    public void tearDown() {
        AppDriver.stop(server);
    }

    @Test
    public void everyActivityOpens() throws Exception {
        // The screens are opened as a signed-in user.
        assertNotNull(AppDriver.signIn(server, "1001", "Tom Baker", "123456"));
        RepairOrder order = new RepairOrder();
        order.setJobServiceNumber("77001");
        Customer customer = new Customer();
        customer.setFirstName("Dana");
        customer.setLastName("Cole");
        customer.setMobileNumber("5555550123");
        order.setCustomer(customer);
        order.setOrderStatusKey("STATUS_NEW");
        order.setType("SERVICE");
        RepairOrderDbAdapter adapter = new RepairOrderDbAdapter();
        // The row id goes to the screens that show a single order, under the key repairOrderId.
        long id = adapter.insert(order);
        adapter.close();

        List<String> failed = new ArrayList<>();
        // Each entry holds a class name relative to com.dravoria and the extras for its intent.
        // ManageRepairOrderActivity appears twice: once with no extras and once with the order id.
        Object[][] screens = {
                {"ui.activity.MainDravoRiaActivity", new Bundle()},
                {"ui.activity.ManageRepairOrderActivity", new Bundle()},
                {"ui.activity.ManageRepairOrderActivity", extras("repairOrderId", id)},
                {"ui.activity.ManageSalesProspectActivity", new Bundle()},
                {"ui.activity.ManageConversationActivity", extras("repairOrderId", id, "firstName", "Dana", "lastName", "Cole", "mobile", "5555550123", "orderType", "SERVICE")},
                {"ui.activity.RepairOrderDetailsActivity", extras("repairOrderId", id, "jobServiceNumber", "77001", "orderType", "SERVICE", "repairOrderStatus", "STATUS_NEW", "firstName", "Dana", "lastName", "Cole")},
                {"ui.activity.RepairOrderConditionActivity", extras("repairOrderId", id, "jobServiceNumber", "77001", "selectedMedia", new ArrayList<String>())},
                {"ui.activity.SalesProspectVideoTypeActivity", extras("repairOrderId", id, "orderType", "SALES", "selectedMedia", new ArrayList<String>())},
                {"ui.activity.SalesProspectVideoShareActivity", extras("repairOrderId", id, "orderType", "SALES", "videoType", "WALK_AROUND", "selectedMedia", new ArrayList<String>())},
                {"ui.activity.MobileDebugActivity", extras("is_registration", true)},
                {"ui.activity.VideoActivity", extras("repairOrderId", id, "jobServiceNumber", "77001", "orderType", "SERVICE")},
                {"messaging.chat.CreateChatActivity", extras("IS_NEW_GROUP", true)},
                {"ui.activity.RegistrationActivity", extras("fragment_index", 0)},
        };
        for (Object[] screen : screens) {
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.dravoria." + screen[0]);
            intent.putExtras((Bundle) screen[1]);
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity activity = AppDriver.launch(type, intent);
                // The condition never holds, so this only gives the screen up to 300 ms of looper
                // time before it is checked.
                AppDriver.idleUntil(() -> false, 300);
                // The window's content view must exist once the activity has been created.
                assertNotNull(activity.findViewById(android.R.id.content));
            } catch (Throwable e) {
                // Catching Throwable also records assertion and linkage errors. Each failure is
                // kept as the class name plus the exception, and its trace is printed.
                failed.add(screen[0] + ": " + e);
                e.printStackTrace();
            }
        }
        // Comparing with an empty list makes a failure message list every screen that failed.
        assertEquals(new ArrayList<String>(), failed);
    }

    @Test
    public void everyBindingInflates() throws Exception {
        FragmentActivity host = AppDriver.launch(FragmentActivity.class, new Intent());
        // Sets the theme on the host whose inflater is used for every binding below.
        host.setTheme(R.style.AppTheme);
        List<String> failed = new ArrayList<>();
        // The class names come from the source files of the databinding package, read relative to
        // the working directory, so the test has to run from the project root.
        for (String name : new java.io.File("src/main/java/com/dravoria/databinding").list()) {
            String className = "com.dravoria.databinding." + name.replace(".java", "");
            try {
                // Each binding class must have a static inflate(LayoutInflater) and a non-null
                // getRoot().
                Method inflate = Class.forName(className).getMethod("inflate", LayoutInflater.class);
                Object binding = inflate.invoke(null, LayoutInflater.from(host));
                assertNotNull(binding.getClass().getMethod("getRoot").invoke(binding));
            } catch (Throwable e) {
                // Reflection wraps what inflate threw in an InvocationTargetException, so its
                // cause is recorded when there is one.
                failed.add(className + ": " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }

    /**
     * Builds a Bundle from alternating key and value arguments, choosing the put method by the
     * value's runtime type. Any value that is not a Long, Integer, Boolean or ArrayList is cast to
     * String, and an odd argument count runs past the array. For example, extras("repairOrderId",
     * 5L, "orderType", "SALES") gives a long extra and a string extra.
     */
    private static Bundle extras(Object... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                ArrayList<String> list = (ArrayList<String>) value;
                bundle.putStringArrayList(key, list);
            } else {
                bundle.putString(key, (String) value);
            }
        }
        return bundle;
    }
}
